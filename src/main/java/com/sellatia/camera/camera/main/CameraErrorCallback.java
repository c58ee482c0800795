/*
 * Writes each error code the camera device reports to the error log; the camera itself is left as
 * it is.
 */
package com.sellatia.camera.camera.main;

import android.hardware.Camera;
import android.util.Log;

/**
 * Logs the errors the camera device reports.
 */
public class CameraErrorCallback implements Camera.ErrorCallback {
    private static final String TAG = "CameraErrorCallback";

    @Override
    public void onError(int error, Camera camera) {
        Log.e(TAG, "Got camera error callback. error=" + error);
    }
}
