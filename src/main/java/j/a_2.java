package j;

/**
 * String building helpers the app's callers share (R8 outlined these StringBuilder chains).
 */
public class a_2 {

    public static StringBuilder a(String s) {
        return new StringBuilder(s);
    }

    public static String a(String s, long value) {
        return s + value;
    }

    public static String a(String first, String second, String third) {
        return first + second + third;
    }

    public static String b(String s, int value) {
        return s + value;
    }

    public static String c(String first, String second) {
        return first + second;
    }
}
