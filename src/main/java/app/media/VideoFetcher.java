/*
 * Fetches a page or media URL in the background and turns it into a MediaItem of candidate video
 * URLs with a title. It then probes URLs that have no size to learn their length and type.
 * fetchPage downloads through Jsoup and extracts URLs from an HTML or JSON body, or wraps a direct
 * media response as a single URL. resolveSizes chains probeMedia calls one after another; each
 * link broadcasts the previous probe's result, and PageFetchCallback handles the last. Each link
 * takes a cancellation source from the shared task registry and untracks it when it runs.
 */
package app.media;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import app.download.VkVideoResolver;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Task;

import com.video.downloader.SelfApplication;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.StatsDataSource;
import com.google.android.exoplayer2.util.Util;

import org.jsoup.Connection;
import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.internal.StringUtil;
import org.jsoup.nodes.Element;

import java.io.EOFException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoFetcher {
    /**
     * The title patterns are tried in order: md_title, then the JSON title, then the HTML title;
     * DOTALL lets the HTML title span several lines.
     */
    public static Pattern HTML_TITLE_PATTERN = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL);
    public static Pattern MD_TITLE_PATTERN = Pattern.compile("\"md_title\":\"([^\"]+)\"", Pattern.DOTALL);
    public static Pattern JSON_TITLE_PATTERN = Pattern.compile("\"title\":\"([^\"]+)\"", Pattern.DOTALL);

    /**
     * The task yields null when nothing usable is found, yields a MediaItem otherwise, and fails
     * with any thrown exception. Cancellation is checked once more, only after the body has been
     * read.
     */
    public static Task<MediaItem> fetchPage(String url, Map<String, String> headers, boolean track, Executor backgroundExecutor, final CancellationToken cancellationToken) {
        return Task.call(() -> {
            String remote;
            // A mobile video URL is swapped for its desktop form, and that form is both fetched
            // and stored as the item's URL.
            if (VkVideoResolver.isMobileVideoUrl(url)) {
                remote = VkVideoResolver.toDesktopUrl(url);
            } else {
                remote = url;
            }
            Connection con = Jsoup.connect(remote);
            // 8 second timeout; ignoring the content type lets JSON and media responses through
            // without Jsoup rejecting them.
            con.timeout(8000);
            con.ignoreContentType(true);
            // With track set, the cookie is applied only if it contains a session.
            if (track) {
                String cookie = VkVideoResolver.getVkCookie();
                if (VkVideoResolver.hasSessionCookie(cookie)) {
                    VkVideoResolver.applyCookies(con, cookie);
                }
            }
            // A fixed desktop user agent is set before the caller's headers, so a User-Agent entry
            // in headers replaces it.
            con.userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Safari/537.36");
            if (headers != null) {
                con.headers(headers);
            }
            final Connection.Response response = con.execute();
            String contentType = response.contentType();
            // This is a substring test, so values such as text/html; charset=utf-8 and
            // application/json both take the parsing branch.
            if (contentType.contains("html") || contentType.contains("json")) {
                String body = response.body();
                if (cancellationToken != null && cancellationToken.isCancellationRequested()) {
                    throw new CancellationException("cancel requested");
                }
                // URLs are extracted against the final response URL, which reflects any redirects.
                List<VideoUrl> extracted = UrlExtractor.extractUrls(response.url().toString(), body);
                if (!extracted.isEmpty()) {
                    String pageTitle;
                    Matcher titleMatcher = MD_TITLE_PATTERN.matcher(body);
                    // Matched JSON titles are unescaped through Html.fromHtml. The HTML title only
                    // has its whitespace normalised. With no match the title is an empty string.
                    if (titleMatcher.find() && titleMatcher.groupCount() > 0) {
                        pageTitle = Html.fromHtml(titleMatcher.group(1)).toString();
                    } else {
                        Matcher jsonTitleMatcher = JSON_TITLE_PATTERN.matcher(body);
                        if (jsonTitleMatcher.find() && jsonTitleMatcher.groupCount() > 0) {
                            pageTitle = Html.fromHtml(jsonTitleMatcher.group(1)).toString();
                        } else {
                            Matcher matcher = HTML_TITLE_PATTERN.matcher(body);
                            if (matcher.find() && !TextUtils.isEmpty(matcher.group(1))) {
                                pageTitle = StringUtil.normaliseWhitespace(matcher.group(1));
                            } else {
                                pageTitle = "";
                            }
                        }
                    }
                    ArrayList result = new ArrayList();
                    result.addAll(extracted);
                    MediaItem info = new MediaItem(result, null);
                    info.setName(pageTitle);
                    MediaItem.setUrl(info, remote);
                    return info;
                }
                // When no URLs were found and there is no session, a page notice becomes an
                // HttpStatusException carrying the notice text with status 1403 or 1404; without a
                // notice the result is null.
                if (!VkVideoResolver.hasSessionCookie(VkVideoResolver.getVkCookie())) {
                    // Without a session the page may carry an access or missing-page notice
                    Element doc = Jsoup.parse(body);
                    ArrayList<Element> warn = doc.getElementsByClass("message_page_body");
                    if (!warn.isEmpty()) {
                        throw new HttpStatusException(warn.get(0).text(), 1403, url);
                    }
                    ArrayList<Element> err = doc.getElementsByClass("page_current_info");
                    if (!err.isEmpty()) {
                        throw new HttpStatusException(err.get(0).text(), 1404, url);
                    }
                    return null;
                }
                return null;
            }
            // A non-page response counts as direct media when its content type maps to a known
            // extension or passes the MP4 octet check. The item then holds only the fetched URL,
            // with no name and a null page URL.
            if (MediaFormats.mimeExtensions.containsKey(contentType) || MediaFormats.isOctetMp4(contentType, remote)) {
                ArrayList<VideoUrl> urls = new ArrayList();
                urls.add(new VideoUrl(remote));
                MediaItem info = new MediaItem(urls, null);
                info.setName(null);
                MediaItem.setUrl(info, null);
                return info;
            }
            return null;
        }, backgroundExecutor, cancellationToken);
    }

    /**
     * Untracks the source before broadcasting, and returns null, so the continuation task's result
     * is null.
     */
    public static Object finishWith(CancellationTokenSource tokenSource, Task task) {
        AppInitializer.taskRegistry.untrack(tokenSource);
        broadcastResult((VideoUrl) task.getResult());
        return null;
    }

    /**
     * Only a URL with a positive length is broadcast; null or unsized URLs send nothing.
     */
    public static void broadcastResult(VideoUrl url) {
        if (url != null && url.length > 0) {
            LocalBroadcastManager.getInstance(SelfApplication.instance).sendBroadcast(AppHelper.forUrl(url.url));
        }
    }

    /**
     * Returns the same VideoUrl, with length, content type and possibly extension filled in, when
     * it is a known video type or an extractor recognises it; otherwise it returns null. Open
     * errors fail the task.
     */
    public static Task<VideoUrl> probeMedia(Executor executor, VideoUrl u) {
        return Task.call(() -> {
            // Connect and read timeouts are 4 seconds each, and cross-protocol redirects are
            // refused.
            DefaultHttpDataSource httpDataSource = new DefaultHttpDataSource(AppHelper.getUserAgent(), null, 4000, 4000, false, null);
            StatsDataSource dataSource = new StatsDataSource(httpDataSource);
            DataSpec dataSpec = new DataSpec(Uri.parse(u.url), 0, C.LENGTH_UNSET, null);
            try {
                long length = dataSource.open(dataSpec);
                HttpURLConnection con = httpDataSource.connection;
                // Without a connection there are no headers, so the length stays -1 and the probe
                // returns null.
                Map<String, List<String>> headerFields = con == null ? Collections.emptyMap() : con.getHeaderFields();
                long dataLength = -1;
                // Header keys are looked up with this exact spelling; a missing or unparsable
                // length leaves -1.
                if (headerFields.containsKey("content-length")) {
                    String contentLength = headerFields.get("content-length").get(0);
                    try {
                        dataLength = Long.parseLong(contentLength);
                    } catch (NumberFormatException ignored) {
                    }
                }
                u.length = dataLength;
                // A zero, negative or unknown length ends the probe with null before any type
                // check, but the length has already been written to u.
                if (u.length <= 0) {
                    return null;
                }
                String mime = "*/*";
                if (headerFields.containsKey("Content-type")) {
                    mime = headerFields.get("Content-type").get(0);
                }
                String ext = MediaFormats.mimeExtensions.get(mime);
                if (!TextUtils.isEmpty(ext)) {
                    u.extension = ext;
                }
                u.contentType = mime;
                // Known video mime types are accepted without reading any stream bytes.
                if (MediaFormats.videoMimeTypes.contains(mime)) {
                    return u;
                }
                // Otherwise the stream is sniffed from offset 0, using the length returned by
                // open.
                DefaultExtractorInput input = new DefaultExtractorInput(dataSource, 0, length);
                // The first extractor that recognises the stream accepts the URL
                for (Extractor extractor : AppInitializer.extractors) {
                    try {
                        if (!extractor.sniff(input)) {
                            continue;
                        }
                    } catch (EOFException e) {
                        continue;
                    } finally {
                        // Resetting the peek position after each attempt makes every extractor
                        // sniff from the start of the same peeked bytes, whether it matched,
                        // rejected or ran out of data.
                        input.peekBufferPosition = 0;
                    }
                    return u;
                }
            } finally {
                // The data source is closed on every path, including exceptions.
                Util.closeQuietly(httpDataSource);
            }
            return null;
        }, executor, null);
    }

    /**
     * Probes, in list order, only the URLs with no positive length. It returns at once for an
     * empty item or when every URL already has a size. Results arrive as broadcasts, not as a
     * return value.
     */
    public static void resolveSizes(MediaItem mediaItem) {
        if (mediaItem.items.isEmpty()) {
            return;
        }
        ArrayList unsizedUrls = new ArrayList();
        for (VideoUrl u : mediaItem.items) {
            if (u.length <= 0) {
                unsizedUrls.add(u);
            }
        }
        if (unsizedUrls.isEmpty()) {
            return;
        }
        // Probe the unsized URLs one after another, broadcasting each result
        VideoUrl first = (VideoUrl) unsizedUrls.get(0);
        // The first probe runs on the UI executor; every later probe runs synchronously inside a
        // continuation, so the probes never overlap.
        Task<VideoUrl> result = probeMedia(TaskRegistry.uiExecutor, first);
        for (int i = 1; i < unsizedUrls.size(); i++) {
            VideoUrl next = (VideoUrl) unsizedUrls.get(i);
            CancellationTokenSource tokenSource = AppInitializer.taskRegistry.createTask();
            // Each link untracks its source, broadcasts the previous probe's result, then probes
            // the next URL on the immediate executor and passes that result on. Example: for
            // unsized A, B and C, A is probed first; the next link broadcasts A and probes B, the
            // one after broadcasts B and probes C, and PageFetchCallback broadcasts C.
            result = result.continueWith(previous -> {
                AppInitializer.taskRegistry.untrack(tokenSource);
                broadcastResult((VideoUrl) previous.getResult());
                return probeMedia(TaskRegistry.immediateExecutor, next).getResult();
            }, tokenSource.getToken());
        }
        // A separate source covers the final continuation, which untracks it and broadcasts the
        // last probe's result.
        CancellationTokenSource lastTokenSource = AppInitializer.taskRegistry.createTask();
        result.continueWith(new PageFetchCallback(lastTokenSource), TaskRegistry.immediateExecutor, lastTokenSource.getToken());
    }
}
