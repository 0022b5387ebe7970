/*
 * Supplies the main tab pages, two or three depending on whether the web page is enabled.
 */
package app.download;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.media.DownloadListFragment;
import app.media.Prefs;

public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Read once from Prefs.showLogin at construction; later preference changes do not alter the
     * count.
     */
    public boolean useThreeTabs = Prefs.showLogin;
    /**
     * Set when the web page is wanted after construction; notifyDataSetChanged then adds it.
     */
    public boolean forceLogin;

    public TabPagerAdapter(FragmentManager fm, Context context) {
        // Only the page in view reaches the resumed state; other pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    // page count
    @Override
    public int getCount() {
        return useThreeTabs || forceLogin ? 3 : 2;
    }

    /**
     * Pages: 0 home, 1 downloads list, 2 web.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            // A new fragment is returned on each call; FragmentPagerAdapter calls this only when
            // no fragment exists yet for the position.
            case 0:
                return new HomeFragment();
            case 1:
                return new DownloadListFragment();
            default:
                return new VideoWebFragment();
        }
    }
}
