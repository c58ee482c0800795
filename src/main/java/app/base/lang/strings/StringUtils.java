package app.base.lang.strings;

/**
 * String joining helpers used when ids are written as one space-separated string.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder().append(s);
    }
}
