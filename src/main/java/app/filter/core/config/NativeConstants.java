package app.filter.core.config;

public class NativeConstants {
    /** The native image library JBitmap's JNI calls live in. */
    public static final String LIBRARY_NAME = "renlarexjdk";
}
