package app.camera.core.ui.render;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * One layer drawn over the camera preview by the view that hosts it. The host sets overlay when
 * the renderer is added, hands it its bounds and draws it only while enabled.
 */
public abstract class OverlayRenderer {
    public View overlay;
    public boolean enabled = true;
    public int boundsLeft, boundsTop, boundsRight, boundsBottom;

    public Context getContext() {
        return overlay != null ? overlay.getContext() : null;
    }

    public int getWidth() {
        return boundsRight - boundsLeft;
    }

    public int getHeight() {
        return boundsBottom - boundsTop;
    }

    /** Asks the host to draw again. */
    public void invalidate() {
        if (overlay != null) {
            overlay.invalidate();
        }
    }

    public boolean isInteractive() {
        return false;
    }

    /** Whether a touch this renderer takes is kept from the other renderers. */
    public boolean isExclusive() {
        return false;
    }

    /** Top comes first. */
    public void setBounds(int top, int left, int right, int bottom) {
        boundsTop = top;
        boundsLeft = left;
        boundsRight = right;
        boundsBottom = bottom;
    }

    public abstract void draw(Canvas canvas);

    public boolean onTouch(MotionEvent event) {
        return false;
    }
}
