/*
 * Runs MediaSaveService through its two save steps. A bitmap is first written to a temp file, and
 * that file is then copied into the media store; each step reports one Uri through a listener that
 * appends to a list. await waits on that list through CameraScreenTest.waitFor, so the callback
 * must arrive within its time limit and must arrive only once.
 */
package com.sellatia.camera.camera.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.base.image.io.OutputFormat;

@RunWith(RobolectricTestRunner.class)
public class MediaSaveServiceTest {
    private final MediaSaveService service = Robolectric.setupService(MediaSaveService.class);
    private final Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);

    /** Waits on the main looper for the service's one callback. */
    private static Uri await(List<Uri> results) throws InterruptedException {
        // The size check after waiting catches a second callback that arrived during the same
        // idle.
        CameraScreenTest.waitFor(() -> !results.isEmpty());
        assertEquals(1, results.size());
        return results.get(0);
    }

    private MediaSaveService.OnMediaSavedListener into(final List<Uri> results) {
        return new MediaSaveService.OnMediaSavedListener() {
            @Override
            public void onMediaSaved(Uri uri) {
                results.add(uri);
            }
        };
    }

    @Test
    public void savesToTempThenToTheGallery() throws Exception {
        List<Uri> temp = new ArrayList<>();
        // The temp step reports a file Uri, so getPath names a file on disk whose size shows that
        // the encoding was written.
        service.saveBitmapToTemp(bitmap, OutputFormat.JPG, null, "capture-temp.jpg",
                System.currentTimeMillis(), 0, null, into(temp));
        Uri tempUri = await(temp);
        assertTrue(new File(tempUri.getPath()).length() > 0);

        List<Uri> gallery = new ArrayList<>();
        service.saveBitmapToGallery(bitmap, OutputFormat.JPG, 0, tempUri, null, into(gallery));
        Uri uri = await(gallery);
        // The gallery Uri is a row under the external images content Uri, and its bytes must equal
        // the temp file's, so the copy adds no re-encoding.
        assertTrue(uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        try (InputStream saved = service.getContentResolver().openInputStream(uri)) {
            assertTrue(Arrays.equals(Files.readAllBytes(new File(tempUri.getPath()).toPath()),
                    saved.readAllBytes()));
        }
    }

    @Test
    public void callsBackWithNullWhenTheCopyFails() throws InterruptedException {
        List<Uri> gallery = new ArrayList<>();
        // errorCode is static, so it is reset before the call so that only this failure's code can
        // be seen.
        MediaSaveService.errorCode = 0;
        service.saveBitmapToGallery(bitmap, OutputFormat.JPG, 0,
                Uri.fromFile(new File(service.getFilesDir(), "missing.jpg")), null, into(gallery));
        // The source file does not exist, so the copy fails; the listener is still called, with
        // null, and errorCode becomes 2.
        assertNull(await(gallery));
        assertEquals(2, MediaSaveService.errorCode);
    }
}
