package com.sellatia.camera.camera.main;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import app.view.animation.DisplayUtil;

/**
 * Focus and metering for the camera module. It keeps the focus state, turns taps on the preview
 * into focus and metering areas, drives autofocus through the Listener and shows it through the
 * FocusUI. A snap while focusing waits for the focus to finish, then captures.
 */
public class FocusOverlayManager {
    private static final int STATE_IDLE = 0;
    private static final int STATE_FOCUSING = 1;
    private static final int STATE_FOCUSING_SNAP_ON_FINISH = 2;
    private static final int STATE_SUCCESS = 3;
    private static final int STATE_FAIL = 4;

    private static final int RESET_TOUCH_FOCUS = 0;
    private static final int RESET_TOUCH_FOCUS_DELAY = 3000;

    /** The camera module's part: it runs the device. */
    public interface Listener {
        void autoFocus();

        void cancelAutoFocus();

        boolean capture();

        void startFaceDetection();

        void stopFaceDetection();

        void setFocusParameters();
    }

    /** The camera screen's part: it shows the focus. */
    public interface FocusUI {
        boolean hasFaces();

        void clearFocus();

        void setFocusPosition(int x, int y);

        void onFocusStarted();

        void onFocusSucceeded(boolean timeout);

        void onFocusFailed(boolean timeout);

        void pauseFaceDetection();

        void resumeFaceDetection();
    }

    private int mState = STATE_IDLE;
    private boolean mInitialized;
    private boolean mFocusAreaSupported;
    private boolean mMeteringAreaSupported;
    private boolean mLockAeAwbNeeded;
    private boolean mAeAwbLock;
    private final Matrix mMatrix = new Matrix();
    private final Rect mPreviewRect = new Rect();
    private boolean mMirror;
    private int mDisplayOrientation;
    private List<Camera.Area> mFocusArea;
    private List<Camera.Area> mMeteringArea;
    private String mFocusMode;
    private String mOverrideFocusMode;
    private Parameters mParameters;
    private final ComboPreferences mPreferences;
    private final String[] mDefaultFocusModes;
    private final Listener mListener;
    private final FocusUI mUI;
    private final Handler mHandler;

    public FocusOverlayManager(ComboPreferences preferences, String[] defaultFocusModes,
            Parameters parameters, Listener listener, boolean mirror, Looper looper, FocusUI ui) {
        mPreferences = preferences;
        mDefaultFocusModes = defaultFocusModes;
        mListener = listener;
        mUI = ui;
        mMirror = mirror;
        mHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == RESET_TOUCH_FOCUS) {
                    cancelAutoFocus();
                }
            }
        };
        setParameters(parameters);
    }

    public void setParameters(Parameters parameters) {
        if (parameters == null) {
            return;
        }
        mParameters = parameters;
        mFocusAreaSupported = DisplayUtil.supportsFocusAreas(parameters);
        mMeteringAreaSupported = parameters.getMaxNumMeteringAreas() > 0;
        mLockAeAwbNeeded = "true".equals(parameters.get("auto-exposure-lock-supported"))
                || "true".equals(parameters.get("auto-whitebalance-lock-supported"));
    }

    public void setPreviewSize(int width, int height) {
        setPreviewRect(new Rect(0, 0, width, height));
    }

    public void setPreviewRect(Rect previewRect) {
        if (!mPreviewRect.equals(previewRect)) {
            mPreviewRect.set(previewRect);
            setMatrix();
        }
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
        setMatrix();
    }

    public void setDisplayOrientation(int displayOrientation) {
        mDisplayOrientation = displayOrientation;
        setMatrix();
    }

    /** Maps preview coordinates to the driver's (-1000..1000 on both axes). */
    private void setMatrix() {
        if (mPreviewRect.width() == 0 || mPreviewRect.height() == 0) {
            return;
        }
        Matrix toPreview = new Matrix();
        toPreview.setScale(mMirror ? -1 : 1, 1);
        toPreview.postRotate(mDisplayOrientation);
        toPreview.postScale(mPreviewRect.width() / 2000f, mPreviewRect.height() / 2000f);
        toPreview.postTranslate(mPreviewRect.centerX(), mPreviewRect.centerY());
        toPreview.invert(mMatrix);
        mInitialized = true;
    }

    private boolean needAutoFocusCall() {
        String focusMode = getFocusMode();
        return !(Parameters.FOCUS_MODE_INFINITY.equals(focusMode)
                || Parameters.FOCUS_MODE_FIXED.equals(focusMode)
                || Parameters.FOCUS_MODE_EDOF.equals(focusMode));
    }

    private void lockAeAwbIfNeeded() {
        if (mLockAeAwbNeeded && !mAeAwbLock) {
            mAeAwbLock = true;
            mListener.setFocusParameters();
        }
    }

    private void unlockAeAwbIfNeeded() {
        if (mLockAeAwbNeeded && mAeAwbLock && mState != STATE_FOCUSING_SNAP_ON_FINISH) {
            mAeAwbLock = false;
            mListener.setFocusParameters();
        }
    }

    /** Shutter half-pressed: focus (unless focused already) and lock exposure. */
    public void onShutterDown() {
        if (!mInitialized) {
            return;
        }
        if (needAutoFocusCall() && mState != STATE_SUCCESS && mState != STATE_FAIL) {
            autoFocus();
        } else {
            lockAeAwbIfNeeded();
        }
    }

    /** Shutter released: drop the focus and the lock, unless a snap waits for the focus. */
    public void onShutterUp() {
        if (!mInitialized) {
            return;
        }
        if (needAutoFocusCall() && (mState == STATE_FOCUSING || mState == STATE_SUCCESS
                || mState == STATE_FAIL)) {
            cancelAutoFocus();
        }
        unlockAeAwbIfNeeded();
    }

    /** Takes the picture now, or as soon as the running focus finishes. */
    public void doSnap() {
        if (mState == STATE_FOCUSING && needAutoFocusCall()) {
            mState = STATE_FOCUSING_SNAP_ON_FINISH;
        } else if (mState != STATE_FOCUSING_SNAP_ON_FINISH) {
            capture();
        }
    }

    public void onAutoFocus(boolean focused, boolean shutterButtonPressed) {
        if (mState == STATE_FOCUSING_SNAP_ON_FINISH) {
            mState = focused ? STATE_SUCCESS : STATE_FAIL;
            updateFocusUI();
            capture();
        } else if (mState == STATE_FOCUSING) {
            mState = focused ? STATE_SUCCESS : STATE_FAIL;
            updateFocusUI();
            if (mFocusArea != null) {
                mHandler.sendEmptyMessageDelayed(RESET_TOUCH_FOCUS, RESET_TOUCH_FOCUS_DELAY);
            }
            if (shutterButtonPressed) {
                lockAeAwbIfNeeded();
            }
        }
    }

    /** Continuous focus moving; shown only while no focus was asked for. */
    public void onAutoFocusMoving(boolean moving) {
        if (!mInitialized) {
            return;
        }
        if (mUI.hasFaces()) {
            mUI.clearFocus();
        } else if (mState == STATE_IDLE) {
            if (moving) {
                mUI.onFocusStarted();
            } else {
                mUI.onFocusSucceeded(true);
            }
        }
    }

    /** Focuses and meters on the tapped point of the preview. */
    public void onSingleTapUp(int x, int y) {
        if (!mInitialized || mState == STATE_FOCUSING_SNAP_ON_FINISH) {
            return;
        }
        if (mFocusArea != null && (mState == STATE_FOCUSING || mState == STATE_SUCCESS
                || mState == STATE_FAIL)) {
            cancelAutoFocus();
        }
        int size = Math.min(mPreviewRect.width(), mPreviewRect.height()) / 8;
        if (mFocusAreaSupported) {
            mFocusArea = area(x, y, size);
        }
        if (mMeteringAreaSupported) {
            mMeteringArea = area(x, y, size * 3 / 2);
        }
        mUI.pauseFaceDetection();
        mUI.setFocusPosition(x, y);
        mListener.stopFaceDetection();
        mListener.setFocusParameters();
        if (mFocusAreaSupported) {
            autoFocus();
        } else {
            updateFocusUI();
            mHandler.removeMessages(RESET_TOUCH_FOCUS);
            mHandler.sendEmptyMessageDelayed(RESET_TOUCH_FOCUS, RESET_TOUCH_FOCUS_DELAY);
        }
    }

    /** One area of size x size preview pixels around (x, y), in driver coordinates. */
    private List<Camera.Area> area(int x, int y, int size) {
        int left = clamp(x - size / 2, mPreviewRect.left, mPreviewRect.right - size);
        int top = clamp(y - size / 2, mPreviewRect.top, mPreviewRect.bottom - size);
        RectF rectF = new RectF(left, top, left + size, top + size);
        mMatrix.mapRect(rectF);
        Rect rect = new Rect(clamp(Math.round(rectF.left), -1000, 1000),
                clamp(Math.round(rectF.top), -1000, 1000),
                clamp(Math.round(rectF.right), -1000, 1000),
                clamp(Math.round(rectF.bottom), -1000, 1000));
        List<Camera.Area> areas = new ArrayList<>();
        areas.add(new Camera.Area(rect, 1));
        return areas;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private void autoFocus() {
        mListener.autoFocus();
        mState = STATE_FOCUSING;
        mUI.pauseFaceDetection();
        updateFocusUI();
        mHandler.removeMessages(RESET_TOUCH_FOCUS);
    }

    private void cancelAutoFocus() {
        resetTouchFocus();
        mListener.cancelAutoFocus();
        mUI.resumeFaceDetection();
        mState = STATE_IDLE;
        updateFocusUI();
        mHandler.removeMessages(RESET_TOUCH_FOCUS);
    }

    private void capture() {
        if (mListener.capture()) {
            mState = STATE_IDLE;
            mHandler.removeMessages(RESET_TOUCH_FOCUS);
        }
    }

    /** The focus mode to use: a forced one, auto for a touch area, else the preference. */
    public String getFocusMode() {
        if (mOverrideFocusMode != null) {
            return mOverrideFocusMode;
        }
        if (mParameters == null) {
            return Parameters.FOCUS_MODE_AUTO;
        }
        List<String> supported = mParameters.getSupportedFocusModes();
        if (mFocusAreaSupported && mFocusArea != null) {
            mFocusMode = Parameters.FOCUS_MODE_AUTO;
        } else {
            mFocusMode = mPreferences.getString("pref_camera_focusmode_key", null);
            for (int i = 0; mFocusMode == null && i < mDefaultFocusModes.length; i++) {
                if (DisplayUtil.isSupported(mDefaultFocusModes[i], supported)) {
                    mFocusMode = mDefaultFocusModes[i];
                }
            }
        }
        if (!DisplayUtil.isSupported(mFocusMode, supported)) {
            mFocusMode = DisplayUtil.isSupported(Parameters.FOCUS_MODE_AUTO, supported)
                    ? Parameters.FOCUS_MODE_AUTO : mParameters.getFocusMode();
        }
        return mFocusMode;
    }

    /** Forces a focus mode (the scene mode's); null returns to the chosen one. */
    public void overrideFocusMode(String focusMode) {
        mOverrideFocusMode = focusMode;
    }

    public void updateFocusUI() {
        if (!mInitialized) {
            return;
        }
        if (mState == STATE_IDLE) {
            if (mFocusArea == null) {
                mUI.clearFocus();
            } else {
                mUI.onFocusStarted();
            }
        } else if (mState == STATE_FOCUSING || mState == STATE_FOCUSING_SNAP_ON_FINISH) {
            mUI.onFocusStarted();
        } else if (mState == STATE_SUCCESS) {
            mUI.onFocusSucceeded(false);
        } else {
            mUI.onFocusFailed(false);
        }
    }

    /** Forgets the tapped areas. */
    public void resetTouchFocus() {
        if (!mInitialized) {
            return;
        }
        mUI.clearFocus();
        mFocusArea = null;
        mMeteringArea = null;
    }

    public List<Camera.Area> getFocusAreas() {
        return mFocusArea;
    }

    public List<Camera.Area> getMeteringAreas() {
        return mMeteringArea;
    }

    public boolean getAeAwbLock() {
        return mAeAwbLock;
    }

    public void setAeAwbLock(boolean lock) {
        mAeAwbLock = lock;
    }

    public boolean isFocusCompleted() {
        return mState == STATE_SUCCESS || mState == STATE_FAIL;
    }

    public boolean isFocusingSnapOnFinish() {
        return mState == STATE_FOCUSING_SNAP_ON_FINISH;
    }

    public void removeMessages() {
        mHandler.removeMessages(RESET_TOUCH_FOCUS);
    }

    public void onPreviewStarted() {
        mState = STATE_IDLE;
    }

    public void onPreviewStopped() {
        mState = STATE_IDLE;
        resetTouchFocus();
        updateFocusUI();
    }

    public void onCameraReleased() {
        onPreviewStopped();
    }
}
