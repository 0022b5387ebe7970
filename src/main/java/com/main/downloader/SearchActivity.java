/*
 * Searches for videos in two ways: a multipart POST to VK's video search, or scraping OK.ru's
 * search page with Jsoup. Hits are shown in a RecyclerView whose adapter is wrapped by
 * BannerAdapter so that banner ads sit among the rows. VK replies reach parseVkResults through
 * SearchRequestCallback. Both paths end in showResults on the UI thread. If a VK reply can't be
 * parsed, a hidden WebView loads mobile VK once and then repeats the search. Picking a row either
 * returns its page URL to the calling activity or resolves it to a stream and opens WatchActivity.
 */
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

import bolts.Task;

import com.video.downloader.SelfApplication;
import com.video.downloader.WatchActivity;
import com.videovk.downloader.R;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.squareup.picasso.Picasso;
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
import app.media.Analytics;
import app.media.AppHelper;
import app.video.OkRuLoader;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends androidx.appcompat.app.AppCompatActivity {

    public static final String TAG = SearchActivity.class.getName();

    public RecyclerView resultsList;

    public BannerAdapter resultsAdapter;

    /**
     * Set on the first VK parse failure that starts the WebView fallback, so a second failure in
     * the same activity hides the spinner instead of starting another WebView.
     */
    public boolean webFallbackTried;

    public View loadingView;

    public View emptyView;

    public VkVideoResolver videoLoader;

    /**
     * Static, so every instance of this activity shares one client and its SavedCookieJar, and
     * later searches send the cookies it keeps.
     */
    public static OkHttpClient httpClient;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.search_view);

        String cookieIdent = VkVideoResolver.getVkCookie();

        // The session cookie is read once here, and the result goes to both the powered icon and
        // SearchQueryListener; the icon shows only when no session is found.
        boolean isUserAuthorized = VkVideoResolver.hasSessionCookie(cookieIdent);

        findViewById(R.id.powered_icon).setVisibility(isUserAuthorized ? View.GONE : View.VISIBLE);

        videoLoader = new VkVideoResolver();

        // Built only by the first onCreate that finds no client; later instances reuse it.
        if (null == httpClient) {
            httpClient = new OkHttpClient.Builder().cookieJar(new SavedCookieJar(this)).build();
        }

        final SearchView searchView = findViewById(R.id.search_box);

        resultsList = findViewById(R.id.results_list);

        loadingView = findViewById(R.id.loading);
        emptyView = findViewById(R.id.empty_view_id);

        searchView.setOnQueryTextListener(new SearchQueryListener(this,isUserAuthorized,searchView));
    }

    /**
     * Called lazily by the first showResults. BannerAdapter reports a position that is used
     * directly as an index into baseAdapter.items, and the chosen row opens a download-or-watch
     * dialog.
     */
    public final void setupResultsList() {
        SelectAdapter<SearchResult> baseAdapter = new ResultsAdapter(null);
        final SelectAdapter.OnSelectedListener<SearchResult> onSelectedListener = selected -> {
            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(SearchActivity.this);
            dialog.setTitle(R.string.watch_or_download);
            dialog.setPositiveButton(R.string.action_download, (dialogInterface, which) -> {
                // OK.ru rows are returned only after OkRuLoader finds a video. The check runs on
                // the dbExecutor and its outcome on the UI thread, because it shows a Toast or
                // finishes the activity.
                if (selected.resolvable) {
                    OkRuLoader.fetchVideo(selected.pageUrl, TaskRegistry.dbExecutor).continueWith(result -> {
                        if (result.getResult() != null) {
                            returnLink(selected.pageUrl);
                        } else {
                            Toast.makeText(SelfApplication.instance, R.string.video_not_found, Toast.LENGTH_SHORT).show();
                        }
                        return null;
                    }, Task.UI_THREAD_EXECUTOR, null);
                } else {
                    // VK rows are returned without checking.
                    returnLink(selected.pageUrl);
                }
            });

            dialog.setNegativeButton(R.string.action_watch, (dialogInterface, which) -> {
                Analytics.logEvent("video_for","watch");

                // The spinner is hidden again by openWatch or showError, which both call
                // hideLoading. resolvable picks OkRuLoader for OK.ru rows and the VK resolver for
                // the rest.
                loadingView.setVisibility(View.VISIBLE);

                (selected.resolvable ? OkRuLoader.getInstance() : videoLoader)
                        .fetchAsync(selected.pageUrl, item -> openWatch(item), error -> showError(error));
            });
            dialog.create().show();
        };

        resultsAdapter = new BannerAdapter(baseAdapter, resultsList, position ->
                onSelectedListener.onSelected(baseAdapter.items.get(position)));

        resultsAdapter.adSize = AdSize.BANNER;

        // banner views are never kept in the recycled pool
        resultsList.getRecycledViewPool().setMaxRecycledViews(R.layout.banner_item, 0);
        resultsList.setAdapter(resultsAdapter);

        resultsList.addItemDecoration(AppHelper.createDivider());
        resultsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    public final void searchOk(String query) {
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        // An empty or null list shows the empty view, as the VK path does; an error, if any, goes
        // to Crashlytics.logException.
        fetchOkVideos(query, 10, TaskRegistry.dbExecutor).continueWith(result -> {
            hideLoading();

            // After a failed fetch the empty view stays hidden (it was cleared above), and
            // whatever results were already in the list stay shown.
            if (AppUtils.isNotEmpty(result.getResult())) {
                showResults(result.getResult());
            } else if (result.getError() != null) {
                Crashlytics.logException(result.getError());
            } else {
                showResults(new ArrayList<>());
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR, null);
    }

    /**
     * Sends the query as form field q with offset 0, so only the first page is asked for; a random
     * UUID is the multipart boundary. The call is enqueued, so SearchRequestCallback runs off the
     * UI thread.
     */
    public final void searchVk(String query) {
        String boundaryText = UUID.randomUUID().toString();
        MultipartBody body = new MultipartBody.Builder(boundaryText).setType(MultipartBody.FORM).addFormDataPart("q", query).build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://vk.com/al_video.php?act=search_video&al=1&offset=0");
        requestBuilder.post(body);
        String userAgent = AppHelper.getUserAgent();
        requestBuilder.header("User-Agent", userAgent);
        Request request = requestBuilder.build();

        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        Call call = httpClient.newCall(request);
        call.enqueue(new SearchRequestCallback(this, query));
    }

    /**
     * Posts to the UI thread, so OkHttp callbacks, executor tasks and UI code can all call it.
     */
    public final void hideLoading() {
        runOnUiThread(() -> loadingView.setVisibility(View.GONE));
    }

    /**
     * For SearchRequestCallback: a VK answer to the search for query.
     */
    public static void onSearchResult(SearchActivity activity, String query, String body) {
        // parseVkResults makes its own UI changes through runOnUiThread.
        activity.parseVkResults(query, body);
    }

    /**
     * For SearchRequestCallback: the VK search got no answer; the spinner goes away.
     */
    public static void onSearchFailed(SearchActivity activity) {
        activity.hideLoading();
    }

    /**
     * Fetches OK.ru's search page with a 5 second timeout and builds one result per video-card
     * element. It returns null, not an empty list, when the page has no cards; searchOk shows both
     * as an empty list. The current time goes into the URL, so no two request URLs match.
     * pageNumber is not used in the request.
     */
    public static Task<List<SearchResult>> fetchOkVideos(String query, int pageNumber, Executor executor) {
        return Task.call(() -> {
            String url = String.format(Locale.US, "https://ok.ru/video/search?st.cmd=video&st.psft=search&st.m=SEARCH&st.ft=search&cmd=VideoContentBlock&gwt.requested=a2d2aeT%s&st.v.sq=%s"
                    , String.valueOf(System.currentTimeMillis()), URLEncoder.encode(query, "utf-8"));

            ArrayList<SearchResult> list = null;

            Document document = Jsoup.connect(url).timeout(5000).ignoreContentType(true).userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Safari/537.36").get();

            ArrayList<Element> cards = document.getElementsByClass("video-card");

            if (!cards.isEmpty()) {
                list = new ArrayList<>();

                for (int index = 0; index < cards.size(); index++) {
                    Element node = cards.get(index);
                    Element link = node.selectFirst("a");
                    String href = link.attr("href");

                    if (TextUtils.isEmpty(href)) {
                        continue;
                    }

                    String videoId = null;
                    // For example, an href of /video/12345?st=1 gives the id 12345. Hrefs with no
                    // /video/ followed by digits are skipped.
                    Matcher idMatcher = Pattern.compile("/video/(\\d+)").matcher(href);

                    if (idMatcher.find() && !TextUtils.isEmpty(idMatcher.group(1))) {
                        videoId = idMatcher.group(1);
                    }

                    if (videoId != null) {
                        try {
                            // A card without a duration, a titled link or an image throws here,
                            // and the empty catch skips it, so the list holds only complete cards.
                            String duration = node.getElementsByClass("video-card_duration-w").get(0).getElementsByClass("video-card_duration").get(0).text();
                            String title = node.select("a[title]").get(0).text();
                            String img = "https:" + link.getElementsByClass("video-card_img").get(0).attr("src");

                            SearchResult searchResult = new SearchResult();
                            // The duration goes in front of the title, e.g. "3:25 Some clip".
                            searchResult.title = duration + " " + title;
                            searchResult.pageUrl = "http://ok.ru/video/" + videoId;
                            searchResult.thumbnailUrl = img;
                            // Marks the row as OK.ru, so that picking it goes through OkRuLoader.
                            searchResult.resolvable = true;
                            list.add(searchResult);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

            return list;
        }, executor, null);
    }

    public final void parseVkResults(String query, String json) {
        try {
            // The reply has text around the JSON, so only the span from the first '{' to the last
            // '}' is kept. A reply with no braces throws here and ends up in the catch below.
            json = json.substring(json.indexOf("{"), json.lastIndexOf("}") + 1);
            JSONObject jsonObject = new JSONObject(json);
            // The list sits at payload[1][2].list. Each entry is an array in which indices 0 and 1
            // build the page URL, 2 is the thumbnail, and 5 and 3 form the title.
            JSONArray jsonArray = jsonObject.getJSONArray("payload")
                    .getJSONArray(1)
                    .getJSONObject(2).getJSONArray("list");
            List<SearchResult> result = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray data = jsonArray.getJSONArray(i);
                String dataText = data.toString();

                // The match is against the whole entry's text, so the word anywhere in the entry
                // drops it.
                if (dataText.contains("YouTube") || dataText.contains("Coub")) {
                    continue;
                }

                SearchResult searchResult = new SearchResult();
                String pageUrl = String.format("https://m.vk.com/video%s_%s", data.getString(0), data.getString(1));
                searchResult.thumbnailUrl = data.getString(2);
                searchResult.title = data.getString(5) + " " + data.getString(3);
                searchResult.pageUrl = pageUrl;
                result.add(searchResult);
            }

            Analytics.logEvent("search", query + " " + result.size());
            runOnUiThread(() -> showResults(result));
        } catch (Exception e) {
            Crashlytics.logException(e);

            // On the first failure a hidden WebView loads m.vk.com, and LoginWebViewClient is
            // handed the callback that runs searchVk again. The return skips hideLoading, so the
            // spinner keeps showing while that happens.
            if (!webFallbackTried) {
                webFallbackTried = true;
                runOnUiThread(() -> {
                    LoginCallback loginCallback = () -> searchVk(query);

                    try {
                        WebView webView = new WebView(SearchActivity.this);
                        // The WebView is invisible but is still added to the content view.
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
                        webSettings.setUserAgentString(AppHelper.getUserAgent());

                        ViewGroup viewGroup = findViewById(android.R.id.content);
                        viewGroup.addView(webView);

                        webView.loadUrl("https://m.vk.com/");
                        webView.setWebViewClient(new LoginWebViewClient(
                                loginCallback, webView, viewGroup));
                    } catch (Exception e2) {
                        Crashlytics.logException(e2);

                        // If no WebView could be set up, the search is retried at once.
                        // webFallbackTried is already true, so another failure only hides the
                        // spinner.
                        loginCallback.onLoginSuccess();
                    }
                });
                return;
            }
        }
        hideLoading();
    }

    /**
     * Must run on the UI thread, since it touches views; every caller in this class posts to it or
     * runs there.
     */
    public final void showResults(List<SearchResult> searchResults) {
        if (resultsAdapter == null) {
            setupResultsList();
        }

        ((ResultsAdapter) resultsAdapter.adapter).setItems(searchResults, false);
        resultsAdapter.notifyDataSetChanged();
        // The empty view shows exactly when the new list has no rows.
        emptyView.setVisibility(searchResults.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Plays the first entry of item.qualities; with no qualities, only the spinner is hidden.
     */
    public final void openWatch(DownloadItem item) {
        hideLoading();

        if (!item.qualities.isEmpty()) {
            Intent intent = new Intent(this, WatchActivity.class);
            intent.putExtra("path", item.qualities.get(0).url);
            startActivityForResult(intent, 121);
        }
    }

    /**
     * Hands the page URL back under the video_link extra with RESULT_OK and closes the search.
     */
    public final void returnLink(String link) {
        Analytics.logEvent("video_for", "download");

        Intent data = new Intent();
        data.putExtra("video_link", link);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    public final void showError(Exception error) {
        hideLoading();

        // Timeout messages get their own toast. Every other error, including a null one, gets the
        // generic toast.
        if (error != null && AppUtils.isTimeoutMessage(error.getMessage())) {
            Toast.makeText(SelfApplication.instance, R.string.timeout, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(SelfApplication.instance, R.string.error_text_unknown, Toast.LENGTH_SHORT).show();
        }
        // A null error is logged as an empty Exception, so Crashlytics still gets a report.
        Crashlytics.logException(error != null ? error : new Exception(""));
    }

    /**
     * One list row: title as shown, thumbnail URL, page URL, and resolvable, which is set only for
     * OK.ru cards.
     */
    static class SearchResult {

        public String title;
        public String thumbnailUrl;
        public String pageUrl;
        public boolean resolvable;

        public SearchResult() {}
    }

    /**
     * Binds each row's title. Picasso loads the thumbnail only when its URL is non-empty;
     * otherwise the icon view is left untouched.
     */
    private class ResultsAdapter extends SelectAdapter<SearchResult> {

        public ResultsAdapter(OnSelectedListener<SearchResult> selectedListener) {
            super(selectedListener);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            SearchResult result = items.get(position);
            holder.textView.setText(result.title);

            if (!TextUtils.isEmpty(result.thumbnailUrl)) {
                Picasso.get()
                        .load(Uri.parse(result.thumbnailUrl))
                        .into(holder.iconView, null);
            }
        }
    }
}
