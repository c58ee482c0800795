/*
 * Callbacks for a new multi-capture mode or grid layout with its aspect ratio.
 */
package app.filter.menu;

public interface ScreenLayoutListener
{
    public abstract void onMultiCaptureTypeChanged(boolean atOnce);

    public abstract void onScreenLayoutChanged(int layoutId, int columns, int rows, float aspectRatio, boolean multiFilter, boolean fromTouch);
}
