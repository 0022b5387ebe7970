/*
 * Drives the downloads list from end to end: each test writes clip files for the test server to
 * serve, launches MainTabActivity, pastes links on the home page, then hands the DownloadService
 * start that the tap sends to a service it builds itself. It then waits for the rows to appear.
 * The fields activity, list and service are shared by the helpers. showList must run before
 * title() or any row lookup, and runService keeps one service across starts until that service
 * stops itself. Tests then act on the rows, the player, the gallery and the popup menu, and check
 * files, database rows and the intents that were started.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimatedImageDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.core.Core;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.main.downloader.DownloadService;
import com.main.downloader.MainTabActivity;
import com.video.downloader.WatchActivity;
import com.videovk.downloader.R;
import com.videovk.downloader.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.download.GalleryNavigator;
import app.download.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class DownloadsListTest {
    /**
     * Built on the first runService call and reused for later starts while it has not stopped
     * itself; tearDown destroys it, so no service outlives a test.
     */
    private ServiceController<DownloadService> service;
    private MainTabActivity activity;
    /**
     * The downloads page's RecyclerView, set by showList; it must be read again whenever the
     * page's view is rebuilt, because the old reference then points at a view no longer on screen.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Only a BindException is caught, so every other failure of the server start still fails
        // the test.
        try {
            TestApp.server();
        } catch (java.net.BindException e) {
            // Native graphics run in a sandbox of their own: in a whole run another one serves the same folder.
        }
        TestApp.deviceStorage();
        // Each test is a new process: no rate prompt of an earlier test is showing.
        RateDialog.dialogs.clear();
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
    }

    @Test
    public void listsWatchesSharesAndDeletes() throws Exception {
        // Each mp4 is named after the link's owner and id plus a quality, and the txt beside it
        // carries the title the row shows, as the title asserts below check.
        TestApp.mp4("-81_1_720.mp4", 20000);
        TestApp.write("-81_1.txt", "First clip".getBytes());
        TestApp.mp4("-81_2_720.mp4", 30000);
        TestApp.write("-81_2.txt", "Second clip".getBytes());
        // The activity is fetched before the first download because start() looks up the
        // HomeFragment through its fragment manager.
        activity = TestApp.<MainTabActivity>launch(null).get();
        int first = download("https://vk.com/video-81_1");
        int second = download("https://vk.com/video-81_2");
        showList();
        // The rows are listed newest first, so the second download is at position 0 and the first
        // download is at position 1.
        TestApp.waitFor("two rows", 20000, () -> list.getChildCount() == 2);
        assertEquals("Second clip", title(0));
        assertEquals("First clip", title(1));
        // The page's view made anew, as the pager does when the page leaves and comes back, lists them again.
        DownloadListFragment page = activity.getVideoFragmentInstance();
        // Detaching and then attaching destroys and rebuilds the fragment's view; commitNow runs
        // each transaction at once, so the lookup below finds the new RecyclerView.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        list = activity.findViewById(R.id.down_list);
        TestApp.waitFor("two rows again", 20000, () -> list.getChildCount() == 2);

        // Tapping the older row opens WatchActivity on its file; the player gets ready.
        list.getChildAt(1).performClick();
        Intent watch = shadowOf(activity).getNextStartedActivity();
        assertEquals(WatchActivity.class.getName(), watch.getComponent().getClassName());
        File file = new File(Uri.parse(watch.getStringExtra("path")).getPath());
        assertTrue(file.getPath(), file.isFile());
        assertEquals("-81_1_720.mp4", file.getName());
        // setup() takes the screen through create, start and resume, which is what lets the player
        // fragment prepare its player.
        ActivityController<WatchActivity> watchScreen = Robolectric.buildActivity(WatchActivity.class, watch).setup();
        WatchActivity watching = watchScreen.get();
        // The player fragment is taken to be the only fragment, so it sits at index 0 of the
        // fragment list.
        VideoPlayerFragment player = (VideoPlayerFragment) watching.getSupportFragmentManager().getFragments().get(0);
        TestApp.waitFor("player ready", 20000, () -> player.player.getPlaybackState() == Player.STATE_READY);
        assertEquals(file.getPath(), ((ExtractorMediaSource) player.player.mediaSource).uri.getPath());

        // Share hands a chooser the file.
        watching.findViewById(R.id.v_share).performClick();
        Intent chooser = shadowOf(watching).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("-81_1_720.mp4", stream.getLastPathSegment());
        // Closed, the player goes back to the pool with none of the screen's listeners left on it.
        SimpleExoPlayer pooled = player.player;
        watchScreen.pause().stop().destroy();
        assertFalse(pooled.player.listeners.contains(player));

        // Delete from the row's menu, after the confirm: file, row and list entry go.
        list.getChildAt(1).findViewById(R.id.option_btn).performClick();
        // tapMenuItem finds the popup that the option button just opened.
        tapMenuItem(R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor("one row", 20000, () -> list.getChildCount() == 1);
        assertEquals("Second clip", title(0));
        assertFalse(file.exists());
        // getModel gives null for a deleted row; the other row must stay, which shows the delete
        // touched only the tapped row.
        assertEquals(null, AppInitializer.database.getModel(first));
        assertNotNull(AppInitializer.database.getModel(second));

        // The menu's open_web shows the row's source page in the web tab.
        list.getChildAt(0).findViewById(R.id.option_btn).performClick();
        tapMenuItem(R.id.open_web);
        // Page index 2 is the web page, which is added as a third page when that tab is first
        // shown.
        assertEquals(2, activity.viewPager.getCurrentItem());
        // The URL loaded is the row's source link in its mobile form, not the link that was
        // pasted.
        assertEquals("https://m.vk.com/video-81_2", shadowOf(activity.getWebFragment().webView).getLastLoadedUrl());
    }

    @Test
    public void watchDeletesAndPlaysOutsideAfterAnError() throws Exception {
        TestApp.mp4("-84_1_720.mp4", 12000);
        TestApp.mp4("-84_2_720.mp4", 14000);
        activity = TestApp.<MainTabActivity>launch(null).get();
        int first = download("https://vk.com/video-84_1");
        int second = download("https://vk.com/video-84_2");
        showList();
        TestApp.waitFor("two rows", 20000, () -> list.getChildCount() == 2);

        // Delete in the player, after its confirm: file and row go, RESULT_OK reloads the list.
        list.getChildAt(0).performClick();
        Intent watch = shadowOf(activity).getNextStartedActivity();
        File file = new File(Uri.parse(watch.getStringExtra("path")).getPath());
        WatchActivity watching = Robolectric.buildActivity(WatchActivity.class, watch).setup().get();
        watching.findViewById(R.id.delete_video).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor("player closed", 20000, watching::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(watching).getResultCode());
        assertFalse(file.exists());
        assertEquals(null, AppInitializer.database.getModel(second));
        // Robolectric does not hand the result back to the caller by itself, so receiveResult
        // delivers RESULT_OK to the list screen, which then reloads.
        shadowOf(activity).receiveResult(watch, android.app.Activity.RESULT_OK, null);
        TestApp.waitFor("one row", 20000, () -> list.getChildCount() == 1);

        // A file gone from the disk cannot play: the player offers to play it in another app.
        list.getChildAt(0).performClick();
        watch = shadowOf(activity).getNextStartedActivity();
        // The file is deleted after the intent is built and before the player opens it, so the
        // player gets a path that no longer exists.
        assertTrue(new File(Uri.parse(watch.getStringExtra("path")).getPath()).delete());
        WatchActivity broken = Robolectric.buildActivity(WatchActivity.class, watch).setup().get();
        View playOutside = broken.findViewById(R.id.play_outside);
        TestApp.waitFor("play outside", 20000, () -> playOutside.getVisibility() == View.VISIBLE);
        playOutside.performClick();
        Intent chooser = shadowOf(broken).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().endsWith("-84_1_720.mp4"));
        // Playing the file in another app leaves the row in place.
        assertNotNull(AppInitializer.database.getModel(first));
    }

    @Test
    public void runningRowShowsProgressCancelsAndRetries() throws Exception {
        // The returned bytes are compared with the retried file at the end; 400000 bytes at 100000
        // bytes per second take about four seconds, which leaves time to see progress and cancel.
        byte[] data = TestApp.mp4("-82_1_720.mp4", 400000);
        TestApp.write("-82_1.txt", "Slow clip".getBytes());
        // bytesPerSecond throttles the shared server; the finally block puts it back to 0 so later
        // tests are not slowed.
        TestApp.server().bytesPerSecond = 100000;
        try {
            activity = TestApp.<MainTabActivity>launch(null).get();
            int id = start("https://vk.com/video-82_1");
            showList();
            TestApp.waitFor("a row", 20000, () -> list.getChildCount() == 1);
            ProgressBar progress = list.getChildAt(0).findViewById(R.id.download_prog);
            TestApp.waitFor("progress", 20000, () -> progress.getProgress() > 0);
            assertEquals(View.VISIBLE, progress.getVisibility());
            assertFalse(progress.isIndeterminate());

            // The row's stop button cancels the download: the row fails and no file stays.
            list.getChildAt(0).findViewById(R.id.option_btn).performClick();
            TestApp.waitFor("row failed", 20000, () -> AppInitializer.database.getModel(id).isFailed());
            File folder = new File(DownloadFiles.getDownloadDirectory());
            // The name prefix also matches partial files, so this waits until no partial or
            // finished file of the clip is left.
            TestApp.waitFor("no file", 20000, () -> folder.list((dir, name) -> name.startsWith("-82_1_720")).length == 0);
            assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.retry_but).getVisibility());
            // (the cancelled transfer's thread stops at its next read; the retry reuses its temp file name)
            ThreadPoolExecutor downloads = (ThreadPoolExecutor) Core.getInstance().getExecutorSupplier().forDownloadTasks();
            // The retry reuses the same temp file name, so it must not start until the cancelled
            // transfer's thread is idle.
            TestApp.waitFor("the transfer to stop", 20000, () -> downloads.getActiveCount() == 0);

            // Tapping the failed row downloads it again.
            TestApp.server().bytesPerSecond = 0;
            list.getChildAt(0).performClick();
            // The retry sends its start with the same db_id, so the same row is downloaded again
            // instead of a new row being added.
            assertEquals(id, runService());
            TestApp.waitFor("row finished", 20000, () -> AppInitializer.database.getModel(id).isFinished());
            assertArrayEquals(data, Files.readAllBytes(new File(folder, "-82_1_720.mp4").toPath()));
        } finally {
            TestApp.server().bytesPerSecond = 0;
        }
    }

    @Test
    public void ratePromptAfterDownloads() throws Exception {
        TestApp.mp4("-83_1_720.mp4", 10000);
        activity = TestApp.<MainTabActivity>launch(null).get();
        // The first finished download reaches the first threshold, which is 1.
        download("https://vk.com/video-83_1");
        showList();
        // Leaving the list after the first finished download asks for a rating.
        activity.findViewById(R.id.destination_home).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        assertTrue(((TextView) prompt.findViewById(android.R.id.message)).getText().toString()
                .startsWith(activity.getString(R.string.successful_download_msg)));
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.waitFor("prompt closed", 20000, () -> !prompt.isShowing());
        // Not again before the next threshold; the thresholds run 1, 7, 12, 16, then every 3.
        showList();
        activity.findViewById(R.id.destination_home).performClick();
        // The latest dialog is still the earlier prompt, so no new prompt was shown at the count
        // of 2.
        assertEquals(prompt, ShadowDialog.getLatestDialog());
        StringBuilder prompts = new StringBuilder();
        // Counts 2 to 22 are fed in turn; the thresholds 7, 12 and 16 hit, then 16+3=19 and
        // 19+3=22, which gives the string asserted below.
        for (int count = 2; count <= 22; count++) if (Prefs.recordRateEvent(count)) prompts.append(count).append(' ');
        assertEquals("7 12 16 19 22 ", prompts.toString());
        // A count far past the threshold moves the threshold past it.
        assertTrue(CompletableFuture.supplyAsync(() -> Prefs.recordRateEvent(60)).get(20, TimeUnit.SECONDS));
        // After the count of 60, the next threshold is 61, one past the count.
        assertEquals(61, Prefs.rateSequenceNum);

        // The "download started" dialog asks for stars from the 8th launch on (before: 3 days after the
        // first launch and the last prompt); RateDialog config (3, 8).
        TestApp.mp4("-83_2_360.mp4", 8000);
        TestApp.mp4("-83_2_720.mp4", 10000);
        TestApp.mp4("-83_3_360.mp4", 8000);
        TestApp.mp4("-83_3_720.mp4", 10000);
        // Before the launch count is raised, the "download started" dialog shows no rating bar.
        assertFalse(startedDialogRates("https://vk.com/video-83_2"));
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes at once, so the setup call on the next line reads a launch count of 7.
        app.getSharedPreferences("rate_dialog", 0).edit().putInt("launch_count", 7).commit();
        RateDialog.setup(app); // as the 8th launch does
        // A new link is used so that a new "download started" dialog is built and checked.
        assertTrue(startedDialogRates("https://vk.com/video-83_3"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void frameGrabGalleryAndGifOverlay() throws Exception {
        TestApp.mp4("-86_1_720.mp4", 10000);
        // A 1x1 GIF of two frames (so it animates).
        byte[] frame = {0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0};
        java.io.ByteArrayOutputStream gif = new java.io.ByteArrayOutputStream();
        gif.write("GIF89a".getBytes());
        gif.write(new byte[] {1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
        gif.write(frame);
        frame[20] = 0x4C;
        gif.write(frame);
        gif.write(0x3B);
        // The doc- file name matches the doc link that the web page later loads.
        TestApp.write("doc-86_2.gif", gif.toByteArray());
        activity = TestApp.<MainTabActivity>launch(null).get();
        download("https://vk.com/video-86_1");

        // The home page's frame grab saves the preview's frame as a picture row.
        HomeFragment home = home();
        // The home page's player view kept the preview surface from the earlier download.
        TextureView surface = (TextureView) home.playerView.getVideoSurfaceView();
        // (Robolectric's TextureView makes no surface, so no bitmap; the test gives it one, as the renderer does.)
        assertNull(surface.getBitmap());
        // With a SurfaceTexture set, getBitmap returns a bitmap, so the frame grab has a frame to
        // save.
        surface.setSurfaceTexture(new SurfaceTexture(1));
        home.playerView.findViewById(R.id.frame_grab).performClick();
        TestApp.waitFor("photo saved", 20000, () -> activity.getString(R.string.photo_saved).equals(ShadowToast.getTextOfLatestToast()));

        // A GIF document from the web tab downloads as a GIF row.
        activity.showLogin();
        TestApp.waitFor("web tab", 20000, () -> activity.getWebFragment() != null && activity.getWebFragment().webView != null);
        android.webkit.WebView web = activity.getWebFragment().webView;
        // The web client's onLoadResource is called directly, as if the page had loaded the doc
        // link.
        shadowOf(web).getWebViewClient().onLoadResource(web, "https://vk.com/doc-86_2?hash=1");
        CollapsePlayerController mini = activity.getWebFragment().videoResultController;
        TestApp.waitFor("mini player", 20000, () -> mini.container != null && mini.container.getVisibility() == View.VISIBLE);
        mini.plate.performClick();
        // runService returns the db_id of the row started by the mini player's tap.
        int gifRow = runService();
        TestApp.waitFor("gif finished", 20000, () -> AppInitializer.database.getModel(gifRow).isFinished());

        showList();
        // Three rows, newest first: the GIF at 0, the grabbed picture at 1 and the clip at 2.
        TestApp.waitFor("three rows", 20000, () -> list.getChildCount() == 3);
        assertEquals(3, AppInitializer.database.getModel(gifRow).type);
        String picture = title(1);
        assertTrue(picture, picture.endsWith(".jpg"));

        // The picture row opens the gallery on the JPEG; its share hands a chooser that file.
        list.getChildAt(1).performClick();
        // galleryFragment is read as a static field of GalleryNavigator; the test waits until its
        // view exists.
        TestApp.waitFor("gallery", 20000, () -> GalleryNavigator.galleryFragment.getView() != null);
        View gallery = GalleryNavigator.galleryFragment.getView();
        RecyclerView pager = gallery.findViewById(R.id.pager);
        TestApp.waitFor("the picture", 20000, () -> pager.getChildCount() == 1);
        // Tapped again while it shows, the gallery stays as it is.
        list.getChildAt(1).performClick();
        // Running the main looper lets any queued fragment transaction take effect before the
        // views are compared.
        ShadowLooper.idleMainLooper();
        assertEquals(gallery, GalleryNavigator.galleryFragment.getView());
        gallery.findViewById(R.id.share_with).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(picture, stream.getLastPathSegment());
        // The picture is saved under the public Pictures folder in the "VK Screenshots" folder,
        // with the same name the row shows.
        File jpeg = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "VK Screenshots/" + picture);
        assertNotNull(BitmapFactory.decodeFile(jpeg.getPath()));
        // A media scanner broadcast for that exact path must have been sent.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(scan ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(scan.getAction()) && jpeg.getPath().equals(scan.getData().getPath())));
        activity.onBackPressed();
        TestApp.waitFor("gallery closed", 20000, () -> !GalleryNavigator.galleryFragment.isAdded());

        // The GIF row shows the animation over the list; back closes it.
        list.getChildAt(0).performClick();
        ImageView overlay = activity.findViewById(R.id.gif_view_id);
        assertTrue(overlay.getDrawable() instanceof AnimatedImageDrawable);
        assertTrue(((AnimatedImageDrawable) overlay.getDrawable()).isRunning());
        activity.onBackPressed();
        // Back removes the overlay view, and the activity stays open.
        assertNull(activity.findViewById(R.id.gif_view_id));
        assertFalse(activity.isFinishing());
    }

    /** Picks a quality in the quality dialog; true when the "download started" dialog shows the stars. */
    private boolean startedDialogRates(String link) throws Exception {
        HomeFragment home = home();
        ((EditText) home.getView().findViewById(R.id.input_box)).setText(link);
        home.getView().findViewById(R.id.download_btn).performClick();
        TestApp.waitFor("quality dialog", 20000, () -> home.qualityDialog != null && home.qualityDialog.getDialog() != null
                && ((RecyclerView) home.qualityDialog.getDialog().findViewById(R.id.qualityList)).getChildCount() > 1);
        ((RecyclerView) home.qualityDialog.getDialog().findViewById(R.id.qualityList)).getChildAt(0).performClick();
        android.app.Dialog started = ShadowDialog.getLatestDialog();
        assertNotNull(started.findViewById(R.id.d_title));
        return started.findViewById(R.id.rating_bar) != null;
    }

    /** Taps an item of the popup menu now showing. */
    private static void tapMenuItem(int id) throws Exception {
        // The latest popup window is taken from the application's shadow, because the popup is not
        // tied to a dialog.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = findList(popup.getContentView());
        TestApp.waitFor("the menu", 20000, () -> menu.getChildCount() > 0);
        // Every adapter item with the given id is clicked; performItemClick runs the menu's click
        // listener as a tap would.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == id) {
                menu.performItemClick(menu.getChildAt(i), i, menu.getAdapter().getItemId(i));
            }
        }
    }

    /**
     * Searches the view tree depth first and returns the first ListView found, or null when there
     * is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Only valid after showList and after the list has laid out at least position+1 children.
     */
    private String title(int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.video_title)).getText().toString();
    }

    /**
     * Taps the bottom navigation's Downloads item and reads the list from the view that is now
     * shown.
     */
    private void showList() {
        activity.findViewById(R.id.destination_downloads).performClick();
        list = activity.findViewById(R.id.down_list);
    }

    /**
     * Returns the first HomeFragment among the activity's fragments, or null when there is none.
     */
    private HomeFragment home() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return (HomeFragment) f;
        }
        return null;
    }

    /** Pastes the link on the home page and taps download; runs the service it starts; returns the row id. */
    private int start(String link) throws Exception {
        HomeFragment home = home();
        ((EditText) home.getView().findViewById(R.id.input_box)).setText(link);
        home.getView().findViewById(R.id.download_btn).performClick();
        return runService();
    }

    /** start, then waits for the row to finish. */
    private int download(String link) throws Exception {
        int id = start(link);
        TestApp.waitFor("row finished", 20000, () -> AppInitializer.database.getModel(id).isFinished());
        return id;
    }

    /** Delivers the next service start as Android does (a service that stopped itself is created anew). */
    private int runService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        // The one-slot array lets the lambda hand out the intent it took, because a lambda can
        // only capture effectively final locals.
        TestApp.waitFor("the download service", 20000, () -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
        }
        if (service == null) service = Robolectric.buildService(DownloadService.class, started[0]).create();
        // withIntent makes onStartCommand receive this start's intent even when the service was
        // built for an earlier start.
        service.withIntent(started[0]).startCommand(0, 1);
        return started[0].getIntExtra("db_id", -1);
    }
}
