/*
 * Turns a two-finger touch stream into one angle. When exactly two fingers are down, it saves the
 * line between them. Each later move measures the current line against that one, stores the turn
 * in angle and calls the callback, which reads the angle from the gesture it is handed.
 */
package app.sticker.view;

import android.view.MotionEvent;

/**
 * Two-finger rotation: angle is the turn of the line between the first two fingers since the
 * second one went down, in degrees from -180 to 180, positive counter-clockwise on screen.
 */
public class RotationGesture {
    public float angle;
    private final RotationCallback callback;
    private float startX0;
    private float startY0;
    private float startX1;
    private float startY1;
    private boolean rotating;

    public RotationGesture(RotationCallback callback) {
        this.callback = callback;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                rotating = false;
                angle = 0.0f;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startX0 = event.getX(0);
                    startY0 = event.getY(0);
                    startX1 = event.getX(1);
                    startY1 = event.getY(1);
                    angle = 0.0f;
                    rotating = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (rotating && event.getPointerCount() >= 2) {
                    // Screen y grows downward, so a counter-clockwise turn lowers atan2 and start
                    // minus now comes out positive. For example, a line that goes from pointing
                    // right to pointing up gives 0 - (-π/2), which is 90 degrees.
                    double start = Math.atan2(startY1 - startY0, startX1 - startX0);
                    double now = Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
                    float degrees = (float) Math.toDegrees(start - now) % 360.0f;
                    // The remainder can still pass ±180: turning from 170° to -170° gives 340,
                    // which is folded to -20.
                    if (degrees < -180.0f) {
                        degrees += 360.0f;
                    } else if (degrees > 180.0f) {
                        degrees -= 360.0f;
                    }
                    angle = degrees;
                    callback.onRotate(this);
                }
                break;
            // Any lifted finger ends the turn, even when two fingers are still down.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                rotating = false;
                break;
        }
        return true;
    }

    public interface RotationCallback {
        void onRotate(RotationGesture gesture);
    }
}
