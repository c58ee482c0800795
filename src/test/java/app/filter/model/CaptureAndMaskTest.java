/*
 * Checks two parts of the face-mask model. FaceMaskFilter.applyFaceTransform must place a mask so
 * that the point between its eyes maps to the midpoint of the detected eyes, in clip space.
 * BitmapCaptureTask, run on a plain thread standing for the GL thread, must post its callback to
 * the main looper and pass on the orientation and thumbnail flag it was built with.
 */
package app.filter.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.opengl.Matrix;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.filter.catalog.MaskCatalog;

@RunWith(RobolectricTestRunner.class)
public class CaptureAndMaskTest {

    /** The mask's centre between its eyes lands halfway between the face's eyes (clip space). */
    @Test
    public void aMaskSitsBetweenTheEyesOfTheFace() {
        FaceMaskFilter filter = new FaceMaskFilter(RuntimeEnvironment.getApplication());
        filter.onOutputSizeChanged(100, 100);
        filter.maskBitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        MaskCatalog.Mask mask = new MaskCatalog.Mask(1, -1, 0.35f, 0.65f, 0.5f);
        filter.faceInfo.previewWidth = 100;
        filter.faceInfo.previewHeight = 100;
        filter.faceInfo.eyeLeft[0].set(20, 40);
        filter.faceInfo.eyeRight[0].set(60, 40);

        // Index 0 selects the first face, whose eyes were set just above.
        filter.applyFaceTransform(0, mask);
        float[] centre = new float[4];
        // Multiplying the origin (0, 0, 0, 1) by faceTransform gives where the mask's centre
        // lands, and only x and y are compared.
        Matrix.multiplyMV(centre, 0, filter.faceTransform, 0, new float[]{0, 0, 0, 1}, 0);
        // eyes' midpoint (40, 40) of 100 x 100: x (0.4 - 0.5) * 2, y flipped (0.4 - 0.5) * -2
        assertArrayEquals(new float[]{-0.2f, 0.2f}, new float[]{centre[0], centre[1]}, 0.001f);
    }

    /** Run on the GL thread, the task answers on the UI thread with what it was given. */
    @Test
    public void aCaptureTaskCallsBackOnTheUiThreadWithItsOrientationAndThumbFlag() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreviewController preview = new PreviewController(activity);
        preview.setupGl(null, null);
        final Object[] answer = new Object[3];
        PreviewController.CaptureCallback callback = new PreviewController.CaptureCallback() {
            @Override
            public void onCapturedBitmap(Bitmap bitmap, int orientation, boolean isThumb) {
                answer[0] = Thread.currentThread();
                answer[1] = orientation;
                answer[2] = isThumb;
            }
        };
        Thread glThread = new Thread(new BitmapCaptureTask(preview,
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), false, 90, callback, true));
        glThread.start();
        glThread.join();
        // After join the callback has still not run, because it is only queued on the main looper,
        // and answer[0] staying null proves that.
        assertEquals(null, answer[0]);
        // Draining the main looper runs the posted callback, which records the main thread as the
        // one it ran on.
        ShadowLooper.idleMainLooper();
        assertSame(Looper.getMainLooper().getThread(), answer[0]);
        assertEquals(90, answer[1]);
        assertTrue((Boolean) answer[2]);
    }
}
