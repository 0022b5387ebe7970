/*
 * Builds and shows the app's dialogs: a download status dialog, a confirm dialog, a message dialog
 * and a feedback form. The status dialog fills its bottom slot with either a rating prompt or a
 * native ad. It registers a local receiver that updates its progress and text. On dismiss it
 * removes that receiver and, in the ad case, runs the ad view's takeNativeAd. Small listener
 * classes handle each click, either closing the dialog or running a Runnable passed in by the
 * caller.
 */
package app.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ads.NativeAdManager;

import bolts.Capture;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.ixretra.TemplateViewOfficial;
import com.like.LikeButton;
import com.main.downloader.MainTabActivity;
import com.video.downloader.SelfApplication;
import com.videovk.downloader.R;

import com.crashlytics.android.Crashlytics;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DialogHelper {

    public static void showRatingOrAd(Activity activity, boolean delayed) {
        // The Material background insets are reduced by dialog_adjust, so the dialog background
        // reaches that many pixels further at the top and at the bottom.
        int topInset = activity.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top);
        int bottomInset = activity.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom);
        int adjust = activity.getResources().getDimensionPixelSize(R.dimen.dialog_adjust);
        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(activity);
        materialAlertDialogBuilder.setView(R.layout.download_start_layout);
        materialAlertDialogBuilder.setBackgroundInsetTop(topInset - adjust);
        materialAlertDialogBuilder.setBackgroundInsetBottom(bottomInset - adjust);
        AlertDialog alertDialog = materialAlertDialogBuilder.create();
        alertDialog.show();
        LikeButton likeButton = alertDialog.findViewById(R.id.thumb_button);
        ProgressBar progressBar = alertDialog.findViewById(R.id.download_progress);
        TextView statusText = alertDialog.findViewById(R.id.d_title);
        alertDialog.findViewById(R.id.d_close).setOnClickListener(new DismissClickListener(alertDialog));
        // When delayed is true the bar is visible and the text reads as downloading; when false
        // the bar is gone and the text says the item is already downloaded.
        progressBar.setVisibility(delayed ? View.VISIBLE : View.GONE);
        statusText.setText(delayed ? R.string.exo_download_downloading : R.string.allready_downloaded);

        ViewStub viewStub = alertDialog.findViewById(R.id.bottom_stub);
        // Ask for a rating unless disabled or it was shown within the configured interval
        boolean isRating = false;
        // When rating is enabled and launchCount has reached minLaunches, the prompt always shows.
        // Below that count, shown_before already includes shown_first, so the prompt needs both
        // firstShown and lastShown to be at least intervalDays old. Example: with intervalDays 3
        // and lastShown 1 day ago, the ad branch runs instead.
        if (!RateDialog.disabled) {
            if (RateDialog.launchCount < RateDialog.config.minLaunches) {
                long interval = TimeUnit.DAYS.toMillis(RateDialog.config.intervalDays);
                boolean shown_first = new Date().getTime() - RateDialog.firstShown.getTime() < interval;
                boolean shown_before = shown_first || new Date().getTime() - RateDialog.lastShown.getTime() < interval;
                if (!shown_first && !shown_before) {
                    isRating = true;
                }
            } else {
                isRating = true;
            }
        }

        // Capture gives the dismiss lambda a holder that can be filled later; it is filled only in
        // the ad branch, so on the rating path dismiss runs no ad action.
        Capture<Runnable> onDismiss = new Capture<>();
        if (isRating) {
            viewStub.setLayoutResource(R.layout.user_rating);
            View ratingView = viewStub.inflate();
            int px = AppHelper.dpToPx(activity, 8f);
            ratingView.setPadding(px, 0, px, 0);
            TextView msg = ratingView.findViewById(R.id.rate_msg);
            msg.setText(R.string.new_rate_msg);
            // On this path the activity must be a MainTabActivity, or the cast throws.
            RateDialog.showRatingDialog((MainTabActivity) activity, alertDialog);
            Analytics.instance.analytics.logEvent("rate_us", null);
        } else {
            viewStub.setLayoutResource(R.layout.native_ad_view);
            TemplateViewOfficial adView = viewStub.inflate().findViewById(R.id.native_ad);
            // The listener fills the ad view only if the dialog is still showing when the ad
            // arrives.
            NativeAdManager.getInstance().requestAd("quality", new AdDisplayListener(alertDialog, adView));
            onDismiss.set(adView::takeNativeAd);
        }
        // The receiver holds this dialog's views; the dismiss listener below unregisters it so
        // that later broadcasts stop reaching them.
        BroadcastReceiver receiver = new DownloadProgressReceiver(statusText, progressBar, alertDialog);
        LocalBroadcastManager.getInstance(SelfApplication.instance).registerReceiver(receiver, new IntentFilter("splity.intent.action"));
        // After 400 ms the like button is shown, clicked once and disabled.
        likeButton.postDelayed(new LikeButtonClicker(likeButton), 400);
        alertDialog.setOnDismissListener((dialog) -> {
            if (onDismiss.get() != null) {
                onDismiss.get().run();
            }
            try {
                LocalBroadcastManager.getInstance(SelfApplication.instance).unregisterReceiver(receiver);
            } catch (Exception e) {
                // Any failure during unregistering is logged and swallowed, so the dismiss still
                // completes.
                Crashlytics.logException(e);
            }
        });
        // Back cannot cancel the dialog for its first second; after 1000 ms CancelableEnabler
        // turns cancelling back on. The close control dismisses it at any time.
        alertDialog.setCancelable(false);
        likeButton.postDelayed(new CancelableEnabler(alertDialog), 1000);
    }

    /**
     * Title-only dialog with a single positive button that runs the action; no negative button is
     * added.
     */
    public static void showConfirmDialog(Context ctx, int prompt_msg, int label, Runnable action) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(ctx);
        builder.setTitle(prompt_msg);
        builder.setPositiveButton(label, new OkClickListener(action));
        builder.create().show();
    }

    /**
     * The title is always the app name and the message is the caller's text; the action runs when
     * the positive button is clicked.
     */
    public static void showMessageDialog(Context ctx, String msg, int label, Runnable action) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(ctx);
        builder.setTitle(R.string.app_name);
        builder.setMessage(msg);
        builder.setPositiveButton(label, new ConfirmClickListener(action));
        builder.create().show();
    }

    /**
     * style is the dialog theme; onCancel and onSend may be null. Cancel closes the dialog and
     * then runs onCancel.
     */
    public static void showFeedbackDialog(int style, String what, Context ctx, Runnable onCancel, Runnable onSend) {
        Dialog confirmDialog = new Dialog(ctx, style);
        confirmDialog.setContentView(R.layout.feedback);
        View close = confirmDialog.findViewById(R.id.cancel);
        View send = confirmDialog.findViewById(R.id.submit);
        close.setOnClickListener(new DismissDialogClickListener(confirmDialog, onCancel));
        send.setOnClickListener(v -> {
            EditText msg = confirmDialog.findViewById(R.id.feedback);
            Editable text = msg.getText();
            // Empty input only flags the field and keeps the dialog open. Otherwise the field is
            // cleared, the event is logged as what, a space and the text, and the dialog is
            // dismissed before onSend runs.
            if (TextUtils.isEmpty(text)) {
                AppHelper.flagEmpty(msg);
            } else {
                AppHelper.clear(msg);
                Analytics.logEvent("user_feedback", what + " " + text.toString());
                confirmDialog.dismiss();
                if (onSend != null) {
                    onSend.run();
                }
            }
        });
        confirmDialog.show();
    }
}
