package com.sellatia.camera.camera.main;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.base.image.io.OutputFormat;
import app.exif.ExifData;
import app.util.ImageUtil;
import app.view.animation.DisplayUtil;

/**
 * Saves captured pictures off the main thread: first to a temp file of the app, then into the
 * gallery. The camera screen binds to it (LocalBinder). Every save calls back on the main thread,
 * with the saved picture's Uri, or with null when it failed and errorCode tells why.
 */
public class MediaSaveService extends Service {
    private static final String TAG = "MediaSaveService";
    /** Bitmap bytes waiting to be saved above which the queue counts as full. */
    private static final long SAVE_QUEUE_LIMIT = 50 * 1024 * 1024;

    /** Why the last save failed: 1 the temp file was not written, 2 the gallery copy not made. */
    public static int errorCode;

    public interface Listener {
        void onQueueStatus(boolean full);
    }

    public interface OnMediaSavedListener {
        void onMediaSaved(Uri uri);
    }

    public class LocalBinder extends Binder {
        public MediaSaveService getService() {
            return MediaSaveService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Listener mListener;
    private long mQueuedBytes;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mExecutor.shutdown();
        super.onDestroy();
    }

    public boolean isQueueFull() {
        return mQueuedBytes >= SAVE_QUEUE_LIMIT;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Writes the bitmap as a temp file named name, tagged with the time, the rotation in degrees
     * and the location, and with the other tags of the camera's JPEG (if given).
     */
    public void saveBitmapToTemp(final Bitmap bitmap, final OutputFormat format,
            final byte[] jpegData, final String name, final long dateTaken, final int orientation,
            final Location location, OnMediaSavedListener l) {
        save(bitmap, l, new SaveTask() {
            @Override
            public Uri run() throws IOException {
                ByteArrayOutputStream encoded = new ByteArrayOutputStream();
                if (!bitmap.compress(format.compressFormat, ImageUtil.JPEG_QUALITY, encoded)) {
                    throw new IOException("Bitmap not encoded");
                }
                ExifData exif = jpegData == null ? null : Exif.getExif(jpegData);
                if (exif == null) {
                    exif = new ExifData();
                }
                exif.setDateTimeValue(ExifData.TAG_DATE_TIME, dateTaken, TimeZone.getDefault());
                exif.addTag(exif.createTag(ExifData.TAG_ORIENTATION,
                        ExifData.orientationValue(orientation)));
                ImageUtil.setLocation(location, exif);
                File file = getFileStreamPath(name);
                try {
                    exif.save(encoded.toByteArray(), file.getPath());
                } catch (IOException e) {
                    // As PhotoModule.saveJpg does: a picture whose tags can't be set is kept.
                    Log.w(TAG, "Cannot set exif for " + file, e);
                    if (!Storage.writeFile(file.getPath(), encoded.toByteArray())) {
                        return null;
                    }
                }
                return Uri.fromFile(file);
            }
        }, 1);
    }

    /** Copies the temp file into the app's album in the MediaStore. */
    public void saveBitmapToGallery(final Bitmap bitmap, final OutputFormat format,
            final int orientation, final Uri tempUri, final Location location,
            OnMediaSavedListener l) {
        save(bitmap, l, new SaveTask() {
            @Override
            public Uri run() throws IOException {
                byte[] data;
                try (InputStream in = getContentResolver().openInputStream(tempUri)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    data = out.toByteArray();
                }
                long dateTaken = System.currentTimeMillis();
                String title = DisplayUtil.formatDateTitle(dateTaken);
                Uri uri = Storage.addImage(getContentResolver(), title, dateTaken, location,
                        orientation, data.length, Storage.generateFilepath(title),
                        bitmap.getWidth(), bitmap.getHeight(), format.mimeType);
                if (uri != null) {
                    try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                        out.write(data);
                    } catch (IOException e) {
                        Storage.deleteImageWithResult(getContentResolver(), uri);
                        throw e;
                    }
                }
                return uri;
            }
        }, 2);
    }

    private interface SaveTask {
        Uri run() throws IOException;
    }

    /** Runs the task in the background; the bitmap's bytes count against the queue meanwhile. */
    private void save(Bitmap bitmap, final OnMediaSavedListener l, final SaveTask task,
            final int failureCode) {
        final long bytes = bitmap.getByteCount();
        boolean wasFull = isQueueFull();
        mQueuedBytes += bytes;
        if (!wasFull && isQueueFull() && mListener != null) {
            mListener.onQueueStatus(true);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Uri uri;
                try {
                    uri = task.run();
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "Failed to save the picture", e);
                    uri = null;
                }
                final Uri result = uri;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean wasFull = isQueueFull();
                        mQueuedBytes -= bytes;
                        if (wasFull && !isQueueFull() && mListener != null) {
                            mListener.onQueueStatus(false);
                        }
                        if (result == null) {
                            errorCode = failureCode;
                        }
                        l.onMediaSaved(result);
                    }
                });
            }
        });
    }
}
