/*
 * OkHttp callback for a search request. A network failure, an unsuccessful status or a missing
 * body all end in SearchActivity.onSearchFailed. A readable body is passed as a string, together
 * with the original query, to onSearchResult.
 */
package app.download;

import com.main.downloader.SearchActivity;

import com.crashlytics.android.Crashlytics;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

public class SearchRequestCallback implements Callback {

    public final SearchActivity activity;
    public final String query;

    public SearchRequestCallback(SearchActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        SearchActivity.onSearchFailed(activity);
    }

    @Override
    public void onResponse(Call call, Response response) {
        boolean successful = response.isSuccessful();
        if (!successful || response.body() == null) {
            // Closing the unsuccessful response releases its connection before failure is
            // reported.
            if (response.body() != null) response.close();
            SearchActivity.onSearchFailed(activity);
            return;
        }
        ResponseBody responseBody = response.body();
        String content = null;
        try {
            // string() reads the whole body; a read error or any exception from onSearchResult is
            // sent to Crashlytics and treated as a failed search.
            content = responseBody.string();
            SearchActivity.onSearchResult(activity, query, content);
        } catch (Exception e) {
            Crashlytics.logException(e);
            SearchActivity.onSearchFailed(activity);
        }
    }
}
