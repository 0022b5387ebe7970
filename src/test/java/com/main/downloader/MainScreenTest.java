/*
 * Tests the main screen and the app's start. A hand-run Application onCreate marks leftover
 * pending downloads as failed and broadcasts each one, and memory trims empty the player pool. The
 * pager and the bottom navigation follow each other, and a finished-download broadcast badges the
 * Downloads tab. The storage permission decides whether the pages and the remote-config prompt
 * appear. Each options-menu item starts its own intent, and the back key closes the guide, returns
 * home, shows the ad sheet once after a preview, and then leaves.
 */
package com.main.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.video.downloader.DBModel;
import com.video.downloader.PrivacyActivity;
import com.video.downloader.SelfApplication;
import com.videovk.downloader.R;
import com.videovk.downloader.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.download.HomeFragment;
import app.media.AppInitializer;
import app.media.PlayerPool;
import app.media.TaskDatabase;
import app.video.AdBottomSheetFragment;

/** Issue 11: the app's start, the main screen's tabs, its options menu and the back key. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startFailsDownloadsLeftPendingAndTrimEmptiesThePlayerPool() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.started();
        // A run of the app leaves two downloads PENDING (the process died) and one FINISHED.
        TaskDatabase db = AppInitializer.database;
        int first = db.insertEntry(new DBModel("https://cs1.vkuservideo.net/a.mp4", "A", "https://vk.com/video-11_1", 1, "a.mp4"));
        int second = db.insertEntry(new DBModel("https://cs1.vkuservideo.net/b.mp4", "B", "https://vk.com/video-11_2", 1, "b.mp4"));
        int done = db.insertEntry(new DBModel("https://cs1.vkuservideo.net/c.mp4", "C", "https://vk.com/video-11_3", 1, "c.mp4"));
        // Only the third row is marked finished, so the new start must leave it alone and fail the
        // other two.
        db.setFinished(done, true);
        List<Intent> sent = new ArrayList<>();
        // The receiver is registered before the new onCreate runs, so the failure broadcasts sent
        // at start are all caught.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("splity.intent.action"));

        // The next start of the app's process: Android attaches a new Application and calls onCreate.
        SelfApplication next = new SelfApplication();
        ReflectionHelpers.callInstanceMethod(Application.class, next, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
        next.onCreate();

        // Exactly two broadcasts are expected: one for each pending row and none for the finished
        // one.
        TestApp.waitFor("the failed broadcasts", 20000, () -> sent.size() == 2);
        List<Integer> ids = new ArrayList<>();
        for (Intent intent : sent) {
            ids.add(intent.getIntExtra("_id", -1));
            // Each failure broadcast carries _finish_status 1, unlike the 0 that the badge test
            // sends for a finished download.
            assertEquals(1, intent.getIntExtra("_finish_status", -1));
        }
        assertTrue(ids.contains(first) && ids.contains(second));
        assertEquals("FAILED", AppInitializer.database.getModel(first).state);
        assertEquals("FAILED", AppInitializer.database.getModel(second).state);
        assertEquals("FINISHED", AppInitializer.database.getModel(done).state);

        // A released preview player waits in the pool; a mild trim keeps it, a background trim empties the pool.
        PlayerPool pool = PlayerPool.instance;
        // Acquiring a player and releasing it again leaves exactly one player waiting in the pool.
        pool.releasePlayer(pool.acquirePlayer());
        next.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // pool.pool.acquire gives null when the pool is empty, as the last assert relies on.
        SimpleExoPlayer kept = pool.pool.acquire();
        assertNotNull(kept);
        pool.releasePlayer(kept);
        // TRIM_MEMORY_BACKGROUND is a stronger level than TRIM_MEMORY_UI_HIDDEN, and only the
        // stronger one empties the pool.
        next.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        assertNull(pool.pool.acquire());
    }

    @Test
    public void tabsFollowThePagerAndAFinishedDownloadBadgesDownloads() throws Exception {
        MainTabActivity activity = TestApp.<MainTabActivity>launch(null).get();
        ViewPager pager = activity.viewPager;
        BottomNavigationView nav = activity.bottomNav;
        // Before the web tab is opened, the pager has only the home page and the downloads page.
        assertEquals(2, pager.getAdapter().getCount());

        activity.findViewById(R.id.destination_downloads).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        // Moving the pager by code must move the navigation's selection too, not only the other
        // way round.
        pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.destination_home, nav.getSelectedItemId());

        // DownloadService tells of a finished download: the Downloads tab gets a badge.
        Intent finished = new Intent("splity.intent.action").putExtra("_id", 7).putExtra("_finish_status", 0);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(finished);
        ShadowLooper.idleMainLooper();
        assertTrue(nav.getBadge(R.id.destination_downloads).isVisible());
        activity.findViewById(R.id.destination_downloads).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        // Opening the Downloads tab clears its badge.
        assertFalse(nav.getBadge(R.id.destination_downloads).isVisible());
    }

    @Test
    public void storagePermissionGatesThePagesAndTheRemoteConfigStep() throws Exception {
        // With false passed, the storage permission is not granted, so the activity asks for it
        // with request code 1010.
        MainTabActivity denied = TestApp.<MainTabActivity>launch(null, false).get();
        ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        assertEquals(1010, request.requestCode);
        // The pages are not built until the permission is granted.
        assertNull(denied.pagerAdapter);
        denied.onRequestPermissionsResult(1010, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());

        // The remote config asks to move users on; its step waits for the grant.
        FirebaseRemoteConfig.getInstance().defaults.put("migrate_url", "https://new-home.example/app");
        MainTabActivity granted = TestApp.<MainTabActivity>launch(null, false).get();
        // No migrate dialog shows while the permission request is still open.
        assertNull(ShadowDialog.getLatestDialog());
        granted.onRequestPermissionsResult(1010, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertNotNull(granted.getDownloadFragment());
        // After the grant, the migrate dialog shows the migrate_text string.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(granted.getString(R.string.migrate_text), message.getText().toString());
    }

    @Test
    public void menuItemsStartTheirIntents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The VK app is installed.
        ComponentName vk = new ComponentName("com.vkontakte.android", "com.vkontakte.android.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(vk);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(vk, launcher);
        MainTabActivity activity = TestApp.<MainTabActivity>launch(null).get();
        ShadowActivity screen = shadowOf(activity);

        screen.clickMenuItem(R.id.action_open_ig);
        assertEquals(vk, shadowOf(app).getNextStartedActivity().getComponent());

        screen.clickMenuItem(R.id.action_privacy);
        Intent privacy = screen.getNextStartedActivity();
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        // The privacy page loads the url extra that its starting intent carried.
        assertEquals(privacy.getStringExtra("url"), shadowOf(page.webView).getLastLoadedUrl());

        // Help is tapped from page 1 to show that it brings the pager back to page 0 and opens the
        // guide.
        activity.viewPager.setCurrentItem(1);
        screen.clickMenuItem(R.id.action_help);
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.getDownloadFragment().guideView.getVisibility());

        screen.clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=com.videovk.downloader", screen.getNextStartedActivity().getDataString());

        screen.clickMenuItem(R.id.action_contact);
        // Contact wraps an ACTION_SENDTO mailto intent in a chooser.
        Intent mail = screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        screen.clickMenuItem(R.id.action_share);
        Intent share = screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.videovk.downloader",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Login adds the web page as a third page and moves the pager to it.
        screen.clickMenuItem(R.id.action_login);
        ShadowLooper.idleMainLooper();
        assertEquals(3, activity.pagerAdapter.getCount());
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertNotNull(activity.getWebFragment());

        // migrate(null) opens the store page with a migration referrer added to the query.
        activity.migrate(null);
        assertEquals("market://details?id=com.videovk.downloader&referrer=utm_source%3Dmigration",
                screen.getNextStartedActivity().getDataString());
    }

    @Test
    public void backClosesTheGuideThenReturnsHomeThenLeaves() throws Exception {
        MainTabActivity activity = TestApp.<MainTabActivity>launch(null).get();
        HomeFragment home = activity.getDownloadFragment();
        // The downloads list is empty, so the guide shows.
        assertEquals(View.VISIBLE, home.guideView.getVisibility());

        // The first back only hides the guide, and the page does not change.
        activity.onBackPressed();
        assertEquals(View.GONE, home.guideView.getVisibility());
        activity.viewPager.setCurrentItem(1);
        // Back from page 1 returns to page 0 and keeps the activity open.
        activity.onBackPressed();
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertFalse(activity.isFinishing());
        // No preview was played, so the back-press ad does not show: back leaves.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backShowsTheAdSheetOnceAfterAPreview() throws Exception {
        // This test calls the server without catching BindException, so a busy port fails it.
        TestApp.server();
        // Two qualities are served, so the quality dialog lists rows to tap.
        TestApp.mp4("-1111_1_720.mp4", 4000);
        TestApp.mp4("-1111_1_360.mp4", 2000);
        TestApp.write("-1111_1.txt", "Back ad".getBytes());
        // A shared text intent brings the link in, and the activity opens the quality dialog for
        // it without a tap.
        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://vk.com/video-1111_1");
        MainTabActivity activity = TestApp.<MainTabActivity>launch(shared).get();
        HomeFragment home = activity.getDownloadFragment();
        TestApp.waitFor("the quality dialog", 20000, () -> HomeFragment.getQualityDialog(home) != null
                && HomeFragment.getQualityDialog(home).getView() != null);
        RecyclerView list = HomeFragment.getQualityDialog(home).getView().findViewById(R.id.qualityList);
        // Measuring and laying out the list by hand makes the RecyclerView build its rows so the
        // first one can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        // playCount above 0 means a preview has played, which is what allows the back-press ad.
        TestApp.waitFor("the preview", 20000, () -> home.playCount > 0);

        // The first back shows the ad sheet instead of leaving.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof AdBottomSheetFragment));
        // The sheet shows only once, so the second back leaves.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
