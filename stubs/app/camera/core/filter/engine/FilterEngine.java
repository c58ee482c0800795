package app.camera.core.filter.engine;

import android.content.Context;

/**
 * Stand-in for the analytics service the camera reports its captures to: it sends nothing.
 */
public class FilterEngine {
    public static FilterEngine instance;

    public static FilterEngine create(Context context) {
        return new FilterEngine();
    }
}
