package app.camera.core.filter.engine;

import android.content.Context;

/**
 * Stand-in for the analytics service the camera reports its captures to: it sends nothing.
 */
public class Analytics {
    public static Analytics instance;

    public static Analytics create(Context context) {
        return new Analytics();
    }
}
