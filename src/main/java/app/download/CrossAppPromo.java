/*
 * Suggests a sister app when the user enters a URL this app does not handle. The URL's host is
 * always logged. Then, if a suggestion is due, the host is matched against Facebook, Instagram and
 * Pinterest patterns to choose a package, icon and texts. A dialog appears only for a matched host
 * whose package is not installed. Showing it clears the due flag and stores the time under
 * sug_app_seen in the default shared preferences. Info only holds the chosen values.
 */
package app.download;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.video.downloader.SelfApplication;
import com.videovk.downloader.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.media.Analytics;
import app.media.AppHelper;
import app.media.Prefs;
import app.media.RegexCache;

import java.util.regex.Pattern;

public class CrossAppPromo {

    public static Pattern facebookPattern = Pattern.compile("^(m\\.|www\\.)?facebook\\.com");
    public static Pattern instagramPattern = Pattern.compile("^(www\\.)?instagram\\.com");
    public static Pattern pinterestPattern = Pattern.compile("^(www\\.)?((pin\\.it)|(pinterest\\.com))");
    public static Pattern hostPattern;

    static {
        hostPattern = Pattern.compile("^http(?:s?)://([^/?]+)");
    }

    public static void showCrossAppDialog(Activity activity, String url) {
        String host = RegexCache.findGroup(hostPattern, url, 1);
        // A URL that is not http or https yields no host, and nothing is logged or shown.
        if (TextUtils.isEmpty(host)) {
            return;
        }

        // Logged before the due check, so every unsupported URL with a host is recorded even when
        // no dialog can follow.
        Analytics.logEvent("wrong_url", host);

        if (!Prefs.alertDueForSuggestionApp) {
            return;
        }

        Info info = new Info();
        // matches() needs the whole host to fit: m.facebook.com matches, but web.facebook.com does
        // not. An unmatched host leaves packageName null, so the check below shows nothing.
        if (facebookPattern.matcher(host).matches()) {
            info.packageName = "com.videodownloader.facebookvideo";
            info.iconRes = R.drawable.ic_fb_colored;
            info.titleRes = R.string.cross_fb_title;
            info.messageRes = R.string.cross_fb_msg;
        }
        else if (instagramPattern.matcher(host).matches()) {
            info.packageName = "com.photovideo.igdownloader";
            info.iconRes = R.drawable.ic_ig_colored;
            info.titleRes = R.string.cross_ig_title;
            info.messageRes = R.string.cross_ig_msg;
        }
        else if (pinterestPattern.matcher(host).matches()) {
            info.packageName = "com.videodownloader.pinterestdownloader";
            info.iconRes = R.drawable.ic_pin_d;
            info.titleRes = R.string.cross_pin_title;
            info.messageRes = R.string.cross_pin_msg;
        }
        if (!TextUtils.isEmpty(info.packageName) && !AppHelper.isAppInstalled(info.packageName)) {
            Analytics.logEvent("cross_app_show", info.packageName);
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
            // Only a positive button is set. Tapping it opens the store listing with an already
            // URL-encoded referrer string.
            builder.setPositiveButton(R.string.gen_install, (dialog, which) -> {
                AppHelper.openStore(activity, info.packageName,
                        "utm_source%3Dvideos%26utm_medium%3Dvk%26utm_campaign%3Dvk_video");
                Analytics.instance.analytics.logEvent("cross_app_install", null);
            });
            builder.setTitle(info.titleRes);
            builder.setMessage(info.messageRes);
            // dialog icon
            builder.setIcon(info.iconRes);
            builder.create().show();

            // Cleared in memory and timestamped in preferences, so later calls in this process
            // stop at the due check.
            Prefs.alertDueForSuggestionApp = false;

            long now = System.currentTimeMillis();
            PreferenceManager.getDefaultSharedPreferences(SelfApplication.instance)
                    .edit().putLong("sug_app_seen", now).apply();
        }
    }

    static class Info {

        public String packageName;
        public int iconRes;
        public int titleRes;
        public int messageRes;
    }
}
