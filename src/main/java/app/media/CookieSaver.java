/*
 * Persists Prefs.instaCookie and Prefs.cookieDate under "insta_cookie" and "cookie_date". As a
 * Runnable it can be posted to run later, and apply writes the values asynchronously.
 */
package app.media;

import android.preference.PreferenceManager;

import com.video.downloader.SelfApplication;

/**
 * Writes the cookie Prefs holds, and when it got it, to the default SharedPreferences, where
 * loadPrefs reads them back.
 */
public class CookieSaver implements Runnable {

    @Override
    public void run() {
        PreferenceManager.getDefaultSharedPreferences(SelfApplication.instance).edit()
                .putString("insta_cookie", Prefs.instaCookie)
                .putLong("cookie_date", Prefs.cookieDate)
                .apply();
    }
}
