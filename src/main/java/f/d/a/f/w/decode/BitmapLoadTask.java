/*
 * Decodes compressed image bytes off the main thread, rotating and mirroring them to match the
 * capture. For a load mode other than NONE, a size-capped preview is decoded and handed to
 * onLoadThumbBitmap first; the full decode, capped at 11904192 pixels, then goes to onLoadBitmap.
 * exifData is filled during the background step.
 */
package f.d.a.f.w.decode;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.sellatia.camera.camera.main.Exif;

import app.view.animation.DisplayUtil;
import app.exif.ExifData;

/**
 * 비트맵 로드 테스크
 * 이미지 파일를 디코딩 하여 Bitmap 객체로 만들어 리턴한다.
 * 파라미터:
 *    byte[] 압축된 이미지 데이터
 * 결과: Bitmap 객체
 */
public class BitmapLoadTask extends AsyncTask<byte[], Bitmap, Bitmap> {

    /**
     * 로드 완료시 호출되는 LoadListener 인터페이스
     */
    public interface LoadListener {
        void onLoadThumbBitmap(Bitmap bitmap, boolean isCanceled);

        void onLoadBitmap(Bitmap bitmap, boolean isCanceled);
    }

    /**
     * 로드 모드 정의
     */
    public enum LoadMode {
        NONE,
        ICON,
        IMAGE,
    }

    public int rotation;
    public int displayRotation;
    public boolean mirrored;
    public int maxPixels;
    public boolean hasThumbnail;
    public ExifData exifData;
    public LoadListener listener;

    /**
     * IMAGE mode raises the preview limit to at least 1228800 pixels; every mode then caps it at
     * 11904192.
     */
    public BitmapLoadTask(int rotation, int displayRotation, boolean mirrored,
                          LoadMode loadMode, int maxPixels, LoadListener listener) {
        this.rotation = rotation;
        this.displayRotation = displayRotation;
        this.mirrored = mirrored;
        this.listener = listener;
        this.hasThumbnail = loadMode != LoadMode.NONE;
        if (loadMode == LoadMode.IMAGE) {
            // 썸네일 미리보기로는 충분한 크기 (1280*960)
            maxPixels = Math.max(maxPixels, 1228800);
        }
        this.maxPixels = maxPixels;
        this.maxPixels = Math.min(maxPixels, 11904192);
    }

    /**
     * The mirror is pre-concatenated, so it applies before the rotation. When the transform yields
     * a new bitmap, the decoded one is recycled and only the result is returned.
     */
    public final Bitmap decodeAndRotate(byte[] data, int rotation, int maxPixels) {
        Bitmap bitmap = DisplayUtil.decodeBitmap(data, maxPixels);
        if (rotation != 0 || mirrored) {
            Matrix m = new Matrix();
            if (rotation != 0) {
                m.postRotate(rotation);
            }
            if (mirrored) {
                m.preScale(-1, 1);
            }
            Bitmap rotatedBitmap =
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                            m, true);
            if (rotatedBitmap != bitmap) {
                bitmap.recycle();
                bitmap = rotatedBitmap;
            }
        }

        return bitmap;
    }

    @Override
    public Bitmap doInBackground(byte[]... params) {
        byte[] jpegData = params[0];
        exifData = Exif.getExif(jpegData);

        // Mirroring reverses the EXIF angle: 90 becomes 270, while 0 stays 0.
        int exifOrientation = Exif.getOrientation(exifData);
        if (mirrored) {
            exifOrientation = (360 - exifOrientation) % 360;
        }

        // Example: EXIF 90 with display 0 gives 90. If that differs from the rotation passed in
        // and the EXIF angle is not the display angle, 360 minus displayRotation is used instead,
        // so display 90 gives 270.
        int rotation = (exifOrientation - displayRotation + 360) % 360;
        if (rotation != this.rotation) {
            if (exifOrientation != displayRotation) {
                rotation = (360 - displayRotation);
            }
        }

        if (hasThumbnail) {
            Bitmap bitmap = decodeAndRotate(jpegData, rotation, maxPixels);
            publishProgress(bitmap);
        }

        return decodeAndRotate(jpegData, rotation, 11904192);
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        if (!isCancelled()) {
            listener.onLoadBitmap(bitmap, isCancelled());
        }
    }

    @Override
    public void onProgressUpdate(Bitmap... values) {
        if (!isCancelled() && listener != null) {
            listener.onLoadThumbBitmap(values[0], isCancelled());
        }
    }
}
