package com.main.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import app.download.HomeFragment;
import app.download.SearchRequestCallback;
import app.media.Prefs;
import app.media.VideoPlayerFragment;
import com.google.android.exoplayer2.Player;
import com.video.downloader.WatchActivity;
import com.videovk.downloader.R;
import com.videovk.downloader.TestApp;

/** Job J12: the toolbar's search, with a VK session (VK search) and without (OK search); Download and Watch. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchDownloadAndWatch() throws Exception {
        TestApp.server();
        TestApp.mp4("-9001_1_360.mp4", 4000);
        TestApp.mp4("-9001_1_720.mp4", 8000);
        TestApp.write("-9001_1.txt", "Heron dance at dawn".getBytes());
        TestApp.mp4("ok9002_360.mp4", 4000);
        TestApp.mp4("ok9002_720.mp4", 8000);
        TestApp.write("ok9002.txt", "Heron dance on the lake".getBytes());
        MainTabActivity main = TestApp.<MainTabActivity>launch(null).get();

        main.findViewById(R.id.toolbar_search).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(980, started.requestCode);

        // No VK session: the OK search page lists its video; Download returns its link to the home page.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started.intent).setup().get();
        assertEquals("[Heron dance on the lake]", submit(search, "heron DANCE").toString());
        tap(search, 0, DialogInterface.BUTTON_POSITIVE);
        TestApp.waitFor("the link returned", 20000, search::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        HomeFragment home = main.getDownloadFragment();
        TestApp.waitFor("the quality dialog", 20000, () -> home.qualityDialog != null && home.qualityDialog.getDialog() != null);
        assertEquals("Heron dance on the lake", home.qualityDialog.title);

        // With a VK session (and a nameless cookie, which CookieManager reports bare): the VK search
        // lists its video; Watch plays its first quality.
        CookieManager.getInstance().setCookie("https://m.vk.com", "remixsid=job9");
        CookieManager.getInstance().setCookie("https://m.vk.com", "nameless");
        search = Robolectric.buildActivity(SearchActivity.class, started.intent).setup().get();
        assertEquals("[Heron dance at dawn]", submit(search, "heron DANCE").toString());
        tap(search, 0, DialogInterface.BUTTON_NEGATIVE);
        SearchActivity searching = search;
        TestApp.waitFor("WatchActivity", 20000, () -> shadowOf(searching).peekNextStartedActivityForResult() != null);
        Intent watch = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(WatchActivity.class.getName(), watch.getComponent().getClassName());
        assertTrue(watch.getStringExtra("path").matches("https://.*/-9001_1_\\d+\\.mp4"));
        WatchActivity player = Robolectric.buildActivity(WatchActivity.class, watch).setup().get();
        VideoPlayerFragment fragment = (VideoPlayerFragment) player.getSupportFragmentManager().getFragments().get(0);
        TestApp.waitFor("the player ready", 20000, () -> fragment.player.getPlaybackState() == Player.STATE_READY);
    }

    /** A query matching nothing shows the empty view; a listed OK video gone by Download shows "not found". */
    @Test
    public void missesShowEmptyViewOrNotFound() throws Exception {
        Intent intent = openSearch();
        TestApp.mp4("ok9004_360.mp4", 4000);
        TestApp.write("ok9004.txt", "Gone egret".getBytes());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertEquals("[Gone egret]", submit(search, "egret").toString());
        new File(TestApp.SITE, "ok9004_360.mp4").delete();
        tap(search, 0, DialogInterface.BUTTON_POSITIVE);
        TestApp.waitFor("the toast", 20000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(search.getString(R.string.video_not_found), ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());

        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertEquals("[]", submit(search, "no such video").toString());
        assertEquals(View.VISIBLE, search.emptyView.getVisibility());

        CookieManager.getInstance().setCookie("https://m.vk.com", "remixsid=job9");
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertEquals("[]", submit(search, "no such video").toString());
        assertEquals(View.VISIBLE, search.emptyView.getVisibility());
    }

    /** A lapsed VK session: the first answer has no list, so m.vk.com loads hidden; once it signs in, the search runs again. */
    @Test
    public void lapsedSessionSignsInOnHiddenPageThenSearches() throws Exception {
        TestApp.mp4("-9003_1_360.mp4", 4000);
        TestApp.mp4("-9003_1_720.mp4", 8000);
        TestApp.write("-9003_1.txt", "Kingfisher dive".getBytes());
        TestApp.write("lapsed9.expired", new byte[0]);
        CookieManager.getInstance().setCookie("https://m.vk.com", "remixsid=lapsed9");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, openSearch()).setup().get();
        ((SearchView) search.findViewById(R.id.search_box)).setQuery("kingfisher", true);
        ViewGroup content = search.findViewById(android.R.id.content);
        TestApp.waitFor("the hidden login page", 20000, () -> content.getChildAt(content.getChildCount() - 1) instanceof WebView);
        WebView web = (WebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("https://m.vk.com/", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertEquals(View.VISIBLE, search.loadingView.getVisibility());

        // Signing in on the page leaves a fresh session cookie.
        CookieManager.getInstance().setCookie("https://m.vk.com", "remixsid=fresh9");
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://m.vk.com/");
        assertEquals("[Kingfisher dive]", results(search).toString());
        assertEquals("remixsid=fresh9", Prefs.instaCookie);
    }

    /** A VK answer that breaks off while its body is read ends the search: the spinner goes away. */
    @Test
    public void brokenAnswerEndsTheSearch() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, openSearch()).setup().get();
        search.loadingView.setVisibility(View.VISIBLE);
        BufferedSource broken = Okio.buffer(new ForwardingSource(new Buffer()) {
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                throw new SocketException("Connection reset");
            }
        });
        Request request = new Request.Builder().url("https://vk.com/al_video.php").build();
        new SearchRequestCallback(search, "heron").onResponse(null, new Response.Builder().request(request)
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("text/plain"), 100, broken)).build());
        TestApp.waitFor("the spinner gone", 20000, () -> search.loadingView.getVisibility() != View.VISIBLE);
    }

    /** Starts the app and taps the toolbar's search; returns the intent it started for result 980. */
    static Intent openSearch() throws Exception {
        TestApp.server();
        MainTabActivity main = TestApp.<MainTabActivity>launch(null).get();
        main.findViewById(R.id.toolbar_search).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(980, started.requestCode);
        return started.intent;
    }

    /** Submits the query and returns the titles the list shows once loading ends. */
    static List<String> submit(SearchActivity search, String query) throws Exception {
        ((SearchView) search.findViewById(R.id.search_box)).setQuery(query, true);
        return results(search);
    }

    static List<String> results(SearchActivity search) throws Exception {
        TestApp.waitFor("the results", 20000, () -> search.loadingView.getVisibility() != View.VISIBLE);
        List<String> titles = new ArrayList<>();
        RecyclerView list = search.findViewById(R.id.results_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text1);
            // Each row reads "DURATION TITLE".
            titles.add(text.getText().toString().replaceAll("^\\S+ ", ""));
        }
        return titles;
    }

    static void tap(SearchActivity search, int row, int button) {
        RecyclerView list = search.findViewById(R.id.results_list);
        list.getChildAt(row).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }
}
