/*
 * Each platform callback is wrapped in an anonymous adapter that copies the arguments into finals
 * and posts a Runnable, so the app's callback runs later on the handler's thread rather than
 * inside the camera's own call, and it receives the proxy instead of the raw Camera. An app
 * callback of null becomes a platform callback of null. The other methods forward directly and let
 * the Camera's exceptions through, except setPreviewTexture, which makes its IOException
 * unchecked.
 */
package com.sellatia.camera.camera.main;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;

import java.io.IOException;

/**
 * The camera device as the camera module uses it: CameraProxy wraps an open
 * android.hardware.Camera, and each callback it is given runs on the Handler given with it.
 */
public class CameraManager {

    /**
     * focused is the platform's result for one autoFocus call; it arrives once per call.
     */
    public interface CameraAFCallback {
        void onAutoFocus(boolean focused, CameraProxy camera);
    }

    /**
     * moving is true when continuous focus starts a move and false when it ends.
     */
    public interface CameraAFMoveCallback {
        void onAutoFocusMoving(boolean moving, CameraProxy camera);
    }

    public interface CameraShutterCallback {
        void onShutter(CameraProxy camera);
    }

    /**
     * data is the array the platform passed for that stage; for the JPEG stage it holds the
     * encoded picture.
     */
    public interface CameraPictureCallback {
        void onPictureTaken(byte[] data, CameraProxy camera);
    }

    public interface CameraPreviewDataCallback {
        void onPreviewFrame(byte[] data, CameraProxy camera);
    }

    public interface CameraFaceDetectionCallback {
        void onFaceDetection(Camera.Face[] faces, CameraProxy camera);
    }

    /** Told, on the Handler given to open, why a camera could not be opened. */
    public interface CameraOpenErrorCallback {
        /**
         * DisplayUtil.openCamera posts this when device policy disables the camera, and it then
         * does not try to open it.
         */
        void onCameraDisabled(int cameraId);

        /**
         * CameraHolder.open posts this when Camera.open throws, and it then returns null.
         */
        void onDeviceOpenFailure(int cameraId);
    }

    public static class CameraProxy {
        /**
         * The proxy owns no lifecycle of its own; CameraHolder releases this device through
         * getCamera.
         */
        private final Camera mCamera;

        public CameraProxy(Camera camera) {
            mCamera = camera;
        }

        public Camera getCamera() {
            return mCamera;
        }

        public Camera.Parameters getParameters() {
            return mCamera.getParameters();
        }

        public void setParameters(Camera.Parameters params) {
            mCamera.setParameters(params);
        }

        /**
         * A failed texture hookup therefore surfaces as a RuntimeException, like the Camera's
         * other failures.
         */
        public void setPreviewTexture(SurfaceTexture surfaceTexture) {
            try {
                mCamera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        public void startPreview() {
            mCamera.startPreview();
        }

        public void stopPreview() {
            mCamera.stopPreview();
        }

        public void setDisplayOrientation(int degrees) {
            mCamera.setDisplayOrientation(degrees);
        }

        /**
         * cb must not be null: it is called without a check once focus completes. The result is
         * posted, not delivered inline, so cb runs after the camera's callback has returned.
         */
        public void autoFocus(final Handler handler, final CameraAFCallback cb) {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(final boolean focused, Camera camera) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onAutoFocus(focused, CameraProxy.this);
                        }
                    });
                }
            });
        }

        public void cancelAutoFocus() {
            mCamera.cancelAutoFocus();
        }

        /** A null callback clears it. */
        public void setAutoFocusMoveCallback(final Handler handler, final CameraAFMoveCallback cb) {
            // Moves are posted in the order they arrive, so a start followed by a stop reaches cb
            // in that order on one handler.
            mCamera.setAutoFocusMoveCallback(cb == null ? null : new Camera.AutoFocusMoveCallback() {
                @Override
                public void onAutoFocusMoving(final boolean moving, Camera camera) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onAutoFocusMoving(moving, CameraProxy.this);
                        }
                    });
                }
            });
        }

        /** Null callbacks are left out. */
        public void takePicture(final Handler handler, final CameraShutterCallback shutter,
                CameraPictureCallback raw, CameraPictureCallback postView,
                CameraPictureCallback jpeg) {
            // All four adapters post to the same handler, so the callbacks reach the app in the
            // order the camera fires them: shutter, raw, postview, then JPEG.
            mCamera.takePicture(shutter == null ? null : new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            shutter.onShutter(CameraProxy.this);
                        }
                    });
                }
            }, pictureCallback(handler, raw), pictureCallback(handler, postView),
                    pictureCallback(handler, jpeg));
        }

        private Camera.PictureCallback pictureCallback(final Handler handler,
                final CameraPictureCallback cb) {
            // raw, postView and jpeg all use this adapter; each posts its own data array.
            return cb == null ? null : new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] data, Camera camera) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onPictureTaken(data, CameraProxy.this);
                        }
                    });
                }
            };
        }

        /**
         * The platform's boolean result, which is false when the sound cannot be turned off, is
         * not returned.
         */
        public void enableShutterSound(boolean enable) {
            mCamera.enableShutterSound(enable);
        }

        /**
         * Unlike the callbacks above, this listener goes to the platform as is and is not moved
         * onto a Handler.
         */
        public void setZoomChangeListener(Camera.OnZoomChangeListener listener) {
            mCamera.setZoomChangeListener(listener);
        }

        /** A null callback clears it. */
        public void setFaceDetectionCallback(final Handler handler,
                final CameraFaceDetectionCallback cb) {
            mCamera.setFaceDetectionListener(cb == null ? null : new Camera.FaceDetectionListener() {
                @Override
                public void onFaceDetection(final Camera.Face[] faces, Camera camera) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onFaceDetection(faces, CameraProxy.this);
                        }
                    });
                }
            });
        }

        /** A null callback clears it. */
        public void setPreviewDataCallback(Handler handler, CameraPreviewDataCallback cb) {
            mCamera.setPreviewCallback(previewCallback(handler, cb));
        }

        /** Frames arrive only in buffers given with addCallbackBuffer. A null callback clears it. */
        public void setPreviewDataCallbackWithBuffer(Handler handler, CameraPreviewDataCallback cb) {
            // Both preview modes share one adapter; only the platform registration differs.
            mCamera.setPreviewCallbackWithBuffer(previewCallback(handler, cb));
        }

        private Camera.PreviewCallback previewCallback(final Handler handler,
                final CameraPreviewDataCallback cb) {
            // With plain preview callbacks each posted frame is a new array; with buffered ones it
            // is the queued buffer.
            return cb == null ? null : new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(final byte[] data, Camera camera) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onPreviewFrame(data, CameraProxy.this);
                        }
                    });
                }
            };
        }

        /**
         * Queues a buffer for buffered preview callbacks; the platform drops frames while no
         * buffer is queued.
         */
        public void addCallbackBuffer(byte[] buffer) {
            mCamera.addCallbackBuffer(buffer);
        }

        /**
         * Passed straight through, so errors are not posted to a Handler.
         */
        public void setErrorCallback(Camera.ErrorCallback cb) {
            mCamera.setErrorCallback(cb);
        }
    }
}
