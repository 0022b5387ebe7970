/*
 * Robolectric tests that drive the home page as a user would: a link is typed or shared, the
 * qualities are fetched from the stub server, and the chosen one is saved by DownloadService. Each
 * test seeds the server with files first. Then start() launches the app, type() enters a link and
 * presses download, and qualityList() or finished() polls until the background work lands. The
 * wait conditions call run() on every poll, so the started services make progress before the state
 * is checked. Each test expects its first download at row 1 of a fresh database.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Pattern;

import com.main.downloader.DownloadService;
import com.video.downloader.DBModel;
import com.videovk.downloader.R;
import com.videovk.downloader.TestApp;

import app.media.AppInitializer;
import app.media.RegexCache;
import app.media.UniqueList;
import app.video.OkRuLoader;

/** Download a video from a link (issue 7): a link typed or shared, the quality dialog, DownloadService. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFromLinkTest {

    @Test
    public void vkLinkTypedIntoTheBoxDownloadsTheChosenQuality() throws Exception {
        // The HD file is the one expected on disk. The 360p file only fills the list, and the .txt
        // file supplies the title checked on the row.
        byte[] hd = TestApp.mp4("-7001_1_720.mp4", 300_000);
        TestApp.mp4("-7001_1_360.mp4", 100_000);
        TestApp.write("-7001_1.txt", "Cats".getBytes());
        HomeFragment home = start(null);

        type(home, "https://vk.com/video-7001_1");
        RecyclerView list = qualityList(home);
        // The labels match bytes divided by 1,048,576 and rounded to two places: 300,000 gives
        // 0.29 and 100,000 gives 0.10. Rows are joined with a trailing | after their whitespace is
        // collapsed.
        assertEquals("HD 720p ~0.29MB|360p ~0.10MB|", rows(list));
        // The first row is the 720p one, so the saved bytes must equal hd.
        list.getChildAt(0).performClick();
        AlertDialog started = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(started.isShowing());
        // The player is attached as soon as a quality is picked, before the download ends.
        assertNotNull(home.playerView.getPlayer());

        DBModel row = finished(1);
        // Once its only download has finished, the service has stopped itself.
        assertTrue(Shadows.shadowOf(TestApp.services.get(DownloadService.class).get()).isStoppedBySelf());
        assertEquals("Cats", row.title);
        assertArrayEquals(hd, Files.readAllBytes(file(row).toPath()));
        // The finished file is handed to the media scanner by its path.
        assertEquals(file(row).getPath(), scanned().getPath());
        assertEquals(100, home.progressView.getProgress(), 0);
        assertEquals("Download completed", ((TextView) started.findViewById(R.id.d_title)).getText().toString());
        assertEquals("Download finished", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.shareButton.getVisibility());
        // Sharing goes through a chooser whose inner intent carries the file as EXTRA_STREAM.
        home.shareButton.performClick();
        Intent chooser = Shadows.shadowOf(home.getActivity()).getNextStartedActivity();
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sharedOkLinkDownloadsTheChosenQuality() throws Exception {
        byte[] hd = TestApp.mp4("ok7002_720.mp4", 200_000);
        TestApp.mp4("ok7002_360.mp4", 90_000);
        // The link sits inside other text, so it must be picked out of the shared string; the
        // quality list opens without anything being typed.
        HomeFragment home = start(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look: https://ok.ru/video/7002"));

        RecyclerView list = qualityList(home);
        // The same size rule applies: 200,000 gives 0.19 and 90,000 gives 0.09. These labels carry
        // no HD mark.
        assertEquals("720p ~0.19MB|360p ~0.09MB|", rows(list));
        list.getChildAt(0).performClick();
        assertArrayEquals(hd, Files.readAllBytes(file(finished(1)).toPath()));
        assertEquals(100, home.progressView.getProgress(), 0);
    }

    @Test
    public void singleQualityDownloadsAtOnce() throws Exception {
        byte[] only = TestApp.mp4("-7003_1_480.mp4", 50_000);
        HomeFragment home = start(null);

        // A mobile wall link for the same kind of id also resolves. With only one quality, no
        // dialog is shown and the download starts at once.
        type(home, "https://m.vk.com/wall-7003_1");
        DBModel row = finished(1);
        assertNull(home.qualityDialog);
        assertArrayEquals(only, Files.readAllBytes(file(row).toPath()));
    }

    @Test
    public void emptyBoxNotALinkAndNoNetworkStartNothing() throws Exception {
        HomeFragment home = start(null);
        // The guide is hidden first, so seeing it visible again proves that the empty box brought
        // it back.
        home.guideView.setVisibility(View.GONE);

        type(home, "");
        assertEquals(View.VISIBLE, home.guideView.getVisibility());
        // Text that is not a link stays in the box, starts no loading and shows no toast.
        type(home, "just some words");
        assertEquals("just some words", home.urlInput.getText().toString());
        assertFalse(home.loading);
        assertNull(ShadowToast.getTextOfLatestToast());
        ConnectivityManager connectivity = home.getContext().getSystemService(ConnectivityManager.class);
        // With no active network, the next valid link fails with a toast before any row or service
        // is created.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        type(home, "https://vk.com/video-7006_1");
        assertEquals("Network error. Check your connection and try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(home.loading);
        assertNull(AppInitializer.database.getModel(1));
        assertNull(Shadows.shadowOf(home.getActivity().getApplication()).getNextStartedService());
    }

    @Test
    public void aRunningDownloadIsShownOnANewHomePageAndCancelInTheNotificationStopsIt() throws Exception {
        // 3,000,000 bytes at 100,000 bytes per second take about 30 seconds, so the download is
        // still running while the activity is replaced.
        TestApp.mp4("-7004_1_720.mp4", 3_000_000);
        TestApp.server();
        ActivityController<Activity> first = TestApp.launch(null);
        // This throttles the stub server. The finally block sets the rate back to 0 even when an
        // assertion fails, so the setting does not outlive this test.
        TestApp.server.bytesPerSecond = 100_000;
        try {
            type(home(first.get()), "https://vk.com/video-7004_1");
            TestApp.waitFor("a running download", 20000, () -> run() && row(1) != null);
            // The first home page is destroyed while the service keeps downloading. The new page
            // must pick up the running row, its progress and its link in mediaById.
            first.pause().stop().destroy();
            HomeFragment home = start(null);
            TestApp.waitFor("its progress", 20000, () -> run() && home.progressView.getProgress() > 0);
            assertEquals("https://vk.com/video-7004_1", home.mediaById.get(1).videoUrl);
            // While the download runs, data goes to the final name plus .temp.
            File temp = new File(file(row(1)).getPath() + ".temp");
            assertTrue(temp.exists());
            Service service = TestApp.services.get(DownloadService.class).get();
            Notification notification = Shadows.shadowOf(service).getLastForegroundNotification();
            assertEquals("Cancel", notification.actions[0].title.toString());

            // Firing the notification's Cancel action marks the row FAILED, deletes both the
            // partial and final files and hides the progress bar.
            notification.actions[0].actionIntent.send();
            TestApp.waitFor("the service to stop", 20000, () -> run() && Shadows.shadowOf(service).isStoppedBySelf());
            assertEquals("FAILED", row(1).state);
            assertFalse(temp.exists());
            assertFalse(file(row(1)).exists());
            assertEquals(View.GONE, home.progressView.getVisibility());
        } finally {
            TestApp.server.bytesPerSecond = 0;
        }
    }

    @Test
    public void loginNeededAndOtherSitesGetTheirDialogs() throws Exception {
        TestApp.mp4("-7005_1_720.mp4", 1000);
        // Each video has a marker file beside it. The empty marker yields the app's own login
        // message, while the markers holding text have that text shown as the message.
        TestApp.write("-7005_1.403", new byte[0]);
        TestApp.mp4("-7005_2_720.mp4", 1000);
        TestApp.write("-7005_2.1403", "Private video".getBytes());
        TestApp.mp4("-7005_3_720.mp4", 1000);
        TestApp.write("-7005_3.1404", "Log in to see it".getBytes());
        HomeFragment home = start(null);

        assertEquals("This video is private or needs a login. Log in to VK to download it.",
                dialogAfter(home, "https://vk.com/video-7005_1"));
        assertEquals("Private video", dialogAfter(home, "https://vk.com/video-7005_2"));
        assertEquals("Log in to see it", dialogAfter(home, "https://vk.com/video-7005_3"));
        // The last of these dialogs offers a Log in button.
        assertEquals("Log in", ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // A link to another known site ends in a dialog titled for that site and creates no row.
        type(home, "https://www.facebook.com/watch/?v=1");
        assertEquals("Facebook video?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        assertNull(AppInitializer.database.getModel(1));
        // Hosts that only look like VK or OK are other sites: no VK cookie goes to them.
        assertFalse(home.urlParser.isSupported("https://m-vk.com/video-7005_1"));
        assertFalse(OkRuLoader.getInstance().isSupported("https://m-ok.ru/video/7005"));
        // The host lookup's cache keeps each group of a match apart.
        Pattern pair = Pattern.compile("(\\w+)@(\\w+)");
        // Groups 1 and 2 of the same input must come back distinct, so a cached result for one
        // group is not returned for the other.
        assertEquals("mail", RegexCache.findGroup(pair, "mail@example", 1));
        assertEquals("example", RegexCache.findGroup(pair, "mail@example", 2));
    }

    /** A download command for a row that is gone leaves no service running. */
    @Test
    public void aCommandForAMissingRowStopsTheService() throws Exception {
        TestApp.started();
        Intent add = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class).putExtra("cmd", 1).putExtra("db_id", 7007);
        Service service = Robolectric.buildService(DownloadService.class, add).create().startCommand(0, 1).get();
        TestApp.waitFor("the service to stop", 20000, () -> Shadows.shadowOf(service).isStoppedBySelf());
    }

    /** The quality list takes a batch at its end: a URL it holds already moves there. */
    @Test
    public void qualityListMovesARepeatedUrlToTheInsertionPoint() {
        // Traced: in [360, 720, 1080] the existing 720 is taken out, and the batch lands at the
        // end, giving [360, 1080, 720, 240].
        UniqueList<String> urls = new UniqueList<>();
        urls.addAll(Arrays.asList("360", "720", "1080"));
        urls.addAll(3, Arrays.asList("720", "240"));
        assertEquals(Arrays.asList("360", "1080", "720", "240"), urls);
    }

    // ─── Helpers ─────────────────────────────────────────────────────────────────

    static HomeFragment start(Intent share) throws Exception {
        // Prepares the stub server and device storage, then launches with an optional share intent
        // and returns the home page.
        TestApp.server();
        TestApp.deviceStorage();
        return home(TestApp.launch(share).get());
    }

    static HomeFragment home(Activity activity) {
        // Finds the home page among the activity's fragments and fails the test if there is none.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return (HomeFragment) f;
        }
        throw new AssertionError("no home page");
    }

    static void type(HomeFragment home, String text) {
        ((EditText) home.getView().findViewById(R.id.input_box)).setText(text);
        home.getView().findViewById(R.id.download_btn).performClick();
    }

    /** Waits for the quality dialog to list each quality with its size. */
    static RecyclerView qualityList(HomeFragment home) throws Exception {
        TestApp.waitFor("quality dialog", 20000, () -> home.qualityDialog != null && home.qualityDialog.getView() != null);
        RecyclerView list = home.qualityDialog.getView().findViewById(R.id.qualityList);
        // Waits for at least two rows, each showing a size. For two rows "A ~0.29MB|B ~0.10MB|",
        // the split on MB gives 3 pieces; a row still without a size leaves only 2, so the wait
        // goes on.
        TestApp.waitFor("sizes", 20000, () -> list.getChildCount() > 1 && rows(list).split("MB").length > list.getChildCount());
        return list;
    }

    static String rows(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            b.append(((TextView) list.getChildAt(i).findViewById(R.id.text1)).getText().toString().replaceAll("\\s+", " ")).append('|');
        return b.toString();
    }

    /** The message of the dialog the link ends in. */
    static String dialogAfter(HomeFragment home, String link) throws Exception {
        // The dialog already showing is kept, so the wait can tell a new one from it. Loading must
        // also have ended.
        Dialog before = ShadowDialog.getLatestDialog();
        type(home, link);
        TestApp.waitFor("a dialog", 20000, () -> ShadowDialog.getLatestDialog() != before && !home.loading);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Drives the started services once and always returns true, so it can open an && chain and
     * make every poll advance them. A failure is rethrown unchecked.
     */
    static boolean run() {
        try {
            TestApp.runServices();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return true;
    }

    static DBModel row(int id) {
        return AppInitializer.database.getModel(id);
    }

    /** Runs the started download service until the row is FINISHED. */
    static DBModel finished(int id) throws Exception {
        TestApp.waitFor("a FINISHED row", 20000, () -> run() && row(id) != null && "FINISHED".equals(row(id).state));
        return row(id);
    }

    static Uri scanned() {
        // Returns the data of the first media-scan broadcast the application sent.
        for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) return sent.getData();
        }
        throw new AssertionError("no media scan");
    }

    static File file(DBModel row) {
        // The row keeps the folder as a URI and the file name apart; the file is the URI's path
        // joined with that name.
        return new File(Uri.parse(row.locationUri).getPath(), row.file);
    }
}
