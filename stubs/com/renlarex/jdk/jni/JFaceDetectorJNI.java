package com.renlarex.jdk.jni;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.util.Log;

import com.renlarex.jdk.datastruct.JBitmap;
import com.renlarex.jdk.datastruct.J_FaceDetectorInfo;

/**
 * Stand-in for the native face detector (com.renlarex.jdk): hands each frame to
 * android.media.FaceDetector. The frame is searched turned upright by its orientation (degrees
 * clockwise), and the faces are given in the frame's own pixels: previewWidth/previewHeight are the
 * frame's size, the eyes lie either side of the face's midpoint at half the eye distance, and the
 * rect reaches one eye distance around the midpoint. Where FaceDetector can't run, no face is
 * found.
 */
public class JFaceDetectorJNI {
    private static boolean created;
    private static boolean initialized;
    private static FaceDetector detector;
    private static int detectorWidth;
    private static int detectorHeight;

    public static synchronized int create() {
        created = true;
        return 0;
    }

    public static synchronized void initialize() {
        initialized = created;
    }

    public static synchronized void destroy() {
        created = false;
        initialized = false;
        detector = null;
    }

    /** Returns the number of faces found in the frame and puts them into out. */
    public static synchronized int detect(JBitmap frame, J_FaceDetectorInfo out) {
        out.clear();
        if (!initialized || frame.width <= 0 || frame.height <= 0) {
            return 0;
        }
        Bitmap image = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888);
        if (JAndroidBitmapJNI.convert(image, frame) < 0) {
            return 0;
        }
        Matrix upright = new Matrix();
        upright.setRotate(frame.orientation);
        RectF bounds = new RectF(0, 0, frame.width, frame.height);
        upright.mapRect(bounds);
        upright.postTranslate(-bounds.left, -bounds.top);
        Matrix back = new Matrix();
        upright.invert(back);
        try {
            Bitmap rotated = Bitmap.createBitmap(image, 0, 0, frame.width, frame.height, upright,
                    false);
            // FaceDetector takes RGB_565 pictures of even width
            int width = rotated.getWidth() & ~1, height = rotated.getHeight();
            Bitmap picture = Bitmap.createBitmap(rotated, 0, 0, width, height)
                    .copy(Bitmap.Config.RGB_565, false);
            if (detector == null || detectorWidth != width || detectorHeight != height) {
                detector = new FaceDetector(width, height, out.MAX_FACE_NUM);
                detectorWidth = width;
                detectorHeight = height;
            }
            FaceDetector.Face[] faces = new FaceDetector.Face[out.MAX_FACE_NUM];
            int found = detector.findFaces(picture, faces);
            PointF mid = new PointF();
            for (int i = 0; i < found; i++) {
                faces[i].getMidPoint(mid);
                float eyeDistance = faces[i].eyesDistance();
                float[] eyes = {mid.x - eyeDistance / 2, mid.y, mid.x + eyeDistance / 2, mid.y};
                back.mapPoints(eyes);
                out.eyeLeft[i].set(Math.round(eyes[0]), Math.round(eyes[1]));
                out.eyeRight[i].set(Math.round(eyes[2]), Math.round(eyes[3]));
                RectF box = new RectF(mid.x - eyeDistance, mid.y - eyeDistance, mid.x + eyeDistance,
                        mid.y + eyeDistance);
                back.mapRect(box);
                box.round(out.detectedFaces[i]);
                out.detectedFaces[i].intersect(0, 0, frame.width - 1, frame.height - 1);
            }
            out.numDetectedFaces = found;
            out.previewWidth = frame.width;
            out.previewHeight = frame.height;
            return found;
        } catch (RuntimeException | LinkageError e) {
            Log.w("JFaceDetectorJNI", "face detection can't run", e);
            out.clear();
            return 0;
        }
    }
}
