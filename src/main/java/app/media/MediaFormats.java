/*
 * Static lookup tables for media handling: quality scores for resolution labels, file extensions
 * for video MIME types, a set of video MIME types, and URL patterns mapped to MediaItem sources.
 * findSource scans the patterns and returns the first match's item after setting its domain to the
 * given URL.
 */
package app.media;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class MediaFormats {

    /**
     * Scores grow faster than the resolution, e.g. 1080p scores 12 against 6 for 720p.
     */
    public static final HashMap<String, Integer> resolutionScores = new HashMap<>();

    static {
        resolutionScores.put("240p", 1);
        resolutionScores.put("360p", 2);
        resolutionScores.put("480p", 4);
        resolutionScores.put("720p", 6);
        resolutionScores.put("1080p", 12);
        resolutionScores.put("4K", 28);
    }

    public static Map<String, String> mimeExtensions = new HashMap<>();
    public static Set<String> videoMimeTypes = new HashSet<>();
    public static HashMap<Pattern, MediaItem> urlSourceMap;

    static {
        mimeExtensions.put("video/mpeg","mpeg");
        mimeExtensions.put("video/mp4","mp4");
        mimeExtensions.put("video/quicktime","mov");
        mimeExtensions.put("video/3gpp","3gp");
        mimeExtensions.put("video/3gpp2","3g2");
        mimeExtensions.put("video/x-matroska","mkv");
        mimeExtensions.put("video/webm","mkv");
        mimeExtensions.put("video/mp2ts","ts");
        mimeExtensions.put("video/avi","avi");
        mimeExtensions.put("video/mp2p","mpg");
        // Repeated key: the later put replaces the value, so video/mp2p maps to mpeg.
        mimeExtensions.put("video/mp2p","mpeg");
        mimeExtensions.put("video/x-ms-wmv","wmv");
        mimeExtensions.put("video/x-ms-asf", "asf");
        // Also replaces the earlier ts entry, leaving video/mp2ts mapped to mp4.
        mimeExtensions.put("video/mp2ts", "mp4");

        mimeExtensions.put("video/x-flv", "flv");
        mimeExtensions.put("video/x-msvideo", "avi");
        videoMimeTypes.add("video/avi");
        videoMimeTypes.add("video/x-flv");
        videoMimeTypes.add("video/mpeg");
        videoMimeTypes.add("video/x-msvideo");
        videoMimeTypes.add("video/x-ms-wmv");
        urlSourceMap = new HashMap<>();
        urlSourceMap.put(Pattern.compile("^(https://)?(.*\\.)?youtu(\\.be/|be\\.com)"), MediaItem.EMPTY);
    }

    /**
     * The dot is unescaped, so any single character before mp4 matches, as in 720.mp4 or 720_mp4.
     */
    public static final Pattern resolutionPattern = Pattern.compile("(240|360|480|720|1080).mp4");
    public static final Pattern typePattern = Pattern.compile("type=(\\d+)");

    public static boolean isOctetMp4(String format, String urlString) {
        // The format is tested first, so urlString is only dereferenced when the type is
        // application/octet-stream.
        return ("application/octet-stream".equals(format) && urlString.endsWith(".mp4"));
    }

    public static MediaItem findSource(String url) {
        for (Pattern pattern : urlSourceMap.keySet()) {
            // find() accepts a match anywhere in the URL; HashMap key order is unspecified, so if
            // several patterns match, which one wins is not fixed.
            if (pattern.matcher(url).find()) {
                urlSourceMap.get(pattern).domain = url;
                return urlSourceMap.get(pattern);
            }
        }
        return null;
    }
}
