/*
 * Keeps the bottom navigation selection in step with the pager when the page changes by swipe.
 * Pages 0, 1 and 2 map to home, downloads and login, which mirrors NavigationItemListener.
 */
package app.download;

import androidx.viewpager.widget.ViewPager;

import com.main.downloader.MainTabActivity;
import com.videovk.downloader.R;

/** Listener for ViewPager page changes. */
public class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

  public final MainTabActivity activity;

  public TabPageChangeListener(MainTabActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageSelected(int position) {
    // An item is selected only when it differs from the current one, so no redundant selection
    // callback fires. Any page other than 0 to 2 leaves the selection as it is.
    int selectedItemId = MainTabActivity.getBottomNav(this.activity).getSelectedItemId();
    if (position == 0 && selectedItemId != R.id.destination_home) {
      MainTabActivity.getBottomNav(this.activity).setSelectedItemId(R.id.destination_home);
    } else if (position == 1 && selectedItemId != R.id.destination_downloads) {
      MainTabActivity.getBottomNav(activity).setSelectedItemId(R.id.destination_downloads);
    } else if (position == 2 && selectedItemId != R.id.user_login) {
      MainTabActivity.getBottomNav(activity).setSelectedItemId(R.id.user_login);
    }
  }
}
