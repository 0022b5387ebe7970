/*
 * Keeps the rate prompt's state in static fields mirrored to the "rate_dialog" preferences, so
 * setup must run before any other call or prefs is null. show builds a two-button prompt and
 * showRatingDialog wires up a star-rating dialog; both stamp lastShown through markShown. Choosing
 * Rate, or submitting stars, calls disable, and every later show honours that.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.main.downloader.MainTabActivity;
import com.videovk.downloader.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The rate-the-app prompt and the state deciding when it may appear, kept in the "rate_dialog"
 * preferences: setup, which must run first, counts launches and remembers the first one. Once
 * the user rated, the prompt is disabled for good.
 */
public class RateDialog {

    /**
     * A prompt waits intervalDays after the first launch and after the last prompt, unless the
     * app was launched minLaunches times.
     */
    public static class Config {
        public final int intervalDays;
        public final int minLaunches;

        public Config(int intervalDays, int minLaunches) {
            this.intervalDays = intervalDays;
            this.minLaunches = minLaunches;
        }
    }

    /**
     * Notified by the prompt: onRate after the store page was opened, and onRateLater when the
     * user picks Cancel in show.
     */
    public interface Callback {
        void onRate();

        void onRateLater();
    }

    public static Config config;
    /**
     * May stay null; every use checks it first.
     */
    public static Callback listener;
    public static SharedPreferences prefs;
    public static boolean rated;
    public static boolean disabled;
    public static int launchCount;
    public static Date firstShown;
    public static Date lastShown;
    /**
     * The prompts now showing; DismissCleaner empties it when one closes.
     */
    public static List<AlertDialog> dialogs = new ArrayList<>();

    /**
     * Loads the state and counts this launch.
     */
    public static void setup(Context context) {
        prefs = context.getSharedPreferences("rate_dialog", Context.MODE_PRIVATE);
        rated = prefs.getBoolean("rated", false);
        disabled = prefs.getBoolean("disabled", false);
        long now = System.currentTimeMillis();
        // The first launch finds no key and stores the current time, so later launches read that
        // same moment.
        firstShown = new Date(prefs.getLong("first_shown", now));
        // 0 means no prompt has been shown yet.
        lastShown = new Date(prefs.getLong("last_shown", 0));
        // Goes up by one on each setup: the first run stores 1, the next stores 2.
        launchCount = prefs.getInt("launch_count", 0) + 1;
        prefs.edit().putLong("first_shown", firstShown.getTime()).putInt("launch_count", launchCount).apply();
    }

    /**
     * Shows message with Rate and Cancel, unless the prompt is disabled or already showing.
     */
    public static void show(CharSequence message, Activity activity) {
        // A prompt still in dialogs blocks a second one, and a finishing activity cannot host a
        // new dialog.
        if (disabled || !dialogs.isEmpty() || activity.isFinishing()) {
            return;
        }
        AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(R.string.menu_rate, (d, which) -> rate(activity))
                .setNegativeButton(R.string.action_cancel, (d, which) -> {
                    if (listener != null) listener.onRateLater();
                })
                .setOnDismissListener(DismissCleaner.INSTANCE)
                .create();
        // Recorded before show, so a second call meanwhile returns early; DismissCleaner removes
        // the entry again.
        dialogs.add(dialog);
        // Stamped when shown, not when answered, so a prompt dismissed without a choice also
        // counts.
        markShown();
        dialog.show();
    }

    /**
     * Wires the stars in the user_rating view inside dialog: picking stars names them in
     * rating_label and enables rate_submit. Four or five stars go to the store page, fewer ask what
     * went wrong. Either way the dialog closes and the user is not asked again.
     */
    public static void showRatingDialog(MainTabActivity activity, AlertDialog dialog) {
        // The dialog must already be shown, since its views exist only after its content has been
        // created.
        RatingBar ratingBar = dialog.findViewById(R.id.rating_bar);
        TextView label = dialog.findViewById(R.id.rating_label);
        View submit = dialog.findViewById(R.id.rate_submit);
        // Submit stays disabled until RatingChangeListener sees a rating.
        submit.setEnabled(false);
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(submit, label));
        submit.setOnClickListener(v -> {
            // Half stars round up: 3.5 gives 4 and goes to the store, while 3.4 gives 3 and opens
            // feedback.
            int stars = Math.round(ratingBar.getRating());
            Prefs.setLocalRate(stars);
            disable();
            if (stars >= 4) {
                rate(activity);
            } else {
                // The feedback text carries the star count, e.g. "rating 2".
                DialogHelper.showFeedbackDialog(0, "rating " + stars, activity, null, null);
            }
            dialog.dismiss();
        });
        // Showing the star dialog counts as a prompt, just as show does.
        markShown();
    }

    /**
     * Opens the store page; the user is not asked again.
     */
    public static void rate(Activity activity) {
        // rated and disabled are kept separately: a low star rating sets only disabled.
        rated = true;
        prefs.edit().putBoolean("rated", true).apply();
        disable();
        AppHelper.rateApp(activity);
        // The listener hears onRate only after the store was asked to open.
        if (listener != null) listener.onRate();
    }

    public static void disable() {
        disabled = true;
        prefs.edit().putBoolean("disabled", true).apply();
    }

    public static void markShown() {
        lastShown = new Date();
        prefs.edit().putLong("last_shown", lastShown.getTime()).apply();
    }
}
