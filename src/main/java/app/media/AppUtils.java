/*
 * Static helpers: a null-safe non-empty check, copying a Long set into a long array in the set's
 * iteration order, and a case-insensitive test for timeout wording.
 */
package app.media;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public class AppUtils {
    public static <T> boolean isNotEmpty(Collection<T> values) {
        return values != null && !values.isEmpty();
    }

    public static long[] toLongArray(Set<Long> ids) {
        long[] arr = new long[ids.size()];
        int i = 0;
        for (long x : ids) arr[i++] = x;
        return arr;
    }

    public static boolean isTimeoutMessage(String message) {
        message = message.toLowerCase();
        return message.contains("timeout") || message.contains("timed out");
    }
}
