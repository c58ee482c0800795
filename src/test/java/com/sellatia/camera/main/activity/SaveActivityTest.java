package com.sellatia.camera.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellatia.camera.camera.main.CameraScreenTest;
import com.sellatia.camera.camera.main.Storage;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import colory.halloween.selfie.live.camera.R;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {
    private SaveActivity activity;
    private File saved;

    /** SaveActivity as the editor opens it: with the path of the PNG it saved. */
    @Before
    public void openSaved() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        saved = new File(Storage.DIRECTORY, "IMG_20240131_235959.png");
        saved.getParentFile().mkdirs();
        // as on a device, the public DCIM folder lies in the external storage
        ShadowEnvironment.setExternalStorageDirectory(saved.getParentFile().getParentFile().getParentFile().toPath());
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class)
                .putExtra("param_path", saved.getPath());
        activity = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
    }

    /** It shows where the picture is; a share carries its Uri, or says the app is missing. */
    @Test
    public void showsThePictureAndSharesIt() throws Exception {
        ImageView picture = activity.findViewById(R.id.imv_save_main);
        // Picasso hands its results to the screen in batches, 200 ms apart on the device's clock
        CameraScreenTest.waitFor(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return picture.getDrawable() != null;
        });
        assertEquals("Saved to: " + saved.getPath(),
                ((TextView) activity.findViewById(R.id.txt_save_path)).getText().toString());

        activity.findViewById(R.id.imv_save_more).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.imageUri, stream);
        assertEquals(activity.getPackageName() + ".fileprovider", stream.getAuthority());

        activity.findViewById(R.id.imv_save_fb).performClick();
        assertEquals(String.format(activity.getString(R.string.no_messager_app), "Facebook", "Facebook"),
                ShadowToast.getTextOfLatestToast());
    }

    /** Home goes back through the editor, which closes on result 1207. */
    @Test
    public void homeFinishesWithTheEditorsResult() {
        activity.findViewById(R.id.imv_save_home).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(1207, shadowOf(activity).getResultCode());
    }
}
