/*
 * Runs a permission request for one PermissionGroup in its own activity and reports the outcome to
 * the caller as an activity result. start() passes the group as a serializable extra. onCreate
 * builds a PermissionHelper with this activity as its listener and, for camera or storage, enables
 * a rationale message. onStart asks the helper to request whatever is missing. System results are
 * forwarded to the helper, whose onResult callback sets RESULT_OK only when all permissions were
 * granted, then finishes.
 */
package com.sellatia.camera.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import colory.halloween.selfie.live.camera.R;

import app.permission.PermissionHelper;
import app.permission.PermissionHelper.PermissionGroup;

public class PermissionActivity extends Activity implements PermissionHelper.PermissionListener {
    private static final int REQUEST_PERMISSION = 1000;
    private static final String EXTRA_PERMISSION = "request_permission";
    public PermissionGroup requestType;
    public PermissionHelper requester;

    /**
     * The caller gets the outcome in its own onActivityResult under the given requestCode.
     */
    public static void start(Activity context, PermissionGroup group, int requestCode) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSION, group);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onResult(int request, PermissionGroup permissions, boolean allGranted) {
        setResult(allGranted ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for REQUEST_PERMISSION is passed through unchanged to the caller. For request
        // 1001 the activity finishes only when the result code is 1; any other code leaves it
        // open.
        if (requestCode == REQUEST_PERMISSION) {
            setResult(resultCode, data);
            finish();
        } else if (requestCode == 1001) {
            if (resultCode == 1) {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PermissionActivity", "onCreate");

        setContentView(R.layout.activity_permission);
        requestType = (PermissionGroup) getIntent().getSerializableExtra(EXTRA_PERMISSION);
        if (requestType != null) {
            requester = new PermissionHelper(this, requestType, this);
            int msgResId = -1;
            if (requestType == PermissionGroup.CAMERA) {
                msgResId = R.string.permission_required_message;
            } else if (requestType == PermissionGroup.EXTERNAL_STORAGE) {
                msgResId = R.string.storage_permission_message;
            } else {
                // Groups other than CAMERA and EXTERNAL_STORAGE still get a helper, but no
                // rationale message is enabled for them.
                return;
            }
            requester.enableRationale(msgResId);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        requester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so permissions that are still missing
        // are requested again.
        requester.requestMissing();
    }
}
