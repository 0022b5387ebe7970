package app.media;

import android.os.Bundle;

import com.video.downloader.SelfApplication;

/**
 * Logs one analytics event without parameters for each rate-dialog choice.
 */
public class RateDialogListener implements RateDialog.Callback {
    @Override
    public void onRateLater() {
        AnalyticsHelper.instance.analytics.logEvent("app_rate_later", (Bundle) null);
    }

    @Override
    public void onRate() {
        AnalyticsHelper.instance.analytics.logEvent("app_rate", (Bundle) null);
    }

    /**
     * The application argument is not kept.
     */
    public RateDialogListener(SelfApplication selfApplication) {
    }
}
