/*
 * Keeps the bottom navigation and the activity's view pager in step when the user taps a tab. The
 * tapped item is mapped to a page index (home 0, downloads 1, login 2) and the pager jumps there
 * without animation. After the switch, a rate dialog may be shown.
 */
package app.download;

import android.content.Context;
import android.text.SpannableString;
import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.main.downloader.MainTabActivity;
import com.videovk.downloader.R;

import app.media.RateDialog;

/** Listener for navigation clicks. */
public class NavigationItemListener
    implements BottomNavigationView.OnNavigationItemSelectedListener {

  public final MainTabActivity activity;

  public NavigationItemListener(MainTabActivity activity) {
    this.activity = activity;
  }

  public boolean onNavigationItemSelected(MenuItem item) {
    // Tapping the tab that is already selected is treated as handled and does nothing more.
    if (item.getItemId() == MainTabActivity.getBottomNav(activity).getSelectedItemId()) {
      return true;
    }
    int position = -1;
    if (item.getItemId() == R.id.destination_home) {
      position = 0;
    } else if (item.getItemId() == R.id.destination_downloads) {
      // Opening the downloads tab also clears that tab's badge.
      MainTabActivity.hideDownloadsBadge(activity);
      position = 1;
    } else if (item.getItemId() == R.id.user_login) {
      position = 2;
    }
    // This listener is detached while the pager moves and attached again afterwards. A page-change
    // listener such as TabPageChangeListener may respond by selecting a bottom-nav item, and that
    // selection then does not re-enter this method.
    MainTabActivity.getBottomNav(activity).setOnNavigationItemSelectedListener(null);
    MainTabActivity.getViewPager(activity).setCurrentItem(position, false);
    MainTabActivity.getBottomNav(activity).setOnNavigationItemSelectedListener(this);
    // Shows the rate prompt when moving to any tab but downloads while the video fragment's shouldShowPrompt()
    // holds.
    if (position != 1 && MainTabActivity.getVideoFragment(activity) != null && MainTabActivity.getVideoFragment(activity).shouldShowPrompt()) {
        Context context = activity.getApplicationContext();
        String alertMessage = context.getResources().getString(R.string.successful_download_msg);
        String rateMeMessage = context.getResources().getString(R.string.please_rate_text);
        // The message is the success text, a blank line, and then the rate request.
        SpannableString showString = new SpannableString(alertMessage + "\n\n" + rateMeMessage);
        RateDialog.show(showString, activity);
    }
    return true;
  }
}
