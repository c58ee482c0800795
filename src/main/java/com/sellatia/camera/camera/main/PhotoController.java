/*
 * Declares the calls a photo screen makes into its module: zoom requests, capture results from a
 * capture intent, preview surface and layout events, taps, orientation and location changes, and
 * queries of camera state and facing.
 */
package com.sellatia.camera.camera.main;

import android.graphics.Rect;
import android.view.View;

/**
 * The photo module as its screen drives it.
 */
public interface PhotoController {
    int onZoomChanged(int requestedZoom);

    boolean isImageCaptureIntent();

    boolean isCameraIdle();

    boolean isFrontCamera();

    void onCaptureDone();

    void onCaptureCancelled();

    void onCaptureRetake();

    void stopPreview();

    int getCameraState();

    void onSingleTapUp(View view, int x, int y);

    void updateCameraOrientation();

    void enableRecordingLocation(boolean enable);

    void onPreviewUIReady();

    void onPreviewUIDestroyed();

    void onPreviewRectChanged(Rect previewRect);

    void setupPreview();
}
