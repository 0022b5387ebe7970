/*
 * Logs one analytics event, app_rate_later or app_rate with no parameters, for each rate dialog
 * choice; the constructor keeps nothing.
 */
package app.media;

import com.video.downloader.SelfApplication;

public class RateDialogListener implements RateDialog.Callback {
    @Override
    public void onRateLater() {
        Analytics.instance.analytics.logEvent("app_rate_later", null);
    }

    @Override
    public void onRate() {
        Analytics.instance.analytics.logEvent("app_rate", null);
    }

    public RateDialogListener(SelfApplication selfApplication) {
    }
}
