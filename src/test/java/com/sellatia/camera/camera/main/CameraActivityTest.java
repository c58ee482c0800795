/*
 * Drives the camera screen through Robolectric the way a user would: each test builds or opens
 * CameraActivity, acts on its views with clicks, taps and hand-built touch events, and then checks
 * the shadow camera, fields of the activity's current module, and the default shared preferences.
 * Helpers inherited from CameraScreenTest (open, reopen, click, tap, touch, waitFor, camera) share
 * the controller and activity between steps. Several tests call reopen to check that a choice
 * survives a restart. Two local helpers build multi-finger MotionEvents and preset parameters on a
 * device camera before the app opens it. Tests that need real pixels switch to native graphics and
 * add their own camera shadows.
 */
package com.sellatia.camera.camera.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.camera.core.ui.render.PieRenderer;
import app.nativeads.PhotoViewFragment;
import colory.halloween.selfie.live.camera.R;
import colory.halloween.selfie.live.camera.Start;
import com.sellatia.camera.main.AppSettings;
import com.sellatia.camera.main.activity.ImageCaptureActivity;
import com.sellatia.camera.main.activity.PermissionActivity;

/** The camera screen's jobs, each from the launcher as a user starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.DeviceCameraProfile.class)
public class CameraActivityTest extends CameraScreenTest {
    @Test
    public void startsAsksThePermissionOpensTheCameraAndPreviewsOnTheRenderersTexture() {
        // The order matters: the host devices are prepared before setup() takes the activity
        // through create, start and resume.
        Start.hostDevices();
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity activity = controller.get();
        // Before the permission is granted, the activity first starts PermissionActivity for a
        // result, and the module's camera device stays null until then.
        assertEquals(PermissionActivity.class.getName(), shadowOf(activity)
                .peekNextStartedActivityForResult().intent.getComponent().getClassName());
        assertNull(activity.mCurrentModule.mCameraDevice);
        // migrated settings: the defaults of the settings screen are stored
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .contains("app_pref_settings_show_after_capture_key"));

        // Allowing the permissions makes the module open the camera, but the preview does not
        // start yet: it waits for a GL surface.
        Start.allowPermissions(controller);
        assertNotNull(activity.mCurrentModule.mCameraDevice);
        assertFalse(shadowOf(camera(activity)).isPreviewing());

        // Creating the GL surfaces under the decor view is what starts the preview. The camera
        // state then reads 1, the same value the timer test expects while its countdown runs.
        Start.createGlSurfaces(activity.getWindow().getDecorView());
        assertTrue(shadowOf(camera(activity)).isPreviewing());
        assertEquals(1, activity.mCurrentModule.getCameraState());
    }

    /** Native graphics: the picture's pixels go through the GL capture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = {Start.DeviceCamera.class, Start.DeviceWithoutRenderScript.class})
    public void theShutterTakesAPictureFilteredSavedAndShownAndTheThumbnailFollows() throws Exception {
        // Taking the picture is asynchronous, so waitFor polls until the after-capture fragment
        // exists and has a saved URI.
        final CameraActivity activity = open();
        click(activity, R.id.shutter_button);
        waitFor(() -> activity.mAfterCapture != null && activity.mAfterCapture.imageUri != null);
        // The fragment in the gallery container must be the same object as mAfterCapture, and its
        // photo view must hold a drawable.
        PhotoViewFragment viewer = (PhotoViewFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fml_cam_gallery);
        assertTrue(viewer == activity.mAfterCapture
                && ((ImageView) viewer.rootView.findViewById(R.id.photoView)).getDrawable() != null);
        Uri saved = viewer.imageUri;
        // The picture is saved into the shared MediaStore images collection, so its URI starts
        // with the external content URI.
        assertTrue(saved.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        // the picture went through the GL filter chain
        assertNotNull(activity.mCurrentModule.mUI.mPreviewController.captureResult);
        // After saving, the preview thumbnail is visible and the UI holds the same URI, so the
        // thumbnail opens the new picture.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.preview_thumb).getVisibility());
        assertEquals(saved, activity.mCurrentModule.mUI.mThumbnailUri);
    }

    @Test
    public void anImageCaptureIntentWritesThePictureToItsOutputAndReturnsOk() throws Exception {
        // An ACTION_IMAGE_CAPTURE intent whose EXTRA_OUTPUT points at a cache file; the screen is
        // opened as ImageCaptureActivity so that it handles the request.
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "asked.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        final CameraActivity activity = open(ImageCaptureActivity.class, intent);
        // the camera's first frame is drawn
        activity.mCurrentModule.mUI.mPreviewController.renderer.onDrawFrame(null);
        click(activity, R.id.shutter_button);
        // For a capture request the activity finishes itself after writing, so isFinishing is the
        // signal to stop waiting. The result is RESULT_OK and the output file is not empty.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(output.length() > 0);
    }

    @Test
    public void switchingOpensTheOtherCameraAndIsRemembered() {
        CameraActivity activity = open();
        // The module starts on the front camera. One click on the switch button opens the back
        // camera and restarts the preview. After reopen, the module is still on the back camera,
        // so the choice was stored.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, activity.mCurrentModule.mCameraId);
        click(activity, R.id.btn_switch_camera);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera(activity)).isPreviewing());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, reopen().mCurrentModule.mCameraId);
    }

    /**
     * Builds one MotionEvent with a finger for each x,y pair in xy, using pointer ids 0, 1, … in
     * order, pressure and size 1, and the given down time. For example, xy = {120,170,150,200}
     * gives a count of 2, with pointer 0 at (120,170) and pointer 1 at (150,200). Integer division
     * ignores an odd trailing value.
     */
    private static MotionEvent fingers(long down, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The event time is the current uptime. The trailing arguments are meta state 0, button
        // state 0, x and y precision 1, device id 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The device's camera with these parameters (before the app opens it). */
    private static void deviceParameters(int id, String... keyValues) {
        // keyValues is read as key, value pairs in order, so it must have an even length. The
        // camera is released again so the app can open it afterwards.
        Camera device = Camera.open(id);
        Camera.Parameters parameters = device.getParameters();
        for (int i = 0; i < keyValues.length; i += 2) {
            parameters.set(keyValues[i], keyValues[i + 1]);
        }
        device.release();
    }

    @Test
    public void aTapFocusesThereAndAPinchZooms() {
        Start.hostDevices();
        // Camera 1 gets zoom support with max zoom 4 and five zoom ratios, one for each zoom index
        // from 0 to 4.
        deviceParameters(1, "zoom-supported", "true", "max-zoom", "4", "zoom-ratios", "100,150,200,250,300");
        CameraActivity activity = open();
        View overlay = activity.findViewById(R.id.render_overlay);
        // A single tap on the render overlay requests autofocus with exactly one focus area.
        tap(overlay, 100, 100);
        assertTrue(shadowOf(camera(activity)).hasRequestedAutoFocus());
        assertEquals(1, camera(activity).getParameters().getFocusAreas().size());
        // the ring shows while focusing, then says focused, and is gone after a while
        PieRenderer ring = activity.mCurrentModule.mUI.mPieRenderer;
        assertTrue(ring.enabled && ring.mState == PieRenderer.STATE_FOCUSING);
        // Reporting a successful autofocus and running the looper moves the ring to
        // STATE_FINISHING with mFocused set.
        shadowOf(camera(activity)).invokeAutoFocusCallback(true, camera(activity));
        ShadowLooper.idleMainLooper();
        assertTrue(ring.enabled && ring.mState == PieRenderer.STATE_FINISHING && ring.mFocused);
        // One more second of main-looper time is enough for the finishing ring to reach
        // STATE_IDLE.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(PieRenderer.STATE_IDLE, ring.mState);

        // Every event of the pinch shares one down time, as a single gesture does. The fingers
        // start about 42 px apart, then move to about 177 px and then to 450 px apart (the 270,
        // 360 gap), and this spread must raise the zoom index above 0.
        long down = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_DOWN, 120, 170));
        // ACTION_POINTER_DOWN carries the index of the new pointer, here 1, in the bits above
        // ACTION_POINTER_INDEX_SHIFT.
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        overlay.dispatchTouchEvent(fingers(down, second, 120, 170, 150, 200));
        overlay.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, 80, 130, 200, 260));
        overlay.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, 0, 0, 270, 360));
        int zoom = camera(activity).getParameters().getZoom();
        assertTrue(zoom > 0);
        // the zoom text: ratio 200 is "2.0x"
        app.camera.core.ui.render.ZoomRenderer text = activity.mCurrentModule.mUI.mZoomRenderer;
        // Ratios are in hundredths, so dividing by 10 gives tenths. The shown value in tenths is
        // mZoomInteger * 10 + mZoomFraction; for example, ratio 150 gives 15, which is integer 1
        // and fraction 5.
        assertEquals(camera(activity).getParameters().getZoomRatios().get(zoom) / 10,
                text.mZoomInteger * 10 + text.mZoomFraction);
    }

    @Test
    public void theTimerCountsDownThenShoots() {
        CameraActivity activity = open();
        // One click on the timer button sets a three-second countdown, which is shown before the
        // shutter is pressed.
        click(activity, R.id.ll_cam_timer);
        TextView seconds = activity.findViewById(R.id.remaining_seconds);
        assertEquals("3", seconds.getText().toString());
        click(activity, R.id.shutter_button);
        // Each second of looper time lowers the shown count by one, and the module stays in state
        // 1 while it counts. Three more seconds take the count past zero and into the shot.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2", seconds.getText().toString());
        assertEquals(1, activity.mCurrentModule.getCameraState());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(3, activity.mCurrentModule.getCameraState()); // snapshot in progress
    }

    @Test
    public void flashExposureTouchShotAndAutoSaveTakeEffectAndAreRemembered() {
        Start.hostDevices();
        // Camera 1 offers only off and torch, so one click on the flash button picks torch. The
        // value reaches the camera parameters and is stored under the video flash mode key.
        deviceParameters(1, "flash-mode-values", "off,torch");
        CameraActivity activity = open();
        click(activity, R.id.btn_more);
        click(activity, R.id.ll_cam_flash);
        assertEquals("torch", camera(activity).getParameters().getFlashMode());
        assertEquals("torch", activity.mCurrentModule.mPreferences.getString("pref_camera_video_flashmode_key", null));

        // Turning exposure on and dragging its bar to the end sets the camera's exposure
        // compensation to the camera's maximum.
        click(activity, R.id.toggle_exposure);
        SeekBar exposure = activity.findViewById(R.id.seekbar_exposure);
        exposure.setProgress(exposure.getMax());
        assertEquals(camera(activity).getParameters().getMaxExposureCompensation(),
                camera(activity).getParameters().getExposureCompensation());

        // Touch shot is turned on and auto-save turned off; the module's flag follows the switch
        // at once.
        click(activity, R.id.ll_cam_touch);
        click(activity, R.id.swt_cam_autosave);
        assertFalse(activity.mCurrentModule.mIsAutoSave);
        tap(activity.findViewById(R.id.render_overlay), 100, 100); // closes the "more" panel
        tap(activity.findViewById(R.id.render_overlay), 100, 100);
        // the tap focuses, and when the focus is done it shoots
        shadowOf(camera(activity)).invokeAutoFocusCallback(true, camera(activity));
        ShadowLooper.idleMainLooper();
        // The shot reaches state 3, the same state the timer test reaches when its countdown ends.
        assertEquals(3, activity.mCurrentModule.getCameraState());

        // After the restart each choice is read back: the exposure container is visible, touch
        // shot is selected, and auto-save is off both on the switch and in the module.
        activity = reopen();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_exposure).getVisibility());
        assertTrue(activity.findViewById(R.id.ll_cam_touch).isSelected());
        assertFalse(((Switch) activity.findViewById(R.id.swt_cam_autosave)).isChecked());
        assertFalse(activity.mCurrentModule.mIsAutoSave);
    }

    @Test
    public void theClearButtonMovesStaysAndResetsTheChoicesAfterTheConfirm() {
        CameraActivity activity = open();
        // Timer, flash and exposure are all turned on first, so the confirmed clear has choices to
        // reset.
        click(activity, R.id.ll_cam_timer);
        click(activity, R.id.ll_cam_flash);
        click(activity, R.id.toggle_exposure);
        View clear = activity.findViewById(R.id.btn_clear);
        // The drag below is purely vertical (x stays at 5), so at the end the stored x must still
        // equal this starting x.
        float x = clear.getX();
        // Dragging the button 65 px upward moves it and stores its new y. A drag does not count as
        // a click, so the latest dialog is not showing.
        touch(clear, MotionEvent.ACTION_DOWN, 5, 5);
        touch(clear, MotionEvent.ACTION_MOVE, 5, -60);
        touch(clear, MotionEvent.ACTION_UP, 5, -60);
        assertEquals(clear.getY(), AppSettings.getClearPosition(activity, 0, 0).y, 0.5f);
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());

        // A plain tap opens the confirm dialog. Its positive button resets the timer to "0" and
        // hides the countdown, deselects flash and stores "off", hides exposure with compensation
        // 0, and leaves the button's stored position alone.
        tap(clear, 5, 5);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("0", activity.mCurrentModule.mPreferences.getString("pref_camera_timer_key", null));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.count_down_to_capture).getVisibility());
        assertFalse(activity.findViewById(R.id.ll_cam_flash).isSelected());
        assertEquals("off", activity.mCurrentModule.mPreferences.getString("pref_camera_video_flashmode_key", null));
        assertEquals(View.GONE, activity.findViewById(R.id.container_exposure).getVisibility());
        assertEquals(0, camera(activity).getParameters().getExposureCompensation());
        assertEquals(x, AppSettings.getClearPosition(activity, 0, 0).x, 0.5f);
    }
}
