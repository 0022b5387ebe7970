package com.main.downloader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.s;

import com.video.downloader.SelfApplication;
import com.video.downloader.WatchActivity;
import com.videovk.downloader.R;

import d.b.a.a_2;
import d.d.b.c.l.b_2;
import d.h.b.E;
import app.download.DownloadItem;
import app.download.SavedCookieJar;
import app.download.SearchQueryListener;
import app.download.SearchRequestCallback;
import app.download.VkVideoResolver;
import app.download.LoginWebViewClient;
import app.download.LoginCallback;
import app.download.SelectAdapter;
import app.media.TaskRegistry;
import app.media.BannerAdapter;
import app.media.AppUtils;
import app.media.AnalyticsHelper;
import app.media.MediaHelper;
import app.video.OkRuLoader;

import g.B;
import g.F;
import g.H;
import g.J;
import g.K;
import g.M;
import g.a.e_2;

import h.i_2;

import i.a.a.d_2;
import i.a.c.h_2;
import i.a.c.k;
import i.a.c_2;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends b.b.a.m {

    public static final String className = SearchActivity.class.getName();

    public RecyclerView resultsList;

    public BannerAdapter resultsAdapter;

    /**
     * Set on the first VK parse failure and never cleared here. This limits the WebView retry to
     * one per activity instance, so a failing retry cannot loop.
     */
    public boolean webFallbackTried;

    public View loadingView;

    public View emptyView;

    public VkVideoResolver videoLoader;

    /**
     * Static, so it is shared by every instance. Only the first onCreate builds it, passing that
     * activity to SavedCookieJar.
     */
    public static H httpClient;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.search_view);

        String cookieIdent = VkVideoResolver.getVkCookie();

        boolean isUserAuthorized = VkVideoResolver.hasSessionCookie(cookieIdent);

        // The icon is shown only when there is no VK session cookie.
        findViewById(R.id.powered_icon).setVisibility(isUserAuthorized ? View.GONE : View.VISIBLE);

        videoLoader = new VkVideoResolver();

        if (null == httpClient) {
            H.Builder clientBuilder = new H.Builder();
            clientBuilder.i = new SavedCookieJar(this);
            httpClient = new H(clientBuilder);
        }

        final SearchView serachView = (SearchView) findViewById(R.id.search_box);

        resultsList = (RecyclerView) findViewById(R.id.results_list);

        loadingView = findViewById(R.id.loading);
        emptyView = findViewById(R.id.empty_view_id);

        serachView.setOnQueryTextListener(new SearchQueryListener(this,isUserAuthorized,serachView));
    }

    /**
     * Built lazily on the first showResults call. Tapping a result offers Download or Watch.
     */
    public final void setupResultsList() {
        SelectAdapter<SearchResult> baseAdapter = new ResultsAdapter(null);
        final SelectAdapter.OnSelectedListener<SearchResult> onSelectedListener = object -> {
            b_2 dialog = new b_2(SearchActivity.this);
            dialog.b_4(R.string.watch_or_download);
            dialog.b_5(R.string.action_download, (dialogInterface, which) -> {
                if (object.resolvable) {
                    // For resolvable results, the link is returned only if the fetch yields a
                    // non-null result; otherwise a toast is shown and the activity stays open.
                    OkRuLoader.fetchVideo(object.pageUrl, TaskRegistry.dbExecutor).a(result -> {
                        if (result.b() != null) {
                            returnLink(object.pageUrl);
                        } else {
                            Toast.makeText(SelfApplication.instance, R.string.video_not_found, Toast.LENGTH_SHORT).show();
                        }
                        return null;
                    }, s.b, null);
                } else {
                    returnLink(object.pageUrl);
                }
            });

            dialog.a_5(R.string.action_watch, (dialogInterface, which) -> {
                AnalyticsHelper.logEvent("video_for","watch");

                // Watch uses OkRuLoader for resolvable results and videoLoader otherwise. Both
                // openWatch and showError hide the loading view again.
                loadingView.setVisibility(View.VISIBLE);

                (object.resolvable ? OkRuLoader.getInstance() : videoLoader)
                        .fetchAsync(object.pageUrl, item -> openWatch(item), error -> showError(error));
            });
            dialog.a().show();
        };

        resultsAdapter = new BannerAdapter(baseAdapter, resultsList, position ->
                onSelectedListener.onSelected(baseAdapter.items.get(position)));

        resultsAdapter.adSize = d.d.b.b.a.e_2.a;

        // banner views are never kept in the recycled pool
        RecyclerView.RecycledViewPool.ScrapData bannerScrap = resultsList.getRecycledViewPool().a(R.layout.banner_item);
        bannerScrap.b = 0;
        ArrayList<RecyclerView.ViewHolder> scrapHeap = bannerScrap.a;
        while (scrapHeap.size() > 0) {
            scrapHeap.remove(scrapHeap.size() - 1);
        }
        resultsList.setAdapter(resultsAdapter);

        resultsList.addItemDecoration(MediaHelper.getItemDecoration());
        resultsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    public final void searchOk(String query) {
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        // An empty or null list only hides loading. The empty view stays hidden, and an error, if
        // any, goes to a_2.a.
        fetchOkVideos(query, 10, TaskRegistry.dbExecutor).a(result -> {
            hideLoading();

            if (AppUtils.isNotEmpty(result.b())) {
                showResults(result.b());
            } else if (result.a() != null) {
                a_2.a(result.a());
            }
            return null;
        }, s.b, null);
    }

    /**
     * Sends the query as a single multipart part named "q", with a fresh UUID boundary per
     * request. The checks below reject an odd header count, null or NUL-containing headers, and
     * part-level Content-Type or Content-Length. The response goes to SearchRequestCallback along
     * with the query.
     */
    public final void searchVk(String query) {
        String boundaryText = UUID.randomUUID().toString();
        List<F.Part> parts = new ArrayList<>();
        i_2 boundary = i_2.d(boundaryText);
        g.E formType = F.b;
        if (formType == null) {
            throw new NullPointerException("type == null");
        }
        if (!formType.d.equals("multipart")) {
            throw new IllegalArgumentException(j.a_2.a("multipart != ", formType));
        }

        M queryBody = M.a(null, query.getBytes(e_2.i));
        StringBuilder disposition = new StringBuilder("form-data; name=");
        F.a(disposition, "q");
        String[] headerPairs = {"Content-Disposition", disposition.toString()};
        if (headerPairs.length % 2 != 0) {
            throw new IllegalArgumentException("Expected alternating header names and values");
        }
        String[] trimmedPairs = (String[]) headerPairs.clone();
        for (int index = 0; index < trimmedPairs.length; index++) {
            if (trimmedPairs[index] == null) {
                throw new IllegalArgumentException("Headers cannot be null");
            }
            trimmedPairs[index] = trimmedPairs[index].trim();
        }
        for (int index = 0; index < trimmedPairs.length; index += 2) {
            String headerName = trimmedPairs[index];
            String headerValue = trimmedPairs[index + 1];
            if (headerName.length() == 0 || headerName.indexOf(0) != -1 || headerValue.indexOf(0) != -1) {
                throw new IllegalArgumentException("Unexpected header: " + headerName + ": " + headerValue);
            }
        }
        B partHeaders = new B(trimmedPairs);
        if (queryBody == null) {
            throw new NullPointerException("body == null");
        }
        if (partHeaders.a("Content-Type") != null) {
            throw new IllegalArgumentException("Unexpected header: Content-Type");
        }
        if (partHeaders.a("Content-Length") != null) {
            throw new IllegalArgumentException("Unexpected header: Content-Length");
        }
        parts.add(new F.Part(partHeaders, queryBody));
        if (parts.isEmpty()) {
            throw new IllegalStateException("Multipart body must have at least one part.");
        }
        F body = new F(boundary, formType, parts);

        K.Builder requestBuilder = new K.Builder();
        // Only the first page (offset=0) is requested.
        requestBuilder.a("https://vk.com/al_video.php?act=search_video&al=1&offset=0");
        requestBuilder.a("POST", body);
        String userAgent = MediaHelper.getUserAgent();
        B.Builder headers = requestBuilder.c;
        headers.c("User-Agent", userAgent);
        headers.c("User-Agent");
        headers.b("User-Agent", userAgent);
        K request = requestBuilder.a();

        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        g.i_2 call = httpClient.a(request);
        ((J) call).a(new SearchRequestCallback(this, query));
    }

    /**
     * Posted to the UI thread so that background callbacks can call it.
     */
    public final void hideLoading() {
        runOnUiThread(() -> loadingView.setVisibility(View.GONE));
    }

    /**
     * Runs on the given executor. It returns null rather than an empty list when the page has no
     * "video-card" elements. Cards with no href or no "/video/<digits>" id are skipped. Cards
     * missing a duration, title or image fail inside the try and are dropped silently.
     */
    public static s<List<SearchResult>> fetchOkVideos(String what, int pageNumber, Executor executor) {
        return s.a(() -> {
            // The current time goes into gwt.requested, so every call builds a distinct URL. The
            // query is URL-encoded as UTF-8.
            String url = String.format(Locale.US, "https://ok.ru/video/search?st.cmd=video&st.psft=search&st.m=SEARCH&st.ft=search&cmd=VideoContentBlock&gwt.requested=a2d2aeT%s&st.v.sq=%s"
                    , String.valueOf(System.currentTimeMillis()), URLEncoder.encode(what, "utf-8"));

            ArrayList<SearchResult> list = null;

            d_2 connection = (d_2) c_2.a(url);
            ((d_2.Request) connection.a).a(5000);
            ((d_2.Request) connection.a).l = true;
            d_2 agentConnection = (d_2) connection.a("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Safari/537.36");
            i.a.a_2.Request connectionRequest = agentConnection.a;
            i.a.a_2.Method method = i.a.a_2.Method.GET;
            ((d_2.Base) connectionRequest).a(method);
            agentConnection.a();
            d_2.Response response = (d_2.Response) agentConnection.b;
            if (!response.k) {
                throw new IllegalArgumentException("Request must be executed (with .execute(), .get(), or .post() before parsing response");
            }
            // The buffered body is re-read from its byte array. After parsing, the flag is set, so
            // a second parse attempt throws.
            ByteBuffer bodyBuffer = response.g;
            if (bodyBuffer != null) {
                response.h = new ByteArrayInputStream(bodyBuffer.array());
                response.l = false;
            }
            if (response.l) {
                throw new IllegalArgumentException("Input stream already read and parsed, cannot re-read.");
            }
            h_2 document = i.a.a.b_2.a(response.h, response.i_3, response.a.toExternalForm(), ((d_2.Request) response.n).m);
            response.i_3 = document.i_3.b.name();
            response.l = true;
            response.c();

            ArrayList<k> cards = document.f("video-card");

            if (!cards.isEmpty()) {
                list = new ArrayList<>();

                for (int index = 0; index < cards.size(); index++) {
                    k node = cards.get(index);
                    k link = node.h("a");
                    String href = link.b("href");

                    if (TextUtils.isEmpty(href)) {
                        continue;
                    }

                    String videoId = null;
                    Matcher vm = Pattern.compile("/video/(\\d+)").matcher(href);

                    if (vm.find() && !TextUtils.isEmpty(vm.group(1))) {
                        videoId = vm.group(1);
                    }

                    if (videoId != null) {
                        try {
                            String duration = node.f("video-card_duration-w").get(0).f("video-card_duration").get(0).s();
                            String title = node.g("a[title]").get(0).s();
                            String img = "https:" + link.f("video-card_img").get(0).b("src");

                            SearchResult object = new SearchResult();
                            object.title = duration + " " + title;
                            object.pageUrl = "http://ok.ru/video/" + videoId;
                            object.thumbnailUrl = img;
                            // Only ok.ru results are resolvable. These go through OkRuLoader
                            // before a download link is returned.
                            object.resolvable = true;
                            list.add(object);
                        } catch (Exception ignored) {
                            ignored.getMessage();
                        }
                    }
                }
            }

            return list;
        }, executor, null);
    }

    public final void parseVkResults(String q, String json) {
        try {
            // VK wraps the JSON in other text, so only the span from the first '{' to the last '}'
            // is parsed. With no '{' at all, substring throws and control goes to the catch below.
            json = json.substring(json.indexOf("{"), json.lastIndexOf("}") + 1);
            JSONObject jsonObject = new JSONObject(json);
            // Results sit at payload[1][2].list. Any missing level throws into the catch and
            // starts the fallback.
            JSONArray jsonArray = jsonObject.getJSONArray("payload")
                    .getJSONArray(1)
                    .getJSONObject(2).getJSONArray("list");
            List<SearchResult> result = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray data = jsonArray.getJSONArray(i);
                String dataText = data.toString();

                // Any entry whose serialized text mentions YouTube or Coub is dropped.
                if (dataText.contains("YouTube") || dataText.contains("Coub")) {
                    continue;
                }

                SearchResult object = new SearchResult();
                String pageUrl = String.format("https://m.vk.com/video%s_%s", data.getString(0), data.getString(1));
                object.thumbnailUrl = data.getString(2);
                object.title = data.getString(5) + " " + data.getString(3);
                object.pageUrl = pageUrl;
                result.add(object);
            }

            AnalyticsHelper.logEvent("search", q + " " + result.size());
            runOnUiThread(() -> showResults(result));
        } catch (Exception e) {
            a_2.a(e);

            // The first failure per activity loads m.vk.com in an invisible WebView, and the login
            // callback runs searchVk again. If the WebView cannot be built, the search is retried
            // at once. A later failure only hides the loading view.
            if (!webFallbackTried) {
                webFallbackTried = true;
                runOnUiThread(() -> {
                    LoginCallback loginCallback = () -> searchVk(q);

                    try {
                        WebView webView = new WebView(SearchActivity.this);
                        webView.setVisibility(View.INVISIBLE);
                        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                        WebSettings webSettings = webView.getSettings();

                        webSettings.setSupportMultipleWindows(false);
                        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                        webSettings.setAppCacheEnabled(false);
                        webSettings.setDomStorageEnabled(true);
                        webSettings.setDatabaseEnabled(true);
                        webSettings.setUserAgentString(MediaHelper.getUserAgent());

                        ViewGroup viewGroup = findViewById(android.R.id.content);
                        viewGroup.addView(webView);

                        webView.loadUrl("https://m.vk.com/");
                        webView.setWebViewClient(new LoginWebViewClient(
                                loginCallback, webView, viewGroup));
                    } catch (Exception e2) {
                        a_2.a(e2);

                        loginCallback.onLoginSuccess();
                    }
                });
                // Returning here skips hideLoading, so the spinner stays visible while the retry
                // runs.
                return;
            }
        }
        hideLoading();
    }

    /**
     * Must run on the UI thread; background callers post it with runOnUiThread. The empty view
     * shows only for a zero-size list.
     */
    public final void showResults(List<SearchResult> searchResults) {
        if (resultsAdapter == null) {
            setupResultsList();
        }

        ((ResultsAdapter) resultsAdapter.adapter).setItems(searchResults, false);
        resultsAdapter.a.b();
        emptyView.setVisibility(searchResults.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Only the first quality's path is passed on. With no qualities, loading is hidden and nothing
     * opens.
     */
    public final void openWatch(DownloadItem item) {
        hideLoading();

        if (!item.qualities.isEmpty()) {
            Intent intent = new Intent(this, WatchActivity.class);
            intent.putExtra("path", item.qualities.get(0).path);
            startActivityForResult(intent, 121);
        }
    }

    /**
     * Callers get RESULT_OK with the page URL under "video_link", and then this activity finishes.
     */
    public final void returnLink(String link) {
        AnalyticsHelper.logEvent("video_for", "download");

        Intent data = new Intent();
        data.putExtra("video_link", link);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    public final void showError(Exception error) {
        hideLoading();

        // A null error, or one whose message is not a timeout, shows the generic error toast.
        if (error != null && AppUtils.isTimeoutMessage(error.getMessage())) {
            Toast.makeText(SelfApplication.instance, R.string.timeout, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(SelfApplication.instance, R.string.error_text_unknown, Toast.LENGTH_SHORT).show();
        }
        a_2.a(new Exception(""));
    }

    static class SearchResult {

        public String title;
        public String thumbnailUrl;
        public String pageUrl;
        public boolean resolvable;

        public SearchResult() {}
    }

    private class ResultsAdapter extends SelectAdapter<SearchResult> {

        public ResultsAdapter(OnSelectedListener<SearchResult> selectedListener) {
            super(selectedListener);
        }

        @Override
        public void b(RecyclerView.ViewHolder holder, int position) {
            Holder holder1 = (Holder) holder;
            SearchResult result = items.get(position);
            holder1.textView.setText(result.title);

            // A thumbnail is requested only for a non-empty URL.
            if (!TextUtils.isEmpty(result.thumbnailUrl)) {
                E.a()
                        .a(Uri.parse(result.thumbnailUrl))
                        .a(holder1.iconView, null);
            }
        }
    }
}
