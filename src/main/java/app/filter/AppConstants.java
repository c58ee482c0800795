package app.filter;

/**
 * Values found at run time and shared app-wide.
 */
public class AppConstants {
    /**
     * The largest texture side the GL driver takes, set once a GL context exists.
     */
    public static int maxTextureSize;
}
