/*
 * Holds app settings as static fields mirrored from the default SharedPreferences. loadPrefs must
 * run first to fill them; the setters then update a field and write it back only when the value
 * changes. Cookie saving is delayed on the main-thread handler so rapid updates produce one write,
 * and recordRateEvent pushes a rating threshold further out each time it fires.
 */
package app.media;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.video.downloader.SelfApplication;

import java.util.concurrent.TimeUnit;

public class Prefs {

    public static boolean alertDueForSuggestionApp;
    public static boolean migrated;
    public static boolean secondaryStorage;
    public static boolean hasLoginCookie;
    public static int rateX;
    public static int rateSequenceNum;
    public static long cookieDate;
    public static boolean showSearch;
    public static boolean showLogin;
    public static String instaCookie;
    public static final long oneDay = TimeUnit.DAYS.toMillis(1);

    public static void setSecondaryStorage(boolean enabled) {
        if (secondaryStorage != enabled) {
            secondaryStorage = enabled;
            // apply() writes asynchronously, while the field is already updated for readers in
            // this process.
            PreferenceManager.getDefaultSharedPreferences(SelfApplication.instance).edit().putBoolean("secondary_storage", enabled)
                    .apply();
        }
    }

    public static void loadPrefs() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SelfApplication.instance);
        rateX = prefs.getInt("rate_x", 6);
        rateSequenceNum = prefs.getInt("rate_sequence_num", 1);
        instaCookie = prefs.getString("insta_cookie", "");
        // A login cookie counts only when the stored string contains remixsid.
        hasLoginCookie = instaCookie != null && !TextUtils.isEmpty(instaCookie) && (instaCookie.contains("remixsid"));
        cookieDate = prefs.getLong("cookie_date", 0);

        migrated = prefs.getBoolean("migrated", false);
        long lastSeen = prefs.getLong("sug_app_seen", 0);
        long ago = System.currentTimeMillis() - lastSeen;
        // A missing sug_app_seen reads as 0, so a fresh install is due at once; the flag is only
        // set here, never cleared.
        if (ago > oneDay) {
            alertDueForSuggestionApp = true;
        }
        secondaryStorage = prefs.getBoolean("secondary_storage", false);
        showSearch = prefs.getBoolean("show_search", false);
        showLogin = prefs.getBoolean("show_login", false);
    }

    public static boolean isCookieExpired() {
        // With cookieDate still 0 this is always true.
        return (System.currentTimeMillis() - cookieDate) > oneDay;
    }

    public static void markLoginShown() {
        if (!showLogin) {
            showLogin = true;
            PreferenceManager.getDefaultSharedPreferences(SelfApplication.instance).edit().putBoolean("show_login", true)
                    .apply();
        }
    }

    public static Handler mainHandler = new Handler(Looper.getMainLooper());


    public static void setCookie(String newCookie) {
        long now = System.currentTimeMillis();
        long ago = now - cookieDate;
        // Relies on loadPrefs having set instaCookie. A save is scheduled when the cookie changed
        // or the stored one is over a day old.
        if (ago > oneDay || !instaCookie.equals(newCookie)) {
            cookieDate = now;
            instaCookie = newCookie;
            // Removing the pending saver first restarts the 2-second delay, so a burst of calls
            // leads to one save after the last.
            mainHandler.removeCallbacks(cookieSaver);
            mainHandler.postDelayed(cookieSaver, 2000);
        }
    }

    public static Runnable cookieSaver = new CookieSaver();

    public static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(SelfApplication.instance);
    }

    public static boolean recordRateEvent(int count) {
        // Counts below the current threshold, or not positive, change nothing; the threshold
        // starts at 1.
        if (count <= 0 || count < rateSequenceNum) {
            return false;
        }
        // Move the next threshold past the current count, shrinking the step each time.
        int sequenceNum = rateSequenceNum + rateX;
        int step = rateX;
        // With defaults rateX 6 and threshold 1, count 1 gives threshold 7 and rateX 5. With
        // threshold 12 and rateX 4, count 20 steps 16, 19, 21, ending at threshold 21 and rateX 3.
        while (count > 1 && count >= sequenceNum) {
            step = Math.max(1, step - 1);
            sequenceNum += step;
        }

        rateSequenceNum = sequenceNum;
        PreferenceManager.getDefaultSharedPreferences(SelfApplication.instance).edit().putInt("rate_sequence_num", sequenceNum)
                .apply();

        // The next call's first step is at least 3.
        rateX = Math.max(3, step - 1);

        PreferenceManager.getDefaultSharedPreferences(SelfApplication.instance).edit().putInt("rate_x", rateX).apply();

        return true;
    }

    public static void setLocalRate(int id) {
        PreferenceManager.getDefaultSharedPreferences(SelfApplication.instance).edit().putInt("local_rate", id).apply();
    }
}
