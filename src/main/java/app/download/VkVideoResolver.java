/*
 * Resolves a vk.com page URL into a DownloadItem that lists its video streams, caching each
 * resolved MediaItem under the requested URL. On a cache miss, fetchAsync works on a background
 * executor: it picks the video page address, fetches that page through VideoFetcher, orders the
 * streams by resolution and delivers the outcome on the UI thread through ResolveCallback and
 * deliverResult. Cookies come from the WebView cookie store or Prefs.instaCookie, chosen in
 * getVkCookie. downloadVideo separately records a download in the database and starts
 * DownloadService.
 */
package app.download;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.CookieManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import bolts.Task;

import com.crashlytics.android.Crashlytics;
import com.main.downloader.DownloadService;
import com.video.downloader.DBModel;
import com.video.downloader.SelfApplication;
import com.videovk.downloader.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.media.AppInitializer;
import app.media.AppHelper;
import app.media.ErrorCallback;
import app.media.DownloadFiles;
import app.media.MediaFormats;
import app.media.MediaItem;
import app.media.Prefs;
import app.media.ResultCallback;
import app.media.TaskRegistry;
import app.media.VideoFetcher;
import app.media.VideoUrl;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VkVideoResolver implements MediaFetcher {

    public static Pattern VK_VIDEO_PATTERN =
            Pattern.compile("^https://(m.)?vk.com/video(-?)\\d*_\\d*");

    public static Pattern vkUrlPattern = Pattern.compile("^http(s?)://(m\\.|www\\.)?vk\\.com/");
    /**
     * Group 1 captures the video path from the first anchor whose href starts with /video, for
     * example video-1_2 from href="/video-1_2".
     */
    public static Pattern videoLinkPattern = Pattern.compile("<a\\s* " +
            "href=\"/(video(?:(-?))\\d*_\\d*)", Pattern.DOTALL);
    /**
     * Keyed by the URL the caller passed, not the resolved page URL; synchronized because
     * background tasks write it.
     */
    public Map<String, MediaItem> videoCache = Collections.synchronizedMap(new HashMap<>());

    public static boolean isMobileVideoUrl(String url) {
        return url.startsWith("https://m.vk.com/video");
    }

    public static String toDesktopUrl(String url) {
        int mIndex = url.indexOf("m.");
        return url.substring(0, mIndex) + url.substring(mIndex + 2);
    }

    @Override
    public boolean isSupported(String url) {
        // The ^ anchor makes find() succeed only for URLs that begin with the vk.com prefix.
        Matcher matcher = vkUrlPattern.matcher(url);
        return matcher.find();
    }

    @Override
    public void fetchAsync(String url, ResultCallback<DownloadItem> successCallback,
                           ErrorCallback failureCallback) {
        // On a cache hit the success callback runs synchronously on the caller's thread, and sizes
        // are resolved again.
        MediaItem mediaItem = videoCache.get(url);
        if (mediaItem != null) {
            DownloadItem downloadItem =
                    DownloadItem.create(url, mediaItem, "vk");
            successCallback.onResult(downloadItem);
            VideoFetcher.resolveSizes(mediaItem);
            return;
        }
        // get html and look for main video
        Task.call(() -> {
                // A direct video URL skips the page download and is only converted to the desktop
                // form.
                if (VK_VIDEO_PATTERN.matcher(url).find()) {
                    return isMobileVideoUrl(url) ? toDesktopUrl(url) : url;
                }

                Connection connection = Jsoup.connect(url);
                connection.timeout(8000);
                connection.ignoreContentType(true);
                String cookie = getVkCookie();
                if (!TextUtils.isEmpty(cookie)) {
                    applyCookies(connection, cookie);
                }
                connection.userAgent(AppHelper.getUserAgent());
                Connection.Response response = connection.execute();
                String html;
                // With no matching link in the body, the code falls through to the requested URL
                // itself.
                if ((html = response.body()) != null) {
                    Matcher matcher = videoLinkPattern.matcher(html);
                    if (matcher.find()) {
                        return "https://vk.com/" + matcher.group(1);
                    }
                }
                return isMobileVideoUrl(url) ? toDesktopUrl(url) : url;
        }, TaskRegistry.dbExecutor, null).continueWith(task -> {
                // An empty address ends the chain with a null result, passing on the earlier error
                // if there was one.
                if (TextUtils.isEmpty(task.getResult())) {
                    if (task.getError() != null) throw task.getError();
                    return null;
                }

                // The fetch runs on the immediate executor and its result is read straight away.
                Task<MediaItem> fetchTask =
                        VideoFetcher.fetchPage(task.getResult(), null, false, TaskRegistry.immediateExecutor, null);
                MediaItem fetchedItem = fetchTask.getResult();
                // When a saved session cookie exists, the fetch is retried once with the flag set
                // to true.
                if (fetchedItem == null && hasSessionCookie(Prefs.instaCookie)) {
                    fetchTask = VideoFetcher.fetchPage(task.getResult(), null, true, TaskRegistry.immediateExecutor, null);
                    fetchedItem = fetchTask.getResult();
                }

                if (fetchedItem == null) {
                    if (fetchTask.getError() != null) throw fetchTask.getError();
                    return null;
                }
                // A SparseArray keeps keys in ascending order. For streams at 240, 720 and 480,
                // adding each at index 0 leaves 720, 480, 240, so the highest resolution comes
                // first. Two streams with the same resolution keep only the later one.
                SparseArray<VideoUrl> formatPriority = new SparseArray<>();
                for (VideoUrl video : fetchedItem.items) {
                    String domain = fetchedItem.domain;
                    String videoUrl = video.url;
                    Matcher matcher = MediaFormats.resolutionPattern.matcher(videoUrl);
                    int key;
                    if (matcher.find()) {
                        key = Integer.valueOf(matcher.group(1));
                    } else {
                        Crashlytics.logException(new IllegalStateException(domain != null ? domain : ""));
                        // A stream URL without a resolution is keyed by its hash, which may be
                        // negative and then sorts to the end.
                        key = videoUrl.hashCode();
                    }
                    formatPriority.put(key, video);
                }
                // order available video url's
                fetchedItem.items.clear();
                for (int i = 0; i < formatPriority.size(); i++) {
                    fetchedItem.items.add(0, formatPriority.valueAt(i));
                }

                DownloadItem downloadItem =
                        DownloadItem.create(url, fetchedItem, "vk");
                // Cached only after a successful parse, so failures are retried on the next call.
                videoCache.put(url, fetchedItem);
                VideoFetcher.resolveSizes(fetchedItem);
                return downloadItem;
        }).continueWith(new ResolveCallback(successCallback, failureCallback), Task.UI_THREAD_EXECUTOR, null);
    }

    /**
     * A null result is reported as an error even when the task has no error, in which case onError
     * receives null.
     */
    public static Object deliverResult(
            ResultCallback callback, ErrorCallback failureCallback, Task task) {
        if (task.getResult() != null) {
            callback.onResult(task.getResult());
        } else {
            failureCallback.onError(task.getError());
        }
        return null;
    }

    /**
     * The WebView cookie wins when it holds a remixsid session or no saved cookie exists;
     * otherwise the saved cookie is returned. An IllegalStateException from CookieManager leaves
     * the empty value, so the saved cookie is used.
     */
    public static String getVkCookie() {
        String cookie = "";
        try {
            cookie = CookieManager.getInstance().getCookie("https://m.vk.com");
        } catch (IllegalStateException e) {}

        String savedCookie = Prefs.instaCookie;
        if (TextUtils.isEmpty(cookie)) return savedCookie;

        if (cookie.contains("remixsid") || TextUtils.isEmpty(savedCookie)) {
            return cookie;
        } else {
            return savedCookie;
        }
    }

    /**
     * True only for a non-empty string that contains the remixsid name.
     */
    public static boolean hasSessionCookie(String cookie) {
        return !TextUtils.isEmpty(cookie) && cookie.contains("remixsid");
    }

    @Override
    public MediaItem fetchInfo(String url) {
        return videoCache.get(url);
    }

    /**
     * The file name is the URL's hash with a .gif suffix. An existing file means the video was
     * already downloaded, and an existing .temp file means a download is in progress; either case
     * returns without starting anything.
     */
    public static void downloadVideo(Activity activity, String url, String title) {
        String fileName = url.hashCode() + ".gif";
        File fileStem = new File(DownloadFiles.getDownloadDirectory(), fileName);
        File tempStem = new File(DownloadFiles.getDownloadDirectory(), fileName + ".temp");

        if (fileStem.exists()) {
            Toast.makeText(SelfApplication.instance,
                    R.string.allready_downloaded, Toast.LENGTH_SHORT).show();
            return;
        }
        if (tempStem.exists()) {
            // already downloading
            return;
        }

        Toast.makeText(SelfApplication.instance,
                R.string.exo_download_downloading, Toast.LENGTH_SHORT).show();
        DBModel entry = new DBModel(url, fileName, title,
                3, fileStem.getAbsolutePath());
        int dbId = AppInitializer.database.insertEntry(entry);
        Intent intent = new Intent(activity, DownloadService.class);
        intent.putExtra("cmd", 1);
        // db_id is added only for a positive id returned by insertEntry.
        if (dbId > 0) {
            intent.putExtra("db_id", dbId);
        }
        ContextCompat.startForegroundService(activity, intent);
    }

    /**
     * Splits "a=1; b=2" into the cookies a=1 and " b"=2, splitting each piece at its first '='.
     * Each piece is expected to contain an '='.
     */
    public static void applyCookies(Connection connection, String cookie) {
        String[] cookies = cookie.split(";");
        for (String setCookie : cookies) {
            String[] parts = setCookie.split("=", 2);
            String name = parts[0];
            String value = parts[1];
            connection.cookie(name, value);
        }
    }

    /**
     * Reads the and_download flag from Firebase Remote Config.
     */
    public static boolean isDownloadEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("and_download");
    }
}
