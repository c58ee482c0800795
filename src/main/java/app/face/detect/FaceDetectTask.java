package app.face.detect;

import com.renlarex.jdk.datastruct.JBitmap;
import com.renlarex.jdk.datastruct.J_FaceDetectorInfo;
import com.renlarex.jdk.jni.JFaceDetectorJNI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the native face detector on a worker thread, one frame at a time: frames that arrive while
 * one is being searched are dropped. The detector reports positions in the unrotated frame; they
 * are turned upright by the frame's orientation, mirrored for a mirrored preview, and handed to
 * the listener on the worker thread.
 */
public class FaceDetectTask extends FaceDetector {
    public interface FaceDetectionListener {
        void onFaceDetected(J_FaceDetectorInfo faceInfo);
    }

    /**
     * One worker for every detector: a detector is made each time detection starts and dropped
     * when it stops, so a worker of its own would outlive it.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final FaceDetectionListener listener;
    public volatile boolean busy;

    public FaceDetectTask(FaceDetectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void detect(JBitmap frame) {
        if (busy) {
            return;
        }
        busy = true;
        // The camera reuses the frame's buffer as soon as this returns.
        final JBitmap copy = frame.clone();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    J_FaceDetectorInfo info = findFaces(copy);
                    if (listener != null && (callback == null || callback.running)) {
                        listener.onFaceDetected(info);
                    }
                } finally {
                    busy = false;
                }
            }
        });
    }

    public J_FaceDetectorInfo findFaces(JBitmap frame) {
        J_FaceDetectorInfo info = new J_FaceDetectorInfo();
        info.numDetectedFaces = Math.max(JFaceDetectorJNI.detect(frame, info), 0);
        info.previewWidth = frame.width;
        info.previewHeight = frame.height;
        info.convertEyePosition(frame.width, frame.height, frame.orientation);
        if (mirror) {
            info.flipHorizontal(info.previewWidth);
        }
        return info;
    }
}
