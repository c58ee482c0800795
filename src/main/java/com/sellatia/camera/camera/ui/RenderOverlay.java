/*
 * Holds renderers that draw over its children at its full size, keeping their bounds in step with
 * its layout. It hands every touch to PreviewGestures first and passes to children only those the
 * gestures do not consume.
 */
package com.sellatia.camera.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.sellatia.camera.camera.main.PreviewGestures;

import app.camera.core.ui.render.OverlayRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Lies over the preview: draws its renderers (focus ring, zoom, time stamp) at its own size and
 * hands the touches to the preview gestures.
 */
public class RenderOverlay extends FrameLayout {
    public final List<OverlayRenderer> renderers = new ArrayList<>();
    public PreviewGestures gestures;

    public RenderOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void addRenderer(OverlayRenderer renderer) {
        renderers.add(renderer);
        // Each renderer gets a back reference to this overlay.
        renderer.overlay = this;
        // A renderer added after layout gets its bounds now; one added before layout gets them in
        // onLayout.
        if (getWidth() > 0) {
            renderer.setBounds(0, 0, getWidth(), getHeight());
        }
        invalidate();
    }

    public void setGestures(PreviewGestures gestures) {
        this.gestures = gestures;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are reset only when the size or position changed.
        if (changed) {
            for (OverlayRenderer renderer : renderers) {
                // top, left, right, bottom
                renderer.setBounds(0, 0, right - left, bottom - top);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Renderers are drawn after the children, so they appear on top; disabled ones are
        // skipped.
        super.dispatchDraw(canvas);
        for (OverlayRenderer renderer : renderers) {
            if (renderer.enabled) {
                renderer.draw(canvas);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // PreviewGestures consumes every event while it is enabled, so children receive touches
        // only while it is disabled or not set.
        if (gestures != null && gestures.dispatchTouch(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
