/*
 * Builds the ongoing download notification for a service. Tapping it opens MainTabActivity, and
 * its cancel action starts DownloadService with cmd 0. Each PendingIntent gets a random request
 * code. It is returned as a builder, leaving further text and posting to the caller.
 */
package app.download;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.main.downloader.DownloadService;
import com.main.downloader.MainTabActivity;
import com.videovk.downloader.R;

import java.util.Random;

public class NotificationHelper {
    public static PendingIntent createContentIntent(Service service) {
        Intent contentIntent = new Intent(service, MainTabActivity.class);
        return PendingIntent.getActivity(service, randomRequestCode(),
                contentIntent, 0);
    }

    public static PendingIntent createCancelIntent(Service service) {
        Intent cancelIntent = new Intent(service, DownloadService.class);
        cancelIntent.putExtra("cmd", 0);
        return PendingIntent.getService(service, randomRequestCode(),
                cancelIntent, 0);
    }

    public static String getCancelLabel(Service service) {
        return service.getString(R.string.action_cancel);
    }

    /**
     * Codes fall between 0 and 99999; two equal intents that draw the same code would share one
     * PendingIntent, which random codes make unlikely but not impossible.
     */
    public static int randomRequestCode() {
        return new Random().nextInt(100000);
    }

    /**
     * NotificationChannel needs API 26, so this class must only be used on Android 8.0 and later.
     */
    @TargetApi(26)
    public static class PlaybackNotification {
        /**
         * One fixed id, so each run reuses the same channel.
         */
        public static final String channelId = "playback";

        public static NotificationCompat.Builder buildNotification(Service service) {
            // Creating a channel whose id already exists does not add a second one, so the channel
            // can be set up on every call.
            NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(channelId,
                    "Playback channel", NotificationManager.IMPORTANCE_LOW));
            PendingIntent contentIntent = createContentIntent(service);
            PendingIntent cancelIntent = createCancelIntent(service);
            NotificationCompat.Action cancel = new NotificationCompat.Action.Builder(R.drawable.ic_stop_black_24dp,
                    getCancelLabel(service), cancelIntent).build();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(service, channelId);
            builder.setContentTitle("Downloading");
            builder.setSmallIcon(R.drawable.exo_icon_play);
            // Tapping the notification opens the app without dismissing the notification.
            builder.setAutoCancel(false);
            builder.setContentIntent(contentIntent);
            builder.addAction(cancel);
            builder.setStyle(new NotificationCompat.BigTextStyle());
            return builder;
        }
    }
}
