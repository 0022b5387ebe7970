package util;

/**
 * Builds debug message strings (R8 outlined these StringBuilder chains).
 */
public class PathUtils {

    public static StringBuilder log(String s) {
        return new StringBuilder(s);
    }

    public static String log(String first, String second) {
        return first + second;
    }
}
