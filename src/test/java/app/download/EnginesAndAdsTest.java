/*
 * Robolectric tests for the system DownloadManager engine, the SD card folder and native ads, each
 * started through TestApp.launch like a real start. The "and_download" remote-config default
 * switches new downloads to the system engine. Those tests read DownloadTracker's pending ids,
 * move the shadow request through its states and send the completion broadcast themselves. The
 * SD-card tests fake a removable volume with insertCard and answer the storage dialog and folder
 * picker through chooseCard. They then check the switch, the path and the persisted grant. close()
 * runs after every test to restore the config default and tear down whatever was launched.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixretra.TemplateViewOfficial;
import com.main.downloader.DownloadService;
import com.main.downloader.MainTabActivity;
import com.video.downloader.DBModel;
import com.videovk.downloader.R;
import com.videovk.downloader.SdCardDocuments;
import com.videovk.downloader.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.ads.NativeAdCard;
import app.media.AppInitializer;
import app.media.DownloadFiles;
import stubs.web.VideoSiteServer;

/** Issue 12: the system DownloadManager engine, the SD card and ads, each run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class EnginesAndAdsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
    /**
     * This is the default as found before any test, so close() can put it back after a test turns
     * the system engine on.
     */
    private final String andDownload = config.getString("and_download");
    /**
     * Held so close() can tear down what a test launched. A test that destroys the activity itself
     * sets this to null.
     */
    private ActivityController<MainTabActivity> app;

    @After
    public void close() {
        config.defaults.put("and_download", andDownload);
        // Not stop(): FragmentActivity.onStop needs lifecycle-runtime 2.1 (LifecycleRegistry.setCurrentState).
        if (app != null) app.pause().destroy();
    }

    private static Intent share(String link) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
    }

    private ShadowDownloadManager system() {
        // Shadow of the system DownloadManager, used to read and change the requests the app
        // enqueued.
        return shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** The system's DOWNLOAD_COMPLETE broadcast to the app. */
    private void systemCompletes(long id) {
        // The broadcast is addressed to this package and carries the download id, the two things a
        // completion notice from the system holds.
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setPackage(context.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    /** Lets the 1 s between the tracker's progress checks pass. */
    private static void nextPoll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** One external volume, mounted and not emulated (an SD card), whose documents live in a folder. */
    private static Uri insertCard(File folder) {
        ShadowEnvironment.setIsExternalStorageEmulated(false);
        ShadowEnvironment.setExternalStorageState(Environment.getExternalStorageDirectory(), Environment.MEDIA_MOUNTED);
        // Returns the tree URI that the folder picker is later answered with.
        return SdCardDocuments.mount(folder);
    }

    /** Turns the storage switch on, agrees to the explanation and answers the folder picker. */
    private static void chooseCard(MainTabActivity activity, int result, Intent picked) {
        activity.getDownloadFragment().storageSwitcher.sdCardSwitch.performClick();
        // Each idle lets the posted step appear before the next click: first the explanation
        // dialog, then the picker.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The picker must ask for a document tree. Its result is fed back as if the user had
        // chosen.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, result, picked);
    }

    @Test
    public void systemEngineDownloadsReportsProgressAndFinishes() throws Exception {
        TestApp.server();
        TestApp.mp4("-1201_1_720.mp4", 4000);
        // Routes new downloads to the system engine.
        config.defaults.put("and_download", "true");
        app = TestApp.launch(share("https://vk.com/video-1201_1"));
        HomeFragment home = app.get().getDownloadFragment();
        // pendingIds maps each system download id to its database row, so one entry means the
        // shared link was enqueued.
        TestApp.waitFor("the download enqueued", 20000, () -> DownloadTracker.instance.pendingIds.size() == 1);
        DownloadTracker tracker = DownloadTracker.instance;
        long id = tracker.pendingIds.keySet().iterator().next();
        int row = tracker.pendingIds.get(id);
        // Saved at once, so a process killed before the download ends still finds it.
        TestApp.waitFor("the id saved", 20000,
                () -> context.getSharedPreferences("dload_state", Context.MODE_PRIVATE).getInt("" + id, -1) == row);
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(system().getRequest(id));
        // The request fetches the file URL on the stub file host and saves under the app's
        // download directory with the file's own name.
        assertEquals(Uri.parse("https://" + VideoSiteServer.VK_FILES + "/files/-1201_1_720.mp4"), request.getUri());
        assertEquals(Uri.fromFile(new File(DownloadFiles.getDownloadDirectory(), "-1201_1_720.mp4")), request.getDestination());

        // 1,000 of 4,000 bytes becomes 25 on the home page's progress bar once the next one-second
        // check runs.
        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setTotalSize(4000);
        request.setBytesSoFar(1000);
        nextPoll();
        TestApp.waitFor("progress on the home page", 20000, () -> home.progressView.getProgress() == 25);

        request.setBytesSoFar(4000);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Marks the request done and sends the completion broadcast for its id; the row must then
        // turn FINISHED.
        systemCompletes(id);
        TestApp.waitFor("the row finished", 20000, () -> "FINISHED".equals(AppInitializer.database.getModel(row).state));
        // One more check after completion must end polling and leave no further check posted on
        // the tracker's handler. The short sleep gives any late post time to show up.
        nextPoll();
        TestApp.waitFor("polling stopped", 20000, () -> !tracker.polling);
        Thread.sleep(100);
        assertFalse("a next check is still posted", tracker.handler.hasCallbacks(tracker.progressChecker));
    }

    @Test
    public void systemEngineFinishesADownloadAfterTheAppClosed() throws Exception {
        TestApp.server();
        TestApp.mp4("-1204_1_720.mp4", 2000);
        config.defaults.put("and_download", "true");
        app = TestApp.launch(share("https://vk.com/video-1204_1"));
        TestApp.waitFor("the download enqueued", 20000, () -> DownloadTracker.instance.pendingIds.size() == 1);
        long id = DownloadTracker.instance.pendingIds.keySet().iterator().next();
        int row = DownloadTracker.instance.pendingIds.get(id);
        // The activity is gone before the download completes. app is cleared so close() does not
        // destroy it again.
        app.pause().destroy();
        app = null;
        // The saved id-to-row entry outlives the activity.
        assertEquals(row, context.getSharedPreferences("dload_state", Context.MODE_PRIVATE).getInt("" + id, -1));

        ShadowDownloadManager.ShadowRequest request = Shadow.extract(system().getRequest(id));
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        systemCompletes(id);
        TestApp.waitFor("the row finished", 20000, () -> "FINISHED".equals(AppInitializer.database.getModel(row).state));
        // Once the row has finished, its entry is removed, leaving dload_state empty.
        assertTrue(context.getSharedPreferences("dload_state", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    /** The system engine takes no content folder: a row saved to one goes to DownloadService. */
    @Test
    public void systemEngineHandsAContentFolderToTheService() throws Exception {
        config.defaults.put("and_download", "true");
        // The row's location is the card's tree URI, a content folder rather than a file path.
        Uri tree = insertCard(RuntimeEnvironment.getTempDirectory().create("sdcard").toFile());
        app = TestApp.launch(null);
        TestApp.waitFor("the tracker", 20000, () -> DownloadTracker.instance != null);
        // The row is inserted directly instead of coming from a link, then enqueued on the
        // tracker.
        int row = AppInitializer.database.insertEntry(new DBModel("https://" + VideoSiteServer.VK_FILES
                + "/files/-1205_1_720.mp4", "Clip", "https://vk.com/video-1205_1", 1, "-1205_1_720.mp4", tree.toString()));
        DownloadTracker.instance.enqueueDownload(row);
        Application application = RuntimeEnvironment.getApplication();
        TestApp.waitFor("the download command", 20000, () -> shadowOf(application).peekNextStartedService() != null);
        // The tracker starts DownloadService with the row id instead of enqueueing the row with
        // the system.
        assertEquals(row, shadowOf(application).getNextStartedService().getIntExtra("db_id", -1));
    }

    @Test
    public void sdCardTreeReceivesTheNextDownload() throws Exception {
        TestApp.server();
        byte[] video = TestApp.mp4("-1202_1_720.mp4", 3000);
        File card = RuntimeEnvironment.getTempDirectory().create("sdcard").toFile();
        Uri tree = insertCard(card);
        app = TestApp.launch(null);
        MainTabActivity activity = app.get();
        HomeFragment home = activity.getDownloadFragment();
        // With a removable volume present, the home page offers the SD card switch.
        assertEquals(View.VISIBLE, home.storageSwitcher.sdCardSwitch.getVisibility());

        // The persistable flag lets the grant be kept, which the next assertion checks.
        chooseCard(activity, Activity.RESULT_OK, new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        assertEquals(tree, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());

        home.urlInput.setText("https://vk.com/video-1202_1");
        home.getView().findViewById(R.id.download_btn).performClick();
        Application application = RuntimeEnvironment.getApplication();
        TestApp.waitFor("the download command", 20000, () -> shadowOf(application).peekNextStartedService() != null);
        // Robolectric records started services without running them, so the recorded intent is run
        // by hand.
        Robolectric.buildService(DownloadService.class, shadowOf(application).getNextStartedService()).create()
                .startCommand(0, 1);
        File saved = new File(card, "-1202_1_720.mp4");
        // Waiting on the full length means the wait ends only after the whole file is written.
        TestApp.waitFor("the video on the card", 20000, () -> saved.length() == video.length);
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void sdCardBackedOutKeepsTheDownloadFolder() throws Exception {
        insertCard(RuntimeEnvironment.getTempDirectory().create("sdcard").toFile());
        app = TestApp.launch(null);
        MainTabActivity activity = app.get();
        SdCardPreference storage = activity.getDownloadFragment().storageSwitcher;

        // The explanation is cancelled.
        storage.sdCardSwitch.performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling the explanation leaves the switch off and the path on the default.
        assertFalse(storage.sdCardSwitch.isChecked());
        assertEquals(storage.defaultPath, storage.currentPath);

        // The folder picker is left without a choice.
        chooseCard(activity, Activity.RESULT_CANCELED, null);
        // A picker left without a choice changes nothing and persists no grant.
        assertFalse(storage.sdCardSwitch.isChecked());
        assertEquals(storage.defaultPath, storage.currentPath);
        assertTrue(activity.getContentResolver().getPersistedUriPermissions().isEmpty());
    }

    @Test
    public void sdCardGrantIsKeptOverARestart() throws Exception {
        Uri tree = insertCard(RuntimeEnvironment.getTempDirectory().create("sdcard").toFile());
        app = TestApp.launch(null);
        // This answer carries no flags, yet after a full relaunch the switch is still on and the
        // path is the tree URI.
        chooseCard(app.get(), Activity.RESULT_OK, new Intent().setData(tree));
        app.pause().destroy();

        app = TestApp.launch(null);
        SdCardPreference storage = app.get().getDownloadFragment().storageSwitcher;
        assertTrue(storage.sdCardSwitch.isChecked());
        assertEquals(tree.toString(), storage.currentPath);
    }

    @Test
    public void homePageAndDownloadStartedDialogShowAnAd() throws Exception {
        TestApp.server();
        TestApp.mp4("-1203_1_720.mp4", 2000);
        TestApp.mp4("-1203_1_360.mp4", 1000);
        app = TestApp.launch(null);
        HomeFragment home = app.get().getDownloadFragment();
        // The ad arrives after the page is shown, so the test waits for the top card to get a
        // child.
        TestApp.waitFor("the home page's ad", 20000, () -> home.topCard.getChildCount() > 0);
        NativeAdCard homeAd = (NativeAdCard) home.topCard.getChildAt(0);
        TextView homeHeadline = homeAd.findViewById(R.id.ad_headline);
        // The visible headline must be the ad's own headline.
        assertEquals(homeAd.nativeAd.getHeadline(), homeHeadline.getText().toString());
        assertTrue(homeHeadline.isShown());

        // Two qualities: the quality list, then the "download started" dialog.
        home.urlInput.setText("https://vk.com/video-1203_1");
        home.getView().findViewById(R.id.download_btn).performClick();
        // Two qualities mean the list appears first. Picking a row then opens the download-started
        // dialog.
        TestApp.waitFor("the quality list", 20000, () -> home.qualityDialog != null && home.qualityDialog.getView() != null
                && ((RecyclerView) home.qualityDialog.getView().findViewById(R.id.qualityList)).getChildCount() == 2);
        ((RecyclerView) home.qualityDialog.getView().findViewById(R.id.qualityList)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog's ad view exists at once, but its ad is filled in later.
        TemplateViewOfficial dialogAd = ShadowDialog.getLatestDialog().findViewById(R.id.native_ad);
        TestApp.waitFor("the dialog's ad", 20000, () -> dialogAd.nativeAd != null);
        assertEquals(dialogAd.nativeAd.nativeAd.getHeadline(), dialogAd.headlineView.getText().toString());
        assertTrue(dialogAd.headlineView.isShown());
    }
}
