/*
 * Sends a submitted SearchView query to the activity: to searchVk when openResults is true,
 * otherwise to searchOk. It then clears focus and hides the keyboard. Text changes are ignored.
 */
package app.download;

import android.text.TextUtils;

import androidx.appcompat.widget.SearchView;

import com.main.downloader.SearchActivity;

import app.media.AppHelper;

public class SearchQueryListener implements SearchView.OnQueryTextListener {

    public final SearchActivity activity;
    public final boolean openResults;
    public final SearchView searchView;

    public SearchQueryListener(SearchActivity activity, boolean openResults, SearchView searchView) {
        this.activity = activity;
        this.openResults = openResults;
        this.searchView = searchView;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true marks the submit as handled; an empty query returns false and is left to
        // the SearchView's default handling.
        if (!TextUtils.isEmpty(query)) {
            if (openResults) {
                activity.searchVk(query);
            } else {
                activity.searchOk(query);
            }

            searchView.clearFocus();
            AppHelper.hideKeyboard(searchView);
            return true;
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
