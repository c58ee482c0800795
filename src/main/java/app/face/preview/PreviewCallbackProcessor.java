package app.face.preview;

import app.face.detect.FaceDetectTask;
import app.face.detect.FaceDetector;

/**
 * State of the face detection fed by the camera's preview frames. It is also the lock the frame
 * callback and the mask listener share while the detector is created or used.
 */
public class PreviewCallbackProcessor {
    public boolean running;
    public FaceDetector detector;
    public FaceDetectTask.FaceDetectionListener detectListener;
    public boolean flipHorizontal;
    public int previewWidth;
    public int previewHeight;
    public int cameraOrientation;
    public int orientation;
    public int flippedOrientation;

    /**
     * The frame orientation the detector gets for a device-plus-camera rotation; a mirrored
     * preview turns the other way.
     */
    public int computeOrientation(int rotation, boolean flipped) {
        return flipped ? (360 - rotation) % 360 : rotation;
    }
}
