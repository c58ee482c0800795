/*
 * Runs a still-photo camera screen on the legacy android.hardware.Camera API: it opens a camera,
 * keeps one working Parameters object (mParameters) in step with user preferences, runs the
 * preview, and turns shutter presses into pictures that are decoded, shown and saved. The
 * lifecycle callbacks bracket the device: resume opens it through prepareCamera with delayed
 * retries, and pause stops the preview and closes it. Most control passes through mCameraState (0
 * preview stopped, 1 idle, 2 focusing, 3 snapshot in progress, 4 switching camera) and through a
 * Handler bound to the main looper, whose message codes are the int constants below. A capture
 * runs capture, then JpegPictureCallback, then requestDecodeBitmap, then mOnPictureTakenListener,
 * which saves a temp image and optionally a gallery copy. For image-capture intents, onCaptureDone
 * hands the result back to the caller instead.
 */
package com.sellatia.camera.camera.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.AudioManager;
import android.media.CameraProfile;
import android.media.MediaActionSound;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import colory.halloween.selfie.live.camera.R;

import com.android.gallery3d.app.GalleryActivity;
import com.android.gallery3d.filtershow.FilterShowActivity;
import com.sellatia.camera.camera.ui.CountDownView;
import com.sellatia.camera.main.AppSettings;

import app.exif.ExifData;
import app.core.base.camera.util.ApiHelper;
import app.view.animation.DisplayUtil;
import app.gallery.GalleryHelper;
import app.model.Album;
import app.util.ImageUtil;
import app.core.base.image.io.OutputFormat;
import f.d.a.f.w.decode.BitmapLoadTask;
import app.filter.menu.LogoSubMenu;
import app.ads.util.CameraBuckets;
import app.util.SeekBarStyler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * One instance receives shutter, focus-overlay, preference, media-save, countdown and sensor
 * callbacks, and all of them read and write the same fields below, so the order in which these
 * callbacks arrive matters.
 */
public class PhotoModule implements CameraModule, PhotoController, FocusOverlayManager.Listener, CameraPreference.OnPreferenceChangedListener, ShutterButton.OnShutterButtonListener, MediaSaveService.Listener, CountDownView.CountDownListener, SensorEventListener {
    /**
     * CAMERA_DISABLED, CAMERA_OPEN_DONE, CLEAR_SCREEN_DELAY, FIRST_TIME_INIT, OPEN_CAMERA_FAIL,
     * SETUP_PREVIEW, SET_CAMERA_PARAMETERS_WHEN_IDLE, SHOW_TAP_TO_FOCUS_TOAST and SWITCH_CAMERA
     * are Handler message codes that MainHandler dispatches on msg.what, so their values must stay
     * distinct. CLEAR_SCREEN_DELAY is a message code (3), not a duration.
     */
    public static final int CAMERA_DISABLED = 10;
    public static final int CAMERA_OPEN_DONE = 8;
    /**
     * Read by onResumeTasks. While fewer than this many opens have failed, the camera is opened
     * with a null error callback. After that, the activity's callback is passed and retries stop.
     */
    public static final int CAMERA_OPEN_RETRY_COUNT = 3;
    public static final int CLEAR_SCREEN_DELAY = 3;
    public static final String DEBUG_IMAGE_PREFIX = "DEBUG_";
    public static final String EXTRA_QUICK_CAPTURE = "android.intent.extra.quickCapture";
    public static final int FIRST_TIME_INIT = 2;
    /**
     * Delay before onResumeTasks when the activity was started with a still-image-camera action;
     * other launches run it at once.
     */
    public static final int ON_RESUME_TASKS_DELAY_MSEC = 20;
    public static final int OPEN_CAMERA_FAIL = 9;
    public static final int PREPERRED_FRAME_RATE = 15000;
    /**
     * Upper bound on the preview height targeted by updateCameraParametersPreference; the
     * display's shorter side can lower it further.
     */
    public static final int PREVIEW_TARGET_HEIGHT = 1080;
    /**
     * Request codes for startActivityForResult; onActivityResult acts on REQUEST_CROP and
     * SELECT_PICTURE.
     */
    public static final int REQUEST_AFTER_CAPTURE = 1001;
    public static final int REQUEST_CROP = 1000;
    public static final int REQUEST_EDIT = 1003;
    public static final int RETRY_OPEN_CAMERA_DELAY_MSEC = 500;
    /**
     * Keep-screen-on window in milliseconds (two minutes), restarted by keepScreenOnAwhile on each
     * user interaction.
     */
    public static final int SCREEN_DELAY = 120000;
    public static final int SELECT_PICTURE = 1002;
    public static final int SETUP_PREVIEW = 1;
    public static final int SET_CAMERA_PARAMETERS_WHEN_IDLE = 4;
    public static final boolean SHOW_DEBUG_TEXT = true;
    public static final int SHOW_TAP_TO_FOCUS_TOAST = 5;
    public static final int SWITCH_CAMERA = 6;
    public static final int SWITCH_CAMERA_START_ANIMATION = 7;
    public static final int SWITCH_TO_GCAM_MODULE = 11;
    public static final String TAG = "PhotoModule";
    /**
     * Bit flags combined into the updateSet argument of setCameraParameters. UPDATE_PARAM_ALL is
     * -1, so every bit is set and all three update steps run.
     */
    public static final int UPDATE_PARAM_ALL = -1;
    public static final int UPDATE_PARAM_INITIALIZE = 1;
    public static final int UPDATE_PARAM_PREFERENCE = 4;
    public static final int UPDATE_PARAM_ZOOM = 2;
    public static final boolean USE_NATIVE_SHUTTER_SOUND = false;
    public static final boolean USE_PREVIEW_CALLBACK = true;
    public CameraActivity mActivity;
    public boolean mAeLockSupported;
    public ArrayList<Album> mAlbumList;
    public boolean mAutoFocusSupported;
    public long mAutoFocusTime;
    public boolean mAwbLockSupported;
    public CameraManager.CameraProxy mCameraDevice;
    public boolean mCameraDisabled;
    public int mCameraDisplayOrientation;
    public int mCameraId;
    public int mCaptureSound;
    public long mCaptureStartTime;
    public CaptureState mCaptureState;
    public ContentResolver mContentResolver;
    public boolean mContinuousFocusSupported;
    public String mCropValue;
    public Uri mDebugUri;
    public BitmapLoadTask mDecodeBitmapTask;
    public int mDisplayOrientation;
    public int mDisplayRotation;
    public boolean mFirstTimeInitialized;
    public boolean mFocusAreaSupported;
    public FocusOverlayManager mFocusManager;
    /**
     * Focus mode saved by autoFocus before it forces FOCUS_MODE_AUTO. resetCapture(true) restores
     * it, and startPreview and resetCapture clear it to null.
     */
    public String mFocusMode;
    public long mFocusStartTime;
    /**
     * Parameters read once per camera open by initializeCapabilities; the focus manager and
     * CameraSettings read capabilities from this copy, not from mParameters.
     */
    public Parameters mInitialParams;
    public boolean mIsImageCaptureIntent;
    public boolean mIsSelfieMode;
    public long mJpegCallbackFinishTime;
    /**
     * JPEG bytes of the latest capture. For image-capture intents, the listener replaces them with
     * the rotated re-encoded bitmap before onCaptureDone reads them.
     */
    public byte[] mJpegImageData;
    public long mJpegPictureCallbackTime;
    public int mJpegRotation;
    public LocationManager mLocationManager;
    public MediaActionSound mMediaActionSound;
    public ContentProviderClient mMediaProviderClient;
    public boolean mMeteringAreaSupported;
    /**
     * True for a front-facing camera; passed to the focus manager and to bitmap decoding so
     * mirrored previews map correctly.
     */
    public boolean mMirror;
    public long mOnResumeTime;
    public boolean mOpenCameraFail;
    public Parameters mParameters;
    public boolean mPaused;
    public long mPictureDisplayedToJpegCallbackTime;
    public long mPostViewPictureCallbackTime;
    public PreferenceGroup mPreferenceGroup;
    public ComboPreferences mPreferences;
    /**
     * While true, startPreview returns early, so the preview stays stopped until
     * setPreviewBlocked(false).
     */
    public boolean mPreviewBlocked;
    public long mRawPictureCallbackTime;
    public Uri mSaveUri;
    public String mSceneMode;
    public SensorManager mSensorManager;
    public long mShutterCallbackTime;
    public long mShutterLag;
    public long mShutterToPictureDisplayedTime;
    public SoundPool mSoundPool;
    public PhotoUI mUI;
    /**
     * Pending UPDATE_PARAM bits gathered by setCameraParametersWhenIdle until the camera is idle
     * enough to apply them.
     */
    public int mUpdateSet;
    public int mZoomValue;
    public final AutoFocusCallback mAutoFocusCallback;
    /**
     * Camera state: 0 preview stopped, 1 idle, 2 focusing, 3 snapshot in progress, 4 switching
     * camera. Write it through setCameraState so gesture enabling follows.
     */
    public int mCameraState;
    /**
     * Angle the decoded bitmap is rotated by; it differs from mCapturePictureOrientation only when
     * DisplayUtil.isRotated, where it is shifted back by 90 degrees.
     */
    public int mCaptureOrientation;
    public int mCapturePictureOrientation;
    public Point mDisplaySize;
    public Runnable mDoSnapRunnable;
    public boolean mFaceDetectionStarted;
    /**
     * Device orientation rounded to 0, 90, 180 or 270 by onOrientationChanged; used for JPEG
     * rotation and UI layout.
     */
    public int mOrientation;
    /**
     * Camera id waiting to be switched to, or -1 when no switch is pending; onCameraPickerClicked
     * ignores clicks while it is set.
     */
    public int mPendingSwitchCameraId;
    public final PostViewPictureCallback mPostViewPictureCallback;
    public boolean mPreviewCallbackStarted;
    public final RawPictureCallback mRawPictureCallback;
    /**
     * Set when the shutter is pressed while focusing or mid-snapshot; startPreview then posts
     * mDoSnapRunnable to retry the shot.
     */
    public boolean mSnapshotOnIdle;
    /**
     * Typed as Object and cast at its single use, so an AutoFocusMoveCallback is created only when
     * ApiHelper reports the API is present; otherwise it stays null.
     */
    public final Object mAutoFocusMoveCallback;
    public final CameraErrorCallback mErrorCallback;
    public final Handler mHandler;
    public boolean mShowAfterCapture = true;
    public boolean mIsAutoSave = true;
    /**
     * Latest accelerometer (mGData) and magnetometer (mMData) readings; onSensorChanged needs both
     * to compute mHeading.
     */
    public float[] mGData = new float[3];
    public float[] mMData = new float[3];
    public float[] mRotationMatrix = new float[16];
    /**
     * Compass heading in whole degrees, 0 to 359, or -1 before any sensor event arrives.
     */
    public int mHeading = -1;
    /**
     * Set true by prepareCamera after parameters are pushed; startPreview refuses to run before
     * that.
     */
    public boolean mCameraPreviewParamsReady = false;
    public MediaSaveService.OnMediaSavedListener mOnMediaSavedListener;
    public PhotoUI.OnPictureTakenListener mOnPictureTakenListener;
    /**
     * Consecutive failed opens. prepareCamera increments it on failure and zeroes it on success,
     * and onPauseAfterSuper resets it.
     */
    public int mCameraOpenFailedCount;
    
    
    /**
     * Builds the callback objects once, so the same instances are handed to the camera across
     * opens and switches.
     */
    public PhotoModule() {
        this.mAutoFocusCallback = new AutoFocusCallback();
        this.mCameraState = 0;
        // Both capture orientations start at 0 here, because mOrientation still holds the int
        // default when this runs.
        this.mCapturePictureOrientation = this.mCaptureOrientation = this.mOrientation;
        this.mDisplaySize = new Point();
        // Posted by startPreview when mSnapshotOnIdle is set, re-entering the normal shutter path
        // once the preview is idle.
        this.mDoSnapRunnable = new Runnable() {
            @Override
            public void run() {
                onShutterButtonClick();
            }
        };
        this.mFaceDetectionStarted = false;
        this.mOrientation = 0;
        this.mPendingSwitchCameraId = -1;
        this.mPostViewPictureCallback = new PostViewPictureCallback();
        this.mPreviewCallbackStarted = false;
        this.mRawPictureCallback = new RawPictureCallback();
        this.mSnapshotOnIdle = false;
        this.mAutoFocusMoveCallback =
                ApiHelper.HAS_AUTO_FOCUS_MOVE_CALLBACK
                ? new AutoFocusMoveCallback()
                : null;
        this.mErrorCallback = new CameraErrorCallback();
        this.mHandler = new MainHandler();
        // Forwards each saved item's Uri to the activity; a null Uri (failed save) is ignored.
        this.mOnMediaSavedListener = new MediaSaveService.OnMediaSavedListener() {
            @Override
            public void onMediaSaved(Uri uri) {
                if (uri != null) {
                    mActivity.notifyNewMedia(uri);
                }
            }
        };
        // Registered on mUI in init to receive decoded capture bitmaps. isThumb separates the
        // small bitmap from the full one, and mCaptureState carries the outcome of the thumb pass
        // into the full pass.
        this.mOnPictureTakenListener = new PhotoUI.OnPictureTakenListener() {

            @Override
            public void onBitmapTaken(Bitmap bitmap, boolean isThumb, final int degree, int columns, int rows) {
                final OutputFormat format = OutputFormat.JPG;
                if (bitmap == null) {
                    return;
                }

                // Rotates by mCaptureOrientation. For example, 90 yields a new rotated bitmap,
                // while 0 keeps the same object, so later recycling acts on the caller's bitmap
                // itself.
                final Bitmap finalBitmap = mCaptureOrientation != 0
                        ? DisplayUtil.rotateBitmap(bitmap, mCaptureOrientation)
                        : bitmap;

                // For an image-capture intent, the full bitmap is re-encoded to JPEG and stored in
                // mJpegImageData, so onCaptureDone returns the rotated image rather than the raw
                // camera bytes. The bitmap is recycled right after encoding, and nothing is saved
                // to the gallery.
                if (mIsImageCaptureIntent && (!isThumb)) {
                    byte[] data = ImageUtil.toJpegBytes(finalBitmap);
                    finalBitmap.recycle();
                    mJpegImageData = data;
                    PhotoModule.this.onCaptureDone();
                    mUI.enableShutter(true);
                    return;
                }

                // Thumb pass: draws the logo, shows the after-capture screen if enabled, and sets
                // the shutter thumbnail only when auto-save is on. Marking THUMBNAIL_DONE lets the
                // full pass skip opening the screen and setting the thumbnail again.
                if (isThumb) {

                    LogoSubMenu.drawLogo(mActivity, finalBitmap);

                    if (mShowAfterCapture) mActivity.captureDone(null, finalBitmap);

                    if (mIsAutoSave) {
                        mUI.setCaptureThumbnail(finalBitmap, true);
                    }
                    mCaptureState = CaptureState.THUMBNAIL_DONE;

                } else {
                    // The after-capture screen is opened here only if no thumb pass ran first, or
                    // if the preview is blocked.
                    if (mShowAfterCapture) {
                        if (mCaptureState != CaptureState.THUMBNAIL_DONE || mPreviewBlocked)
                            mActivity.goToAfterCapture(mUI.isMultiFilter(), columns, rows);
                    } else if (!mPreviewBlocked && !mPaused && mCameraState == 3 && mCameraDevice != null) {
                        // The snapshot is done: mark the preview as stopped and restart it.
                        setCameraState(0);
                        // State 0 is set first so that startPreview, reached through
                        // setPreviewBlocked(false), skips calling stopPreview on a preview the
                        // snapshot already ended.
                        setPreviewBlocked(false);
                    }

                    // Avoids replacing the thumbnail already set by the thumb pass.
                    if (mIsAutoSave && mCaptureState != CaptureState.THUMBNAIL_DONE) {
                        mUI.setCaptureThumbnail(finalBitmap, true);
                    }

                    // Saves the rotated bitmap to a temp file, passing along the camera's original
                    // JPEG bytes, the capture time, the degree and the current location.
                    // Everything that follows waits for that save's callback.
                    mActivity.getMediaSaveService().saveBitmapToTemp(
                            finalBitmap, format, mJpegImageData,
                            "capture-temp.jpg", mCaptureStartTime, degree,
                            mLocationManager.getCurrentLocation(), new MediaSaveService.OnMediaSavedListener() {

                                @Override
                                public void onMediaSaved(Uri uri) {
                                    // These run whether or not the temp save succeeded, so the
                                    // shutter is re-enabled even after a failure.
                                    mUI.captureFinished();
                                    mCaptureState = CaptureState.CAPTURE_DONE;
                                    mUI.enableShutter(true);

                                    // A failed temp save shows an alert and stops here, so neither
                                    // a gallery save nor the capture event follows.
                                    if (uri == null) {
                                        Log.e(TAG, "can't save a temp image");
                                        mActivity.showAlertSaveFailed("Capture_Temp", MediaSaveService.errorCode);
                                        return;
                                    }
                                    // Draws the logo onto the full bitmap before it goes to the
                                    // activity and to the gallery save.
                                    LogoSubMenu.drawLogo(mActivity, finalBitmap);

                                    if (mCaptureState != CaptureState.THUMBNAIL_DONE
                                            || mPreviewBlocked)
                                        mActivity.captureDone(uri, finalBitmap);

                                    // With auto-save, the temp Uri is handed to a gallery save
                                    // whose callback reports the final Uri. Without it, the bitmap
                                    // is recycled here and the activity is told no gallery Uri
                                    // exists.
                                    if (mIsAutoSave) {
                                        mActivity.getMediaSaveService().saveBitmapToGallery(
                                                finalBitmap, format, degree, uri, null, new MediaSaveService.OnMediaSavedListener() {

                                                    @Override
                                                    public void onMediaSaved(Uri uri) {
                                                        if (mShowAfterCapture)
                                                            mActivity.saveDone(uri);
                                                        mUI.setCaptureUri(uri);

                                                        // The Uri is passed to the activity and UI before
                                                        // this check, so a failed gallery save is reported
                                                        // only through the alert.
                                                        if ((uri == null)
                                                                || (ImageUtil.isInvalidUri(uri))) {
                                                            Log.e(TAG,
                                                                    "can't save a image to Gallery");
                                                            mActivity.showAlertSaveFailed("Capture_Gallery", MediaSaveService.errorCode);
                                                        }
                                                    }
                                                });
                                    } else {
                                        finalBitmap.recycle();
                                        mActivity.saveDone(null);
                                    }
                                    // Sent once the temp save succeeded, without waiting for the
                                    // gallery save.
                                    mUI.sendCaptureEvent();
                                }

                            });

                }
                // Runs synchronously for both thumb and full passes, before any save callback
                // fires.
                mActivity.updateStorageSpaceAndHint();

                long now = System.currentTimeMillis();
                // Elapsed time since the JPEG callback. For example, a callback at 1000 ms and now
                // at 1350 ms gives 350 ms. On the preview-capture path, mJpegPictureCallbackTime
                // still holds the capture start set in capture().
                mJpegCallbackFinishTime = now - mJpegPictureCallbackTime;
                Log.v(TAG, "mJpegCallbackFinishTime = " + mJpegCallbackFinishTime + "ms");
            }
        };
        this.mCameraOpenFailedCount = 0;
    }

    /**
     * Returning false removes the idle handler after its first run, so the storage check happens
     * once, on the next idle moment of this thread's queue.
     */
    private void addIdleHandler() {
        MessageQueue queue = Looper.myQueue();
        queue.addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                Storage.ensureOSXCompatible();
                return false;
            }
        });
    }

    /**
     * All three must hold: an idle-enough camera, free space above the activity's low-storage
     * threshold, and an enabled shutter button.
     */
    private boolean canTakePicture() {
        return isCameraIdle()
                && (mActivity.getStorageSpaceBytes() > CameraActivity.LOW_STORAGE_THRESHOLD_BYTES)
                && mUI.isShutterButtonEnabled();
    }

    /**
     * Captures from the preview through the UI instead of takePicture, and turns the flash off
     * only when the UI reports a capture started. It returns true regardless of that result.
     */
    private boolean capturePreview() {
        animateAfterShutter();
        if (mUI.capturePreview()) {
            turnOffFlash();
        }
        return true;
    }

    /**
     * Scans every camera and keeps the last front-facing index it finds. If there is no front
     * camera, it returns cameraId unchanged; for example, ids 0 back and 1 front give 1.
     */
    private int getFrontCameraId(int cameraId) {
        int cameraNum = Camera.getNumberOfCameras();
        int result = cameraId;
        for (int i = 0; i < cameraNum; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = i;
            }
        }
        return result;
    }

    private void initializeControlByIntent() {
        if (mIsImageCaptureIntent) {
            setupCaptureParams();
        }
    }

    /**
     * The focus manager outlives camera switches. mMirror is set only when the manager is created,
     * so switchCamera updates the mirror flag separately.
     */
    private void initializeFocusManager() {
        // if mFocusManager not null, reuse it
        // otherwise create a new instance
        if (mFocusManager != null) {
            mFocusManager.removeMessages();
        } else {
            // Needs mInitialParams and mUI to exist already, which is why prepareCamera calls this
            // after initializeCapabilities.
            Camera.CameraInfo info = CameraHolder.instance().getCameraInfo()[mCameraId];
            mMirror = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            String[] defaultFocusModes = mActivity.getResources().getStringArray(
                    R.array.pref_camera_focusmode_default_array);
            mFocusManager = new FocusOverlayManager(mPreferences, defaultFocusModes,
                    mInitialParams, this, mMirror,
                    mActivity.getMainLooper(), mUI);
        }
    }

    /**
     * Resume path once first-time setup is done; it re-registers the media-save listener that
     * onPauseAfterSuper cleared.
     */
    private void initializeSecondTime() {
        // Start location provider if needed.
        boolean recordLocation = AppSettings.isGeoTag(mActivity);
        mLocationManager.recordLocation(recordLocation);

        MediaSaveService service = mActivity.getMediaSaveService();
        if (service != null) {
            service.setListener(this);
        }
        mUI.initializeSecondTime(mParameters);

        keepMediaProviderInstance();
    }

    public void openGallery() {
        GalleryHelper.showGalleryFragment(mAlbumList, mActivity, R.id.fml_cam_gallery, true).commit();
    }
    
    /**
     * Acquired at most once and released in onDestroy.
     */
    private void keepMediaProviderInstance() {
        // Keep a reference to MediaProvider in camera's lifecycle.
        if (mMediaProviderClient == null) {
            mMediaProviderClient = mContentResolver.acquireContentProviderClient(MediaStore.AUTHORITY);
        }
    }

    // Called once, after the camera has been opened for the first time.
    public void initializeFirstTime() {
        // Runs from the FIRST_TIME_INIT message, so it can arrive after a pause; the guard covers
        // that case and repeat messages.
        if (mFirstTimeInitialized || mPaused) {
            return;
        }

        // Start location provider if needed.
        boolean recordLocation = AppSettings.isGeoTag(mActivity);
        mLocationManager.recordLocation(recordLocation);

        keepMediaProviderInstance();
        mUI.initializeFirstTime();

        MediaSaveService service = mActivity.getMediaSaveService();
        if (service != null) {
            service.setListener(this);
        }
        mFirstTimeInitialized = true;

        mActivity.updateStorageSpaceAndHint();
    }

    /**
     * Each call cancels the pending clear and schedules a new one, so the window restarts. A touch
     * at 0 s and another at 60 s clear the flag at 180 s.
     */
    private void keepScreenOnAwhile() {
        mHandler.removeMessages(CLEAR_SCREEN_DELAY);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mHandler.sendEmptyMessageDelayed(CLEAR_SCREEN_DELAY, SCREEN_DELAY);
    }

    /**
     * Builds the preference group from the current camera's initial parameters, so it must run
     * after each open or switch.
     */
    private void loadCameraPreferences() {
        CameraSettings settings = new CameraSettings(mActivity, mInitialParams,
                mCameraId, CameraHolder.instance().getCameraInfo());
        mPreferenceGroup = settings.getPreferenceGroup(R.xml.camera_preferences);
    }

    private void locationFirstRun() {

    }

    /**
     * Moving to state 1 (idle) re-enables gestures through setCameraState.
     */
    private void onPreviewStarted() {
        setCameraState(1);
        startFaceDetection();
        locationFirstRun();
    }

    /**
     * The order matters: preferences load, the UI is built from them, then the HDR-plus override
     * and the scene-mode overrides are applied on top.
     */
    private void openCameraCommon() {
        loadCameraPreferences();
        mUI.onCameraOpened(mPreferenceGroup, mPreferences, mParameters, this);
        if (mIsImageCaptureIntent) {
            mUI.overrideSettings("pref_camera_hdr_plus_key",
                    mActivity.getString(R.string.setting_off_value));
        }
        updateSceneMode();
        showTapToFocusToastIfNeeded();
    }

    /**
     * Arguments are key/value pairs handed straight to the UI; updateSceneMode passes three nulls
     * in the auto scene.
     */
    private void overrideCameraSettings(final String flashMode,
            final String whiteBalance, final String focusMode) {
        mUI.overrideSettings(
                "pref_camera_flashmode_key", flashMode,
                "pref_camera_whitebalance_key", whiteBalance,
                "pref_camera_focusmode_key", focusMode);
    }

    /**
     * Writes only when the stored value differs from "0", no compensation.
     */
    private void resetExposureCompensation() {
        // Called from init, onResumeTasks and switchCamera, so every open starts with no exposure
        // offset.
        String value = mPreferences.getString("pref_camera_exposure_key",
                "0");
        if (!"0".equals(value)) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("pref_camera_exposure_key", "0");
            editor.apply();
        }
    }

    /**
     * Writes the video-flash key, which is also the key updateCameraParametersPreference reads for
     * the photo flash, so each resume or camera switch starts with flash off.
     */
    private void resetFlashMode() {
        String value = mPreferences.getString("pref_camera_video_flashmode_key",
                "off");
        if (!"off".equals(value)) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("pref_camera_video_flashmode_key", "off");
            editor.apply();
        }
    }

    /**
     * Cancels the pending clear as well, so a delayed message cannot act after the flag is already
     * cleared.
     */
    private void resetScreenOn() {
        mHandler.removeMessages(CLEAR_SCREEN_DELAY);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Does nothing while mDebugUri is null; write errors are only logged.
     */
    private void saveToDebugUri(byte[] data) {
        OutputStream outputStream = null;
        if (mDebugUri != null) {
            try {
                outputStream = mContentResolver.openOutputStream(mDebugUri);
                outputStream.write(data);
                outputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "Exception while writing debug jpeg file", e);
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable e) {
                    }
                }
            }
        }
    }

    /**
     * Returns null for null data. Otherwise the file name comes from the current time, EXIF time,
     * orientation and location are written, and the image is registered through Storage.addImage
     * with the file's final length.
     */
    private Uri saveJpg(byte[] data, int width, int height, int orientation, LocationManager locationManager) {
        if (data == null) {
            return null;
        }

        long dateTaken = System.currentTimeMillis();
        String title = DisplayUtil.formatDateTitle(dateTaken);
        String path = Storage.generateFilepath(title);
        Location loc = locationManager.getCurrentLocation();
        ExifData exifData = new ExifData();

        try {
            exifData.loadJpeg(data);
            exifData.setTimestamp(dateTaken);
            exifData.setDateTimeValue(ExifData.TAG_DATE_TIME, dateTaken, TimeZone.getDefault());
            exifData.addTag(exifData.createTag(ExifData.TAG_ORIENTATION, ExifData.orientationValue(orientation)));
            ImageUtil.setLocation(loc, exifData);
            // On success, ExifData writes the tagged JPEG to path.
            exifData.save(data, path);
        } catch (IOException e) {
            Log.e(TAG, "Cannot set exif for " + path, e);
            // If EXIF handling throws, the raw bytes are written without the new tags, so the
            // image is still stored.
            Storage.writeFile(path, data);
        }

        int fileLength = (int) new File(path).length();
        return Storage.addImage(mActivity.getContentResolver(), title, dateTaken, loc, orientation, fileLength, path, width, height, "image/jpeg");
    }

    /**
     * Both locks follow the focus manager's single AE/AWB lock flag and are set only when the
     * device reported support.
     */
    @TargetApi(16)
    private void setAutoExposureLockIfSupported() {
        if (mAeLockSupported) {
            mParameters.setAutoExposureLock(mFocusManager.getAeAwbLock());
        }
    }

    @TargetApi(16)
    private void setAutoWhiteBalanceLockIfSupported() {
        if (mAwbLockSupported) {
            mParameters.setAutoWhiteBalanceLock(mFocusManager.getAeAwbLock());
        }
    }

    /**
     * Applies only the steps whose bits are set, then pushes mParameters in one call. For example,
     * 4 updates preferences only, and -1 runs all three. mCameraDevice must be non-null.
     */
    private void setCameraParameters(int updateSet) {
        if ((updateSet & UPDATE_PARAM_INITIALIZE) != 0) {
            updateCameraParametersInitialize();
        }

        if ((updateSet & UPDATE_PARAM_ZOOM) != 0) {
            updateCameraParametersZoom();
        }

        if ((updateSet & UPDATE_PARAM_PREFERENCE) != 0) {
            updateCameraParametersPreference();
        }

        mCameraDevice.setParameters(mParameters);
    }

    @Override
    public void setFocusParameters() {
        setCameraParameters(UPDATE_PARAM_PREFERENCE);
    }

    /**
     * The log reads the first area only when the list is non-null.
     */
    private void setFocusAreasIfSupported() {
        if (mFocusAreaSupported) {
            if(mFocusManager.getFocusAreas() != null) {
                Log.d(TAG, "setFocusAreaIfSupported(), focus area = "+
                        mFocusManager.getFocusAreas().get(0).rect.toString());
            }
            mParameters.setFocusAreas(mFocusManager.getFocusAreas());
        }
    }

    /**
     * Writes the preference, then triggers the shared-preference handler so location recording and
     * camera parameters are re-evaluated.
     */
    private void setLocationPreference(String location) {
        mPreferences.edit().putString("pref_camera_recordlocation_key", location).apply();
        onSharedPreferenceChanged();
    }

    /**
     * Blocking stops the preview. Unblocking tries to restart it, and startPreview still returns
     * early when paused, closed or missing its texture.
     */
    public void setPreviewBlocked(boolean block) {
        this.mPreviewBlocked = block;
        if (mPreviewBlocked) {
            stopPreview();
        } else {
            startPreview();
            mUI.updateIfNeeded();
        }
    }

    private void setMeteringAreasIfSupported() {
        // Use the same area for focus and metering.
        if (mMeteringAreaSupported) {
            mParameters.setMeteringAreas(mFocusManager.getMeteringAreas());
        }
    }

    /**
     * Stores the caller's EXTRA_OUTPUT Uri; when it stays null, onCaptureDone returns an inline
     * bitmap instead of writing to a Uri.
     */
    private void setupCaptureParams() {
        Bundle myExtras = mActivity.getIntent().getExtras();
        if (myExtras != null) {
            mSaveUri = myExtras.getParcelable(MediaStore.EXTRA_OUTPUT);
        }
    }

    /**
     * The hint flag defaults to true when unset, and the toast is scheduled only where focus areas
     * are supported.
     */
    private void showTapToFocusToastIfNeeded() {
        // Show the tap to focus toast if this is the first start.
        if (mFocusAreaSupported &&
                mPreferences.getBoolean(
                "pref_camera_first_use_hint_shown_key", true)) {
            // Delay the toast for one second to wait for orientation.
            mHandler.sendEmptyMessageDelayed(SHOW_TAP_TO_FOCUS_TOAST, 1000);
        }
    }

    /**
     * Does nothing; both the delayed toast message and onOrientationChanged end here.
     */
    public void showTapToFocusToast() {
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // -1 means the orientation is unknown; the last rounded value is kept.
        if (orientation == -1) {
            return;
        }
        // Round to a multiple of 90 degrees, only when the change is large enough.
        boolean changeOrientation = true;
        // Hysteresis example: with mOrientation 0, a reading of 40 is 40 degrees away and is
        // ignored, while 60 rounds to 90. A reading of 350 is only 10 degrees away across the wrap
        // and is ignored, while 300 rounds to 270.
        if (mOrientation != -1) {
            int dist = Math.abs(orientation - mOrientation);
            if (Math.min(dist, 360 - dist) < 50) {
                changeOrientation = false;
            }
        }
        mOrientation = changeOrientation ? ((orientation + 45) / 90 * 90) % 360 : mOrientation;
        // A pending tap-to-focus message is consumed at the first orientation reading instead of
        // waiting out its delay.
        if (mHandler.hasMessages(SHOW_TAP_TO_FOCUS_TOAST)) {
            mHandler.removeMessages(SHOW_TAP_TO_FOCUS_TOAST);
            showTapToFocusToast();
        }
        mUI.setOrienation(mOrientation);
    }

    /**
     * Only continuous-picture focus gets the move callback, delivered on mHandler; other modes
     * clear it.
     */
    @TargetApi(16)
    private void updateAutoFocusMoveCallback() {
        if (mParameters.getFocusMode().equals(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            mCameraDevice.setAutoFocusMoveCallback(mHandler,
                    (CameraManager.CameraAFMoveCallback)mAutoFocusMoveCallback);
        } else {
            mCameraDevice.setAutoFocusMoveCallback(null, null);
        }
    }

    /**
     * Worked example with ranges [15000,30000], [7500,30000] and [7500,24000]: the first loop
     * picks minimum 7500, and the second picks [7500,30000] as the highest maximum with that
     * minimum. If no range reaches 30000, minFps stays 400000, nothing matches and the fps range
     * is left as is.
     */
    private void updateCameraParametersInitialize() {
        // Use the range with the lowest minimum that covers 30 fps, and of those
        // the one with the highest maximum.
        List<int[]> frameRates = mParameters.getSupportedPreviewFpsRange();
        int[] fpsRange = null;
        if (frameRates.size() == 0) {
            Log.e("Util", "No suppoted frame rates returned!");
        } else {
            int minFps = 400000;
            for (int[] rate : frameRates) {
                int low = rate[0];
                if (rate[1] >= 30000 && low <= 30000 && low < minFps) {
                    minFps = low;
                }
            }
            int index = -1;
            int maxFps = 0;
            for (int i = 0; i < frameRates.size(); i++) {
                int[] rate = frameRates.get(i);
                if (rate[0] == minFps && maxFps < rate[1]) {
                    index = i;
                    maxFps = rate[1];
                }
            }
            if (index >= 0) {
                fpsRange = frameRates.get(index);
            } else {
                Log.e("Util", "Can't find an appropiate frame rate range!");
            }
        }
        if (fpsRange != null && fpsRange.length > 0) {
            mParameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
        }
        // Marks the camera as in still-photo use rather than recording.
        mParameters.set("recording-hint", "false");

        // Disable video stabilization.
        String vstabSupported = mParameters.get("video-stabilization-supported");
        if ("true".equals(vstabSupported)) {
            mParameters.set("video-stabilization", "false");
        }
    }

    private void updateCameraParametersZoom() {
        // Set zoom.
        if (mParameters.isZoomSupported()) {
            mParameters.setZoom(mZoomValue);
        }
    }

    /**
     * The order matters. Locks, areas and focus mode go first, then picture and preview size, then
     * scene mode, which can rewrite flash, white balance and focus. Quality and exposure follow,
     * and the auto-scene settings come last. It returns false in every case.
     */
    private boolean updateCameraParametersPreference() {
        setAutoExposureLockIfSupported();
        setAutoWhiteBalanceLockIfSupported();
        setFocusAreasIfSupported();
        setMeteringAreasIfSupported();

        // Set focus mode.
        mFocusManager.overrideFocusMode(null);
        mParameters.setFocusMode(mFocusManager.getFocusMode());

        // Only clears mFocusMode, so a later resetCapture(true) has no saved mode to restore.
        resetCapture(false);
        
        // With no stored size, CameraSettings picks an initial picture size; otherwise the stored
        // value is matched against the supported sizes.
        String pictureSizeValue = mPreferences.getString("pref_camera_picturesize_key", null);
        if (pictureSizeValue == null) {
            CameraSettings.initialCameraPictureSize(mActivity, mParameters);
        } else {
            CameraSettings.setCameraPictureSize(pictureSizeValue, mParameters.getSupportedPictureSizes(), mParameters);
        }
        Camera.Size pictureSize = mParameters.getPictureSize();
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        display.getSize(mDisplaySize);
        
        List<Camera.Size> supported = mParameters.getSupportedPreviewSizes();
        // For example, a 4000x3000 picture gives a ratio of 1.333.
        double pictureAspectRatio = (double) pictureSize.width / pictureSize.height;
        double minDiff = Double.MAX_VALUE;
        int matchingIndex = -1;
        
        Camera.Size previewSize = null;
        int targetHeight = PREVIEW_TARGET_HEIGHT;
        int w, h;
        
        Point sizeArray[] = new Point[supported.size()];
        int p = 0;
        for (Camera.Size size : supported) {
            sizeArray[p ++] = new Point(size.width, size.height);
        }
        
        Point displaySize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(displaySize);
        // Target height is the display's shorter side, capped at 1080. A 1080x2340 display gives
        // 1080, and a 720x1280 display gives 720.
        targetHeight = Math.min(displaySize.x, displaySize.y);
        targetHeight = Math.min(PREVIEW_TARGET_HEIGHT, targetHeight);
        
        for (int i = 0; i < sizeArray.length; i++) {
            Point size = sizeArray[i];
            w = size.x;
            h = size.y;
            double aspectRatio = w / (double)h;

            // Sizes whose ratio differs by more than 0.01 are skipped. With a 4:3 picture and a
            // target of 1080, 1440x1080 (difference 0) beats 960x720 (difference 360), and
            // 1920x1080 is skipped. The strict comparison keeps the earlier size on ties.
            if (Math.abs(aspectRatio - pictureAspectRatio) > 0.01)
                continue;
            if (Math.abs(size.y - targetHeight) < minDiff) {
                previewSize = supported.get(i);
                minDiff = Math.abs(size.y - targetHeight);
                matchingIndex = i;
            }
        }
        // With no size of the right aspect, the closest height is taken regardless of shape.
        if (matchingIndex == -1) {
            Log.w("Util", "No preview size match the aspect ratio");
            matchingIndex = -1;
            minDiff = Double.MAX_VALUE;
            for (int i = 0; i < sizeArray.length; i++) {
                Point size = sizeArray[i];
                if (Math.abs(size.y - targetHeight) < minDiff) {
                    previewSize = supported.get(i);
                    minDiff = Math.abs(size.y - targetHeight);
                    matchingIndex = i;
                }
            }
        }
        if (matchingIndex == -1) {
            previewSize = null;
        } else {
            previewSize = supported.get(matchingIndex);
        }

        // When the size changes it is pushed at once and read back, so mParameters holds the
        // values the driver actually accepted before the scene checks below.
        if (!mParameters.getPreviewSize().equals(previewSize)) {
            mParameters.setPreviewSize(previewSize.width, previewSize.height);
            mCameraDevice.setParameters(mParameters);
            mParameters = mCameraDevice.getParameters();
        }
        
        // For example, 1440x1080 gives a ratio of 1.333 for the preview view.
        if (previewSize != null && previewSize.width != 0 && previewSize.height != 0) {
            float ratio = (float) previewSize.width / (float) previewSize.height;
            mUI.updatePreviewAspectRatio(ratio);
        }

        // Update camera parameters based on setting group.
        String hdr = mActivity.getString(R.string.setting_on_value);

        String settingHdrKey = "pref_camera_hdr_key";
        String hdrMode = mPreferences.getString(settingHdrKey,
                mActivity.getString(R.string.pref_camera_hdr_default));

        String settingPlusKey = "pref_camera_hdr_plus_key";
        String plusMode = mPreferences.getString(settingPlusKey, "HDR+");

        final boolean hdrOn = hdr.equals(hdrMode);
        final boolean hdrPlusOn = hdr.equals(plusMode);

        // HDR on forces the HDR scene and overrides the stored scene preference.
        if (hdrOn) {
            mSceneMode = Parameters.SCENE_MODE_HDR;
        } else {
            mSceneMode = mPreferences.getString("pref_camera_scenemode_key",
                    mActivity.getString(R.string.pref_camera_scenemode_default));
        }

        // The scene is set only when supported and different. It is pushed and read back
        // immediately because, as noted below, it changes other settings.
        if (DisplayUtil.isSupported(mSceneMode, mParameters.getSupportedSceneModes())) {
            if (!mParameters.getSceneMode().equals(mSceneMode)) {
                mParameters.setSceneMode(mSceneMode);

                // Setting scene mode will change the settings of flash mode,
                // white balance, and focus mode. Here we read back the
                // parameters, so we can know those settings.
                mCameraDevice.setParameters(mParameters);
                mParameters = mCameraDevice.getParameters();
            }
        } else {
            // An unsupported scene is replaced by the driver's current scene, or auto if the
            // driver reports none.
            mSceneMode = mParameters.getSceneMode();
            if (mSceneMode == null) {
                mSceneMode = Parameters.SCENE_MODE_AUTO;
            }
        }

        // Set JPEG quality.
        int jpegQuality = CameraProfile.getJpegEncodingQualityParameter(mCameraId,
                CameraProfile.QUALITY_HIGH);
        mParameters.setJpegQuality(jpegQuality);

        // Out-of-range values are logged and the previous compensation is kept. For example, with
        // a range of -4 to 4, a stored 6 is rejected.
        int exposureCompensation = CameraSettings.readExposure(mPreferences);
        int maxCompensation = mParameters.getMaxExposureCompensation();
        int minCompensation = mParameters.getMinExposureCompensation();
        if (exposureCompensation >= minCompensation && exposureCompensation <= maxCompensation) {
            mParameters.setExposureCompensation(exposureCompensation);
        } else {
            Log.w(TAG, "invalid exposure range: " + exposureCompensation);
        }

        // Flash, white balance and focus come from preferences only in the auto scene. In other
        // scenes the focus manager is told to follow the focus mode the driver chose.
        if (Parameters.SCENE_MODE_AUTO.equals(mSceneMode)) {
            String flashModeKey = "pref_camera_video_flashmode_key";
            String flashMode = mPreferences.getString(flashModeKey,
                    mActivity.getString(R.string.pref_camera_flashmode_default));
            // When the stored flash mode is unsupported, only the local variable is refreshed and
            // the parameters keep the driver's flash mode; white balance below works the same way.
            if (DisplayUtil.isSupported(flashMode, mParameters.getSupportedFlashModes())) {
                mParameters.setFlashMode(flashMode);
            } else {
                flashMode = mParameters.getFlashMode();
                if (flashMode == null) {
                    flashMode = mActivity.getString(
                            R.string.pref_camera_flashmode_no_flash);
                }
            }

            String whiteBalanceKey = "pref_camera_whitebalance_key";
            String whiteBalance = mPreferences.getString(whiteBalanceKey,
                    mActivity.getString(R.string.pref_camera_whitebalance_default));
            if (DisplayUtil.isSupported(whiteBalance,
                    mParameters.getSupportedWhiteBalance())) {
                mParameters.setWhiteBalance(whiteBalance);
            } else {
                whiteBalance = mParameters.getWhiteBalance();
            }

            // Focus mode is applied again here because the scene-mode read-back above may have
            // replaced it.
            mFocusManager.overrideFocusMode(null);
            mParameters.setFocusMode(mFocusManager.getFocusMode());

        } else {
            mFocusManager.overrideFocusMode(mParameters.getFocusMode());
        }

        if (mContinuousFocusSupported && ApiHelper.HAS_AUTO_FOCUS_MOVE_CALLBACK) {
            updateAutoFocusMoveCallback();
        }
        return false;
    }

    @Override
    public boolean arePreviewControlsVisible() {
        return mUI.arePreviewControlsVisible();
    }

    public void animateAfterShutter() {
        // Only animate when not handling an image capture intent.
        if (!mIsImageCaptureIntent) {
            mUI.animateFlash();
        }
    }

    @Override
    public void autoFocus() {
        mFocusStartTime = System.currentTimeMillis();
        if (mAutoFocusSupported && this.mShowAfterCapture) {
            this.mFocusMode = mParameters.getFocusMode();
            mParameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
            mCameraDevice.setParameters(mParameters);
        }
        mCameraDevice.autoFocus(mHandler, mAutoFocusCallback);
        // focusing
        setCameraState(2);
    }

    @Override
    public void cancelAutoFocus() {
        mCameraDevice.cancelAutoFocus();
        setCameraState(1);
        setCameraParameters(UPDATE_PARAM_PREFERENCE);
    }

    @Override
    public boolean capture() {
        // If we are already in the middle of taking a snapshot or switching
        // cameras then ignore.
        if (mCameraDevice == null || mCameraState == 3
                || mCameraState == 4 || mActivity.getMediaSaveService() == null
                || mActivity.getMediaSaveService().isQueueFull()) {
            return false;
        }

        // Timing fields restart per capture; leaving mPostViewPictureCallbackTime at 0 steers
        // JpegPictureCallback to measure from the raw callback time.
        mCaptureStartTime = System.currentTimeMillis();
        mJpegPictureCallbackTime = mCaptureStartTime;
        mPostViewPictureCallbackTime = 0;
        mJpegImageData = null;

        // Disable the shutter button until this capture is finished.
        mUI.enableShutter(false);

        mCaptureState = CaptureState.START_CAPTURE;

        /* Compensate the capture orientation on rotated displays */
        if (DisplayUtil.isRotated) {
            mCaptureOrientation = (mOrientation - 90 + 360) % 360;
        } else {
            mCaptureOrientation = mOrientation;
        }
        mCapturePictureOrientation = mOrientation;
        
        Camera.CameraInfo[] info = CameraHolder.instance().getCameraInfo();
        // CameraInfo.canDisableShutterSound is read only when ApiHelper.HAS_CAN_DISABLE_SHUTTER_SOUND is
        // true. Otherwise the shutter sound is treated as not mutable.
        boolean canDisableShutter = ApiHelper.HAS_CAN_DISABLE_SHUTTER_SOUND ? info[mCameraId].canDisableShutterSound : false;
        boolean muted = AppSettings.isPrefEnabled(mActivity, "app_pref_settings_shutter_mute_key");
        
        // The preview-capture path gets no camera shutter sound, so the loaded capture sound is
        // played at 0.4 volume unless the mute setting is on.
        if (mUI.isCapturePreview() || mIsImageCaptureIntent) {
            // Need to play shutter sound too
            if (!muted && mSoundPool != null) {
                mSoundPool.play(mCaptureSound, 0.4f, 0.4f, 1, 0, 1.0f);
            }
            return capturePreview();
        }
        // Mute the camera's shutter sound if possible, otherwise capture the preview silently.
        if (canDisableShutter) {
            if (muted) {
                mCameraDevice.enableShutterSound(false);
            } else {
                mCameraDevice.enableShutterSound(true);
            }
        } else if (muted) { 
            return capturePreview(); 
        }
        
        // Set rotation and gps data.
        int orientation = mCapturePictureOrientation;
        int rotation;
        if (orientation == -1) {
            rotation = 0;
        } else {
            Camera.CameraInfo cameraInfo = CameraHolder.instance().getCameraInfo()[mCameraId];
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotation = (cameraInfo.orientation - orientation + 360) % 360;
            } else {
                rotation = (cameraInfo.orientation + orientation) % 360;
            }
        }
        mJpegRotation = rotation;
        mParameters.setRotation(mJpegRotation);
        Location loc = mLocationManager.getCurrentLocation();
        Parameters params = mParameters;
        // Old GPS tags are removed and the timestamp set to now in seconds. A location is written
        // only when latitude or longitude is non-zero, and its fix time then replaces the
        // timestamp.
        params.removeGpsData();
        params.setGpsTimestamp(System.currentTimeMillis() / 1000);
        if (loc != null) {
            double latitude = loc.getLatitude();
            double longitude = loc.getLongitude();
            if (latitude != 0.0 || longitude != 0.0) {
                Log.d("Util", "Set gps location");
                params.setGpsLatitude(latitude);
                params.setGpsLongitude(longitude);
                params.setGpsProcessingMethod(loc.getProvider().toUpperCase());
                if (loc.hasAltitude()) {
                    params.setGpsAltitude(loc.getAltitude());
                } else {
                    params.setGpsAltitude(0.0);
                }
                if (loc.getTime() != 0) {
                    params.setGpsTimestamp(loc.getTime() / 1000);
                }
            }
        }
        // Rotation and GPS must reach the device before takePicture, because the JPEG is encoded
        // with the parameters in effect at that call.
        mCameraDevice.setParameters(mParameters);

        mShutterCallbackTime = System.currentTimeMillis();
        // Raw and postview callbacks are passed as null, so only the shutter and JPEG callbacks
        // fire for this capture.
        mCameraDevice.takePicture(mHandler, new ShutterCallback(true),
                null, // raw
                null, // postview
                new JpegPictureCallback(loc));
        mFaceDetectionStarted = false;
        // snapshot in progress
        setCameraState(3);

        return true;
    }

    /**
     * After each resume it polls every 100 ms for up to 5 seconds (about 50 checks), catching a
     * rotation change that lands shortly after the camera opens.
     */
    public void checkDisplayRotation() {
        // Set the display orientation if display rotation has changed.
        if (DisplayUtil.getDisplayRotation(mActivity) != mDisplayRotation) {
            setDisplayOrientation();
        }
        // Keep checking for a while after resume.
        if (SystemClock.uptimeMillis() - mOnResumeTime < 5000) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkDisplayRotation();
                }
            }, 100);
        }
    }

    /**
     * Callbacks are detached before release so none fire on a released device. Secure-camera
     * launches other than the first after screen-on use the holder's strong release. The focus
     * manager is assumed to exist whenever a device is open.
     */
    public void closeCamera() {
        Log.v(TAG, "closeCamera");
        stopPreviewCallback();
        mUI.destroyPreviewRenderer();
        if (mCameraDevice != null) {
            mCameraDevice.setZoomChangeListener(null);
            mCameraDevice.setFaceDetectionCallback(null, null);
            mCameraDevice.setPreviewDataCallback(null, null);
            mCameraDevice.setErrorCallback(null);
            if (mActivity.isSecureCamera() && !CameraActivity.isFirstStartAfterScreenOn()) {
                CameraHolder.instance().strongRelease();
            } else {
                CameraHolder.instance().release();
            }
            mFaceDetectionStarted = false;
            mCameraDevice = null;
            setCameraState(0);
            mFocusManager.onCameraReleased();
        }
    }

    @Override
    public void enableRecordingLocation(boolean enable) {
        // Stores "on" or "off" in the camera preference, which immediately runs
        // onSharedPreferenceChanged, and then updates the app-level geo-tag setting.
        setLocationPreference(enable?"on":"off");
        AppSettings.setGeoTag(mActivity, enable);
    }

    public int getCameraId() {
        return mCameraId;
    }

    @Override
    public int getCameraState() {
        return mCameraState;
    }

    public int getCaptureOrientation() {
        return mCaptureOrientation;
    }

    @Override
    public void init(CameraActivity activity, View parent) {
        mActivity = activity;
        mPreferences = new ComboPreferences(mActivity);
        CameraSettings.upgradeGlobalPreferences(mPreferences.getGlobal());
        
        mIsSelfieMode = activity.getIntent().getBooleanExtra("camera_selfie", false);

        // Getting the camera id from shared preferences
        int preferredCameraId = getPreferredCameraId(mPreferences);
        this.mCameraId = preferredCameraId;
        if (mIsSelfieMode) {
            mCameraId = getFrontCameraId(preferredCameraId);
        }
        
        mUI = new PhotoUI(activity, this, mPreferences, parent);
        mUI.setOnCaptureListener(mOnPictureTakenListener);
        
        mContentResolver = mActivity.getContentResolver();

        mIsImageCaptureIntent = isImageCaptureIntent();
        
        // Local preferences are keyed by camera id, so this must follow the final choice of
        // mCameraId.
        mPreferences.setLocalId(mActivity, mCameraId);
        CameraSettings.upgradeLocalPreferences(mPreferences.getLocal());

        // we need to reset exposure for the preview
        resetExposureCompensation();

        initializeControlByIntent();
        mLocationManager = new LocationManager(mActivity, mUI);
        mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        // The pool is created once and released in onDestroy; load is asynchronous, and
        // mCaptureSound holds the returned sound id.
        if (mSoundPool == null) {
            mSoundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
            mCaptureSound = mSoundPool.load(mActivity, R.raw.camera_capture, 1);
        }

        updateAlbumList();
    }

    public void updateAlbumList() {
        mAlbumList = SeekBarStyler.getAlbums(mActivity);
    }

    @Override
    public void installIntentFilter() {

    }

    @Override
    public boolean isCameraIdle() {
        // idle, preview stopped, or focus completed while not switching cameras
        return (mCameraState == 1)
                || (mCameraState == 0)
                || ((mFocusManager != null) && mFocusManager.isFocusCompleted()
                    && (mCameraState != 4));
    }

    /**
     * Only torch mode counts as on, matching what setFlashMode writes.
     */
    public boolean isFlashOn() {
        if (mParameters == null) return false;
        
        String flashMode = mParameters.getFlashMode();
        return Parameters.FLASH_MODE_TORCH.equals(flashMode);
    }

    public boolean isFocusAreaSupported() {
        return mFocusAreaSupported;
    }

    @Override
    public boolean isFrontCamera() {
        Camera.CameraInfo[] cameraInfos = CameraHolder.instance().getCameraInfo();
        return (cameraInfos[mCameraId].facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * @return Whether the currently starting activity is still image capture
     */
    @Override
    public boolean isImageCaptureIntent() {
        String action = mActivity.getIntent().getAction();
        return (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)
                || MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(action));
    }

    /**
     * A Uri is valid when it can be opened for reading. Any Throwable from opening or closing
     * counts as invalid and is logged.
     */
    public boolean isValidDataUri(Uri uri) {
        if (uri == null) return false;

        try {
            mActivity.getContentResolver().openAssetFileDescriptor(uri, "r").close();
            return true;
        } catch (Throwable e) {
            Log.w(TAG, "cannot open uri: " + uri, e);
            return false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
        case REQUEST_CROP:
            Intent intent = new Intent();
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    intent.putExtras(extras);
                }
            }
            mActivity.setResultEx(resultCode, intent);
            mActivity.finish();

            mActivity.getFileStreamPath("capture-temp.jpg").delete();
            break;
        case SELECT_PICTURE:
        {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                Intent editIntent = new Intent("action_simple_edit");
                editIntent.setClass(mActivity, FilterShowActivity.class);
                editIntent.setDataAndType(uri, "image/*").setFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
    
                // The editor is launched fullscreen only when this window currently has the
                // fullscreen flag.
                boolean fullScreen = (mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
                editIntent.putExtra("launch-fullscreen", fullScreen);
                
                mActivity.startActivityForResult(editIntent,
                        REQUEST_EDIT);
            }
        }
            break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return mUI.onBackPressed();
    }

    /**
     * Reached through the CAMERA_OPEN_DONE message posted by prepareCamera, after the parameters
     * are set. The focus manager learns the root view size before preferences and UI are rebuilt.
     */
    public void onCameraOpened() {
        View root = mUI.getRootView();
        mFocusManager.setPreviewSize(root.getWidth(), root.getHeight());
        openCameraCommon();
    }

    @Override
    public void onCameraPickerClicked(int otherCameraId) {
        // A second click while a switch is pending, or while paused, is dropped.
        if (mPaused || mPendingSwitchCameraId != -1) return;
        
        mPendingSwitchCameraId = otherCameraId;
        Log.v(TAG, "Start to switch camera. cameraId=" + otherCameraId);
        switchCamera();
    }

    @Override
    public void onCaptureCancelled() {
        mActivity.setResultEx(Activity.RESULT_CANCELED, new Intent());
        mActivity.finish();
    }

    @Override
    public void onCaptureRetake() {
        if (mPaused)
            return;
        setupPreview();
    }

    @Override
    public void onCaptureTextureCopied() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.v(TAG, "onConfigurationChanged");
        setDisplayOrientation();
    }

    @Override
    public void onCountDownFinished() {
        mSnapshotOnIdle = false;
        mFocusManager.doSnap();
        mFocusManager.onShutterUp();
    }

    @Override
    public void onDestroy() {
        if (mMediaProviderClient != null) {
            mMediaProviderClient.release();
            mMediaProviderClient = null;
        }
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        if (mMediaActionSound != null) {
            mMediaActionSound.release();
        }
        
        mUI.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
                if (mFirstTimeInitialized && event.getRepeatCount() == 0) {
                    onShutterButtonClick();
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (mFirstTimeInitialized && event.getRepeatCount() == 0) {
                    onShutterButtonFocus(true);
                    mUI.pressShutterButton();
                }
                return true;
        
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (!mFirstTimeInitialized) return false;
                if (event.getRepeatCount() != 0) return true;
                onShutterButtonFocus(true);
                return true;
            default:
                return false;
            }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_FOCUS:
                if (!mFirstTimeInitialized) return true;
                onShutterButtonFocus(false);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // The volume keys take the picture when released.
                if (!mFirstTimeInitialized) return false;
                onShutterButtonClick();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onMediaSaveServiceConnected(MediaSaveService service) {
        if (mFirstTimeInitialized) {
            service.setListener(this);
        }
    }

    @Override
    public void onOverriddenPreferencesClicked() {
        if (mPaused) return;
        mUI.showPreferencesToast();
    }

    @Override
    public void onPauseAfterSuper() {
        Log.v(TAG, "onPause");
        if (mDecodeBitmapTask != null) {
            mDecodeBitmapTask.cancel(false);
            mActivity.removeAfterCapture();
            mPreviewBlocked = false;
        }

        if (mCameraDevice != null && mCameraState != 0) {
            mCameraDevice.cancelAutoFocus();
        }
        stopPreview();

        if (mLocationManager != null) {
            mLocationManager.recordLocation(false);
        }

        mJpegImageData = null;

        // Remove the messages and runnables in the queue.
        mHandler.removeCallbacksAndMessages(null);
        // Resetting the count gives the next resume a fresh set of silent retries.
        mCameraOpenFailedCount = 0;
        
        closeCamera();
        
        resetScreenOn();

        mUI.onPause();
        mPendingSwitchCameraId = -1;

        if (mFocusManager != null) {
            mFocusManager.removeMessages();
        }
        MediaSaveService service = mActivity.getMediaSaveService();
        if (service != null) {
            service.setListener(null);
        }
        
        mUI.removeDisplayChangeListener();
    }

    @Override
    public void onPauseBeforeSuper() {
        // mPaused is set before sensors are unregistered, so callbacks and posted work that check
        // it return early from this point on.
        mPaused = true;
        if (mSensorManager != null) {
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) mSensorManager.unregisterListener(this, sensor);
            sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (sensor != null) mSensorManager.unregisterListener(this, sensor);
        }
    }

    @Override
    public void onPreviewRectChanged(Rect previewRect) {
        if (mFocusManager != null) {
            mFocusManager.setPreviewRect(previewRect);
        }
    }

    @Override
    public void onPreviewTextureCopied() {
        mHandler.sendEmptyMessage(SWITCH_CAMERA);
    }

    @Override
    public void onPreviewUIDestroyed() {
        // The preview texture is detached before the preview stops, since its surface is going
        // away.
        if (mCameraDevice == null) return;
        mCameraDevice.setPreviewTexture(null);
        stopPreview();
    }

    @Override
    public void onPreviewUIReady() {
        startPreview();
    }

    @Override
    public void onQueueStatus(boolean full) {
        mUI.enableShutter(!full);
    }

    @Override
    public void onRestorePreferencesClicked() {
    }

    @Override
    public void onResumeAfterSuper() {
        String action = mActivity.getIntent().getAction();
        if (!MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA.equals(action)
                && !MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE.equals(action)) {
            Log.v(TAG, "On resume.");
            onResumeTasks();
        } else {
            Log.v(TAG, "On resume, from lock screen.");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onResumeTasks();
                }
            }, ON_RESUME_TASKS_DELAY_MSEC);
        }
        mUI.onResume();
    }

    @Override
    public void onResumeBeforeSuper() {
        // Cleared before onResumeAfterSuper, so startPreview and other mPaused guards allow work
        // during resume.
        mPaused = false;
        mUI.enableShutter(true);
    }

    /**
     * Does nothing once a camera-open failure or a disabled camera has been reported through the
     * handler. Turning off the after-capture screen forces auto-save on, so a capture is not lost.
     */
    public void onResumeTasks() {
        Log.v(TAG, "Executing onResumeTasks.");
        if (mOpenCameraFail || mCameraDisabled)
            return;
        
        mShowAfterCapture = AppSettings.isShowAfterCapture(mActivity);
        mIsAutoSave = AppSettings.isPrefEnabled(mActivity, "app_pref_settings_auto_save_key");
        if (!mShowAfterCapture) {
            mIsAutoSave = true;
        }

        mJpegPictureCallbackTime = 0;
        mZoomValue = 0;

        // reset exposure compensation and flash mode
        resetExposureCompensation();
        resetFlashMode();
        
        {
            // Retry trace: failures at counts 0, 1 and 2 use a null callback and reschedule after
            // 500 ms. The fourth attempt (count 3) passes the activity's callback, and if it also
            // fails, the count becomes 4 and no further retry is scheduled.
            if (
                    prepareCamera(mCameraOpenFailedCount < CAMERA_OPEN_RETRY_COUNT ? 
                            null : mActivity.getCameraOpenErrorCallback())) {
                // The first resume posts FIRST_TIME_INIT so first-time setup runs after this
                // method returns; later resumes re-initialize synchronously.
                if (mFirstTimeInitialized) {
                    initializeSecondTime();
                } else {
                    mHandler.sendEmptyMessage(FIRST_TIME_INIT);
                }
                mUI.initDisplayChangeListener();
                keepScreenOnAwhile();
                // Sensors are registered only when present and are unregistered in
                // onPauseBeforeSuper.
                final Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (accelerometer != null) mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
                final Sensor magneticSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                if (magneticSensor != null) mSensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);


            } else if (mCameraOpenFailedCount <= CAMERA_OPEN_RETRY_COUNT) {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onResumeTasks();
                    }

                }, RETRY_OPEN_CAMERA_DELAY_MSEC);
            }
        }
    }
    
    
    public boolean prepareCamera() {
        return prepareCamera(mActivity.getCameraOpenErrorCallback());
    }
    
    /**
     * The order matters: open, read parameters and capabilities, create the focus manager from
     * mInitialParams, push every parameter, post CAMERA_OPEN_DONE, then mark the preview ready and
     * start it. onCameraOpened therefore runs after the preview has been requested.
     */
    public boolean prepareCamera(CameraManager.CameraOpenErrorCallback callback) {
        Log.v(TAG, "Open camera device.");
        mCameraDevice =  DisplayUtil.openCamera(mActivity, mCameraId, mHandler, callback);
        if (mCameraDevice == null) {
            Log.e(TAG, "Failed to open camera:" + mCameraId);
            // The failure count drives onResumeTasks' choice of callback and its retry limit.
            mCameraOpenFailedCount++;
            return false;
        }
        mCameraOpenFailedCount = 0;
        
        mParameters = mCameraDevice.getParameters();
        initializeCapabilities();
        if (mFocusManager == null) initializeFocusManager();
        setCameraParameters(UPDATE_PARAM_ALL);
        mHandler.sendEmptyMessage(CAMERA_OPEN_DONE);

        mCameraPreviewParamsReady = true;
        startPreview();
        mOnResumeTime = SystemClock.uptimeMillis();
        checkDisplayRotation();
        
        return true;
    }
    
    private void initializeCapabilities() {
        // Re-read on every open and switch so the capability flags describe the current camera.
        mInitialParams = mCameraDevice.getParameters();
        mFocusAreaSupported = DisplayUtil.supportsFocusAreas(mInitialParams);
        mMeteringAreaSupported = (mInitialParams.getMaxNumMeteringAreas() > 0);
        mAeLockSupported = "true".equals(mInitialParams.get("auto-exposure-lock-supported"));
        mAwbLockSupported = "true".equals(mInitialParams.get("auto-whitebalance-lock-supported"));

        if (mInitialParams !=null) {
            List<String> supportedFocusModes = mInitialParams.getSupportedFocusModes();
            // With a null or empty focus-mode list, the two focus flags keep their values from the
            // previous camera.
            if (supportedFocusModes != null && !supportedFocusModes.isEmpty()){
                // Check for FOCUS_MODE_CONTINUOUS_PICTURE.
                mContinuousFocusSupported = supportedFocusModes.contains(
                        Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mAutoFocusSupported = supportedFocusModes.contains(Parameters.FOCUS_MODE_AUTO);
            }
        }
    }
    
    /**
     * progress is a raw compensation index checked against the device range. For example, with a
     * range of -3 to 3, 2 is applied and 5 is logged. Nothing is written to preferences here.
     */
    public void changeExposureCompensation(int progress) {
        if (mParameters == null || mCameraDevice == null) return;
        
        int maxCompensation = mParameters.getMaxExposureCompensation();
        int minCompensation = mParameters.getMinExposureCompensation();
        if (progress >= minCompensation && progress <= maxCompensation) {
            mParameters.setExposureCompensation(progress);
            mCameraDevice.setParameters(mParameters);
        } else {
            Log.w(TAG, "invalid exposure range: " +
                  progress + ", max:" + maxCompensation + ", min:" + minCompensation);
        }
    }

    /**
     * With restorePreview, the focus mode saved by autoFocus is restored if the current camera
     * supports it, and the focus UI is refreshed, which needs a focus manager. In both cases the
     * saved mode is then cleared.
     */
    public void resetCapture(boolean restorePreview) {
        
        if (restorePreview) {
            if (mFocusMode != null && mParameters != null) {
                List<String> focusModes = mParameters.getSupportedFocusModes();
                if (focusModes.contains(mFocusMode)) {
                    mParameters.setFocusMode(mFocusMode);
                    if (mCameraDevice != null)
                        mCameraDevice.setParameters(mParameters);
                }
            }
            mFocusManager.updateFocusUI();
            
        }
        this.mFocusMode = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] data;
        switch (event.sensor.getType()) {
            case Sensor.TYPE_MAGNETIC_FIELD: {
                data = mMData;
                break;
            }
            case Sensor.TYPE_ACCELEROMETER: {
                data = mGData;
                break;
            }
            default: {
                return;
            }
        }
        
        for (int i = 0; i < 3; i++) {
            data[i] = event.values[i];
        }
        
        float[] orientation = new float[3];
        // getRotationMatrix returns false and leaves the matrix unchanged when the readings cannot
        // give a rotation, such as the all-zero arrays before both sensors have reported.
        SensorManager.getRotationMatrix(mRotationMatrix, null, mGData, mMData);
        SensorManager.getOrientation(mRotationMatrix, orientation);
        mHeading = (int) (orientation[0] * 180f / Math.PI) % 360;
        if (mHeading < 0) {
            mHeading += 360;
        }
    }

    @Override
    public void onSharedPreferenceChanged() {
        // ignore the events after "onPause()"
        if (mPaused) return;

        boolean recordLocation;
        recordLocation = AppSettings.isGeoTag(mActivity);
        mLocationManager.recordLocation(recordLocation);

        setCameraParametersWhenIdle(UPDATE_PARAM_PREFERENCE);
    }

    @Override
    public void onShutterButtonClick() {
        if (!mUI.readyToCapture())
            return;
        // Ignore while switching cameras or with the preview stopped.
        if ((!mUI.isShutterButtonEnabled()) || mPaused
                || mCameraState == 4
                || mCameraState == 0)
            return;

        if (mActivity.getStorageSpaceBytes() <= CameraActivity.LOW_STORAGE_THRESHOLD_BYTES) {
            Log.i(TAG, "Not enough space or storage not ready. remaining=" + mActivity.getStorageSpaceBytes());
            return;
        }
        if ((mFocusManager.isFocusingSnapOnFinish() || (mCameraState == 3)) && !mIsImageCaptureIntent) {
            // Focusing or a snapshot is in progress: take the picture when the camera is idle.
            mSnapshotOnIdle = true;
            return;
        }

        String timer = mPreferences.getString("pref_camera_timer_key",
                mActivity.getString(R.string.pref_camera_timer_default));
        boolean playSound = !AppSettings.isPrefEnabled(mActivity, "app_pref_settings_shutter_mute_key");

        // For example, "3" starts a three-second countdown and returns; onCountDownFinished
        // performs the snap later.
        int seconds = Integer.parseInt(timer);
        // A press during a countdown cancels it and takes the picture at once.
        if (mUI.isCountingDown()) {
            mUI.cancelCountDown();
        } else if (seconds > 0) {
            mUI.startCountDown(seconds, playSound);
            return;
        } else {
            mUI.hideMoreButton();
            mUI.hideMultiScreenButton();
        }
        mSnapshotOnIdle = false;
        mFocusManager.doSnap();
        mUI.enableShutter(false);
    }

    @Override
    public void onShutterButtonFocus(boolean pressed) {
        // Ignore while a snapshot is in progress or the preview is stopped.
        if (mPaused || (mCameraState == 3) || (mCameraState == 0)) return;

        // Do not do focus if there is not enough storage.
        if (pressed && !canTakePicture()) return;

        if (pressed) {
            if (!mUI.isTouchBlurEnabled()) {
                mFocusManager.onShutterDown();
            }
        } else if (!mUI.isCountingDown()) {
            // Do not do focus if shutter is pressed to cancel the countdown.
            mFocusManager.onShutterUp();
        }
        
    }

    @Override
    public void onSingleTapUp(View view, int x, int y) {
        if (mPaused || mCameraDevice == null || !mFirstTimeInitialized
                || mCameraState == 3
                || mCameraState == 4
                || mCameraState == 0) return;

        // Check if metering area or focus area is supported.
        if (!mFocusAreaSupported && !mMeteringAreaSupported) return;
        mFocusManager.onSingleTapUp(x, y);
    }

    public void onStop() {
        mUI.onStop();
    }

    @Override
    public void onUserInteraction() {
        // Once the user touches the screen or operates on the keys, we would
        // like to keep the screen on for a predefined amount of time.
        if (mActivity != null && !mActivity.isFinishing()) keepScreenOnAwhile();
    }

    @Override
    public int onZoomChanged(int requestedZoom) {
        // Not useful to change zoom value when the activity is paused.
        if (mPaused) return requestedZoom;
        mZoomValue = requestedZoom;
        if (mParameters != null && mCameraDevice != null) {
            mParameters.setZoom(mZoomValue);
            mCameraDevice.setParameters(mParameters);
            Parameters parameter = mCameraDevice.getParameters();
            if (parameter != null) {
                requestedZoom = parameter.getZoom();
            }
        }
        return requestedZoom;
    }

    /**
     * The picked image comes back through onActivityResult with SELECT_PICTURE.
     */
    public void pickImage() {
        Intent intent = new Intent();
        intent.setClass(mActivity, GalleryActivity.class);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        mActivity.startActivityForResult(intent, SELECT_PICTURE);
    }

    /**
     * For normal captures with the after-capture screen on, that screen opens with a 1x1 layout
     * before decoding starts. The load mode is NONE for image-capture intents, ICON at 90000
     * pixels when the after-capture screen is off, and IMAGE at the preview's pixel count
     * otherwise.
     */
    public void requestDecodeBitmap(final byte[] data, final boolean mirror) {
        if (!mIsImageCaptureIntent && mShowAfterCapture) {
            mActivity.goToAfterCapture(mUI.isMultiFilter(), 1, 1);
        }
        
        BitmapLoadTask.LoadMode loadMode = BitmapLoadTask.LoadMode.IMAGE;
        int size = mUI.getPreviewScreenPixels();
        if (mIsImageCaptureIntent) {
            loadMode = BitmapLoadTask.LoadMode.NONE;
        } else if (!mShowAfterCapture) {
            loadMode = BitmapLoadTask.LoadMode.ICON;
            size = 90000;
        }
        mDecodeBitmapTask = new BitmapLoadTask(
                mDisplayOrientation, mCaptureOrientation,
                mirror, loadMode,
                size, new BitmapLoadTask.LoadListener() {

            @Override
            public void onLoadBitmap(Bitmap bitmap, boolean failed) {
                if (!failed) {
                    mUI.captureBitmap(bitmap, false);
                }
                // Clearing the task here tells onPauseAfterSuper there is nothing left to cancel.
                mDecodeBitmapTask = null;
            }

            @Override
            public void onLoadThumbBitmap(Bitmap bitmap, boolean failed) {
                if (!failed) {
                    mUI.captureBitmap(bitmap, true);
                }
            }
            
        });
        // The JPEG is passed as a single-element array.
        mDecodeBitmapTask.execute(new byte[][]{data});
    }

    @Override
    public void setupPreview() {
        mFocusManager.resetTouchFocus();
        startPreview();
    }
    /**
     * Bits accumulate in mUpdateSet. With no device they are dropped, since the next open applies
     * everything. When idle they are applied with the scene overrides. Otherwise one retry is
     * scheduled after a second, which calls this with 0 and reuses the stored bits; for example, a
     * preference change during a snapshot is applied once the camera is idle.
     */
    public void setCameraParametersWhenIdle(int additionalUpdateSet) {
        mUpdateSet |= additionalUpdateSet;
        if (mCameraDevice == null) {
            // We will update all the parameters when we open the device, so
            // we don't need to do anything now.
            mUpdateSet = 0;
            return;
        } else if (isCameraIdle()) {
            setCameraParameters(mUpdateSet);
            updateSceneMode();
            mUpdateSet = 0;
        } else {
            if (!mHandler.hasMessages(SET_CAMERA_PARAMETERS_WHEN_IDLE)) {
                mHandler.sendEmptyMessageDelayed(SET_CAMERA_PARAMETERS_WHEN_IDLE, 1000);
            }
        }
    }

    private void updateSceneMode() {
        // If scene mode is set, we cannot set flash mode, white balance, and
        // focus mode, instead, we read it from driver
        if (!Parameters.SCENE_MODE_AUTO.equals(mSceneMode)) {
            // Outside the auto scene, the UI shows the driver's flash, white balance and focus
            // values as fixed settings.
            overrideCameraSettings(mParameters.getFlashMode(),
                    mParameters.getWhiteBalance(), mParameters.getFocusMode());
        } else {
            overrideCameraSettings(null, null, null);
        }
    }

    public void setAutoSavePhoto(boolean isAuto) {
        mIsAutoSave = isAuto;
    }

    /**
     * Persists the id through the loaded preference group, so mPreferenceGroup must exist; a
     * missing preference is skipped.
     */
    public void setCameraId(int cameraId) {
        ListPreference pref = mPreferenceGroup.findPreference("pref_camera_id_key");
        if (pref != null) {
            pref.setValue("" + cameraId);
        }
    }

    public void setDebugUri(Uri uri) {
        mDebugUri = uri;
    }

    /**
     * Back camera: sensor 90 with rotation 0 gives 90, and with rotation 90 gives 0. Front camera,
     * mirrored: sensor 270 with rotation 0 gives (360 - 270) % 360 = 90. The same value goes to
     * the UI, the focus manager and the device.
     */
    private void setDisplayOrientation() {
        mDisplayRotation = DisplayUtil.getDisplayRotation(mActivity);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int orientation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // compensate the mirror
            orientation = (360 - (info.orientation + mDisplayRotation) % 360) % 360;
        } else {
            orientation = (info.orientation - mDisplayRotation + 360) % 360;
        }

        mDisplayOrientation = orientation;
        mCameraDisplayOrientation = orientation;
        
        mUI.setDisplayOrientation(orientation);
        
        if (mFocusManager != null) {
            mFocusManager.setDisplayOrientation(mDisplayOrientation);
        }
        if (mCameraDevice != null) {
            mCameraDevice.setDisplayOrientation(mCameraDisplayOrientation);
        }
    }

    /**
     * Uses torch or off. The device is updated only when open and supporting the mode, while the
     * preference is written in every case.
     */
    public void setFlashMode(boolean on) {
        Log.d(TAG, "setFlashMode = " + on);
        String value = on ? Parameters.FLASH_MODE_TORCH : Parameters.FLASH_MODE_OFF;
        if (mParameters != null && mCameraDevice != null
                && DisplayUtil.isSupported(value, mParameters.getSupportedFlashModes())) {
            
            mParameters.setFlashMode(value);
            mCameraDevice.setParameters(mParameters);
        }

        CameraSettings.writeFlashMode(mPreferences, value);
    }

    /**
     * State 2 (focusing) falls through the switch, so gestures keep their previous setting.
     */
    public void setCameraState(int state) {
        this.mCameraState = state;
        switch (state) {
            case 0: // preview stopped
            case 3: // snapshot in progress
            case 4: // switching camera
                mUI.enableGestures(false);
                break;
            case 1: // idle
                mUI.enableGestures(true);
                break;
        }
    }

    @Override
    public void startFaceDetection() {
    }

    @Override
    public void stopFaceDetection() {
    }

    /**
     * Returns quietly when blocked, paused, closed, without a texture or before parameters are
     * ready. Otherwise it stops any running preview, reapplies orientation and every parameter,
     * attaches the texture, starts the preview and moves to idle.
     */
    public void startPreview() {
        if (mPreviewBlocked || mPaused || mCameraDevice == null)
            return;
        Log.d(TAG, "startPreview()");
        SurfaceTexture st = mUI.getSurfaceTexture();
        if (st == null) {
            Log.w(TAG, "startPreview: surfaceTexture is not ready.");
            return; // SurfaceTexture is not ready.
        }

        if (!mCameraPreviewParamsReady) {
            Log.w(TAG, "startPreview: parameters for preview is not ready.");
            return;
        }

        // Errors reported during preview are ignored by this callback; closeCamera clears it
        // again.
        mCameraDevice.setErrorCallback(new Camera.ErrorCallback() {

            @Override
            public void onError(int error, Camera camera) {
            }
        });

        // A preview still running in any non-zero state is stopped first.
        if (mCameraState != 0)
            stopPreview();

        setDisplayOrientation();

        
        if (!mSnapshotOnIdle) {
            // If the focus mode is continuous autofocus, call cancelAutoFocus
            // to resume it because it may have been paused by autoFocus call.
            if (Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(mFocusManager.getFocusMode())) {
                mCameraDevice.cancelAutoFocus();
            }
            // AE/AWB stay locked when a deferred snapshot is pending, so the shot keeps the locked
            // exposure.
            mFocusManager.setAeAwbLock(false); // Unlock AE and AWB.
        }
        // All parameters are pushed again, including zoom and any preference changes made while
        // the preview was stopped.
        setCameraParameters(UPDATE_PARAM_ALL);

        // Set preview texture size
        mCameraDevice.setPreviewTexture(st);
        Log.v(TAG, "startPreview, st = " + st);
        mCameraDevice.startPreview();
        mFocusManager.onPreviewStarted();
        onPreviewStarted();
        
        Camera.CameraInfo info = CameraHolder.instance().getCameraInfo()[mCameraId];
        boolean isMirror = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        Camera.Size previewSize = mCameraDevice.getParameters().getPreviewSize();
        // The UI gets the preview size the device actually reports, plus the orientation and
        // mirror flag to map it.
        mUI.setPreviewSize(previewSize.width, previewSize.height, mDisplayOrientation, isMirror);
        
        mUI.onPreviewStarted(true);

        // The deferred shot is posted rather than run directly, so it goes through
        // onShutterButtonClick after this method has set the idle state.
        if (mSnapshotOnIdle) {
            mHandler.post(mDoSnapRunnable);
        }
        this.mFocusMode = null;
    }

    @Override
    public void stopPreview() {
        mUI.onPreviewStarted(false);
        if (mCameraDevice != null && mCameraState != 0) {
            Log.v(TAG, "stopPreview");
            mCameraDevice.stopPreview();
            mFaceDetectionStarted = false;
        }
        setCameraState(0);
        if (mFocusManager != null) mFocusManager.onPreviewStopped();
    }

    /**
     * Buffer size is width x height x bits-per-pixel / 8. A 1440x1080 preview in a 12-bit format
     * such as NV21 needs 2,332,800 bytes. One buffer is queued, and mUI receives the frames on
     * mHandler.
     */
    public boolean startPreviewCallback() {
        if (mPreviewCallbackStarted) return true;
        Parameters params = mCameraDevice != null ? mCameraDevice.getParameters() : null;
        if (params == null) return false;
        PixelFormat pixelFormat = new PixelFormat();
        PixelFormat.getPixelFormatInfo(params.getPreviewFormat(), pixelFormat);
        Camera.Size previewSize = params.getPreviewSize();
        int bufSize = previewSize.width * previewSize.height * pixelFormat.bitsPerPixel / 8;
        for (int i = 0; i < 1; i++) {
            mCameraDevice.addCallbackBuffer(new byte[bufSize]);
        }
        mCameraDevice.setPreviewDataCallbackWithBuffer(mHandler, this.mUI);
        mPreviewCallbackStarted = true;
        return true;
    }

    /**
     * Clears both the plain and the buffered preview callbacks, and only when started here.
     */
    public void stopPreviewCallback() {
        if (mPreviewCallbackStarted) {
            mPreviewCallbackStarted = false;
            mCameraDevice.getCamera().setPreviewCallback(null);
            mCameraDevice.setPreviewDataCallbackWithBuffer(null, null);
        }
    }

    /**
     * The order matters: flash preference reset, id persisted (except in selfie mode), old camera
     * closed, local preferences rekeyed, new camera opened and probed, zoom and exposure reset,
     * focus manager updated, preview restarted, then UI rebuilt. If the open fails, it returns
     * with no device and state 0.
     */
    public void switchCamera() {
        if (mPaused)
            return;

        resetFlashMode();
        
        Log.v(TAG, "Start to switch camera. id=" + mPendingSwitchCameraId);
        mCameraId = mPendingSwitchCameraId;
        mPendingSwitchCameraId = -1;
        if (!mIsSelfieMode) {
            setCameraId(mCameraId);
        }

        closeCamera();
        mUI.clearFaces();
        if (mFocusManager != null) mFocusManager.removeMessages();

        mPreferences.setLocalId(mActivity, mCameraId);
        CameraSettings.upgradeLocalPreferences(mPreferences.getLocal());

        // Restart the camera and initialize the UI for the new camera.
        mCameraDevice = DisplayUtil.openCamera(mActivity, mCameraId, mHandler,
                mActivity.getCameraOpenErrorCallback());
        if (mCameraDevice == null) {
            Log.e(TAG, "Failed to open camera:" + mCameraId + ", aborting.");
            return;
        }
        mParameters = mCameraDevice.getParameters();
        initializeCapabilities();
        // The zoom reset goes into mParameters only; startPreview pushes it to the device.
        mZoomValue = 0;        
        updateCameraParametersZoom();
        // Reset the exposure compensation.
        
        resetExposureCompensation();
        
        Camera.CameraInfo info = CameraHolder.instance().getCameraInfo()[mCameraId];
        mMirror = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        // Reuse the focus manager from initializeFocusManager().
        mFocusManager.setMirror(mMirror);
        mFocusManager.setParameters(mInitialParams);
        setupPreview();
        openCameraCommon();

        mHandler.sendEmptyMessage(SWITCH_CAMERA_START_ANIMATION);
    }
    
    public void turnOffFlash() {
        if (mParameters == null || mCameraDevice == null) return;
    
        // Flash is changed only when it is not already off and off is supported, avoiding a
        // needless parameter push.
        final String flashOff = Parameters.FLASH_MODE_OFF;
        // We can only turn off the flash if it is not already off.
        if (!flashOff.equals(mParameters.getFlashMode()) &&
            DisplayUtil.isSupported(flashOff, mParameters.getSupportedFlashModes())) {
            mParameters.setFlashMode(flashOff);
            mCameraDevice.setParameters(mParameters);
        }
    }

    @Override
    public void updateCameraOrientation() {
        // Reapplies display orientation only when the display rotation has changed since the last
        // setDisplayOrientation.
        if (mDisplayRotation != DisplayUtil.getDisplayRotation(mActivity)) {
            setDisplayOrientation();
        }
    }

    @Override
    public boolean updateStorageHintOnResume() {
        return mFirstTimeInitialized;
    }

    /**
     * A readable Uri opens the gallery on a media query filtered by the camera bucket id.
     * Otherwise the intent gets a wildcard type and is started anyway.
     */
    public void viewImage(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(mActivity, GalleryActivity.class);

        if (isValidDataUri(uri)) {
            Uri dataUri = Uri.parse("content://media/external/file");
            dataUri = dataUri.buildUpon()
                    .appendQueryParameter("bucketId", String.valueOf(CameraBuckets.bucketId))
                    .build();
            intent.setDataAndType(dataUri, "vnd.android.cursor.dir");

            intent.putExtra("mediaTypes", 0);
            if (1 != 0) {
                intent.putExtra("treat-back-as-up", true);
            }
            
        } else {
            Log.e(TAG, "uri is not valid!");
            intent.setType("*.*");
        }
        mActivity.startActivity(intent);
    }

    /**
     * The intent's facing extra takes priority: back or front maps to that camera id. Otherwise
     * the default is the second front camera if there are two or more, the first otherwise, or 0
     * with none. The preference store can override that default. If the camera query throws, the
     * preference store's own default is used.
     */
    private int getPreferredCameraId(ComboPreferences preferences) {
        int intentCameraId = mActivity.getIntent().getIntExtra(
                "android.intent.extras.CAMERA_FACING", -1);
        boolean facingBack = intentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK;
        boolean facingFront = intentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;

        int cameraId = -1;
        if (facingBack) {
            cameraId = CameraHolder.instance().getBackCameraId();
            if (cameraId == -1) {
                cameraId = -1;
            }
        } else if (facingFront) {
            cameraId = CameraHolder.instance().getFrontCameraId();
            if (cameraId == -1) {
                cameraId = -1;
            }
        }
        if (cameraId != -1)
            return cameraId;
        
        try {
            // Search the front cameras, stopping at the second one
            int cameraCount = 0;
            int previousCameraId = 0;
            for (int i = 0, len = Camera.getNumberOfCameras(); i < len; i++) {
                Camera.CameraInfo camInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, camInfo);
                if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    previousCameraId = i;
                    cameraCount++;
                    if (cameraCount >= 2)
                        break;
                }
            }
            cameraId = previousCameraId;
            return CameraSettings.readPreferredCameraId(preferences, cameraId);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return CameraSettings.readPreferredCameraId(preferences);
    }

    /**
     * capture sets START_CAPTURE, the thumb pass sets THUMBNAIL_DONE, and a finished temp save
     * sets CAPTURE_DONE; the full pass checks for THUMBNAIL_DONE.
     */
    public enum CaptureState {
        READY_TO_CAPTURE, START_CAPTURE, THUMBNAIL_DONE, CAPTURE_DONE
    }

    /**
     * FIFO queue of date-based titles. The explicit lock in getNextNameEntity keeps the empty
     * check and the removal atomic; Vector alone locks each call separately.
     */
    public static class NamedImages {
        public Vector<NamedEntity> mQueue;

        public NamedImages() {
            mQueue = new Vector<>();
        }

        public PhotoModule.NamedImages.NamedEntity getNextNameEntity() {
            synchronized (mQueue) {
                if (mQueue.isEmpty()) {
                    return null;
                }
                else {
                    return mQueue.remove(0);
                }
            }
        }

        public void nameNewImage(long date) {
            NamedEntity namedentity = new NamedEntity();
            namedentity.title = DisplayUtil.formatDateTitle(date);
            namedentity.date = date;
            mQueue.add(namedentity);
        }

        public static class NamedEntity {

            public long date;
            public String title;

            public NamedEntity() {
            }
        }

    }

    /**
     * Bound to the main looper, so every message below runs on the UI thread whatever thread sends
     * it.
     */
    public class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case SWITCH_CAMERA: {
                switchCamera();
                break;
            }

            case CLEAR_SCREEN_DELAY: {
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            }

            case FIRST_TIME_INIT: {
                initializeFirstTime();
                break;
            }

            case SHOW_TAP_TO_FOCUS_TOAST: {
                showTapToFocusToast();
                break;
            }

            case OPEN_CAMERA_FAIL: {
                mOpenCameraFail = true;
                DisplayUtil.showToast(mActivity, R.string.cannot_connect_camera);
                break;
            }

            case CAMERA_DISABLED: {
                mCameraDisabled = true;
                DisplayUtil.showToast(mActivity, R.string.camera_disabled);
                break;
            }

            case CAMERA_OPEN_DONE: {
                onCameraOpened();
                break;
            }

            case SETUP_PREVIEW: {
                setupPreview();
                break;
            }
            
            case SET_CAMERA_PARAMETERS_WHEN_IDLE: {
                setCameraParametersWhenIdle(0);
                break;
            }
            }
        }
    }

    /**
     * Records shutter lag from the capture start. The flash animation is posted to the UI thread
     * because the callback's thread is set by the camera proxy.
     */
    public final class ShutterCallback implements CameraManager.CameraShutterCallback {

        public boolean mNeedsAnimation;

        public ShutterCallback(boolean needsAnimation) {
            mNeedsAnimation = needsAnimation;
        }

        @Override
        public void onShutter(CameraManager.CameraProxy camera) {

            mShutterCallbackTime = System.currentTimeMillis();
            mShutterLag = mShutterCallbackTime - mCaptureStartTime;
            Log.v(TAG, "mShutterLag = " + mShutterLag + "ms");
            if (this.mNeedsAnimation) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        animateAfterShutter();
                    }
                });
            }
        }
    }

    /**
     * Records when a postview frame arrives. capture passes null for this callback, so the time
     * stays 0 on that path.
     */
    public final class PostViewPictureCallback implements CameraManager.CameraPictureCallback {
        private PostViewPictureCallback() {
        }

        @Override
        public void onPictureTaken(byte[] data, CameraManager.CameraProxy camera) {
            mPostViewPictureCallbackTime = System.currentTimeMillis();
            Log.v(TAG, "mShutterToPostViewCallbackTime = "
                    + (mPostViewPictureCallbackTime - mShutterCallbackTime) + "ms");
        }
    }

    /**
     * Records when raw data arrives, for the timing split in JpegPictureCallback.
     */
    public final class RawPictureCallback implements CameraManager.CameraPictureCallback {
        private RawPictureCallback() {
        }

        @Override
        public void onPictureTaken(byte[] rawData, CameraManager.CameraProxy camera) {
            mRawPictureCallbackTime = System.currentTimeMillis();
            Log.v(TAG, "mShutterToRawCallbackTime = "
                    + (mRawPictureCallbackTime - mShutterCallbackTime) + "ms");
        }
    }

	/** Called with the byte array of a picture, when compressed as jpeg. */
    public final class JpegPictureCallback implements CameraManager.CameraPictureCallback {
        public Location mLocation;

        public JpegPictureCallback(Location loc) {
            mLocation = loc;
        }

        @Override
        public void onPictureTaken(final byte[] jpegData, CameraManager.CameraProxy camera) {
            // A JPEG arriving after pause is dropped, and mJpegImageData keeps the null set in
            // onPauseAfterSuper.
            if (mPaused) return;
            // With the torch on and the after-capture screen enabled, the preview is restarted and
            // the flash turned off before the next line stops the preview for that screen.
            if (isFlashOn() && mShowAfterCapture) {
                startPreview();
                turnOffFlash();
            }
            if (mShowAfterCapture) stopPreview();
            mJpegPictureCallbackTime = System.currentTimeMillis();
            // Measure from the postview callback, or from the raw callback
            // if no postview callback has arrived.
            if (mPostViewPictureCallbackTime != 0) {
                mShutterToPictureDisplayedTime =
                        mPostViewPictureCallbackTime - mShutterCallbackTime;
                mPictureDisplayedToJpegCallbackTime =
                        mJpegPictureCallbackTime - mPostViewPictureCallbackTime;
            } else {
                mShutterToPictureDisplayedTime =
                        mRawPictureCallbackTime - mShutterCallbackTime;
                mPictureDisplayedToJpegCallbackTime =
                        mJpegPictureCallbackTime - mRawPictureCallbackTime;
            }
            Log.v(TAG, "mPictureDisplayedToJpegCallbackTime = "
                    + mPictureDisplayedToJpegCallbackTime + "ms");

            mFocusManager.updateFocusUI();

            // The bytes are kept for the listener's temp save and for onCaptureDone before
            // decoding starts.
            mJpegImageData = jpegData;
            requestDecodeBitmap(jpegData, mMirror);
            mUI.captureStarted();
        }
    }

    public final class AutoFocusCallback implements CameraManager.CameraAFCallback {
        private AutoFocusCallback() {
        }

        @Override
        public void onAutoFocus(boolean focused, CameraManager.CameraProxy camera) {
            if (mPaused) return;

            mAutoFocusTime = System.currentTimeMillis() - mFocusStartTime;
            Log.v(TAG, "mAutoFocusTime = " + mAutoFocusTime + "ms");
            setCameraState(1);
            mFocusManager.onAutoFocus(focused, mUI.isShutterPressed());
        }
    }

    @TargetApi(16)
    public final class AutoFocusMoveCallback
            implements CameraManager.CameraAFMoveCallback {
        private AutoFocusMoveCallback() {
        }

        @Override
        public void onAutoFocusMoving(boolean start, CameraManager.CameraProxy camera) {
            // Forwards continuous-focus start and stop to the focus manager.
            mFocusManager.onAutoFocusMoving(start);
        }
    }

    @Override
    public void onCaptureDone() {
        if (mPaused) return;
        byte[] data = mJpegImageData;
        if (mCropValue != null) {
            OutputStream tempStream = null;
            try {
                File saveFile = mActivity.getFileStreamPath("capture-temp.jpg");
                saveFile.delete();
                tempStream = mActivity.openFileOutput("capture-temp.jpg",
                        Context.MODE_PRIVATE);
                tempStream.write(data);
                tempStream.close();
                Uri resultUri = Uri.fromFile(saveFile);               

                
                // Create an intent to crop with the temp file results.
                Bundle myExtras = new Bundle();
                // Only the value "circle" adds the circle-crop extra. The crop writes to the
                // caller's Uri when one was given, and returns data inline otherwise.
                if (mCropValue.equals("circle")) {
                    myExtras.putString("circleCrop", "true");
                }
                if (mSaveUri != null) {
                    myExtras.putParcelable(MediaStore.EXTRA_OUTPUT, mSaveUri);
                } else {
                    myExtras.putBoolean("return-data", true);
                }
                
                if (mActivity.isSecureCamera()) {
                    myExtras.putBoolean("showWhenLocked", true);
                }
                Intent cropIntent = new Intent("com.sellatia.camera.camera.action.CROP");
                cropIntent.setData(resultUri);
                cropIntent.putExtras(myExtras);
                mActivity.startActivityForResult(cropIntent, REQUEST_CROP);
                
            } catch (FileNotFoundException e) {
                // Either write failure cancels the capture and finishes the activity.
                mActivity.setResultEx(Activity.RESULT_CANCELED);
                mActivity.finish();
            } catch (IOException e) {
                mActivity.setResultEx(Activity.RESULT_CANCELED);
                mActivity.finish();
            } finally {
                if (tempStream != null) {
                    try {
                        tempStream.close();
                    } catch (Throwable e) {
                    }
                }
            }
            
        } else {
            if (mSaveUri == null) {
                // The bitmap is decoded small enough for an intent extra and rotated by the JPEG's
                // own EXIF orientation, since raw camera bytes carry rotation only in EXIF.
                Bitmap bitmap = DisplayUtil.decodeBitmap(data, 51200);
                int orientation = Exif.getOrientation(Exif.getExif(data));
                Bitmap bitmapRotate = DisplayUtil.rotateBitmap(bitmap, orientation);
                mActivity.setResultEx(Activity.RESULT_OK,
                        new Intent("inline-data").putExtra("data", bitmapRotate));
                mActivity.finish();
            } else {
                OutputStream outputStream = null;
                try {
                    // Writes the JPEG bytes unchanged to the caller's Uri and reports success only
                    // after the write and close complete.
                    outputStream = mContentResolver.openOutputStream(mSaveUri);
                    outputStream.write(data);
                    outputStream.close();
                    
                    mActivity.setResultEx(Activity.RESULT_OK);
                    mActivity.finish();
                    
                } catch (IOException ex) {
                    // The result is not delivered when writing fails.
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Throwable e) {
                        }
                    }
                }
            }
        }
    }
}
