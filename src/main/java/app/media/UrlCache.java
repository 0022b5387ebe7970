/*
 * Shared static state for page fetching: pending URLs, fetched results, per-URL request headers,
 * and a stale snapshot used to trim the headers. cacheHeaders stores the headers, skipping direct
 * media links, and schedules a delayed cleanup once the header map grows.
 */
package app.media;

import bolts.Task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class UrlCache {
    public static Set<String> pendingUrls = new HashSet<>();
    public static Set getPendingUrls() {
        return pendingUrls;
    }
    public static Map<String, MediaItem> resultCache = new HashMap<>();
    public static final Map<String, Map<String, String>> headerCache = new HashMap<>();
    public static final Map<String, Map<String, String>> staleHeaderCache = new HashMap<>();

    public static void clearQueue() {
        AppInitializer.taskRegistry.cancelAll();
    }

    private static final Pattern LINK_PATTERN = Pattern.compile("(https?://.*\\.(?:jpg|gif|png|jpeg|js|css|srt|svg|webp|ico|woff|ts|m3u8|pnj|aspx7|woff2)\\b)");
    public static boolean isDirectMediaUrl(String url) {
        return LINK_PATTERN.matcher(url).find() || url.contains("/getImage?")|| url.contains("/image?");
    }

    public static synchronized void cacheHeaders(String url, Map<String, String> headers) {
        if (headers != null && !isDirectMediaUrl(url) && !url.contains("google.com")) {
            // When a known URL arrives with a different header count, it is dropped from the
            // pending set; a map of the same size leaves it pending.
            if (UrlCache.headerCache.containsKey(url) && UrlCache.headerCache.get(url).size() != headers.size()) {
                pendingUrls.remove(url);
            }
            UrlCache.headerCache.put(url, headers);
            // Once enough new entries have piled up, drop the older ones a little later
            if (UrlCache.headerCache.size() - UrlCache.staleHeaderCache.size() > 10) {
                UrlCache.staleHeaderCache.putAll(UrlCache.headerCache);
                Task.delay(2000L).continueWith(new CacheClearCallback());
            }
        }
    }
}
