/*
 * ImageView that can be dragged inside a bounds rectangle and tells a tap apart from a drag. A
 * down event records the touch point. Moves beyond dragThreshold switch to dragging, move the view
 * clamped to bounds, and clear the pressed state. The up event calls the listener's onClick if the
 * view is still pressed, otherwise onDragFinished; the listener is called on every up event.
 */
package com.sellatia.camera.main.ui.camera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.view.animation.DisplayUtil;

public class DragButton extends ImageView {
    public float downX;
    public float downY;
    /**
     * Allowed area for the view's position, in the same coordinates as getX and getY, set by
     * callers.
     */
    public Rect bounds = new Rect();
    public boolean dragging = false;
    public static final int dragThreshold = DisplayUtil.dpToPx(10);

    public interface DragListener {
        void onClick(View v);
        void onDragFinished(View v);
    }
    public DragListener listener;
    public DragButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Event coordinates are local to the view. Because the view moves with the finger,
                // each move delta measured from this point is the step since the last move.
                downX = (int)event.getX();
                downY = (int)event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_UP:{
                if (isPressed()) {
                    listener.onClick(this);
                } else {
                    listener.onDragFinished(this);
                }
                dragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX() - downX;
                float moveY = event.getY() - downY;

                float x = getX() + moveX;
                float y = getY() + moveY;

                // Once set, dragging stays true until the next down or up event, so small later
                // moves still drag.
                if (!dragging && (Math.abs(moveX) > dragThreshold || Math.abs(moveY) > dragThreshold)) {
                    dragging = true;
                }

                if (dragging) {
                    RectF rect = new RectF(x, y, x + getWidth(), y + getHeight());

                    // Each side is clamped in turn, and right is checked after left, so a view
                    // wider than bounds ends right-aligned. With bounds 0..500 and width 100,
                    // x=-30 is moved to 0, and x=450 (right 550) is shifted by -50 to 400.
                    if (rect.left < bounds.left) {
                        rect.offset(bounds.left-rect.left, 0);
                    }
                    if (rect.top < bounds.top) {
                        rect.offset(0, bounds.top - rect.top);
                    }
                    if (rect.right > bounds.right) {
                        rect.offset(bounds.right-rect.right, 0);
                    }
                    if (rect.bottom > bounds.bottom) {
                        rect.offset(0, bounds.bottom - rect.bottom);
                    }

                    setX(rect.left);
                    setY(rect.top);
                    // Clearing pressed makes the up event report a drag finish instead of a click.
                    setPressed(false);
                }
                break;
        }
        // The pressed check on up happens before the superclass handles the event, which then
        // applies ImageView's normal press and click handling.
        return super.onTouchEvent(event);
    }

    public void setOnDragButtonListener(DragListener listener) {
        this.listener = listener;
    }
}
