/*
 * Every touch on the preview passes through dispatchTouch, which picks one owner per gesture at
 * its ACTION_DOWN and keeps it until the next down. The owner is the open pie (which closes), the
 * time stamp, or the detectors. The scale detector gets the events when zoom is enabled, and the
 * gesture detector gets them until a second finger lands. The two flags stampTouch and multiTouch
 * carry that choice between events, so they are only meaningful within one gesture.
 */
package com.sellatia.camera.camera.main;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.sellatia.camera.camera.ui.RenderOverlay;

import app.camera.core.ui.render.PieRenderer;
import app.camera.core.ui.render.ZoomRenderer;
import app.timestamp.dialog.TimeStampRenderer;

/**
 * Sorts the touches on the preview: a touch on the shown time stamp moves or sizes it; an open
 * pie closes on a touch; two fingers pinch the zoom (when zoom is enabled); a tap and a fling go
 * to their listeners. Disabled, it takes no touch.
 */
public class PreviewGestures {

    public interface SingleTapListener {
        void onSingleTapUp(View view, int x, int y);

        void onShowPress(View view, int x, int y);
    }

    public interface FlingListener {
        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    public final SingleTapListener tapListener;
    public final FlingListener flingListener;
    public final PieRenderer pie;
    public final TimeStampRenderer stamp;
    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;
    public RenderOverlay overlay;
    public boolean enabled = true;
    public boolean zoomEnabled;
    /**
     * Set on ACTION_DOWN when the time stamp claims the touch; while true, each later event of the
     * gesture goes to the stamp alone.
     */
    public boolean stampTouch;
    /**
     * Once true, the gesture detector sees no further event of this gesture; each ACTION_DOWN
     * resets it.
     */
    public boolean multiTouch;

    public PreviewGestures(CameraActivity activity, Handler handler, SingleTapListener tapListener,
                           FlingListener flingListener, ZoomRenderer zoom, PieRenderer pie,
                           TimeStampRenderer stamp) {
        this.tapListener = tapListener;
        this.flingListener = flingListener;
        this.pie = pie;
        this.stamp = stamp;
        // Taps are reported against the overlay view, so setRenderOverlay must run before the
        // first tap or the listener receives a null view.
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                PreviewGestures.this.tapListener.onSingleTapUp(overlay, (int) e.getX(), (int) e.getY());
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                PreviewGestures.this.tapListener.onShowPress(overlay, (int) e.getX(), (int) e.getY());
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // GestureDetector may pass a null first event when it kept no down event; such a
                // fling is reported as unhandled without reaching the listener.
                return e1 != null && PreviewGestures.this.flingListener.onFling(e1, e2, velocityX, velocityY);
            }
        }, handler);
        // The zoom renderer is itself the scale listener, so pinch steps go straight to it.
        scaleDetector = new ScaleGestureDetector(activity, zoom, handler);
    }

    public void setZoomEnabled(boolean enable) {
        zoomEnabled = enable;
    }

    public void setRenderOverlay(RenderOverlay overlay) {
        this.overlay = overlay;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public boolean dispatchTouch(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            multiTouch = false;
            // A touch while the pie is open only closes it. Setting multiTouch keeps the rest of
            // this gesture from becoming a tap or fling, though a pinch can still zoom.
            if (pie != null && pie.isShowing()) {
                pie.show(false);
                stampTouch = false;
                multiTouch = true;
                return true;
            }
            // The stamp's answer to the down event decides whether it owns the whole gesture.
            stampTouch = stamp != null && stamp.enabled && stamp.onTouch(event);
        } else if (stampTouch) {
            stamp.onTouch(event);
        }
        if (stampTouch) {
            return true;
        }
        if (zoomEnabled) {
            // Single-finger events are fed too, because the scale detector needs the full event
            // stream; it reports a scale only once two pointers are down.
            scaleDetector.onTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN && !multiTouch) {
            // A second finger makes it a pinch: no tap or fling comes of this touch.
            multiTouch = true;
            // A copied event turned into a cancel makes the detector drop its pending tap and
            // press state. The copy is recycled because obtain takes it from a pool.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            gestureDetector.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!multiTouch) {
            gestureDetector.onTouchEvent(event);
        }
        // Every event is consumed while enabled, so RenderOverlay passes none of them on to its
        // children.
        return true;
    }
}
