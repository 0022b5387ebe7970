/*
 * Robolectric tests for the web tab. A VK link that needs login waits in
 * MainTabActivity.pendingUrl until a page finished in the tab supplies a session cookie. Resources
 * the tab loads are checked for videos, which are shown in a mini player. Robolectric's WebView
 * loads no pages, so the tests call the shadow WebViewClient's onPageFinished and onLoadResource
 * themselves. Quality lists are compared as sets of file URLs on the stub file host, so their
 * order does not matter.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.main.downloader.DownloadService;
import com.main.downloader.MainTabActivity;
import com.video.downloader.DBModel;
import com.videovk.downloader.R;
import com.videovk.downloader.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import app.media.AppInitializer;
import app.media.CollapsePlayerController;
import app.media.Prefs;
import app.media.VideoUrl;

/** J13: the web tab, login, and videos caught from the pages it loads. */
@RunWith(RobolectricTestRunner.class)
public class WebTabTest {

    /** A VK link that needs login is held back, login opens the web tab, and a page with a session replays it. */
    @Test
    public void loginReplaysHeldBackLink() throws Exception {
        TestApp.server();
        TestApp.mp4("-1301_1_720.mp4", 3000);
        TestApp.mp4("-1301_1_360.mp4", 2000);
        // Text in this marker file makes the link need login, so the shared link is held back and
        // a login suggestion appears.
        TestApp.write("-1301_1.1403", "Sign in to watch".getBytes(StandardCharsets.UTF_8));
        MainTabActivity activity = TestApp.<MainTabActivity>launch(new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://vk.com/video-1301_1")).get();

        TestApp.waitFor("login suggestion", 20000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("https://vk.com/video-1301_1", activity.pendingUrl);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        VideoWebFragment web = webTab(activity);
        assertEquals(3, activity.pagerAdapter.getCount());
        assertEquals(2, activity.viewPager.getCurrentItem());

        // The cookie is removed right after the page finishes, so reading it afterwards proves the
        // app kept its own copy at that moment.
        CookieManager.getInstance().setCookie("https://m.vk.com", "remixsid=s1301");
        shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, "https://m.vk.com/feed");
        CookieManager.getInstance().removeAllCookies(null);
        assertEquals("remixsid=s1301", VkVideoResolver.getVkCookie());
        HomeFragment home = activity.getDownloadFragment();
        // With the session in hand, the held link is replayed: the quality dialog fills with both
        // files and pendingUrl is cleared.
        TestApp.waitFor("quality dialog", 20000, () -> home.qualityDialog != null && home.qualityDialog.qualityAdapter != null);
        assertEquals(urls("-1301_1_720.mp4", "-1301_1_360.mp4"), urls(home.qualityDialog.qualityAdapter.items));
        assertNull(activity.pendingUrl);
    }

    /** A video page the web tab loads shows in the mini player; its plate opens the quality dialog. */
    @Test
    public void caughtVideoOpensQualityDialog() throws Exception {
        TestApp.server();
        TestApp.mp4("-1302_1_720.mp4", 3000);
        TestApp.mp4("-1302_1_360.mp4", 2000);
        MainTabActivity activity = TestApp.<MainTabActivity>launch(null).get();
        activity.showLogin();
        VideoWebFragment web = webTab(activity);
        web.webView.loadUrl("https://m.vk.com/video-1302_1");
        // The shadow WebView reports no resources, so the load is announced by hand.
        shadowOf(web.webView).getWebViewClient().onLoadResource(web.webView, "https://m.vk.com/video-1302_1");

        CollapsePlayerController player = web.videoResultController;
        TestApp.waitFor("mini player", 20000, () -> player.container != null && player.container.getVisibility() == View.VISIBLE);
        // The mini player holds one of the qualities; its plate then opens the full list.
        assertTrue(urls("-1302_1_720.mp4", "-1302_1_360.mp4").contains(player.url));
        player.plate.performClick();
        HomeFragment home = activity.getDownloadFragment();
        TestApp.waitFor("quality dialog", 20000, () -> home.qualityDialog != null && home.qualityDialog.qualityAdapter != null);
        assertEquals(urls("-1302_1_720.mp4", "-1302_1_360.mp4"), urls(home.qualityDialog.qualityAdapter.items));
    }

    /** A GIF document the web tab loads downloads into the list as a GIF row. */
    @Test
    public void gifDocDownloadsAsGifRow() throws Exception {
        TestApp.server();
        // These bytes only need to be recognizable when read back.
        byte[] gif = "GIF89a doc-1303_1".getBytes(StandardCharsets.UTF_8);
        TestApp.write("doc-1303_1.gif", gif);
        MainTabActivity activity = TestApp.<MainTabActivity>launch(null).get();
        activity.showLogin();
        VideoWebFragment web = webTab(activity);
        // A doc link with a query string goes through the same resource check as a video page.
        shadowOf(web.webView).getWebViewClient().onLoadResource(web.webView, "https://vk.com/doc-1303_1?hash=1");
        CollapsePlayerController player = web.videoResultController;
        TestApp.waitFor("mini player", 20000, () -> player.container != null && player.container.getVisibility() == View.VISIBLE);
        // Pressing the plate adds a row to the list and starts the service, which is then run by
        // hand.
        player.plate.performClick();

        RecyclerView rows = activity.getVideoFragmentInstance().recyclerView;
        TestApp.waitFor("list row", 20000, () -> rows.getAdapter().getItemCount() == 1);
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        int dbId = service.getIntExtra("db_id", -1);
        TestApp.waitFor("download", 20000, () -> AppInitializer.database.getModel(dbId).isFinished());
        DBModel row = AppInitializer.database.getModel(dbId);
        // The row must have type 3 and a .gif name. Here its file field holds a full path, so it
        // is read directly.
        assertEquals(3, row.type);
        assertTrue(row.file.endsWith(".gif"));
        assertArrayEquals(gif, Files.readAllBytes(new File(row.file).toPath()));
    }

    /** The web button opens a link in the tab; a page without the session logs out; resources with no video show nothing. */
    @Test
    public void sessionAndResourceRules() throws Exception {
        TestApp.server();
        MainTabActivity activity = TestApp.<MainTabActivity>launch(null).get();
        HomeFragment home = activity.getDownloadFragment();
        home.urlInput.setText("https://vk.com/club1304");
        // The web button opens the typed link in the tab, on the mobile host.
        home.getView().findViewById(R.id.web_btn).performClick();
        VideoWebFragment web = webTab(activity);
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals("https://m.vk.com/club1304", shadowOf(web.webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        CookieManager.getInstance().setCookie("https://m.vk.com", "remixsid=s1304");
        // A page on another host leaves the stored cookie empty.
        client.onPageFinished(web.webView, "https://example.org/");
        assertEquals("", Prefs.instaCookie);
        client.onPageFinished(web.webView, "https://m.vk.com/feed");
        // The stored value is read only after three seconds of main-looper time have passed.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("remixsid=s1304", Prefs.getPrefs().getString("insta_cookie", null));
        CookieManager.getInstance().removeAllCookies(null);
        // A cookie with no session, on the login page, clears the stored one.
        CookieManager.getInstance().setCookie("https://m.vk.com", "lang=3");
        client.onPageFinished(web.webView, "https://m.vk.com/login");
        assertEquals("", Prefs.instaCookie);
        assertFalse(VkVideoResolver.hasSessionCookie(VkVideoResolver.getVkCookie()));

        // The image is never fetched, while the ordinary page is fetched and checked. Once the
        // server has logged it and no task remains, no video item may exist.
        client.onLoadResource(web.webView, "https://m.vk.com/images/logo1304.png");
        client.onLoadResource(web.webView, "https://m.vk.com/club1304/about");
        TestApp.waitFor("page fetch", 20000, () -> TestApp.server.log.toString().contains("/club1304/about")
                && AppInitializer.taskRegistry.tasks.isEmpty());
        assertFalse(TestApp.server.log.toString().contains("logo1304"));
        assertNull(web.videoResultController.item);
    }

    private static VideoWebFragment webTab(MainTabActivity activity) throws InterruptedException {
        // Waits until the tab's fragment and its WebView both exist.
        TestApp.waitFor("web tab", 20000, () -> activity.getWebFragment() != null && activity.getWebFragment().webView != null);
        return activity.getWebFragment();
    }

    /**
     * Expected URLs of the named files on the stub file host.
     */
    private static HashSet<String> urls(String... files) {
        HashSet<String> urls = new HashSet<>();
        for (String file : files) urls.add("https://" + stubs.web.VideoSiteServer.VK_FILES + "/files/" + file);
        return urls;
    }

    /**
     * URLs of the listed qualities, collected into a set so that order is ignored.
     */
    private static HashSet<String> urls(Iterable<VideoUrl> qualities) {
        HashSet<String> urls = new HashSet<>();
        for (VideoUrl quality : qualities) urls.add(quality.url);
        return urls;
    }
}
