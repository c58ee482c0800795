/*
 * Drives the camera screen from end to end through CameraScreenTest. A capture opens the viewer
 * fragment in mAfterCapture, whose bitmaps and save, share and delete buttons are checked against
 * the media-store rows that pictures counts. The first two tests use native graphics so that pixel
 * values after adding a logo or a frame are real. The last test opens the gallery fragment and
 * checks that its empty state follows the media store across a pause and resume. Start's device
 * camera profile shadow applies to every test, and single tests add more shadows.
 */
package com.sellatia.camera.camera.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.filter.menu.LogoSubMenu;
import app.gallery2.GalleryChooserFragment;
import app.nativeads.PhotoViewFragment;
import colory.halloween.selfie.live.camera.R;
import colory.halloween.selfie.live.camera.Start;
import com.sellatia.camera.main.ui.submenu.ImageMenuView;
import com.sellatia.camera.main.ui.submenu.SubMenuContainer;

/** The viewer after a capture and the gallery, from the camera screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.DeviceCameraProfile.class)
public class PhotoViewerTest extends CameraScreenTest {

    /**
     * Counts every row under the external images Uri; try-with-resources closes the cursor.
     */
    private static int pictures(CameraActivity activity) {
        try (Cursor cursor = activity.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** Native graphics here and below: the logo's and the frame's pixels are drawn. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = {Start.DeviceCamera.class, Start.DeviceWithoutRenderScript.class})
    public void aPictureGetsALogoIsSavedSharedAndDeleted() throws Exception {
        final CameraActivity activity = open();
        click(activity, R.id.btn_more);
        click(activity, R.id.swt_cam_autosave); // auto-save off: the viewer offers to save
        click(activity, R.id.shutter_button);
        // The capture finishes asynchronously, so the test waits until the viewer is in save mode
        // and its edited bitmap exists.
        waitFor(() -> activity.mAfterCapture != null && activity.mAfterCapture.saveMode
                && activity.mAfterCapture.editedBitmap != null);
        final PhotoViewFragment viewer = activity.mAfterCapture;
        // With auto-save off, the store is still empty after the capture.
        assertEquals(0, pictures(activity));

        click(activity, R.id.photo_logo);
        SubMenuContainer logos = activity.findViewById(R.id.logo_container);
        // Child 1 is the second logo cell; tapping at (5, 5) inside it applies that logo to the
        // viewer's edited bitmap.
        tap(logos.container.getChildAt(1), 5, 5);
        Bitmap shown = viewer.editedBitmap;
        Drawable logo = activity.getResources().getDrawable(((ImageMenuView) logos.container.getChildAt(1)).getItem().resId);
        // The rect is computed with the same LogoSubMenu method, from the bitmap bounds and the
        // drawable's intrinsic size, so the pixel at its centre must differ from the unedited
        // source bitmap.
        Rect at = LogoSubMenu.computeLogoRect(new Rect(0, 0, shown.getWidth(), shown.getHeight()),
                logo.getIntrinsicWidth(), logo.getIntrinsicHeight());
        assertNotEquals(viewer.sourceBitmap.getPixel(at.centerX(), at.centerY()), shown.getPixel(at.centerX(), at.centerY()));

        // Saving runs asynchronously; the viewer's imageUri being set marks it done, and exactly
        // one row then exists.
        click(activity, R.id.imv_cam_save);
        waitFor(() -> viewer.imageUri != null);
        assertEquals(1, pictures(activity));

        click(activity, R.id.imv_cam_shutter_share);
        // Share starts a chooser whose EXTRA_INTENT is a SEND intent carrying the saved Uri as its
        // stream.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(viewer.imageUri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Delete removes the saved row, empties the gallery fragment slot and leaves the camera
        // previewing again.
        click(activity, R.id.btn_delete_or_save);
        assertEquals(0, pictures(activity));
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fml_cam_gallery));
        assertTrue(shadowOf(camera(activity)).isPreviewing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGridPictureGetsAWhiteFrame() throws Exception {
        final CameraActivity activity = open();
        click(activity, R.id.btn_multicapture);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The cell of kind 1 in the multicapture strip is the 2 x 1 grid, so two shutter presses
        // fill it.
        tap(cell(activity, R.id.multicapture_container, 1), 5, 5); // 2 x 1
        // Draws one GL frame by hand so that the renderer has a camera frame before the first
        // shot.
        activity.mCurrentModule.mUI.mPreviewController.renderer.onDrawFrame(null); // a camera frame
        click(activity, R.id.shutter_button);
        // Waits until the shutter is enabled again before taking the second grid shot.
        waitFor(() -> activity.mCurrentModule.mUI.isShutterButtonEnabled());
        click(activity, R.id.shutter_button);
        waitFor(() -> activity.mAfterCapture != null && activity.mAfterCapture.editedBitmap != null);

        click(activity, R.id.btn_photo_frame);
        Bitmap framed = activity.mAfterCapture.editedBitmap;
        // The middle of the left edge and the middle of the top edge both lie on the frame, so
        // both must be pure white.
        assertEquals(Color.WHITE, framed.getPixel(0, framed.getHeight() / 2));
        assertEquals(Color.WHITE, framed.getPixel(framed.getWidth() / 2, 0));
    }

    /** With no photos the gallery shows its empty state; a photo taken meanwhile replaces it on return. */
    @Test
    public void theGalleryOpensOverTheCameraAndBackClosesIt() {
        CameraActivity activity = open();
        click(activity, R.id.btn_gallery);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fml_cam_gallery)
                instanceof GalleryChooserFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_gallery_empty).getVisibility());
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "p.jpg");
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        // Pausing and resuming makes the gallery pick up the inserted photo, which hides the empty
        // view.
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_gallery_empty).getVisibility());
        // Back closes only the gallery fragment, and the activity keeps running.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fml_cam_gallery));
        assertFalse(activity.isFinishing());
    }
}
