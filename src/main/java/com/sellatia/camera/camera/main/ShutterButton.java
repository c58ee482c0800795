package com.sellatia.camera.camera.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The shutter: tells its listener when it is pressed or released (focus) and when it is clicked
 * (take the picture).
 */
public class ShutterButton extends ImageView {

    public interface OnShutterButtonListener {
        void onShutterButtonFocus(boolean pressed);

        void onShutterButtonClick();
    }

    public OnShutterButtonListener mListener;
    public boolean mOldPressed;

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnShutterButtonListener(OnShutterButtonListener listener) {
        mListener = listener;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        final boolean pressed = isPressed();
        if (pressed != mOldPressed) {
            mOldPressed = pressed;
            if (pressed) {
                callShutterButtonFocus(true);
            } else {
                // The release is posted so that the click, which the release also posts, is
                // handled first: the picture is taken before the focus is let go.
                post(new Runnable() {
                    @Override
                    public void run() {
                        callShutterButtonFocus(false);
                    }
                });
            }
        }
    }

    private void callShutterButtonFocus(boolean pressed) {
        if (mListener != null) {
            mListener.onShutterButtonFocus(pressed);
        }
    }

    @Override
    public boolean performClick() {
        boolean result = super.performClick();
        if (mListener != null && getVisibility() == VISIBLE) {
            mListener.onShutterButtonClick();
        }
        return result;
    }
}
