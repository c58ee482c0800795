package com.sellatia.camera.camera.main;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import colory.halloween.selfie.live.camera.R;

import com.sellatia.camera.main.AppSettings;
import com.sellatia.camera.main.activity.PermissionActivity;

import app.ads.util.AdUtils;
import app.core.base.image.io.OutputFormat;
import app.nativeads.FragmentCallback;
import app.nativeads.HashTagListFragment;
import app.nativeads.PhotoViewFragment;
import app.permission.PermissionHelper;

import java.io.File;

/**
 * The launcher: the camera screen. It hosts the photo module and hands it its lifecycle, keys,
 * back, results and the device orientation; binds the save service; asks the camera permission
 * before the camera opens; and shows the after-capture viewer, the gallery and the hashtag list
 * over the camera in fml_cam_gallery.
 */
public class CameraActivity extends FragmentActivity implements FragmentCallback {
    public static final int REQUEST_CAMERA_PERMISSION = 1100;
    /** Below this much free space no picture is taken (PhotoModule checks the same figure). */
    public static final long LOW_STORAGE_THRESHOLD_BYTES = 50000000L;

    private static boolean sFirstStartAfterScreenOn = true;

    public PhotoModule mCurrentModule;
    public MediaSaveService mMediaSaveService;
    public OrientationEventListener mOrientationListener;
    public long mStorageSpaceBytes;
    public boolean mSecureCamera;
    public boolean mModuleResumed;
    public boolean mPermissionAsked;
    public PhotoViewFragment mAfterCapture;

    public ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mMediaSaveService = ((MediaSaveService.LocalBinder) binder).getService();
            mCurrentModule.onMediaSaveServiceConnected(mMediaSaveService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMediaSaveService = null;
        }
    };

    public CameraManager.CameraOpenErrorCallback mCameraOpenErrorCallback =
            new CameraManager.CameraOpenErrorCallback() {
                @Override
                public void onCameraDisabled(int cameraId) {
                    mCurrentModule.mHandler.sendEmptyMessage(PhotoModule.CAMERA_DISABLED);
                }

                @Override
                public void onDeviceOpenFailure(int cameraId) {
                    mCurrentModule.mHandler.sendEmptyMessage(PhotoModule.OPEN_CAMERA_FAIL);
                }
            };

    public static boolean isFirstStartAfterScreenOn() {
        return sFirstStartAfterScreenOn;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings.upgradeSettings(this);
        AdUtils.initAds(this, PreferenceManager.getDefaultSharedPreferencesName(this));
        AdUtils.removeUnknownFavorites(this);
        String action = getIntent().getAction();
        mSecureCamera = MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE.equals(action)
                || MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(action);

        setContentView(R.layout.activity_camera);
        mCurrentModule = new PhotoModule();
        mCurrentModule.init(this, findViewById(R.id.camera_app_root));
        // The viewer, the gallery and the hashtag list cover the camera's controls.
        findViewById(R.id.fml_cam_gallery).bringToFront();

        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                mCurrentModule.onOrientationChanged(orientation);
            }
        };
        bindService(new Intent(this, MediaSaveService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onResume() {
        mModuleResumed = PermissionHelper.hasPermissions(this, PermissionHelper.PermissionGroup.CAMERA);
        if (!mModuleResumed) {
            super.onResume();
            // The camera opens on the resume that follows the granted permission.
            if (!mPermissionAsked) {
                mPermissionAsked = true;
                PermissionActivity.start(this, PermissionHelper.PermissionGroup.CAMERA, REQUEST_CAMERA_PERMISSION);
            }
            return;
        }
        mCurrentModule.onResumeBeforeSuper();
        super.onResume();
        mOrientationListener.enable();
        mCurrentModule.onResumeAfterSuper();
    }

    @Override
    public void onPause() {
        sFirstStartAfterScreenOn = false;
        if (!mModuleResumed) {
            super.onPause();
            return;
        }
        mModuleResumed = false;
        mOrientationListener.disable();
        mCurrentModule.onPauseBeforeSuper();
        super.onPause();
        mCurrentModule.onPauseAfterSuper();
    }

    @Override
    public void onStop() {
        super.onStop();
        mCurrentModule.onStop();
    }

    @Override
    public void onDestroy() {
        unbindService(mConnection);
        mCurrentModule.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        mCurrentModule.onConfigurationChanged(config);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Without the camera there is nothing to show.
            if (resultCode != RESULT_OK) {
                finish();
            }
            return;
        }
        mCurrentModule.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mCurrentModule.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mCurrentModule.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.fml_cam_gallery);
        if (top instanceof PhotoViewFragment) {
            ((PhotoViewFragment) top).handleBack();
        } else if (top != null || !mCurrentModule.onBackPressed()) {
            // The gallery and the hashtag list close through the back stack.
            super.onBackPressed();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        mCurrentModule.onUserInteraction();
    }

    public MediaSaveService getMediaSaveService() {
        return mMediaSaveService;
    }

    public long getStorageSpaceBytes() {
        return mStorageSpaceBytes;
    }

    public void updateStorageSpaceAndHint() {
        mStorageSpaceBytes = Environment.getExternalStorageDirectory().getUsableSpace();
        if (mStorageSpaceBytes <= LOW_STORAGE_THRESHOLD_BYTES) {
            Toast.makeText(this, R.string.not_enough_space, Toast.LENGTH_LONG).show();
        }
    }

    public CameraManager.CameraOpenErrorCallback getCameraOpenErrorCallback() {
        return mCameraOpenErrorCallback;
    }

    public boolean isSecureCamera() {
        return mSecureCamera;
    }

    public void notifyNewMedia(Uri uri) {
        sendBroadcast(new Intent(Camera.ACTION_NEW_PICTURE, uri));
    }

    public void setResultEx(int resultCode) {
        setResult(resultCode);
    }

    public void setResultEx(int resultCode, Intent data) {
        setResult(resultCode, data);
    }

    /**
     * Shows the viewer over the camera (once per picture; a second call only gives it the grid)
     * and stops the preview while it is shown.
     */
    public void goToAfterCapture(boolean multiFilter, int cols, int rows) {
        if (mAfterCapture == null) {
            mAfterCapture = new PhotoViewFragment();
            Bundle args = new Bundle();
            args.putBoolean("autoSaveMode", mCurrentModule.mIsAutoSave);
            // Grids get the frame toggle (borders between the cells), single pictures the filter.
            args.putInt("editMode", multiFilter || cols * rows > 1 ? 1 : 2);
            args.putInt("colCount", cols);
            args.putInt("rowCount", rows);
            mAfterCapture.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fml_cam_gallery, mAfterCapture)
                    .addToBackStack(null).commit();
            getSupportFragmentManager().executePendingTransactions();
            mCurrentModule.setPreviewBlocked(true);
        } else {
            mAfterCapture.colCount = cols;
            mAfterCapture.rowCount = rows;
        }
    }

    /** The viewer shows the picture (first the thumbnail, then the full one from its temp file). */
    public void captureDone(Uri uri, Bitmap bitmap) {
        if (mAfterCapture == null) {
            return;
        }
        if (uri != null) {
            mAfterCapture.sourceUri = uri;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            // The module recycles its bitmap; the viewer keeps its own copy.
            if (mAfterCapture.sourceBitmap != null) {
                mAfterCapture.sourceBitmap.recycle();
            }
            mAfterCapture.sourceBitmap = bitmap.copy(bitmap.getConfig(), false);
            if (mAfterCapture.rootView != null) {
                mAfterCapture.updatePreview();
            }
        }
    }

    /** The picture is in the gallery (or not, null: it can still be saved from the viewer). */
    public void saveDone(Uri uri) {
        if (mAfterCapture != null) {
            mAfterCapture.setImageUri(uri);
        }
    }

    public void removeAfterCapture() {
        if (mAfterCapture != null) {
            getSupportFragmentManager().popBackStack();
            mAfterCapture = null;
        }
    }

    public void showAlertSaveFailed(String where, int errorCode) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.save_failed_message, where, errorCode))
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }

    /** The album: the app's gallery, where a photo opens in the viewer and its edit button in the sticker editor. */
    public void openAlbumSticker() {
        mCurrentModule.openGallery();
    }

    public void showHashTagList() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fml_cam_gallery, new HashTagListFragment())
                .addToBackStack(null).commit();
    }

    /**
     * The viewer's save (after a capture or from the gallery): the picture as the viewer shows it
     * (frame, logo), already upright, goes into the gallery; the viewer hears the result, and the
     * camera's thumbnail shows the new picture.
     */
    @Override
    public boolean saveToGallery(Uri sourceUri, Uri destinationUri, int rotation) {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.fml_cam_gallery);
        MediaSaveService service = getMediaSaveService();
        if (service == null || !(top instanceof PhotoViewFragment)) {
            return false;
        }
        final PhotoViewFragment viewer = (PhotoViewFragment) top;
        File file = getFileStreamPath("viewer-save.jpg");
        if (viewer.editedBitmap == null || viewer.jpegData == null
                || !Storage.writeFile(file.getPath(), viewer.jpegData)) {
            return false;
        }
        // A copy: the viewer may drop its bitmap before the save is done.
        final Bitmap bitmap = viewer.editedBitmap.copy(Bitmap.Config.ARGB_8888, false);
        service.saveBitmapToGallery(bitmap, OutputFormat.JPG, 0, Uri.fromFile(file),
                mCurrentModule.mLocationManager.getCurrentLocation(),
                new MediaSaveService.OnMediaSavedListener() {
                    @Override
                    public void onMediaSaved(Uri uri) {
                        viewer.setImageUri(uri);
                        if (uri != null) {
                            mCurrentModule.mUI.setCaptureThumbnail(bitmap);
                            mCurrentModule.mUI.setCaptureUri(uri);
                        } else {
                            bitmap.recycle();
                        }
                    }
                });
        return true;
    }

    @Override
    public void onFragmentFinished(Fragment fragment) {
        getSupportFragmentManager().popBackStack();
        if (fragment == mAfterCapture) {
            mAfterCapture = null;
            mCurrentModule.setPreviewBlocked(false);
        } else {
            mCurrentModule.mUI.updateIfNeeded();
        }
    }
}
