package app.util;

/**
 * The app's static UI and media helpers: window and seek bar styling, fading views in and out,
 * splitting a frame into grid cells, the filter factory, albums and opening the viewer or editor.
 * The code reaches it under several package names; this is the one class.
 */
public final class SeekBarStyler {
    private SeekBarStyler() {
    }
}
