package app.media;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexCache {

    public static Map<String, String> cache = new HashMap<>();

    /**
     * Returns the requested group of the first match, or group 0 when the index exceeds the group
     * count. Only hits are cached, keyed by group, pattern text and content; a miss or exception
     * returns "" and is recomputed next time.
     */
    public static String findGroup(Pattern pattern, String content, int group) {
        String text = group + ":" + pattern.pattern();
        if (!cache.containsKey(text + content)) {
            Matcher m = pattern.matcher(content);
            try {
                if (m.find()) {
                    if (group > m.groupCount()) {
                        group = 0;
                    }
                    String result = m.group(group);
                    cache.put(text + content, result);
                    return result;
                }
            } catch (Exception ignored) {
            }
            return "";
        } else {
            return cache.get(text + content);
        }
    }
}
