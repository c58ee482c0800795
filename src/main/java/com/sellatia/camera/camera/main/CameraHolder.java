package com.sellatia.camera.camera.main;

import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

/**
 * Holds the one open camera device of the app, and the cameras' facing and mounting.
 */
public class CameraHolder {
    private static final String TAG = "CameraHolder";
    private static CameraHolder sHolder;

    private CameraManager.CameraProxy mCameraDevice;
    private int mCameraId = -1;

    public static synchronized CameraHolder instance() {
        if (sHolder == null) {
            sHolder = new CameraHolder();
        }
        return sHolder;
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /** The infos of the cameras, indexed by camera id. */
    public Camera.CameraInfo[] getCameraInfo() {
        Camera.CameraInfo[] infos = new Camera.CameraInfo[getNumberOfCameras()];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new Camera.CameraInfo();
            Camera.getCameraInfo(i, infos[i]);
        }
        return infos;
    }

    public int getBackCameraId() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public int getFrontCameraId() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /** The first camera facing that way, or -1. */
    private int findCamera(int facing) {
        Camera.CameraInfo[] infos = getCameraInfo();
        for (int i = 0; i < infos.length; i++) {
            if (infos[i].facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens the camera, releasing another one that is open. On failure cb (if any) is told on
     * the handler, and null is returned.
     */
    public synchronized CameraManager.CameraProxy open(Handler handler, final int cameraId,
            final CameraManager.CameraOpenErrorCallback cb) {
        if (mCameraDevice != null && mCameraId == cameraId) {
            return mCameraDevice;
        }
        release();
        try {
            mCameraDevice = new CameraManager.CameraProxy(Camera.open(cameraId));
            mCameraId = cameraId;
            return mCameraDevice;
        } catch (RuntimeException e) {
            Log.e(TAG, "fail to connect Camera " + cameraId, e);
            if (cb != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onDeviceOpenFailure(cameraId);
                    }
                });
            }
            return null;
        }
    }

    /** Releases the open camera, if any, so that it can be opened again by anyone. */
    public synchronized void release() {
        if (mCameraDevice != null) {
            mCameraDevice.getCamera().release();
            mCameraDevice = null;
            mCameraId = -1;
        }
    }

    /** The secure camera's release; the device is never kept open, so it is release(). */
    public void strongRelease() {
        release();
    }
}
