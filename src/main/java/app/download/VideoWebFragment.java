/*
 * Runs an in-app browser for the mobile VK site in a WebView that is inflated lazily from a stub,
 * and inspects every loaded resource for a video source. A source that is found goes through
 * videoResultCallback to onVideoInfoLoaded and the CollapsePlayerController. Tapping that result
 * either downloads a doc directly or asks the host to show the quality dialog. The static UrlCache
 * maps and sets are shared with other code and decide whether a resource is delivered from cache,
 * skipped or fetched. Each finished VK page also compares the WebView cookie with the stored one
 * to detect login and logout.
 */
package app.download;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bolts.CancellationTokenSource;
import bolts.Task;

import com.video.downloader.AnimatedProgressBar;
import com.videovk.downloader.R;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.media.CollapsePlayerController;
import app.media.MediaItem;
import app.media.Prefs;
import app.media.ResultCallback;
import app.media.VideoUrl;
import app.media.MediaFormats;
import app.media.UrlCache;
import app.media.Analytics;
import app.media.AppInitializer;
import app.media.TaskRegistry;
import app.media.VideoFetcher;
import app.media.FetchResultCallback;
import app.media.FetchCacheCallback;
import app.media.PlayerPool;
import app.media.AppHelper;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

public class VideoWebFragment extends AdFragment {

    /**
     * This pattern is used with find(), so it matches any URL that contains the host prefix,
     * deeper paths included.
     */
    public static final Pattern VK_HOST_PATTERN = Pattern.compile("https://(www.|m.)?vk.com(/)?");
    public static final Pattern DOC_URL_PATTERN = Pattern.compile("^https://(m.)?vk.com/doc(-?)\\d+_\\d+.*");

    public AnimatedProgressBar progressBar;
    public WebView webView;
    public ViewStub webViewStub;
    public String currentUrl;
    /**
     * Set by loadUrl. It stops onResume and the delayed start from loading the home page a second
     * time.
     */
    public boolean pageRequested;

    public CollapsePlayerController videoResultController;

    public ResultCallback<MediaItem> videoResultCallback = this::onVideoInfoLoaded;

    public ResultCallback<VideoUrl> qualityCallback = new ControllerCallback(this);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.simple_web, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Reset for each new view, so a recreated view loads its first page again.
        pageRequested = false;
        webViewStub = view.findViewById(R.id.web_view_stub);

        adView = view.findViewById(R.id.adView);

        progressBar = view.findViewById(R.id.page_progress);
        String sessionCookie = VkVideoResolver.getVkCookie();
        // The home page is loaded early, 300ms after view creation, only when the stored cookie
        // has a session, Prefs reports it expired and the stub is unused. The pageRequested check
        // skips this if onResume has already loaded a page.
        if (VkVideoResolver.hasSessionCookie(sessionCookie) && Prefs.isCookieExpired() && !isStubDetached()) {
            view.postDelayed(() -> {
                inflateWebView();
                if (webView != null && !pageRequested) {
                    loadUrl("https://m.vk.com");
                }
            }, 300L);
        }
    }

    /**
     * A ViewStub removes itself from its parent when inflated, so a null parent means a layout has
     * already replaced it.
     */
    public final boolean isStubDetached() {
        return webViewStub.getParent() == null;
    }

    /**
     * A missing name is filled from the current page title, so webView must already exist when a
     * result arrives.
     */
    public void onVideoInfoLoaded(MediaItem item) {
        if (TextUtils.isEmpty(item.name)) {
            item.setName(webView.getTitle());
        }
        videoResultController.showResult(item);
    }

    /**
     * Does nothing while getView() is null. If inflating the WebView layout throws, the fallback layout
     * offers the WebView package in the store. The stub check avoids a second inflate when the
     * stub was already consumed.
     */
    public final void inflateWebView() {
        if (getView() != null) try {
            webViewStub.setLayoutResource(R.layout.my_webview);
            // setupWebView is inside the try, so its exceptions are caught as well. The fallback
            // then applies only if the stub is still attached, which is not the case once
            // my_webview has been inflated.
            setupWebView(webViewStub.inflate());
        } catch (Exception e) {
            if (!isStubDetached()) {
                webViewStub.setLayoutResource(R.layout.no_webview);
                View inflated = webViewStub.inflate();
                inflated.findViewById(R.id.go_to).setOnClickListener(view -> AppHelper.openStore(getActivity(), "com.google.android.webview", "dummy"));
            }
        }

    }

    public final void setupWebView(View parentView) {
        webView = parentView.findViewById(R.id.webview);


        // The constructor argument is ignored by MyWebViewClient.
        webView.setWebViewClient(new MyWebViewClient(null));
        // clearCache(true) also removes disk files, so each setup starts with an empty cache.
        webView.clearCache(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();

        // New windows and script-opened windows are disabled, so navigation stays in this single
        // WebView. JavaScript, DOM storage and database storage are enabled.
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setJavaScriptEnabled(true);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        settings.setUserAgentString(AppHelper.getUserAgent());

        SwipeRefreshLayout swipeLayout = parentView.findViewById(R.id.web_reload);
        swipeLayout.setNestedScrollingEnabled(true);
        // A pull to refresh releases the current player, reloads the page, and drops the cached
        // result and pending mark for the page URL, so the page can be detected again.
        swipeLayout.setOnRefreshListener(() -> {
            videoResultController.release();
            webView.reload();
            String videoPageUrl = webView.getUrl();
            UrlCache.pendingUrls.remove(videoPageUrl);
            UrlCache.resultCache.remove(videoPageUrl);
            swipeLayout.setRefreshing(false);
        });

        webView.setWebChromeClient(new WebProgressClient(this));
    }

    /**
     * This is an inner class, so it reads and writes the fragment's currentUrl and
     * videoResultController directly.
     */
    private class MyWebViewClient extends WebViewClient {

        public MyWebViewClient(WebProgressClient progressHost) {
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The join URL is opened in an external browser and an empty response is returned in
            // its place. Every other request has its headers cached by URL for later fetches and
            // Origin lookups, and null lets the WebView load it normally.
            String url = request.getUrl().toString();
            if ("https://m.vk.com/join".equals(url)) {
                AppHelper.openInBrowser(VideoWebFragment.this.getActivity(), url);
                return AppHelper.emptyResponse();
            }
            UrlCache.cacheHeaders(url, request.getRequestHeaders());
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URLs that AppHelper does not handle go through loadUrl, so they get the vk.com to
            // m.vk.com rewrite and are logged. The only exception is the restore page, which opens
            // externally. The method always returns true, so the WebView never navigates by
            // itself.
            if (!AppHelper.handleSpecialUrl(VideoWebFragment.this.getActivity(), view, url)) {
                if (!url.equals("https://static.vk.com/restore")) {
                    loadUrl(url);
                    return true;
                }
                AppHelper.openInBrowser(VideoWebFragment.this.getActivity(), url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // hasSession records whether the stored cookie had a session before this page. A
            // WebView cookie with a session is stored, and the host is refreshed only on a
            // logged-out to logged-in change. Losing the session counts as a logout: history is
            // cleared after 1.6s, the stored cookie is emptied and an event is logged.
            if (!TextUtils.isEmpty(url) && VK_HOST_PATTERN.matcher(url).find()) {
                boolean hasSession = VkVideoResolver.hasSessionCookie(Prefs.instaCookie);
                CookieManager cookieManager = CookieManager.getInstance();
                String cookieString = cookieManager.getCookie("https://m.vk.com"); //getting cookie set in webview
                if (VkVideoResolver.hasSessionCookie(cookieString)) {
                    Prefs.setCookie(cookieString);
                    if (!hasSession) host.refresh();
                } else if (hasSession) {
                    getWebView(VideoWebFragment.this).postDelayed(() -> getWebView(outerFragment()).clearHistory(), 1600L);
                    Prefs.setCookie("");
                    Analytics.instance.analytics.logEvent("user_logout", null);
                }
            }
        }


        @Override
        public void onLoadResource(WebView view, String url) {
            // This runs for every resource. When the page URL differs from the last one seen, the
            // queue is cleared and the player released, so a result from the previous page does
            // not linger.
            if (!TextUtils.isEmpty(url)) {
                String videoPageUrl = view.getUrl();
                if (currentUrl != null && !currentUrl.equals(videoPageUrl)) {
                    UrlCache.clearQueue();
                    videoResultController.release();
                }
                currentUrl = videoPageUrl;
                // A doc URL is delivered at once as a one-quality item with null name and URL.
                // onVideoInfoLoaded then names it from the page title.
                if (isDocUrl(url)) {
                    ResultCallback<MediaItem> resultCallback = getVideoResultCallback(VideoWebFragment.this);
                    ArrayList<VideoUrl> items = new ArrayList<>();
                    items.add(new VideoUrl(url));
                    MediaItem result = new MediaItem(items, videoPageUrl);
                    result.setName(null);
                    MediaItem.setUrl(result, null);
                    resultCallback.onResult(result);
                    return;
                }

                // The rest is posted to the UI thread. Order of checks: a cached result that has
                // items is delivered; pending URLs, stickers, direct media and Google URLs are
                // skipped; anything else is matched against known sources or fetched.
                view.post(() -> {
                    ResultCallback<MediaItem> resultCallback = getVideoResultCallback(outerFragment());
                    MediaItem mediaItem = UrlCache.resultCache.get(url);
                    if (mediaItem != null && !mediaItem.items.isEmpty()) {
                        resultCallback.onResult(mediaItem);
                    } else if (UrlCache.pendingUrls.contains(url) || url.contains("/sticker/") ||
                            UrlCache.isDirectMediaUrl(url) || url.contains("www.google.com")) {
                        return;
                    } else {
                        String[] urlParts = url.split("\\..*?/", 2);
                        if (urlParts.length >= 2 && !TextUtils.isEmpty(urlParts[1])) { // skip urls without a path
                            if (!TextUtils.isEmpty(videoPageUrl)) {
                                MediaItem answer = null;
                                // When the page URL is a known source, it is delivered only if its
                                // domain is a YouTube watch URL, and no fetch follows either way.
                                // A null callback sends control to the else branch instead.
                                if ((answer = MediaFormats.findSource(videoPageUrl)) != null && resultCallback != null) {
                                    if (Pattern.compile("^(https://)?(.*\\.)?youtu(\\.be|be)\\.com/watch\\?")
                                            .matcher(answer.domain).find())
                                        resultCallback.onResult(answer);
                                    return;
                                } else {
                                    Map<String, String> headers = UrlCache.headerCache.get(url);
                                    // The Origin header cached for this resource is used when
                                    // present, and the URL itself otherwise. A match is delivered
                                    // and marked pending, so later loads of the URL skip it.
                                    String origin = headers != null && headers.get("Origin") != null ? headers.get("Origin") : url;
                                    if (MediaFormats.findSource(origin) != null) {
                                        if (resultCallback != null) {
                                            resultCallback.onResult(MediaFormats.findSource(origin));
                                        }
                                        UrlCache.pendingUrls.add(url);
                                        return;
                                    }
                                }
                            }
                            // The URL is marked pending before the fetch starts, so repeated loads
                            // of the same resource do not start a second fetch. The fetch runs on
                            // dbExecutor, can be cancelled through a token from taskRegistry, and
                            // its result is cached and delivered on the UI thread.
                            UrlCache.pendingUrls.add(url);
                            CancellationTokenSource tokenSource = AppInitializer.taskRegistry.createTask();
                            VideoFetcher.fetchPage(url, UrlCache.headerCache.get(url), true, TaskRegistry.dbExecutor, tokenSource.getToken())
                                    .continueWith(new FetchCacheCallback(tokenSource, url, videoPageUrl, resultCallback, null), Task.UI_THREAD_EXECUTOR, null)
                                    .continueWith(new FetchResultCallback(), TaskRegistry.uiExecutor);
                        }
                    }
                });
            }
        }

        private VideoWebFragment outerFragment() {
            return VideoWebFragment.this;
        }
    }

    public final boolean isDocUrl(String url) {
        return DOC_URL_PATTERN.matcher(url).matches();
    }

    public void loadUrl(String url) {
        if (!isStubDetached()) inflateWebView();
        if (webView == null) return;
        pageRequested = true;
        if (!TextUtils.isEmpty(url))
            if (!url.equals(webView.getUrl())) {
                url = url.replaceFirst("^https://vk.com", "https://m.vk.com");
                webView.loadUrl(url);
                Analytics.logEvent("webview_show", url);
            }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() == null) return;
        // The controller is created only once. Its tap action downloads a doc URL directly and
        // otherwise asks the host to show the quality dialog, and it does nothing once the
        // fragment has lost its activity or view.
        if (videoResultController == null)
            videoResultController = new CollapsePlayerController(getActivity(),
                    getView().findViewById(R.id.video_result_stub),
                    () -> {
                        if (getActivity() != null && getView() != null) {
                            MediaItem videoResult = videoResultController.item;
                            if (videoResult.items.size() > 0 && (isDocUrl(videoResult.getFirst().url))) {
                                VkVideoResolver.downloadVideo(getActivity(), videoResult.getFirst().url, videoResult.domain);
                            } else {
                                if (host != null)
                                    host.showDialog(videoResultController);
                            }
                        }
                    }, webView, null);
        else if (videoResultController.playerView != null) {
            CollapsePlayerController controller = videoResultController;
            MediaItem controllerItem = controller.item;
            if (controllerItem != null && !controllerItem.locked) {
                SimpleExoPlayer player = PlayerPool.instance.acquirePlayer();
                player.verifyApplicationThread();
                if (player.player.playbackInfo.playbackState != Player.STATE_IDLE) {
                    controller.player = player;
                    controller.playerView.setPlayer(player);
                    controller.seekToCurrent(false);
                } else {
                    if (controller.item != null && controller.item.getFirst() != null) {
                        PlayerPool.instance.releasePlayer(player);
                        controller.play(controller.item.getFirst().url);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed only when the fragment itself is destroyed, not when its view
        // is.
        super.onDestroy();
        if (webView != null)
            webView.destroy();
    }

    @Override
    public void onDestroyView() {
        // The controller is released but kept, so onActivityCreated reuses it when the view
        // returns.
        super.onDestroyView();
        if (videoResultController != null)
            videoResultController.release();

    }


    /**
     * These static accessors expose the fragment's fields to code that holds a fragment reference.
     */
    public static AnimatedProgressBar getProgressBar(VideoWebFragment fragment) {
        return fragment.progressBar;
    }

    public static String getCurrentUrl(VideoWebFragment fragment) {
        return fragment.currentUrl;
    }

    public static CollapsePlayerController getVideoResultController(VideoWebFragment fragment) {
        return fragment.videoResultController;
    }

    public static ResultCallback<MediaItem> getVideoResultCallback(VideoWebFragment fragment) {
        return fragment.videoResultCallback;
    }

    public static WebView getWebView(VideoWebFragment fragment) {
        return fragment.webView;
    }

    public static ResultCallback<VideoUrl> getQualityCallback(VideoWebFragment fragment) {
        return fragment.qualityCallback;
    }

    /**
     * The setter returns the value it stored.
     */
    public static String setCurrentUrl(VideoWebFragment fragment, String currentUrl) {
        fragment.currentUrl = currentUrl;
        return currentUrl;
    }

    public static boolean isDocUrl(VideoWebFragment fragment, String url) {
        return fragment.isDocUrl(url);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused together with the fragment.
        if (webView != null) webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView is inflated if needed, the home page is loaded the first time, and the
        // WebView is resumed. The ad shows only when the remote config flag "show_ad_login" is
        // true and a WebView exists.
        if (webView == null && !isStubDetached()) {
            inflateWebView();
        }
        if (webView != null) {
            if (!pageRequested)
                loadUrl("https://m.vk.com");
            webView.onResume();
            if (FirebaseRemoteConfig.getInstance().getBoolean("show_ad_login")) {
                adView.setVisibility(View.VISIBLE);
                adView.loadAd(AppHelper.adRequestBuilder().build());
            }
        }
    }
}
