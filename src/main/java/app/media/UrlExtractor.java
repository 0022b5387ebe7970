/*
 * Finds candidate video URLs in page text. extractUrls picks a regex and a post-filter from the
 * page URL: YouTube hosts, Google Photos, Google Drive file pages, or a generic media-file pattern
 * otherwise. extractMatches then runs the regex, skips repeated raw matches, unescapes each one,
 * applies the filter and adds the survivors to the output list as VideoUrl objects.
 */
package app.media;

import com.google.android.gms.common.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlExtractor {

    /**
     * Matches "youtu.be" or "youtube"; callers use find, so the host text can appear anywhere in
     * the URL.
     */
    public static String youtubeHostPattern = "youtu(\\.be|be)";

    /**
     * Maps keys to regex source text, compiled on each extractMatches call; extractUrls uses the
     * youtube, google.photos, google.drive and photo_basic keys.
     */
    public static Map<String, String> patterns = new HashMap<>();

    static {
        patterns.put("youtube", "(http(s?))([^\",\\s])*");
        patterns.put("youtube_backup", "url=.*?url=");
        patterns.put("photo_basic", "(http(s?):)[^\"\\s]*\\.(flv|mp4|mkv|3g)[^\"\\s]*");
        patterns.put("photo_basic_2", "http(s?):[^\"\\s,]*\\.mp4[^\"\\s]*");
        patterns.put("flickr", "\"[^\\s\"]*(staticflickr)[^\"]*");
        patterns.put("google.photos", "(?:property=\"og:video\")\\s*content=\"([^>\"]*)");
        patterns.put("google.drive", "https://drive.google.com/uc[^\"\\s]*");
    }


    interface AdditionalFilter{
        String apply(String s);
    }

    /**
     * Stops adding once output holds 50 entries, counting any entries it held before the call. A
     * filter that returns null drops the match, and an exception while unescaping or filtering
     * drops only that match.
     */
    public static void extractMatches(String pattern, String content, List<VideoUrl> output, AdditionalFilter filter) {
        Set<String> seenEntries = new HashSet<>();
        Matcher matcher = Pattern.compile(pattern)
                .matcher(content);
        while (matcher.find() && output.size() < 50) {
            String match = matcher.group();
            if (!seenEntries.add(match)) continue;
            int rounds = 0;
            try {
                // Unescape repeatedly until the text no longer changes, at most five times.
                while (true) {
                    String unescaped = JsonUtils.unescapeString(match);
                    if (unescaped.equals(match) || rounds == 5) break;
                    rounds++;
                    match = unescaped;
                }
                // rounds equals 5 when five unescape passes each changed the text, and that case
                // is logged together with the final text.
                if (rounds == 5) Analytics.logEvent("regex_unesc", match);
                if (filter != null) match = filter.apply(match);
                if (match != null) output.add(new VideoUrl(match));
            } catch (Exception ignored) {
            }
        }
    }

    public static String findHttpUrl(String match) {
        int start = match.indexOf("http");
        return start < 0 ? null : match.substring(start);
    }

    /**
     * Used only for the generic media-file pattern.
     */
    public static String stripQuotes(String match) {
        // Removes a leading quote with spaces, trailing spaces with a quote, and every "amp;", so
        // "&amp;" becomes "&".
        return match.replaceAll("^\"\\s*|\\s*\"$|amp;", "");
    }

    /**
     * Returns the URL-decoded text only when it mentions googlevideo.com and contains no URL
     * ending in one of the listed image, script, subtitle, font or playlist extensions; otherwise
     * it returns null and extractMatches drops the match.
     */
    public static String decodeGoogleVideoUrl(String urlText) {
        Pattern pattern = Pattern.compile("(https?://.*\\.(?:jpg|gif|png|jpeg|js|css|srt|svg|webp|ico|woff|ts|m3u8|pnj|aspx)\\b)");

        if (!pattern.matcher(urlText).find() && urlText.contains("googlevideo.com")) {
            try {
                return URLDecoder.decode(urlText, "utf-8");
            } catch (UnsupportedEncodingException ignored) {
            }
        }

        return null;
    }

    public static List<VideoUrl> extractUrls(String webUrl, String content) {
        List<VideoUrl> output = new ArrayList<>();
        // Branches are checked in order and only the first match applies, so a YouTube host wins
        // over the Google checks below.
        if (Pattern.compile(youtubeHostPattern).matcher(webUrl).find()) {
            extractMatches(patterns.get("youtube"), content, output, UrlExtractor::decodeGoogleVideoUrl);
        } else if (webUrl.contains("photos.google.com")) {
            extractMatches(patterns.get("google.photos"), content, output, UrlExtractor::findHttpUrl);
        } else if (webUrl.contains("drive.google.com/file/d")) {
            extractMatches(patterns.get("google.drive"), content, output, null);
        } else {
            // The fallback keeps http(s) URLs whose text contains .flv, .mp4, .mkv or .3g, then
            // strips quotes and "amp;" from them.
            extractMatches(patterns.get("photo_basic"), content, output, UrlExtractor::stripQuotes);
        }


        return output;
    }
}
