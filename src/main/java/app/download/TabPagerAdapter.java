package app.download;

import android.content.Context;

import b.m.a.B;
import b.m.a.o;

import app.media.Prefs;

public class TabPagerAdapter extends B {
    /**
     * Read once at construction, so later Prefs changes do not change the page count.
     */
    public boolean useThreeTabs = Prefs.showLogin;

    public TabPagerAdapter(o fm, Context context) {
        super(fm, 1);
    }

    // page count
    @Override
    public int a() {
        return useThreeTabs ? 3 : 2;
    }
}
