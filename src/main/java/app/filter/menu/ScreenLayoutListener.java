package app.filter.menu;

/**
 * Two callbacks, and implementers must handle both because neither has a default.
 */
public interface ScreenLayoutListener
{
    public abstract void onMultiCaptureTypeChanged(boolean flag);

    public abstract void onScreenLayoutChanged(int i, int j, int k, float f, boolean flag, boolean flag1);
}
