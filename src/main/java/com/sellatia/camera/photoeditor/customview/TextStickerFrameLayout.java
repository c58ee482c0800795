/*
 * Frame layout that routes each touch gesture to one sticker child. On the first finger down, it
 * scores every child with hitScore at the touch point, picks the highest, deselects the others and
 * forwards the event. Later moves, pointer changes, and the up or cancel go to that same child
 * until the gesture ends, when the selection is reset. Every child is cast to BaseStickerView, so
 * the layout must hold only such views.
 */
package com.sellatia.camera.photoeditor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.decorate.BaseStickerView;

public class TextStickerFrameLayout extends FrameLayout {
    /**
     * Child that receives the current gesture; it is set only after a down that picked a child and
     * is cleared on up or cancel.
     */
    public BaseStickerView activeDecorView = null;
    public int activeIndex = -1;

    public TextStickerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                int index = -1;
                // A child wins only if it scores above -1, and because the comparison is strict,
                // ties keep the lower index. With no children, or with every score at or below -1,
                // the index stays -1 and nothing is forwarded.
                float score = -1.f;
                // pick the child with the highest hit score at the touch point
                if (getChildCount() > 0) {
                    for (int i = 0; i < this.getChildCount(); i++) {
                        BaseStickerView decorView = (BaseStickerView) getChildAt(i);
                        float decorScore = decorView.hitScore(x, y);
                        if (decorScore > score) {
                            score = decorScore;
                            index = i;
                        }
                    }
                }
                activeIndex = index;
                if (activeIndex >= 0) {
                    if (getChildCount() > 0) {
                        for (int i = 0; i < this.getChildCount(); i++) {
                            // Only the other children are deselected; the chosen one is selected
                            // through selectIfInside below.
                            if (i != activeIndex) {
                                ((BaseStickerView) getChildAt(i)).setDecorateViewSelected(false);
                            }
                        }
                    }
                    activeDecorView = (BaseStickerView) getChildAt(activeIndex);
                    activeDecorView.selectIfInside(x, y);
                    // Forwarding the down lets the chosen child start its own drag or pinch
                    // handling.
                    activeDecorView.dispatchTouchEvent(motionEvent);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP: {
                if (activeDecorView != null) {
                    activeDecorView.dispatchTouchEvent(motionEvent);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (activeDecorView != null) {
                    activeDecorView.dispatchTouchEvent(motionEvent);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (activeDecorView != null) {
                    activeDecorView.dispatchTouchEvent(motionEvent);
                }
                activeDecorView = null;
                activeIndex = -1;
                break;
            }
        }
        // Returning false for a down with no chosen child tells Android not to send the rest of
        // that gesture here. After up or cancel, the reset index also gives false.
        return this.activeIndex < 0 ? false : true;
    }
}
