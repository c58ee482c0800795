package app.face.detect;

import com.renlarex.jdk.datastruct.JBitmap;

import app.face.preview.PreviewCallbackProcessor;

/**
 * Takes preview frames and finds the faces in them. callback is the processor that feeds the
 * frames; while it is not running, results are dropped. mirror marks a mirrored (front) preview.
 */
public abstract class FaceDetector {
    public PreviewCallbackProcessor callback;
    public boolean mirror;

    public abstract void detect(JBitmap frame);
}
