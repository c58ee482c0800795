/*
 * Checks camera opening and preference storage against Robolectric's shadow cameras. addCameras
 * registers a back camera at id 0 and a front camera at id 1, which CameraHolder then reports, and
 * opening a second camera releases the first. The second test shows that beauty values are kept
 * per camera id, chosen through setLocalId, while the timer preference set through one camera's
 * group is seen from the other.
 */
package com.sellatia.camera.camera.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import app.view.animation.DisplayUtil;
import colory.halloween.selfie.live.camera.R;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
    private Activity activity;

    /**
     * Clears earlier shadow info first, so that repeated calls from this test and
     * FocusOverlayManagerTest always leave exactly these two cameras.
     */
    static void addCameras() {
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    @Before
    public void setUp() {
        addCameras();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void opensFrontAndBackAndPicksA4by3PictureSize() {
        CameraHolder holder = CameraHolder.instance();
        Handler handler = new Handler(Looper.getMainLooper());
        assertEquals(1, holder.getFrontCameraId());
        assertEquals(0, holder.getBackCameraId());

        CameraManager.CameraProxy front = DisplayUtil.openCamera(activity, 1, handler, null);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // Opening the back camera while the front camera is open releases the front one, as the
        // next assertion shows.
        CameraManager.CameraProxy back = DisplayUtil.openCamera(activity, 0, handler, null);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(((ShadowCamera) Shadow.extract(front.getCamera())).isReleased());

        Camera.Parameters params = back.getParameters();
        // Two of these sizes are 4:3: 1600x1200 (1600/1200 = 1.333) and 640x480. The larger of the
        // two is picked; 1920x1080 and 2000x1000 are bigger but have other ratios.
        params.set("picture-size-values", "1920x1080,1600x1200,640x480,2000x1000");
        CameraSettings.initialCameraPictureSize(activity, params);
        assertEquals(1600, params.getPictureSize().width);
        assertEquals(1200, params.getPictureSize().height);
        // Releases the holder's camera at the end, since this test opened both cameras.
        holder.release();
    }

    @Test
    public void keepsBeautyPerCameraAndTimerForAll() {
        ComboPreferences prefs = new ComboPreferences(activity);
        prefs.setLocalId(activity, 0);
        CameraSettings.writeBeautyValue(prefs, 0.2f);
        prefs.setLocalId(activity, 1);
        CameraSettings.writeBeautyValue(prefs, 0.8f);

        // The timer button sets the timer preference of the camera's preference group.
        PreferenceGroup group = new CameraSettings(activity, null, 1,
                CameraHolder.instance().getCameraInfo()).getPreferenceGroup(R.xml.camera_preferences);
        // Index 2 of the timer list stores the string "5", which the check below reads back.
        group.findPreference("pref_camera_timer_key").setValueIndex(2);

        // Back on camera 0, its own beauty value returns, but the timer set through camera 1's
        // group still reads "5", so the timer is not kept per camera.
        prefs.setLocalId(activity, 0);
        assertEquals(0.2f, prefs.getFloat("pref_camera_beauty_value_key", 0), 0);
        assertEquals("5", prefs.getString("pref_camera_timer_key", "0"));
        assertEquals(2, group.findPreference("pref_camera_timer_key").getCurrentIndex());
        prefs.setLocalId(activity, 1);
        assertEquals(0.8f, prefs.getFloat("pref_camera_beauty_value_key", 0), 0);
    }
}
