/*
 * Tests PermissionActivity, which is started with a PermissionGroup extra under
 * request_permission, using the camera group of camera plus external storage write and read.
 * Unless all three permissions are already granted, it shows a rationale dialog whose neutral
 * button sends one system request. The result finishes the activity with RESULT_OK when every
 * permission is granted and with RESULT_CANCELED otherwise. A denial with no rationale allowed
 * first shows a guide to the settings.
 */
package com.sellatia.camera.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.permission.PermissionHelper.PermissionGroup;
import colory.halloween.selfie.live.camera.R;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    /**
     * The permission results below are given index by index in this order.
     */
    private static final String[] CAMERA_GROUP = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE };

    private PermissionActivity start(PermissionGroup group) {
        // The group enum goes in as a Serializable extra under request_permission.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class)
                .putExtra("request_permission", group);
        ActivityController<PermissionActivity> controller =
                Robolectric.buildActivity(PermissionActivity.class, intent).setup();
        return controller.get();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The rationale shows first; closing it sends the system request for the whole group. */
    private PermissionActivity askCamera() {
        PermissionActivity activity = start(PermissionGroup.CAMERA);
        AlertDialog rationale = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_required_message), message(rationale));
        // Neutral closes the rationale and sends the request; only the number of permissions asked
        // is checked, not their order.
        rationale.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        String[] asked = Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(CAMERA_GROUP.length, asked.length);
        return activity;
    }

    @Test
    public void allGrantedReturnsOk() {
        PermissionActivity activity = askCamera();
        int[] granted = { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED };
        // With request code 0 and all three permissions granted, the activity finishes with
        // RESULT_OK.
        activity.onRequestPermissionsResult(0, CAMERA_GROUP, granted);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void oneDeniedReturnsCanceled() {
        PermissionActivity activity = askCamera();
        // With a rationale still allowed for the camera, its denial is a plain refusal, and the
        // activity finishes with RESULT_CANCELED.
        Shadows.shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        int[] oneDenied = { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED };
        activity.onRequestPermissionsResult(0, CAMERA_GROUP, oneDenied);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }

    /** "Never ask again": the guide to the app's settings shows, and Close gives RESULT_CANCELED. */
    @Test
    public void deniedForGoodShowsSettingsGuide() {
        PermissionActivity activity = askCamera();
        int[] oneDenied = { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED };
        // No rationale flag is set here, so the denied camera permission reads as denied for good,
        // and the settings guide names the camera permission.
        activity.onRequestPermissionsResult(0, CAMERA_GROUP, oneDenied);
        AlertDialog guide = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_setting_guide,
                activity.getString(R.string.permission_name_camera)), message(guide));
        guide.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void alreadyGrantedFinishesWithoutAsking() {
        // Granting the whole group to the application before the start means no rationale and no
        // request are needed.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(CAMERA_GROUP);
        PermissionActivity activity = start(PermissionGroup.CAMERA);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }
}
