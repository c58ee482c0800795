package app.view.animation;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.widget.Toast;

import com.sellatia.camera.camera.main.CameraHolder;
import com.sellatia.camera.camera.main.CameraManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static display, bitmap and camera helpers.
 */
public final class DisplayUtil {
    private DisplayUtil() {
    }

    // Camera and bitmap helpers

    /**
     * Set where the display is turned 90 degrees against the camera; captures then turn their
     * pictures back by 90 degrees. Nothing in this code sets it.
     */
    public static boolean isRotated;

    /** Opens the camera, or returns null after telling cb (if any) that it is disabled or failed. */
    public static CameraManager.CameraProxy openCamera(Activity activity, final int cameraId,
            Handler handler, final CameraManager.CameraOpenErrorCallback cb) {
        DevicePolicyManager dpm =
                (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm != null && dpm.getCameraDisabled(null)) {
            if (cb != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onCameraDisabled(cameraId);
                    }
                });
            }
            return null;
        }
        return CameraHolder.instance().open(handler, cameraId, cb);
    }

    /** The display's rotation in degrees: 0, 90, 180 or 270. */
    public static int getDisplayRotation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    public static boolean isSupported(String value, List<String> supported) {
        return supported != null && supported.indexOf(value) >= 0;
    }

    public static boolean supportsFocusAreas(Camera.Parameters params) {
        return params.getMaxNumFocusAreas() > 0
                && isSupported(Camera.Parameters.FOCUS_MODE_AUTO, params.getSupportedFocusModes());
    }

    /** Decodes JPEG bytes, halving the size until the picture has at most maxPixels pixels. */
    public static Bitmap decodeBitmap(byte[] jpeg, int maxPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        int sampleSize = 1;
        while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize)
                > maxPixels) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
    }

    /** The bitmap turned clockwise by degrees; the same bitmap for 0. The source is kept. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** Device pixels for dp; it needs no Context, so static initialisers can use it. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** A picture title from its time, e.g. IMG_20240131_235959. */
    public static String formatDateTitle(long time) {
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US).format(new Date(time));
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /** The rectangle rounded to whole pixels. */
    public static void toRect(RectF rectF, Rect rect) {
        rect.set(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }
}
