package app.filter.core.loader;

import android.util.Log;

public class NativeLoader {
    /**
     * Loads the native library; the app lives on without it (the JNI classes then do their work in
     * Java or report failure), so a missing library is only logged.
     */
    public static void load(String name) {
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            Log.w("NativeLoader", "no native library " + name + ": " + e.getMessage());
        }
    }
}
