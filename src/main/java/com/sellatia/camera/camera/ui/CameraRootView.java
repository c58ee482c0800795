/*
 * Tracks the display's rotation while attached, through a DisplayManager listener registered on
 * attach and removed on detach. The listener forwards only changes of rotation, so a 180 degree
 * flip, which brings no configuration change, still reaches the screen.
 */
package com.sellatia.camera.camera.ui;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The camera screen's root. A turn of the display that brings no configuration change (a 180
 * degree flip) is told to the display change listener.
 */
public class CameraRootView extends FrameLayout {

    public interface DisplayChangeListener {
        void onDisplayChanged();
    }

    public DisplayChangeListener displayChangeListener;
    /**
     * Stays at -1 until the view is attached to a display.
     */
    public int rotation = -1;

    public DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
        }

        @Override
        public void onDisplayRemoved(int displayId) {
        }

        @Override
        public void onDisplayChanged(int displayId) {
            // A detached view has no display; keeping the old rotation then makes the comparison
            // below fail, so nothing is reported.
            int newRotation = getDisplay() != null ? getDisplay().getRotation() : rotation;
            // For example, a flip from 90 to 270 reports once; further display changes at 270
            // report nothing.
            if (newRotation != rotation) {
                rotation = newRotation;
                if (displayChangeListener != null) {
                    displayChangeListener.onDisplayChanged();
                }
            }
        }
    };

    public CameraRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayChangeListener(DisplayChangeListener listener) {
        displayChangeListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The current rotation is stored before the listener is registered, so the first change
        // event is compared with the real rotation rather than -1.
        if (getDisplay() != null) {
            rotation = getDisplay().getRotation();
        }
        ((DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE))
                .registerDisplayListener(displayListener, getHandler());
    }

    @Override
    protected void onDetachedFromWindow() {
        ((DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE))
                .unregisterDisplayListener(displayListener);
        super.onDetachedFromWindow();
    }
}
