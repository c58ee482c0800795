package app.view.animation;

/**
 * Static display, bitmap and camera helpers. The code reaches it under several package names;
 * this is the one class.
 */
public final class DisplayUtil {
    private DisplayUtil() {
    }
}
