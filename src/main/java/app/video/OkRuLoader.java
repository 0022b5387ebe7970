/*
 * Turns ok.ru video page links into direct video file URLs. fetchVideo rewrites the link into an
 * embed URL, downloads that page and parses its player options into a MediaItem, which it caches
 * under the original link. fetchAsync serves a cached item at once or runs fetchVideo on
 * TaskRegistry.dbExecutor. It wraps the item as a DownloadItem and reports success or failure on
 * the UI thread through ResultForwarder.
 */
package app.video;

import android.text.Html;
import android.text.TextUtils;

import app.download.DownloadItem;
import app.download.MediaFetcher;
import app.media.ErrorCallback;
import app.media.MediaItem;
import app.media.ResultCallback;
import app.media.TaskRegistry;
import app.media.VideoFetcher;
import app.media.VideoUrl;

import bolts.Task;

import org.jsoup.Jsoup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class OkRuLoader implements MediaFetcher {
    /**
     * Group 1 captures the path form, "video/" or "dk/video.", which fetchVideo uses to choose how
     * to build the embed URL. The leading ^ makes isSupported a prefix test.
     */
    public static Pattern urlPattern = Pattern.compile("^http(?:s)?://(?:m\\.|www\\.)?ok\\.ru/(video/|dk/video\\.)");
    /**
     * Non-greedy, so it stops at the first closing quote; the captured value is still
     * HTML-escaped.
     */
    public static Pattern optionsPattern =  Pattern.compile("data-options=\"(.*?)\"");
    public static String embedBaseUrl = "https://ok.ru/videoembed/";

    public static String userAgent = "Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19";
    public static Pattern mvidPattern = Pattern.compile("st.mvid=(\\d*)");
    /**
     * Keyed by the original page URL and synchronized so several threads can use it. A null stored
     * after a failed parse reads the same as a miss, so that link is fetched again.
     */
    public static Map<String, MediaItem> cache = Collections.synchronizedMap(new HashMap<>());
    public static OkRuLoader instance;

    public static OkRuLoader getInstance() {
        if (instance == null)
            instance = new OkRuLoader();

        return instance;
    }

    @Override
    public void fetchAsync(String url, ResultCallback<DownloadItem> successCallback, ErrorCallback errorCallback) {
        MediaItem info = cache.get(url);
        // On a hit, the success callback runs on the caller's thread, before resolveSizes and not
        // on the UI thread.
        if (info != null) {
            successCallback.onResult(DownloadItem.create(url, info, "ok"));
            VideoFetcher.resolveSizes(info);
            return;
        }
        fetchVideo(url, TaskRegistry.dbExecutor)
                .continueWith((task) -> {
                    MediaItem result = task.getResult();
                    if (result != null) {
                        VideoFetcher.resolveSizes(result);
                        return DownloadItem.create(url, result, "ok");
                    } else {
                        // Rethrowing faults the next task so the error callback runs. A null
                        // result with no error reaches the error callback with a null error.
                        if (task.getError() != null)
                            throw task.getError();
                        return null;
                    }
                }).continueWith(new ResultForwarder(successCallback, errorCallback), Task.UI_THREAD_EXECUTOR, null);
    }

    @Override
    public boolean isSupported(String url) {
        return urlPattern.matcher(url).find();
    }

    /**
     * Any non-null result counts as success; otherwise the task's error, possibly null, goes to
     * the error callback. It returns null because a continuation must return a value.
     */
    public static Object deliverResult(ResultCallback successCallback, ErrorCallback errorCallback, Task task) {
        if (task.getResult() != null)
            successCallback.onResult(task.getResult());
        else
            errorCallback.onError(task.getError());
        return null;
    }

    @Override
    public MediaItem fetchInfo(String url) {
        // Reads only the cache and never touches the network.
        return cache.get(url);
    }

    public static Task<MediaItem> fetchVideo(String url, Executor executor) {
        return Task.call(() -> {
            String type = "";
            Matcher matcher = urlPattern.matcher(url);
            if (matcher.find()) {
                type = matcher.group(1);
            }

            String result = "";
            if (type.equals("dk/video.")) {
                Matcher mvidMatcher = mvidPattern.matcher(url);
                if (mvidMatcher.find() && !TextUtils.isEmpty(mvidMatcher.group(1))) {
                    result = embedBaseUrl + mvidMatcher.group(1);
                }
            } else if (type.equals("video/")) {
                result = url.replace("/video/", "/videoembed/");
            }

            if (!TextUtils.isEmpty(result)) {
                return result.replaceFirst("^http://", "https://");
            }
            // With no embed URL the next step finds a null result and returns null without caching
            // or fetching.
            return null;
        }, executor, null)
                .continueWith(task -> {
                    MediaItem mediaItem = null;
                   String embedUrl = task.getResult();
                    if (!TextUtils.isEmpty(embedUrl)) {

                        // Reads the player options embedded in the page and collects the video URLs
                        String response = Jsoup.connect(embedUrl).ignoreContentType(true).userAgent(userAgent).execute().body();

                        Matcher matcher = optionsPattern.matcher(response);
                        if (matcher.find()) {
                            // The unescaped value is JSON whose flashvars.metadata is itself a
                            // JSON string, so it is parsed twice. A missing key throws
                            // JSONException, which faults the task.
                            String jsString = Html.fromHtml(matcher.group(1)).toString();
                            mediaItem = new MediaItem(new ArrayList<VideoUrl>(), null);
                            mediaItem.setName( null);
                            MediaItem.setUrl(mediaItem,  null);

                            String metadataRaw = new JSONObject(jsString).getJSONObject("flashvars").getString("metadata");
                            JSONObject metadata = new JSONObject(metadataRaw);
                            // A YouTube provider leaves the item empty, so it becomes null below.
                            if (!metadata.optString("provider").toLowerCase().contains("youtube")) {
                                JSONObject movie = metadata.optJSONObject("movie");
                                if (movie != null) {
                                    mediaItem.setName(movie.optString("title"));
                                }
                                JSONArray videoUrls = metadata.getJSONArray("videos");
                                for (int i = 0; i < videoUrls.length(); i++) {
                                    JSONObject videoObject = videoUrls.getJSONObject(i);
                                    String videoUrl = videoObject.getString("url");
                                    if (!TextUtils.isEmpty(videoUrl)) {
                                        // Inserting at index 0 reverses the listed order, so the
                                        // last listed URL comes first.
                                        mediaItem.items.add(0, new VideoUrl(videoUrl));
                                    }

                                }
                            }
                            if (mediaItem.items.isEmpty())
                                mediaItem = null;
                        }
                        cache.put(url, mediaItem);
                        return mediaItem;
                    } else if (task.getError() != null) {
                        throw task.getError();
                    }
                    return null;
                });
    }
}
