package com.sellatia.camera.camera.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.util.SeekBarStyler;

import colory.halloween.selfie.live.camera.R;

import com.sellatia.camera.camera.ui.CameraRootView;
import com.sellatia.camera.camera.ui.CountDownView;
import com.sellatia.camera.camera.ui.FaceView;
import com.sellatia.camera.camera.ui.RenderOverlay;
import com.sellatia.camera.main.AppSettings;
import com.sellatia.camera.main.ui.camera.CameraControls;
import com.sellatia.camera.main.ui.camera.CaptureView;
import com.sellatia.camera.main.ui.camera.DragButton;
import com.sellatia.camera.main.ui.submenu.ImageMenuView;
import com.sellatia.camera.main.ui.submenu.SubMenuContainer;
import com.sellatia.camera.main.ui.timestamp.TimeSelectionView;
import com.sellatia.camera.main.ui.toggle.MultiToggleButton;
import com.renlarex.jdk.datastruct.JBitmap;
import com.renlarex.jdk.jni.JFaceDetectorJNI;

import app.camera.core.ui.render.FocusIndicator;
import app.camera.core.ui.render.OverlayRenderer;
import app.camera.core.ui.render.PieRenderer;
import app.camera.core.ui.render.ZoomRenderer;
import app.view.animation.DisplayUtil;
import app.filter.AppConstants;
import app.camera.core.filter.engine.EngineLog;
import app.camera.core.filter.engine.FilterEngine;
import app.filter.catalog.FilterCatalog;
import app.filter.catalog.MaskCatalog;
import app.filter.catalog.ScreenLayout;
import app.filter.util.AspectRatio;
import app.camera.core.filter.common.CallbackRegistry;
import app.filter.model.BitmapCaptureTask;
import app.camera.core.filter.model.FilterRenderer;
import app.filter.model.FrameCaptureTask;
import app.filter.model.PreviewController;
import app.filter.model.PreviewRenderer;
import app.filter.menu.BeautyController;
import app.filter.menu.FilterChangeListener;
import app.filter.menu.FilterController;
import app.filter.menu.FilterItem;
import app.filter.menu.MaskListAdapter;
import app.filter.menu.MaskChangeListener;
import app.filter.menu.MaskController;
import app.filter.menu.MessageBoxListener;
import app.filter.menu.ScreenLayoutController;
import app.filter.menu.ScreenLayoutListener;
import app.filter.menu.SubMenuChangeListener;
import app.filter.menu.SubMenuVisibilityListener;
import app.filter.menu.TakePictureListener;
import app.filter.menu.TimeStampController;
import app.filter.menu.TimeStampManager;
import app.timestamp.dialog.TimeStampRenderer;
import app.face.detect.FaceDetectTask;
import app.face.detect.FaceDetector;
import app.face.preview.PreviewCallbackProcessor;

import java.util.Arrays;
import java.util.List;

/**
 * Registers itself as the listener for pie, gesture, focus, texture, location, display,
 * preview-data, face-detection and GL capture events, so these callbacks all run against the
 * fields below.
 */
public class PhotoUI
        implements PieRenderer.PieListener,
        PreviewGestures.SingleTapListener,
        PreviewGestures.FlingListener,
        FocusOverlayManager.FocusUI,
        TextureView.SurfaceTextureListener,
        LocationManager.Listener,
        CameraRootView.DisplayChangeListener, CameraManager.CameraPreviewDataCallback,
        CameraManager.CameraFaceDetectionCallback, PreviewController.CaptureCallback {
    public static final String TAG = "PhotoUI";
    /**
     * Minimum height in dp kept free under the preview; initPreviewLayout shrinks the preview when
     * a 3:4 preview would leave less than this.
     */
    public static final int MIN_BOTTOM_SIZE = 110;
    /**
     * Fraction of the preview's larger side used as the pie's blur radius, and also passed
     * unchanged as the blur filter's exclude radius; static and not final, so a change affects
     * every instance.
     */
    public static float BLUR_RADIUS = 0.4f;
    /**
     * Delay before mResetTouchBlur clears the pie's blur ring; setBlurPosition restarts this timer
     * on each tap.
     */
    public int RESET_TOUCH_BLUR_DELAY = 1000; //In milliseconds
    /**
     * Longest side, in pixels, requested when the last capture is decoded for the thumbnail in
     * initCameraSettings.
     */
    public static final int THUMB_MAX_SIDE_LENGTH = 300;

    /**
     * Mask whose eye coordinates onClickTestListener nudges; static, so the change is shared by
     * all instances.
     */
    public static MaskCatalog.Mask sCurrentItem = MaskCatalog.MASKS[0];

    /**
     * Along with isLeftY and isRightY, picks which coordinate onClickTestListener changes: isLeftX
     * wins first, then isRightY changes rightEyeX, then isLeftY changes eyeY.
     */
    public boolean isLeftX;
    public boolean isLeftY;
    public boolean isRightY;

    /**
     * Runs the flash-overlay animation in animateFlash.
     */
    public final AnimationManager mAnimationManager;
    public CameraControls mCameraControls;
    public PreviewGestures mGestures;
    public View mRootView;
    public View mPreviewLayout;
    public View mPreviewCover;
    /**
     * Marker view whose screen position animShowShutter uses as the target for the shutter group.
     */
    public View mStickerShutterDest;
    /**
     * Group holding the shutter; animShowShutter shrinks and lifts it while a sub menu is open,
     * and animRevertShutter restores it.
     */
    public View mStickerContainer;
    public RenderOverlay mRenderOverlay;
    public View mFlashOverlay;
    public ImageView mCaptureAnimView;
    public GLSurfaceView mCameraPreview;
    public TextureView mTextureView;
    /**
     * Owns the GL preview renderer; capture reads its ready flag and glView to queue tasks on the
     * GL thread.
     */
    public PreviewController mPreviewController;
    public PieRenderer mPieRenderer;
    public ZoomRenderer mZoomRenderer;
    public ViewGroup mMessageBox;

    public FaceView mFaceView;
    public AlertDialog mDialog;

    /**
     * Written by the TextureView callbacks while holding mSurfaceTextureLock, and cleared in
     * onPause.
     */
    public SurfaceTexture mSurfaceTexture;
    public final Object mSurfaceTextureLock = new Object();

    /**
     * Holds the grid rows and columns, the capture count and the composite bitmap that multi-cell
     * captures fill in.
     */
    public CaptureView mCaptureView;

    // Callback to delegate controls' events.
    public OnPictureTakenListener mOnPictureTakenListener;

    public FilterController mFilterController;
    public MaskController mMaskController;
    public BeautyController mBeautyController;
    public TimeStampController mTimeStampController;
    public ScreenLayoutController mScreenLayoutController;
    public TimeStampRenderer mTimeStampRenderer;
    /**
     * Also used as the broadcast receiver for time ticks on its appContext; the time-stamp
     * renderer and controller share this one instance.
     */
    public CallbackRegistry mTimeTickHelper;
    /** The time receiver was unregistered by onPause, with its callbacks kept for onResume. */
    public boolean mTimeTicksPaused;

    /**
     * Records whether the filter seek bar was showing when the filter menu closed, so reopening
     * the menu shows it again.
     */
    public boolean mSeekBarFilterShow;

    public CameraActivity mActivity;
    public PhotoModule mController;
    public CameraPreference.OnPreferenceChangedListener mMenuListener;
    public Handler mMainHandler;

    public PreferenceGroup mPreferenceGroup;
    public ComboPreferences mPreferences;

    /**
     * Holds the face detector, the raw preview size, the camera and computed orientations and the
     * flip flag; its monitor guards creation, use and destruction of the detector.
     */
    public PreviewCallbackProcessor mPreviewCallbackProcessor;
    /**
     * Pixel margin subtracted from the shutter group's upward move in animShowShutter.
     */
    public float mMarginStickerBot;

    /**
     * Set by captureStarted and cleared by resetCaptureUI; while it is true, onPreviewFrame skips
     * face detection.
     */
    public boolean mIsCaptureStarted = false;
    public boolean mIsPreviewStarted = false;

    /**
     * True from a camera-switch click until the posted re-enable runs; it blocks repeat switches,
     * filter-name animations and pie blur updates in setBlurPosition.
     */
    public boolean mIsSwitchingCamera = false;
    /**
     * Set after a tap places the blur; onFocusStarted skips re-placing the blur when it is set,
     * then clears it.
     */
    public boolean mIsTouchBlur = false;
    /**
     * Set by setFocusPosition and cleared once focus succeeds or fails, so a touch focus drives
     * the indicator even when touch blur is off.
     */
    public boolean mIsTouchFocus;
    /**
     * When true, a single tap also fires the shutter; it is loaded from AppSettings in
     * initCameraSettings and changed by the touch button.
     */
    public boolean mIsTouchCaptureMode;

    public View mGalleryContainer;
    public View mMaskContainer;
    public View mBeautyContainer;
    public View mFilterContainer;
    public View mMoreContainer;
    public View mSwitchCameraButton;
    public View mSettingButton;
    public DragButton mClearButton;
    public View mTimerBtnContainer;
    public View mTouchButton;
    public LinearLayout mFlashButton;
    public TextView mTxtInfo;
    public View mAddItemIndicator;
    public ImageView mGalleryButton;
    public ImageView mThumbView;
    public Uri mThumbnailUri;

    public Switch mCheckerAutoSave;
    public ToggleButton mBlurButton;
    public MultiToggleButton mTimerButton;
    public ShutterButton mShutterButton;
    public View mExposureButton;
    public View mExposureContainer;
    public SeekBar mExposureSeekBar;
    /**
     * Exposure range of the current camera; seek bar progress equals EV minus mMinEv, so a range
     * of -3..3 gives progress 0..6.
     */
    public int mMinEv;
    public int mMaxEv;
    public TextView mExposureValueText;

    /**
     * Zoom limits from Camera.Parameters; the ratios are in hundredths, for example 320 for 3.2x.
     */
    public int mZoomMax;
    public List<Integer> mZoomRatios;
    public CountDownView mCountDownView;

    public Animation mFilterChangeAnim;
    public Animation mBounceAnim;
    public Animation mCaptureAnim;
    public View mSeekBarFilterContainer;

    public Matrix mMatrix = null;

    /**
     * Last uncropped preview size from setTransformMatrix, compared so the size listener is told
     * only about real changes.
     */
    public float mSurfaceTextureUncroppedWidth;
    public float mSurfaceTextureUncroppedHeight;

    public SurfaceTextureSizeChangedListener mSurfaceTextureSizeListener;

    /**
     * Device orientation in degrees after setOrienation's rotated-display shift; it picks row and
     * column order for captures.
     */
    public int mOrientation;
    /**
     * Preview layout size from mLayoutListener; it stays 0 until the first layout, and
     * setTransformMatrix waits for it to be non-zero.
     */
    public int mPreviewWidth = 0;
    public int mPreviewHeight = 0;

    /**
     * Long side over short side; updatePreviewAspectRatio keeps it at 1 or more.
     */
    public float mAspectRatio = 4f / 3f;

    /**
     * Read from preferences; when true, showThumbLoading leaves the loading indicator alone.
     */
    public boolean mShowAfterCapture = true;

    /**
     * Toast created once and reused so repeated calls don't stack new toasts.
     */
    public Toast mNotSelectableToast;

    public int mPreviousExposureContainerVisibility = View.GONE;
    public int mPreviousBeautySeekBarVisibility = View.GONE;

    /**
     * Shows or hides the gallery, mask, beauty and filter entries together, so the shutter group
     * can move over them.
     */
    private void showHideMenuIcon(int visibility){
        mGalleryContainer.setVisibility(visibility);
        mMaskContainer.setVisibility(visibility);
        mBeautyContainer.setVisibility(visibility);
        mFilterContainer.setVisibility(visibility);
    }

    /**
     * Reverses animShowShutter: the menu entries come back and the shutter group returns to full
     * size and its resting place.
     */
    private void animRevertShutter(){
        showHideMenuIcon(View.VISIBLE);
        mStickerContainer.animate()
                .scaleX(1f)
                .scaleY(1f)
                .translationY(0f)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Moves the shutter group from its own screen position to the marker view, less the margin.
     * For example, a shutter at y 1500, a marker at y 1200 and a margin of 40 give -340, so the
     * group rises 340 px while shrinking to 66%. Screen positions include any current translation.
     */
    private void animShowShutter(){
        showHideMenuIcon(View.INVISIBLE);
        int[] from = new int[2];
        mShutterButton.getLocationOnScreen(from);
        int shutterStartY = from[1];

        int[] dest = new int[2];
        mStickerShutterDest.getLocationOnScreen(dest);
        float transY = dest[1] - shutterStartY - mMarginStickerBot;

        mStickerContainer.animate().scaleX(0.66f)
                .scaleY(0.66f)
                .translationY(transY)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(null)
                .start();

    }

    /**
     * Installed on the zoom renderer by initializeZoom; it links pinch zoom to the pie and to the
     * controller.
     */
    public class ZoomChangeListener implements ZoomRenderer.ZoomListener {
        private ZoomChangeListener() {
        }

        @Override
        public void onZoomStart() {
            // Blocks focus and clears the pie while zooming, so a pinch does not also start a
            // focus ring.
            if (mPieRenderer != null) {
                mPieRenderer.mBlockFocus = true;
                mPieRenderer.clear();
            }
        }

        @Override
        public void onZoomEnd() {
            if (mPieRenderer != null) {
                mPieRenderer.mBlockFocus = false;
            }
        }

        @Override
        public void onZoomValueChanged(int index) {
            // The controller returns the index it actually applied, and the label is built from
            // that index, not the requested one.
            int newIndex = mController.onZoomChanged(index);
            if (mZoomRenderer != null) {
                // A ratio of 320 becomes 32, which splits into integer 3 and fraction 2.
                int zoomValue = mZoomRatios.get(newIndex).intValue() / 10;
                mZoomRenderer.mZoomInteger = zoomValue / 10;
                mZoomRenderer.mZoomFraction = zoomValue % 10;
            }
        }
    }

    /**
     * Receives the finished picture from onCapturedBitmap; degree is passed as 0 there, and
     * columns and rows are already swapped for the capture orientation.
     */
    public interface OnPictureTakenListener {
        void onBitmapTaken(final Bitmap bitmap, boolean isThumb,
                           int degree, int columns, int rows);
    }

    /**
     * Told by setTransformMatrix when the uncropped preview size changes; the constructor
     * registers the face view here.
     */
    public interface SurfaceTextureSizeChangedListener {
        void onSurfaceTextureSizeChanged(int uncroppedWidth, int uncroppedHeight);
    }

    /**
     * Fades the message box out over 400 ms; disabling it first means a click during the fade does
     * nothing.
     */
    public Runnable mDismissMessageBoxRunnable = new Runnable() {
        @Override
        public void run() {
            final ViewGroup box = mMessageBox;
            if (box.getVisibility() == View.VISIBLE) {
                box.setEnabled(false);
                AlphaAnimation animation = new AlphaAnimation(1f, 0f);
                animation.setDuration(400);
                box.startAnimation(animation);
                box.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Inflates the message box on first use, sets its text and bottom margin, and fades it in only
     * if it was hidden, so repeated calls just swap the text. Each call restarts a 7000 ms
     * auto-dismiss timer.
     */
    public MessageBoxListener mOnShowMessageboxListener = new MessageBoxListener() {
        @Override
        public void showMessageBox(int textId, int bottomMargin) {
            if (mMessageBox == null) {
                // Inflating with attachToRoot returns the root view, so the box is found inside it
                // afterwards.
                mMessageBox = (ViewGroup) mActivity.getLayoutInflater()
                        .inflate(R.layout.layout_message_box, (ViewGroup) mRootView, true)
                        .findViewById(R.id.message_box_container);
                mMessageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDismissMessageBoxRunnable.run();
                    }
                });
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mMessageBox.getLayoutParams();
            lp.bottomMargin = bottomMargin;
            mMessageBox.setLayoutParams(lp);
            TextView text = (TextView) mMessageBox.findViewById(R.id.message_box_text);
            if (text != null) {
                text.setText(textId);
            }
            final ViewGroup box = mMessageBox;
            if (box.getVisibility() != View.VISIBLE) {
                box.setVisibility(View.VISIBLE);
                AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                animation.setDuration(400);
                // Stops a running fade-out before the fade-in starts, so the two animations don't
                // fight.
                box.clearAnimation();
                box.startAnimation(animation);
            }
            box.setEnabled(true);
            // Removing the pending dismiss before posting makes the 7 seconds count from the
            // latest message.
            mMainHandler.removeCallbacks(mDismissMessageBoxRunnable);
            mMainHandler.postDelayed(mDismissMessageBoxRunnable, 7000);
        }

        @Override
        public void hideMessageBox() {
            clearMessageBox();
        }
    };

    /**
     * Repositions the shared controls when a sub menu opens or closes: an opening screen-layout
     * menu hides the more panel, the filter menu hides and restores the bottom bar, and any other
     * menu lifts the bar clear of itself.
     */
    public SubMenuVisibilityListener mOnSubMenuVisibilityChangedListener = new SubMenuVisibilityListener() {
        @Override
        public void OnSubMenuVisibilityChanged(View view, boolean show) {
            // A null view maps to -1, which matches neither menu id, and the last branch also
            // needs a view, so nothing happens.
            int id = view != null ? view.getId() : -1;
            View bottomContainer = mRootView.findViewById(R.id.bottom_overlay_container);
            if (show && id == R.id.submenu_screenlayout) {
                if (mMoreContainer.getVisibility() == View.VISIBLE) {
                    SeekBarStyler.hide(mMoreContainer);
                }
            } else if (id == R.id.submenu_filter) {
                bottomContainer.setVisibility(show ? View.GONE : View.VISIBLE);
            } else if (view != null && bottomContainer != null) {
                float translationY;
                if (show) {
                    // move the bottom bar up when the sub menu would overlap it
                    int[] location = new int[2];
                    bottomContainer.getLocationOnScreen(location);
                    int[] menuLocation = new int[2];
                    view.getLocationOnScreen(menuLocation);
                    float menuY = menuLocation[1];
                    float bottom = bottomContainer.getHeight() + location[1];
                    // The bar moves up only when the menu top is above the bar's bottom edge;
                    // both are in screen coordinates.
                    if (!(menuY < bottom)) {
                        // Returning leaves any earlier translation in place.
                        return;
                    }
                    // With the bar at y 1600 and 200 tall, its bottom is 1800; a menu top at 1700
                    // gives -100, so the bar's bottom meets the menu's top.
                    translationY = menuY - bottom;
                } else {
                    translationY = 0f;
                }
                bottomContainer.setTranslationY(translationY);
            }
        }
    };

    public TakePictureListener mOnTakePictureListener = new TakePictureListener() {
        public void onTakePicture() {
            // Ignored while the shutter is disabled, for example during a capture or an unfinished
            // multi-capture step.
            if (mShutterButton.isEnabled()) {
                mController.onShutterButtonClick();
            }
        }
    };

    public Runnable mPreviewStarted = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "onPreviewStarted()");
        }
    };

    /**
     * Build order matters: the layout is inflated before lookups, and the preview controller, main
     * handler and time-tick registry must exist before initCameraControl, which posts to the
     * handler and builds the time-stamp renderer and sub-menu controllers from them.
     */
    public PhotoUI(CameraActivity activity, PhotoModule controller, ComboPreferences preferences, View root) {
        Log.d(TAG, "PhotoUI constructor");
        mActivity = activity;
        mController = controller;
        mPreferences = preferences;
        mRootView = root;

        mActivity.getLayoutInflater().inflate(R.layout.photo_module2,
                (ViewGroup) mRootView, true);

        mRenderOverlay = (RenderOverlay) mRootView.findViewById(R.id.render_overlay);
        mFlashOverlay = mRootView.findViewById(R.id.flash_overlay);
        mCaptureAnimView = (ImageView) mRootView.findViewById(R.id.review_image);
        mCameraPreview = (GLSurfaceView) mRootView.findViewById(R.id.gl_surface_preview);
        mPreviewLayout = mRootView.findViewById(R.id.preview_layout);
        // The layout listener passes each new preview size to setTransformMatrix once layout runs.
        mPreviewLayout.addOnLayoutChangeListener(mLayoutListener);

        mPreviewController = new PreviewController(mActivity);
        // Passes this object as the capture callback, so GL capture tasks finish in
        // onCapturedBitmap.
        mPreviewController.setupGl(mCameraPreview, this);

        mStickerShutterDest = mRootView.findViewById(R.id.imv_cam_sticker_shutter_dest);
        mStickerContainer = mRootView.findViewById(R.id.ll_cam_main_button);

        initPreviewLayout();

        mShutterButton = (ShutterButton) mRootView.findViewById(R.id.shutter_button);

        ViewStub faceViewStub = (ViewStub) mRootView.findViewById(R.id.face_view_stub);
        // The face view exists only when the layout has its stub, which is why face-view calls
        // elsewhere check for null.
        if (faceViewStub != null) {
            faceViewStub.inflate();
            mFaceView = (FaceView) mRootView.findViewById(R.id.face_view);
            // The face view receives each uncropped preview size change from setTransformMatrix.
            setSurfaceTextureSizeChangedListener(mFaceView);
        }
        mCameraControls = (CameraControls) mRootView.findViewById(R.id.camera_controls);

        mAnimationManager = new AnimationManager();

        mMainHandler = new Handler(mActivity.getMainLooper());
        mPreviewCallbackProcessor = new PreviewCallbackProcessor();

        mTimeTickHelper = new CallbackRegistry(mActivity);

        mMarginStickerBot = mActivity.getResources().getDimension(R.dimen.cam_sticker_shutter_margin);

        initCameraControl();

        // Looked up after initCameraControl; showPreviewCover checks it for null before use.
        mPreviewCover = mRootView.findViewById(R.id.preview_cover);
    }

    /**
     * Closes the more panel and the screen-layout panel so they aren't left open on return.
     */
    private void gotoGallery() {
        hideMoreButton();
        hideMultiScreenButton();
        mController.openGallery();
    }

    /**
     * Computes in pixels from the display metrics. For example, on a 1080x1700 screen a 3:4
     * preview needs 1440, leaving 260; if the bottom minimum comes to 330 px, the preview becomes
     * 1370 high and 1027 wide (integer division).
     */
    private void initPreviewLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // shrink the preview to 3:4 when too little room is left below a 3:4 preview
        int bottomSize = DisplayUtil.dpToPx(MIN_BOTTOM_SIZE);
        if (height - width * 4 / 3 < bottomSize) {
            int newHeight = height - bottomSize;
            ViewGroup.LayoutParams lp = mPreviewLayout.getLayoutParams();
            lp.height = newHeight;
            lp.width = newHeight * 3 / 4;
            mPreviewLayout.setLayoutParams(lp);
        }
    }

    /**
     * Inflated into the preview layout on first use; the controller is told when the countdown
     * ends.
     */
    private void initializeCountDown() {
        mActivity.getLayoutInflater().inflate(R.layout.count_down_to_capture2,
                (ViewGroup) mPreviewLayout, true);
        mCountDownView = (CountDownView) mRootView.findViewById(R.id.count_down_to_capture);
        mCountDownView.setCountDownFinishedListener(mController);
    }

    public void initDisplayChangeListener() {
        ((CameraRootView) mRootView).setDisplayChangeListener(this);
    }

    public void removeDisplayChangeListener() {
        ((CameraRootView) mRootView).displayChangeListener = null;
    }

    @Override
    public void onDisplayChanged() {
        Log.d(TAG, "Device flip detected.");
        mController.updateCameraOrientation();
    }

    /**
     * Runs on each camera open: the pie, zoom renderer and gestures are created once and reused,
     * then zoom limits and all settings are reloaded from the new camera's parameters.
     */
    public void onCameraOpened(PreferenceGroup prefGroup, ComboPreferences prefs,
                               Camera.Parameters params, CameraPreference.OnPreferenceChangedListener listener) {
        if (mPieRenderer == null) {
            mPieRenderer = new PieRenderer(mActivity);
            mPieRenderer.mListener = this;
            mRenderOverlay.addRenderer(mPieRenderer);
        }
        mMenuListener = listener;
        if (mZoomRenderer == null) {
            mZoomRenderer = new ZoomRenderer(mActivity);
            mRenderOverlay.addRenderer(mZoomRenderer);
        }
        if (mGestures == null) {
            // The time-stamp renderer already exists here because the constructor built it in
            // initCameraControl.
            mGestures = new PreviewGestures(mActivity, mMainHandler, this, this,
                    mZoomRenderer, mPieRenderer, mTimeStampRenderer);
            mRenderOverlay.setGestures(mGestures);
        }
        mGestures.setZoomEnabled(params.isZoomSupported());
        mGestures.setRenderOverlay(mRenderOverlay);
        mRenderOverlay.requestLayout();
        initializeZoom(params);
        mPreferenceGroup = prefGroup;
        mPreferences = prefs;
        initCameraSettings(prefGroup, prefs, params);
    }

    /**
     * Does nothing without parameters, zoom support or a zoom renderer. The circle size maps zoom
     * linearly onto the renderer's circle range: for example, min circle 100, max 300, max zoom 30
     * and zoom 15 give 200*15/30+100 = 200.
     */
    public void initializeZoom(Camera.Parameters params) {
        if (params == null || !params.isZoomSupported()
                || (mZoomRenderer == null)) return;
        mZoomMax = params.getMaxZoom();
        mZoomRatios = params.getZoomRatios();
        if (mZoomRenderer != null) {
            mZoomRenderer.mZoomMax = mZoomMax;
            mZoomRenderer.mZoomMin = 0;
            int zoom = params.getZoom();
            float minCircle = mZoomRenderer.mMinCircle;
            mZoomRenderer.mCircleSize = (int) ((mZoomRenderer.mMaxCircle - minCircle) * zoom
                    / (mZoomRenderer.mZoomMax - mZoomRenderer.mZoomMin) + minCircle);
            int zoomValue = mZoomRatios.get(params.getZoom()).intValue() / 10;
            mZoomRenderer.mZoomInteger = zoomValue / 10;
            mZoomRenderer.mZoomFraction = zoomValue % 10;
            mZoomRenderer.mListener = new ZoomChangeListener();
        }
    }

    /**
     * Makes the controller the shutter's listener, so presses go straight to PhotoModule.
     */
    public void initializeFirstTime() {
        mShutterButton.setImageResource(R.drawable.btn_jcam_shutter);
        mShutterButton.setOnShutterButtonListener(mController);
        mShutterButton.setVisibility(View.VISIBLE);
    }

    public void initializeSecondTime(Camera.Parameters params) {
        initializeZoom(params);
    }

    public void onStop() {
    }

    /**
     * Drops every pending handler callback, including message-box dismissal and blur reset, then
     * stops the face processor and frees the native detector.
     */
    public void onDestroy() {
        mMainHandler.removeCallbacksAndMessages(null);
        // stop face detection
        PreviewCallbackProcessor processor = mPreviewCallbackProcessor;
        processor.running = false;
        if (processor.detector != null) {
            JFaceDetectorJNI.destroy();
            processor.detector = null;
        }
    }

    public boolean arePreviewControlsVisible() {
        return mCameraControls.getVisibility() == View.VISIBLE;
    }

    public void destroyPreviewRenderer() {
    }

    /**
     * A vertical fling over 100 px switches camera. Otherwise, with a tiled multi-filter layout it
     * cycles the filter of the tile where the fling started; with other layouts a horizontal move
     * of at least 50 px cycles the selected filter in the sub menu. It returns false when either
     * controller is missing.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float xOffset = Math.abs(e1.getX() - e2.getX());
        float yOffset = Math.abs(e1.getY() - e2.getY());
        // The fling counts as vertical only when the vertical move beats the horizontal one and
        // exceeds 100 px.
        if (yOffset > xOffset && yOffset > 100) {
            mSwitchCameraButton.callOnClick();
            return true;
        }
        if (mFilterController != null && mScreenLayoutController != null) {

            boolean multiFilterTouched;
            View squareContainer = mRenderOverlay;
            FilterController layoutFilterController = mScreenLayoutController.filterController;
            // Check if touch point inside square area
            if (layoutFilterController != null && mScreenLayoutController.selectedLayout.isNew) {
                FilterCatalog.FilterDef[] filters = FilterCatalog.presets;
                int w = squareContainer.getWidth();
                int h = squareContainer.getHeight();
                float x = e1.getX();
                float y = e1.getY();
                // For a view 1080 wide and 1440 tall, a 1:1 layout gives the centred square
                // (0,180,1080,1260), while any other ratio uses h/w, so the area fills the whole
                // view.
                float ratio = mScreenLayoutController.selectedLayout.ratio == AspectRatio.Ratio_1to1 ? 1 : (float) h / w;
                RectF area;
                if (w > h) {
                    area = new RectF((w - h * ratio) / 2, 0, (w + h * ratio) / 2, h);
                } else {
                    area = new RectF(0, (h - w * ratio) / 2, w, (h + w * ratio) / 2);
                }
                ScreenLayout.LayoutEntry layout = mScreenLayoutController.selectedLayout;
                int columns = layout.columns;
                int rows = layout.rows;
                int total = rows * columns;

                RectF[] rects = new RectF[total];
                // Cells use integer widths and the last column and row run to the area edge: a
                // 1000-wide area with 3 columns gives cells starting at 0, 333 and 666, with the
                // last one ending at 1000.
                int itemWidth = (int) area.width() / columns;
                int itemHeight = (int) area.height() / rows;
                for (int r = 0; r < rows; r++) {
                    for (int c = 0; c < columns; c++) {
                        RectF rf = new RectF();
                        rf.left = area.left + c * itemWidth;
                        rf.top = area.top + r * itemHeight;
                        rf.right = (c == columns - 1) ? area.right : area.left + (c + 1) * itemWidth;
                        rf.bottom = (r == rows - 1) ? area.bottom : area.top + (r + 1) * itemHeight;
                        rects[r * columns + c] = rf;
                    }
                }
                // The touch start point e1 chooses the tile; a fling starting outside the area
                // leaves index at -1, changes nothing, and still counts as handled.
                int index = -1;
                for (int i = 0; i < total; i++) {
                    if (rects[i].contains(x, y)) {
                        index = i;
                        break;
                    }
                }

                // check & change filter
                if (index >= 0) {
                    FilterController controller = mScreenLayoutController.filterController;
                    int filterId = mScreenLayoutController.selectedFilterIds[index];
                    int filterIndex = controller.indexOfById(filters, filterId);
                    // A leftward fling (negative velocity) moves to the next preset and wraps to
                    // 0; a rightward one moves to the previous and wraps to the last. The
                    // decrement runs only when velocityX is positive.
                    if (velocityX < 0) {
                        filterIndex++;
                        if (filterIndex >= filters.length) {
                            filterIndex = 0;
                        }
                    } else if (velocityX > 0 && --filterIndex < 0) {
                        filterIndex = filters.length - 1;
                    }
                    mScreenLayoutController.selectedFilterIds[index] = filters[filterIndex].kind;
                    PreviewController previewController = mScreenLayoutController.previewController;
                    int newFilterId = filters[filterIndex].kind;
                    // The tile's filter is swapped while holding the renderer's monitor.
                    synchronized (previewController.renderer) {
                        if (previewController.filterGroup != null) {
                            previewController.filterGroup.replaceFilter(index,
                                    SeekBarStyler.getFilter(previewController.context, newFilterId));
                        }
                    }
                    Activity activity = mScreenLayoutController.activity;
                    ScreenLayout.LayoutEntry current = mScreenLayoutController.selectedLayout;
                    // Saves only the first rows*columns ids for this layout kind.
                    AppSettings.setMultifilterDivision(activity, current.kind,
                            Arrays.copyOfRange(mScreenLayoutController.selectedFilterIds, 0, current.rows * current.columns));
                    FilterChangeListener listener = mScreenLayoutController.tileFilterListener;
                    if (listener != null) {
                        listener.onFilterChanged(filters[filterIndex].kind,
                                filters[filterIndex].getLabel(mScreenLayoutController.activity), 0);
                    }
                }
                multiFilterTouched = true;
            } else {
                multiFilterTouched = false;
            }
            if (!multiFilterTouched) {
                FilterController filterController = mFilterController;
                View view = null;
                boolean handled;
                // A horizontal move under 50 px is not handled and returns false.
                if (Math.abs(e1.getX() - e2.getX()) < 50) {
                    handled = false;
                } else {
                    SubMenuContainer subMenu;
                    if (!(velocityX < 0)) {
                        if (velocityX > 0) {
                            // select the previous filter
                            subMenu = filterController.subMenu;
                            ViewGroup container = subMenu.container;
                            int childCount = container.getChildCount();
                            for (int i = 0; i < container.getChildCount(); i++) {
                                if (container.getChildAt(i).isSelected()) {
                                    // Example: with 5 items and the first selected, the previous
                                    // is index 4; if 4 is the more item, index 3 is chosen.
                                    int prev = i - 1;
                                    if (prev < 0) {
                                        prev = childCount - 1;
                                    }
                                    view = container.getChildAt(prev);
                                    if (view == subMenu.moreItem) {
                                        view = container.getChildAt(prev - 1);
                                    }
                                    subMenu.selectMenuView((ImageMenuView) view, true);
                                    break;
                                }
                            }
                            subMenu.scrollToView(view);
                        }
                    } else {
                        // select the next filter
                        subMenu = filterController.subMenu;
                        ViewGroup container = subMenu.container;
                        int childCount = container.getChildCount();
                        for (int i = 0; i < container.getChildCount(); i++) {
                            if (container.getChildAt(i).isSelected()) {
                                // Example: with 5 items and index 4 selected, the next wraps to 0;
                                // if 0 is the more item, index 1 is chosen.
                                int next = i + 1;
                                if (next >= childCount) {
                                    next = 0;
                                }
                                view = container.getChildAt(next);
                                if (view == subMenu.moreItem) {
                                    view = container.getChildAt(next + 1);
                                }
                                subMenu.selectMenuView((ImageMenuView) view, true);
                                break;
                            }
                        }
                        subMenu.scrollToView(view);
                    }
                    handled = true;
                }
                return handled;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * When the face view is showing at least one face, focus feedback is drawn on the faces;
     * otherwise it goes to the pie.
     */
    private FocusIndicator getFocusIndicator() {
        if (mFaceView != null) {
            Camera.Face[] faces = mFaceView.faces;
            if (faces != null && faces.length > 0) {
                return mFaceView;
            }
        }
        return mPieRenderer;
    }

    /**
     * Toggles the pie menu: an open pie in STATE_PIE is closed, otherwise any focus is cancelled
     * and the pie opens at its stored centre.
     */
    private void openMenu() {
        if (mPieRenderer != null) {
            if (mController.getCameraState() == 2) {
                mController.cancelAutoFocus();
            }
            PieRenderer pie = mPieRenderer;
            boolean opened;
            // A pie already open in STATE_PIE is closed by this call instead of reopened.
            if (pie.mState == PieRenderer.STATE_PIE && pie.isShowing()) {
                opened = false;
            } else {
                if (pie.mState != PieRenderer.STATE_IDLE) {
                    pie.cancelFocus();
                }
                pie.mState = PieRenderer.STATE_PIE;
                pie.layoutPie();
                pie.setCenter(pie.mCenterX, pie.mCenterY);
                opened = true;
            }
            // mOpened records the result, and onBackPressed reads it to decide whether back should
            // close the pie.
            pie.mOpened = opened;
            pie.show(opened);
        }
    }

    @Override
    public void onFocusStarted() {
        if (isTouchBlurEnabled() || mIsTouchFocus) {
            getFocusIndicator().startFocus();
            //reapply the blur
            if (!mIsTouchBlur) {
                setBlurPosition(mPieRenderer.mFocusX, mPieRenderer.mFocusY, false);
            }
            mIsTouchBlur = false;
        }
    }

    /**
     * Clearing the touch flag after the result stops later non-touch focus cycles from drawing the
     * indicator when blur is off.
     */
    @Override
    public void onFocusSucceeded(boolean timeout) {
        if (isTouchBlurEnabled() || mIsTouchFocus) {
            getFocusIndicator().focusSucceeded(timeout);
            mIsTouchFocus = false;
        }
    }

    @Override
    public void onFocusFailed(boolean timeout) {
        if (isTouchBlurEnabled() || mIsTouchFocus) {
            getFocusIndicator().focusFailed(timeout);
            mIsTouchFocus = false;
        }
    }

    @Override
    public void clearFocus() {
        FocusIndicator focusIndicator = getFocusIndicator();
        if (focusIndicator != null) focusIndicator.clear();
    }

    /**
     * Cancels the pie's pending hide and stores the point on the pie, which setBlurPosition and
     * the blur toggle read back later.
     */
    @Override
    public void setFocusPosition(int x, int y) {
        mIsTouchFocus = true;
        PieRenderer pie = mPieRenderer;
        pie.mHandler.removeCallbacks(pie.mDisappear);
        pie.mFocusX = x;
        pie.mFocusY = y;
        pie.setFocus(x, y);
    }

    /**
     * An open menu, dialog or panel takes the tap and closes, in this order: filter, screen
     * layout, mask, beauty, time stamp, more panel, screen-layout anchor. After that the tap
     * places the blur or focuses, and in touch-capture mode it also fires the shutter.
     */
    @Override
    public void onSingleTapUp(View view, int x, int y) {
        // current filter SubMenuContainer
        if (mFilterController != null && mFilterController.toggle()) {
            return;
        }
        // filter screen layout menu
        if (mScreenLayoutController != null && mScreenLayoutController.toggle()) {
            return;
        }
        // current mask SubMenuContainer
        if (mMaskController != null && mMaskController.toggle()) {
            return;
        }
        // current beauty SubMenuContainer
        if (mBeautyController != null && mBeautyController.toggle()) {
            return;
        }
        // time-stamp dialog
        if (mTimeStampController != null
                && mTimeStampController.dismissIfVisible()) {
            return;
        }

        if (mMoreContainer != null && mMoreContainer.getVisibility() == View.VISIBLE) {
            hideMoreButton();
            return;
        }

        if (mScreenLayoutController != null) {
            if (mScreenLayoutController.getAnchorView().getVisibility() == View.VISIBLE) {
                hideMultiScreenButton();
                return;
            }

        }

        if (isTouchBlurEnabled()) {
            setBlurPosition(x, y, true);
            mIsTouchBlur = true;
        } else {
            // In multi-cell layouts a tap does not focus; with touch capture on it sends a
            // shutter-focus event instead.
            boolean isCapturePreview = isCapturePreview();
            if (!isCapturePreview) {
                mController.onSingleTapUp(null, x, y);
            } else if (mIsTouchCaptureMode) {
                mController.onShutterButtonFocus(true);
            }
        }
        // Runs after blur or focus handling, so a touch-capture tap both places the blur or focus
        // and shoots.
        if (mIsTouchCaptureMode && mShutterButton.isEnabled()) {
            mController.onShutterButtonClick();
        }
    }

    @Override
    public void onShowPress(View view, int x, int y) {
    }

    /**
     * Closes open menus and dialogs, stops any countdown, unregisters the time-tick receiver,
     * pauses the GL view and drops the surface texture. onResume undoes the receiver and GL steps.
     */
    public void onPause() {
        if (mFilterController != null)
            mFilterController.toggle();
        if (mScreenLayoutController != null)
            mScreenLayoutController.toggle();
        if (mTimeStampController != null)
            mTimeStampController.dismissIfVisible();
        cancelCountDown();
        CallbackRegistry timeTickHelper = mTimeTickHelper;
        // The time receiver is unregistered only if callbacks exist, since it is registered only
        // then; unregistering an unregistered receiver throws. The callbacks stay for onResume.
        if (timeTickHelper.callbacks.size() > 0) {
            timeTickHelper.appContext.unregisterReceiver(timeTickHelper);
            mTimeTicksPaused = true;
        }
        // Clear UI.
        if (mFaceView != null) mFaceView.clear();
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        // The reference is dropped even when the dialog was not showing, so a stale dialog isn't
        // dismissed again later.
        mDialog = null;
        if (mCameraPreview != null) {
            // Pauses the GL render thread; onResume resumes it.
            mCameraPreview.onPause();
        }
        mSurfaceTexture = null;
        clearMessageBox();
    }

    /**
     * Returns true when back was used here: closing a menu, dialog, panel or the pie, cancelling
     * an image-capture intent, or being ignored while the camera is busy. It returns false only
     * when the camera is idle and nothing was open.
     */
    public boolean onBackPressed() {
        if (mFilterController != null && mFilterController.toggle()) {
            return true;
        }
        if (mMaskController != null && mMaskController.toggle()) {
            return true;
        }
        if (mBeautyController != null && mBeautyController.toggle()) {
            return true;
        }
        if (mScreenLayoutController != null && mScreenLayoutController.toggle()) {
            return true;
        }
        if (mTimeStampController != null && mTimeStampController.dismissIfVisible()) {
            return true;
        }
        if (mMoreContainer.getVisibility() == View.VISIBLE) {
            hideMoreButton();
            return true;
        }

        if (mPieRenderer != null && mPieRenderer.mOpened) {
            mPieRenderer.show(false);
            return true;
        }
        // In image capture mode, back button cancels the capture
        if (mController.isImageCaptureIntent()) {
            mController.onCaptureCancelled();
            return true;
        } else if (!mController.isCameraIdle()) {
            // ignore backs while we're taking a picture
            return true;
        } else {
            return false;
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public Object getSurfaceTextureLock() {
        return mSurfaceTextureLock;
    }

    public View getRootView() {
        return mRootView;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        synchronized (mSurfaceTextureLock) {
            Log.v(TAG, "SurfaceTexture ready. st = " + surface);
            // A null surface never counts as the same, so the controller is told the UI is ready
            // for it.
            final boolean sameSurface = (surface == null ? false
                    : surface.equals(mSurfaceTexture));
            mSurfaceTexture = surface;
            if (!sameSurface) {
                mController.onPreviewUIReady();
            }
            // If layout has not yet given a size, the transform waits for mLayoutListener.
            if (mPreviewWidth != 0 && mPreviewHeight != 0) {
                setTransformMatrix(mPreviewWidth, mPreviewHeight);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Do nothing.
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        synchronized (mSurfaceTextureLock) {
            mSurfaceTexture = null;
            mController.onPreviewUIDestroyed();
            Log.w(TAG, "SurfaceTexture destroyed");
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Do nothing.
    }

    public void hideUI() {
        mCameraControls.setVisibility(View.INVISIBLE);
    }

    public void showUI() {
        mCameraControls.setVisibility(View.VISIBLE);
    }

    public void setDisplayOrientation(int displayOrientation) {
        if (mFaceView != null) mFaceView.setDisplayOrientation(displayOrientation);
    }

    /**
     * Called from the constructor. Most controls are created inside null checks, so a second call
     * would not duplicate them, but the settings, switch, more and thumbnail listeners are set
     * again each time.
     */
    public void initCameraControl() {
        testSticker();

        mCaptureView = (CaptureView) mActivity.findViewById(R.id.capture_view);

        // init camera button ( exchange, setting)
        mSettingButton = mRootView.findViewById(R.id.btn_setting);

        mSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the preview before opening the settings screen.
                mController.stopPreview();
                Intent intent = new Intent(mActivity, AppSettings.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mActivity.startActivity(intent);
            }
        });

        mSwitchCameraButton = mRootView.findViewById(R.id.btn_switch_camera);
        mSwitchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with two cameras: id 0 goes to 1, id 1 goes to 0, and an out-of-range id
                // is treated as 0 and goes to 1.
                if (!mIsSwitchingCamera) {
                    int cameraId = mController.getCameraId();
                    int numberOfCameras = CameraHolder.instance().getNumberOfCameras();
                    if (numberOfCameras > 1) {
                        if (cameraId < 0 || cameraId >= numberOfCameras) {
                            cameraId = 0;
                        }
                        cameraId = (cameraId + 1) % numberOfCameras;
                        mSwitchCameraButton.setEnabled(false);
                        mIsSwitchingCamera = true;
                        // keep the captured state across the camera switch
                        mCaptureView.cachedBitmap = mCaptureView.capturedBitmap;
                        mCaptureView.capturedBitmap = null;
                        mCaptureView.cachedCaptureCount = mCaptureView.captureCount;
                        if (mMenuListener != null) {
                            mMenuListener.onCameraPickerClicked(cameraId);
                        }
                        mCaptureView.capturedBitmap = mCaptureView.cachedBitmap;
                        mCaptureView.cachedBitmap = null;
                        mCaptureView.captureCount = mCaptureView.cachedCaptureCount;
                        // The button is re-enabled in a posted runnable, so it stays disabled
                        // until the current main-thread work, including the switch, has finished.
                        mSwitchCameraButton.post(new Runnable() {
                            @Override
                            public void run() {
                                mIsSwitchingCamera = false;
                                mSwitchCameraButton.setEnabled(true);
                            }
                        });
                    }
                }
            }
        });

        mGalleryContainer = mRootView.findViewById(R.id.rlt_cam_edit);
        mMaskContainer = mRootView.findViewById(R.id.rlt_cam_sticker);
        mBeautyContainer = mRootView.findViewById(R.id.rlt_cam_beauty);
        mFilterContainer = mRootView.findViewById(R.id.rlt_cam_filter);
        mMoreContainer = mRootView.findViewById(R.id.ll_cam_more);

        mRootView.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMoreContainer.getVisibility() == View.VISIBLE) {
                    hideMoreButton();
                } else {
                    // Opening the more panel closes the screen-layout panel, so only one is open
                    // at a time.
                    SeekBarStyler.show(mMoreContainer);
                    hideMultiScreenButton();
                }
            }
        });

        mRootView.findViewById(R.id.ll_cam_sticker_more).setOnClickListener(view -> {
            if (mActivity != null) {
                mActivity.openAlbumSticker();
            }
        });

        int numberOfCameras = CameraHolder.instance().getNumberOfCameras();
        // The button is shown at half opacity so users can see it is unavailable.
        if (numberOfCameras <= 1) { // disable camera switching if there is only one camera.
            mSwitchCameraButton.setEnabled(false);
            mSwitchCameraButton.setAlpha(0.5f);
        }

        /* User clear button. */
        if (mClearButton == null) {
            mClearButton = (DragButton) mRootView.findViewById(R.id.btn_clear);
            mClearButton.setOnDragButtonListener(new DragButton.DragListener() {
                @Override
                public void onClick(View view) {
                    showClearDialog();
                }

                @Override
                public void onDragFinished(View view) {
                    // Saves the position where the drag ended; the post below restores it on the
                    // next start.
                    AppSettings.setClearPosition(mActivity, view.getX(), view.getY());
                }
            });
            if (mPreviewLayout != null) {
                // Posted so it runs after layout, when the parent width and preview height are
                // known; if either is still 0, the saved position is not applied.
                mPreviewLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPreviewLayout.getWidth() == 0
                                || mPreviewLayout.getHeight() == 0) {
                            return;
                        }
                        int w = ((View) mClearButton.getParent()).getWidth();
                        int h = mPreviewLayout.getHeight();
                        // Drag bounds cover the parent's width and the preview's height, so the
                        // button stays over the preview.
                        mClearButton.bounds.set(0, 0, w, h);
                        PointF point = AppSettings.getClearPosition(
                                mActivity, mClearButton.getX(), mClearButton.getY());
                        // Negative saved coordinates are clamped to 0 so the button is not placed
                        // off screen.
                        if (point.x < 0) {
                            point.x = 0;
                        }
                        if (point.y < 0) {
                            point.y = 0;
                        }
                        mClearButton.setX(point.x);
                        mClearButton.setY(point.y);
                    }
                });
            }
        }

        if (mScreenLayoutController == null) {
            mScreenLayoutController = new ScreenLayoutController(mActivity, mRootView, mPreviewController);
            mScreenLayoutController.listener = mOnSubMenuVisibilityChangedListener;
            mScreenLayoutController.messageBox = mOnShowMessageboxListener;
            mScreenLayoutController.captureListener = new ScreenLayoutListener() {
                @Override
                public void onScreenLayoutChanged(int templateId, int column, int row,
                                                  float w_h_ratio, boolean bFullScreen, boolean dontDraw) {
                    // disable blur on multiple framed layouts
                    ScreenLayout.LayoutEntry layout = mScreenLayoutController.selectedLayout;
                    // Blur is turned off for older multi-frame layouts: a 2x2 layout that is not
                    // isNew disables it, while isNew tile layouts and single frames keep it.
                    final boolean disableBlur = (layout != null && !layout.isNew
                            && (layout.columns * layout.rows) > 1);
                    mBlurButton.setEnabled(!disableBlur);
                    mPreviewController.renderer.blurDisabled = disableBlur;

                    // The filter button is disabled in full-screen layouts.
                    mRootView.findViewById(R.id.btn_filter).setEnabled(!bFullScreen);
                    if (mCaptureView != null) {
                        // Full screen is captured as a single 1x1 cell; other layouts use their
                        // own grid.
                        if (bFullScreen) {
                            mCaptureView.configure(1, 1, w_h_ratio);
                        } else {
                            mCaptureView.configure(row, column, w_h_ratio);
                        }
                    }
                    mTimeStampRenderer.setAspectRatio(w_h_ratio);
                }

                @Override
                public void onMultiCaptureTypeChanged(boolean atOnce) {
                    // Switching between shooting all cells at once and one cell at a time discards
                    // any partial multi-capture.
                    mCaptureView.reset();
                    mCaptureView.setCaptureAtOnce(atOnce);
                }
            };
            mScreenLayoutController.tileFilterListener = new FilterChangeListener() {
                @Override
                public void onFilterChanged(int filterId, String filterName, int multiIndex) {
                    startFilterChangeAnimation(filterName);
                }
            };
        }

        // create filter sub menu
        if (mFilterController == null) {
            mFilterController = new FilterController(mActivity, mRootView, mPreviewController);
            mFilterController.listener = mOnSubMenuVisibilityChangedListener;
            // set filter change listener
            mFilterController.filterChangeListener = new FilterChangeListener() {
                @Override
                public void onFilterChanged(int filterId, String filterName, int fromButton) {
                    // The filter name is animated only when it exists, is not hidden in settings
                    // and no camera switch is in progress.
                    if (filterName != null && !AppSettings.isFilterNameHidden(mActivity) && !mIsSwitchingCamera)
                        startFilterChangeAnimation(filterName);
                    if (mAddItemIndicator != null)
                        mAddItemIndicator.setVisibility(View.GONE);
                }
            };

            // onFling reads the filter controller from the screen-layout controller to change tile
            // filters.
            mScreenLayoutController.filterController = mFilterController;

            mSeekBarFilterContainer = mRootView.findViewById(R.id.ll_cam_filter_seekbar);
            mFilterController.listener = new SubMenuVisibilityListener() {
                @Override
                public void OnSubMenuVisibilityChanged(View view, final boolean show) {
                    // Runs 100 ms later on the main thread; when the menu shows, the filter seek
                    // bar comes back only if it was visible at the last close.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (show) {
                                if (mSeekBarFilterShow) {
                                    mSeekBarFilterContainer.setVisibility(View.VISIBLE);
                                }
                                animShowShutter();
                            } else {
                                // Saved before hiding, so the next show knows whether to bring the
                                // seek bar back.
                                mSeekBarFilterShow = mSeekBarFilterContainer.getVisibility() == View.VISIBLE;
                                mSeekBarFilterContainer.setVisibility(View.INVISIBLE);
                                animRevertShutter();
                            }
                        }
                    }, 100);
                }
            };
        }

        // create mask sub menu
        if (mMaskController == null) {
            mMaskController = new MaskController(mActivity, mRootView, mPreviewController, mFilterController);
            mMaskController.listener = new SubMenuVisibilityListener() {
                @Override
                public void OnSubMenuVisibilityChanged(View view, final boolean show) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (show) {
                                animShowShutter();
                            } else {
                                animRevertShutter();
                            }
                        }
                    }, 100);
                }
            };
            mMaskController.messageBox = mOnShowMessageboxListener;
            mMaskController.maskChangeListener = new MaskChangeListener() {
                @Override
                public void onMaskChanged(int maskId, int logoId, int index, boolean enable) {
                    if (mPreviewCallbackProcessor == null)
                        return;
                    // The capture logo follows the mask even when the mask id is 0.
                    mCaptureView.setLogoImage(logoId);
                    if (maskId == 0) {
                        mController.stopPreviewCallback();
                        // stop face detection
                        PreviewCallbackProcessor processor = mPreviewCallbackProcessor;
                        Log.v("a", "stop()");
                        synchronized (processor) {
                            if (processor.running) {
                                processor.running = false;
                                if (processor.detector != null) {
                                    Log.v("FaceDtector", "destroy()");
                                    JFaceDetectorJNI.destroy();
                                    processor.detector = null;
                                }
                            }
                        }
                    } else if (mController.startPreviewCallback()) {
                        // start face detection
                        PreviewCallbackProcessor processor = mPreviewCallbackProcessor;
                        processor.detectListener = mMaskController;
                        synchronized (processor) {
                            Log.v("a", "start()");
                            if (!processor.running) {
                                processor.running = true;
                                if (processor.detector == null) {
                                    // Native initialisation runs only when the native create
                                    // returns 0 or more; the detector then reports to the
                                    // processor and copies its current mirror setting.
                                    processor.detector = new FaceDetectTask(processor.detectListener);
                                    if (JFaceDetectorJNI.create() >= 0) {
                                        JFaceDetectorJNI.initialize();
                                    }
                                    processor.detector.callback = processor;
                                    processor.detector.mirror = processor.flipHorizontal;
                                }
                            }
                        }
                    }
                }
            };
        }

        // create beauty sub menu
        if (mBeautyController == null) {
            mBeautyController = new BeautyController(mActivity, mRootView);
            mBeautyController.listener = new SubMenuVisibilityListener() {
                @Override
                public void OnSubMenuVisibilityChanged(View view, final boolean showing) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (showing) {
                                animShowShutter();
                            } else {
                                animRevertShutter();
                            }
                        }
                    }, 100);
                }
            };
        }

        if (mTimeStampRenderer == null) {
            // Added to the render overlay so it draws over the preview; the renderer and
            // controller share the time-tick registry.
            mTimeStampRenderer = new TimeStampRenderer(mActivity, mTimeTickHelper);
            mRenderOverlay.addRenderer(mTimeStampRenderer);
        }
        if (mTimeStampController == null) {
            mTimeStampController = new TimeStampController(
                    mActivity, (ViewGroup) mRootView, mTimeStampRenderer, mTimeTickHelper);
        }

        /* Blur enable and position button. */
        if (mBlurButton == null) {
            mBlurButton = (ToggleButton) mRootView.findViewById(R.id.btn_blur);
            mBlurButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The renderer flag, the saved preference and the pie flag change together.
                    // Turning blur on places it at the pie's focus point after 500 ms; turning it
                    // off clears focus when the filter controller exists.
                    mPreviewController.renderer.blurEnabled = isChecked;
                    CameraSettings.writeBlur(mPreferences, isChecked);
                    if (mPieRenderer != null) {
                        mPieRenderer.mBlurEnabled = isChecked;
                        if (isChecked) {
                            if (mPieRenderer != null) {
                                mMainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setBlurPosition(mPieRenderer.mFocusX,
                                                mPieRenderer.mFocusY, false);
                                    }
                                }, 500);
                            }
                        } else if (mFilterController != null) {
                            clearFocus();
                        }
                    }
                }
            });
        }

        /* Camera flash mode button. */
        if (mFlashButton == null) {
            mFlashButton = (LinearLayout) mRootView.findViewById(R.id.ll_cam_flash);
            mFlashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new flash state is the opposite of the button's current selection, and
                    // is sent to the controller before the button is updated.
                    boolean selected = !mFlashButton.isSelected();
                    mController.setFlashMode(selected);
                    mFlashButton.setSelected(selected);
                }
            });
        }

        if (mTouchButton == null) {
            mTouchButton = mRootView.findViewById(R.id.ll_cam_touch);
            mTouchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isSelected = !mTouchButton.isSelected();
                    mTouchButton.setSelected(isSelected);
                    mIsTouchCaptureMode = isSelected;
                    // Saved so initCameraSettings restores touch-capture mode on the next camera
                    // open.
                    AppSettings.setTouchCapture(mActivity, mIsTouchCaptureMode);
                }
            });
        }

        if (mTimerButton == null) {
            mTimerButton = (MultiToggleButton) mRootView.findViewById(R.id.btn_timer);
            mTimerButton.setOnSelectedChangeListener(new MultiToggleButton.OnSelectedChangeListener() {
                @Override
                public void onSelectedChange(int index) {
                    // Before the camera opens there is no preference group, so timer changes are
                    // ignored.
                    if (mPreferenceGroup == null) return;
                    ListPreference timerPref = mPreferenceGroup.findPreference("pref_camera_timer_key");
                    if (timerPref == null) return;
                    timerPref.setValueIndex(index);
                    updateCountDownTimer();
                    // The timer container is shown as selected for any index other than 0.
                    mTimerBtnContainer.setSelected((mTimerButton.getSelectIndex() == 0) ? false : true);
                }
            });
        }

        if (mTimerBtnContainer == null) {
            mTimerBtnContainer = mRootView.findViewById(R.id.ll_cam_timer);
            mTimerBtnContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the container clicks the toggle, whose listener cycles the timer.
                    mTimerButton.performClick();
                }
            });
        }

        /* Save automatically after capturing. */
        if (mCheckerAutoSave == null) {
            mCheckerAutoSave = (Switch) mRootView.findViewById(R.id.swt_cam_autosave);
            mCheckerAutoSave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The setting is written first and then read back, so the controller gets the
                    // stored value.
                    AppSettings.setAutoSave(mActivity, isChecked);
                    mController.setAutoSavePhoto(
                            AppSettings.isPrefEnabled(mActivity, "app_pref_settings_auto_save_key"));
                }
            });
        }

        if (mGalleryButton == null) {
            mGalleryButton = (ImageView) mRootView.findViewById(R.id.btn_gallery);
            mGalleryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoGallery();
                }
            });
        }

        /* Home button. */
        View homeButton = mRootView.findViewById(R.id.btn_home);
        if (homeButton != null) {
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The home indicator is shown only when the new-item count is positive.
            if (AppSettings.getLauncherNewIndicator(mActivity) > 0) {
                View homeIndicator = mRootView.findViewById(R.id.indi_new_home);
                homeIndicator.setVisibility(View.VISIBLE);
            }
        }

        /* Captured image thumbnail. Click this to go to Gallery. */
        mThumbView = (ImageView) mRootView.findViewById(R.id.preview_thumb);
        mThumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoGallery();
            }
        });
        mAddItemIndicator = mRootView.findViewById(R.id.indi_add_item);

        // notify the filter menu listener about every filter item
        SubMenuContainer subMenu = mFilterController.subMenu;
        int childCount = subMenu.container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageMenuView child = (ImageMenuView) subMenu.container.getChildAt(i);
            if (child != subMenu.moreItem) {
                SubMenuChangeListener listener = subMenu.subMenuChangeListener;
                if (listener != null) {
                    listener.onSubMenuOpened(child);
                }
            }
        }
    }

    /**
     * Runs on each camera open and reloads touch capture, filter and beauty preferences, the
     * layout, masks, the timer, flash, auto-save, the exposure range and the last thumbnail from
     * saved state and the new parameters.
     */
    public void initCameraSettings(PreferenceGroup group, ComboPreferences prefs, Camera.Parameters params) {
        mIsTouchCaptureMode = AppSettings.isTouchCapture(mActivity);
        mTouchButton.setSelected(mIsTouchCaptureMode);
        if (mFilterController != null) {
            mFilterController.setPreferences(prefs);
            showBeautySeekBar(true);
        }
        if (mScreenLayoutController != null)
            mScreenLayoutController.restoreSettings();
        if (mMaskController != null)
            mMaskController.refreshItems();
        resetCaptureUI();

        if (group != null) {
            // timer menu
            mTimerButton.setSelectIndex(group.findPreference("pref_camera_timer_key").getCurrentIndex());
            updateCountDownTimer();
        }

        // Flash mode button.
        if (Camera.Parameters.FLASH_MODE_TORCH.equals(mPreferences.getString(
                "pref_camera_video_flashmode_key",
                mActivity.getString(R.string.pref_camera_flashmode_default)))) {
            mFlashButton.setSelected(true);
        } else {
            mFlashButton.setSelected(false);
        }

        boolean autosave = AppSettings.isPrefEnabled(mActivity, "app_pref_settings_auto_save_key");
        mCheckerAutoSave.setChecked(autosave);

        // EV
        if (params != null) {
            // The listeners below are made once and read the current camera's range from the
            // fields, as a switched camera can have another range.
            final int minEv = mMinEv = params.getMinExposureCompensation();
            final int maxEv = mMaxEv = params.getMaxExposureCompensation();
            int currentEv = params.getExposureCompensation();
            final SharedPreferences defaultPrefs = PreferenceManager
                    .getDefaultSharedPreferences(mActivity);
            boolean isEvEnable = defaultPrefs.getBoolean("app_pref_camera_exposure_enabled_key", false);
            if (mExposureButton == null) {
                mExposureButton = mRootView.findViewById(R.id.toggle_exposure);
                mExposureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean selected = !mExposureButton.isSelected();
                        mExposureContainer.setVisibility(selected ? View.VISIBLE : View.GONE);
                        if (!selected) {
                            // Reset EV value when hide exposure value seekbar
                            CameraSettings.writeExposure(mPreferences, 0);
                            mController.changeExposureCompensation(0);
                            // Progress is offset by mMinEv, so EV 0 with a range of -3..3 is
                            // progress 3.
                            mExposureSeekBar.setProgress(0 - mMinEv);
                        }
                        mExposureButton.setSelected(selected);
                        AppSettings.setCameraExposureEnabled(mActivity, selected);
                    }
                });
            }
            if (mExposureContainer == null) {
                mExposureContainer = mRootView.findViewById(R.id.container_exposure);
            }
            if (mExposureValueText == null) {
                mExposureValueText = (TextView) mRootView.findViewById(R.id.exposure_value);
            }
            if (mExposureSeekBar == null) {
                mExposureSeekBar = (SeekBar) mRootView.findViewById(R.id.seekbar_exposure);
                SeekBarStyler.applyStyle(mActivity, mExposureSeekBar);
                mExposureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Example for a range of -12..12: progress 18 is EV 6, or 50%; progress 6
                        // is EV -6, or -(-600/-12) = -50%. A zero end of the range shows 0%.
                        mController.changeExposureCompensation(progress + mMinEv);
                        int ev = progress + mMinEv;
                        int percent = 0;
                        if (ev >= 0) {
                            percent = mMaxEv == 0 ? 0 : ev * 100 / mMaxEv;
                        } else {
                            percent = mMinEv == 0 ? 0 : -(ev * 100 / mMinEv);
                        }
                        mExposureValueText.setText(percent + "%");

                        // keep the seek bar shown for a while and fade the value text out
                        FilterController filterController = mFilterController;
                        View seekBarView = mExposureSeekBar;
                        View valueView = mExposureValueText;
                        // The seek bar gets a 1-to-1 alpha animation with fill-after, so it stays
                        // opaque; the value text stays for 1 s, then fades over 300 ms. Both
                        // animations live on the filter controller and are reset on each change,
                        // which restarts the timing.
                        if (filterController.fadeInAnimation == null) {
                            filterController.fadeInAnimation = new AlphaAnimation(1f, 1f);
                            filterController.fadeInAnimation.setStartOffset(1000);
                            filterController.fadeInAnimation.setDuration(1000);
                            filterController.fadeInAnimation.setFillAfter(true);
                        }
                        filterController.fadeInAnimation.reset();
                        if (seekBarView != null) {
                            seekBarView.clearAnimation();
                            seekBarView.startAnimation(filterController.fadeInAnimation);
                        }
                        if (filterController.fadeOutAnimation == null) {
                            filterController.fadeOutAnimation = new AlphaAnimation(1f, 0f);
                            filterController.fadeOutAnimation.setStartOffset(1000);
                            filterController.fadeOutAnimation.setDuration(300);
                            filterController.fadeOutAnimation.setFillAfter(true);
                        }
                        filterController.fadeOutAnimation.reset();
                        if (valueView != null) {
                            valueView.clearAnimation();
                            valueView.setAlpha(1f);
                            valueView.startAnimation(filterController.fadeOutAnimation);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // While dragging, the bar and value are forced opaque so an earlier fade
                        // doesn't hide them.
                        mExposureSeekBar.setAlpha(1);
                        if (mExposureValueText != null) {
                            mExposureValueText.setAlpha(1);
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The EV is saved only when the drag ends, while the camera gets each
                        // intermediate value.
                        CameraSettings.writeExposure(mPreferences, seekBar.getProgress() + mMinEv);
                    }
                });
            }

            mExposureButton.setSelected(isEvEnable);
            mExposureContainer.setVisibility(isEvEnable ? View.VISIBLE : View.GONE);
            // Example: range -3..3 with current EV 1 gives max 6 and progress 4.
            mExposureSeekBar.setMax(maxEv - minEv);
            mExposureSeekBar.setProgress(currentEv - minEv);
            mExposureSeekBar.setAlpha(1f);
            // The value text starts hidden and appears only when the seek bar changes.
            mExposureValueText.setAlpha(0f);
        }
        final SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(mActivity);
        mShowAfterCapture = defaultPrefs.getBoolean(
                "app_pref_settings_show_after_capture_key", true);
        // get thumb button last uri
        if (mThumbView != null) {
            String str = PreferenceManager.getDefaultSharedPreferences(mActivity)
                    .getString("app_pref_last_capture_uri", null);
            Uri lastCaptureUri = (str != null) ? Uri.parse(str) : null;
            // The saved URI is used only if the controller accepts it; otherwise the thumbnail is
            // reset, which also clears the saved URI.
            if (mController.isValidDataUri(lastCaptureUri)) {
                mThumbnailUri = lastCaptureUri;
                Bitmap bitmap = SeekBarStyler.decodeBitmap(
                        lastCaptureUri, mActivity, THUMB_MAX_SIDE_LENGTH, null, true);
                if (bitmap != null) {
                    setCaptureThumbnail(bitmap);
                }
            } else {
                resetCaptureThumb();
            }
        }
    }

    public void setCaptureThumbnail(Bitmap bmp) {
        setCaptureThumbnail(bmp, false);
    }

    /**
     * Crops the bitmap to a centred circle and shows it in place of the gallery button. The source
     * bitmap, or its copy when removeBackground is set, is recycled, so callers must not use it
     * afterwards.
     */
    public void setCaptureThumbnail(Bitmap bmp, boolean removeBackground) {
        if (bmp != null && mGalleryButton != null) {
            if (removeBackground) {
                // Works on a mutable copy, leaving the caller's original untouched.
                bmp = bmp.copy(bmp.getConfig(), true);
            }
            mGalleryButton.setVisibility(View.GONE);
            // circle
            if (bmp != null && bmp.getWidth() > 0 && bmp.getHeight() > 0) {
                // Example: 400x300 gives a 300x300 output, a shader shift of (-50, 0) and a circle
                // of radius 150 that keeps the middle of the image.
                int finalSize = Math.min(bmp.getWidth(), bmp.getHeight());
                Bitmap out = Bitmap.createBitmap(finalSize, finalSize, Bitmap.Config.ARGB_8888);

                BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix matr = new Matrix();
                shader.getLocalMatrix(matr);
                matr.setTranslate((out.getWidth() - bmp.getWidth()) / 2, (out.getHeight() - bmp.getHeight()) / 2);
                shader.setLocalMatrix(matr);

                final Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setShader(shader);
                Canvas canvas = new Canvas(out);
                float radius = canvas.getWidth() / 2;
                canvas.drawCircle(radius, radius, radius, paint);

                bmp.recycle();
                bmp = out;
            }
            // A zero-sized bitmap is shown as it is, without cropping or recycling.
            mThumbView.setImageBitmap(bmp);
            mThumbView.setVisibility(View.VISIBLE);
        }
    }

    public void resetCaptureThumb() {
        mThumbnailUri = null;
        mGalleryButton.setVisibility(View.VISIBLE);
        mThumbView.setImageBitmap(null);
        mThumbView.setVisibility(View.GONE);
        AppSettings.setLastCaptureUri(mActivity, null);
    }

    public void setCaptureUri(Uri uri) {
        mThumbnailUri = uri;
        AppSettings.setLastCaptureUri(mActivity, uri);
        // Storing null also resets the thumbnail view.
        if (uri == null)
            resetCaptureThumb();
    }

    public void showPreferencesToast() {
        if (mNotSelectableToast == null) {
            String str = mActivity.getResources().getString(R.string.not_selectable_in_scene_mode);
            mNotSelectableToast = Toast.makeText(mActivity, str, Toast.LENGTH_SHORT);
        }
        mNotSelectableToast.show();
    }

    @Override
    public void showGpsOnScreenIndicator(boolean hasSignal) {
    }

    @Override
    public void hideGpsOnScreenIndicator() {
    }

    public void overrideSettings(final String... keyvalues) {
    }

    public void enableGestures(boolean enable) {
        if (mGestures != null) {
            mGestures.setEnabled(enable);
        }
    }

    public boolean isTouchBlurEnabled() {
        // Touch blur counts only while the toggle is both checked and enabled; multi-frame layouts
        // disable it.
        return mBlurButton != null
                && mBlurButton.isChecked() && mBlurButton.isEnabled();
    }

    public void setSwipingEnabled(boolean enable) {
    }

    /**
     * Updates the uncropped preview size for the given layout size.
     *
     * @param width        The width of the preview frame layout.
     * @param height       The height of the preview frame layout.
     */
    public void setTransformMatrix(int width, int height) {
        // Example with aspect 1.5: a 1920x1080 layout gives min(1920,1620) by min(1080,1280), so
        // 1620x1080; a 1080x1920 layout gives 1080 by min(1920,1620), so 1080x1620.
        int previewWidth = width, previewHeight = height;
        if (width > height) {
            previewWidth = Math.min(previewWidth, (int) (previewHeight * mAspectRatio));
            previewHeight = (int) (width / mAspectRatio);
        } else {
            previewWidth = Math.min(previewWidth, (int) (previewHeight / mAspectRatio));
            previewHeight = (int) (width * mAspectRatio);
        }
        previewHeight = Math.min(height, previewHeight);
        // The size listener is called only when the uncropped size changes, while the controller
        // gets the full layout rectangle on every call.
        if (mSurfaceTextureUncroppedWidth != previewWidth
                || mSurfaceTextureUncroppedHeight != previewHeight) {
            mSurfaceTextureUncroppedWidth = previewWidth;
            mSurfaceTextureUncroppedHeight = previewHeight;
            if (mSurfaceTextureSizeListener != null) {
                mSurfaceTextureSizeListener.onSurfaceTextureSizeChanged(
                        (int) mSurfaceTextureUncroppedWidth, (int) mSurfaceTextureUncroppedHeight);
            }
        }
        RectF previewRect = new RectF(0, 0, width, height);
        Rect rect = new Rect();
        DisplayUtil.toRect(previewRect, rect);
        mController.onPreviewRectChanged(rect);
    }

    public View.OnLayoutChangeListener mLayoutListener =
            new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int width = right - left;
                    int height = bottom - top;
                    // Only real size changes reach setTransformMatrix, so a re-layout at the same
                    // size does nothing.
                    if ((mPreviewWidth != width) || (mPreviewHeight != height)) {
                        mPreviewWidth = width;
                        mPreviewHeight = height;
                        setTransformMatrix(width, height);
                    }
                }
            };

    public void setOrienation(int degree) {
        if (DisplayUtil.isRotated) {
            // On a rotated display the angle shifts back by 90: 0 becomes 270 and 90 becomes 0.
            degree = (degree - 90 + 360) % 360;
        }
        mOrientation = degree;

        PreviewCallbackProcessor processor = mPreviewCallbackProcessor;
        // Adds the camera's mount angle: device 90 plus camera 270 gives 0. Orientations for both
        // unflipped and flipped frames are kept, so onPreviewFrame can pick one per frame.
        int rotation = (mOrientation + processor.cameraOrientation) % 360;
        processor.orientation = processor.computeOrientation(rotation, false);
        processor.flippedOrientation = processor.computeOrientation(rotation, true);
        if (mTimeStampRenderer != null) {
            // The stamp is redrawn only when it is enabled and the angle actually changed.
            if (mTimeStampRenderer.enabled && mOrientation != mTimeStampRenderer.rotation) {
                mTimeStampRenderer.rotation = mOrientation;
                mTimeStampRenderer.invalidate();
            }
        }
        mCaptureView.setOrientation(mOrientation);
    }

    public void setPreviewSize(int width, int height, int orientation, boolean flip) {
        PreviewRenderer renderer = mPreviewController.renderer;
        if (renderer != null) {
            // At 90 or 270 degrees the renderer's frame swaps sides: 1280x720 becomes 720 wide and
            // 1280 high. The processor keeps the raw, unswapped size.
            if ((orientation % 180) == 0) {
                renderer.frameWidth = width;
                renderer.frameHeight = height;
            } else {
                renderer.frameWidth = height;
                renderer.frameHeight = width;
            }
            renderer.flipMode = mPreviewController.getFlipMode(flip, orientation);
        }
        if (mPreviewCallbackProcessor != null) {
            PreviewCallbackProcessor processor = mPreviewCallbackProcessor;
            processor.previewWidth = width;
            processor.previewHeight = height;
            processor.cameraOrientation = orientation;
            Log.d("a", "setFlipHorizontal: flipH [" + flip + "]");
            processor.flipHorizontal = flip;
            FaceDetector detector = processor.detector;
            if (detector != null) {
                // An existing detector's mirror setting is updated at once; a new detector copies
                // it when created.
                detector.mirror = flip;
            }
        }
    }

    /**
     * Check if shutter button is enabled.
     *
     * @return true if shutter button is enabled.
     */
    public boolean isShutterButtonEnabled() {
        return mShutterButton.isEnabled();
    }

    /**
     * Check if shutter button is pressed.
     *
     * @return true if shutter button is pressed.
     */
    public boolean isShutterPressed() {
        return mShutterButton.isPressed();
    }

    public void updateCountDownTimer() {
        if (mPreferences == null) return;
        // The timer preference is a string of seconds; a value that isn't a number makes parseInt
        // throw.
        int seconds = Integer.parseInt(mPreferences.getString(
                "pref_camera_timer_key",
                mActivity.getString(R.string.pref_camera_timer_default)));
        if (mCountDownView == null) {
            initializeCountDown();
        }
        mCountDownView.setText(seconds);
        // A zero timer hides the countdown text.
        if (seconds > 0) {
            mCountDownView.setVisibility(View.VISIBLE);
        } else {
            mCountDownView.setVisibility(View.INVISIBLE);
        }
    }

    public void startCountDown(int sec, boolean playSound) {
        if (mCountDownView == null) {
            initializeCountDown();
        }
        CountDownView countDownView = mCountDownView;
        // A count of 0 or less is only logged, and no countdown starts.
        if (sec <= 0) {
            Log.w("CAM_CountDownView", "Invalid input for countdown timer: " + sec + " seconds");
        } else {
            countDownView.setVisibility(View.VISIBLE);
            countDownView.playSound = playSound;
            countDownView.startCount(sec);
        }
    }

    /**
     * On confirm, turns blur off, resets beauty settings for each camera, resets the app settings
     * and reloads the UI from them. Nothing changes on cancel.
     */
    public void showClearDialog() {
        mDialog = new AlertDialog.Builder(mActivity)
                .setMessage(R.string.clear_confirm_message)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mBlurButton.setChecked(false);
                        int cameraId = mController.getCameraId();
                        int cameraNum = CameraHolder.instance().getNumberOfCameras();

                        for (int i = 0; i < cameraNum; i++) {
                            // Points the preferences at camera i so the beauty values are written
                            // for that camera; front cameras get beauty on at 0.5 and the others
                            // off at 0. The current camera is selected again afterwards.
                            mPreferences.setLocalId(mActivity, i);
                            float defvalue = 0.0f;
                            Camera.CameraInfo info = CameraHolder.instance().getCameraInfo()[i];
                            if (info != null && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                CameraSettings.writeBeautyEnable(mPreferences, true);
                                defvalue = 0.5f;
                            } else {
                                CameraSettings.writeBeautyEnable(mPreferences, false);
                            }
                            CameraSettings.writeBeautyValue(mPreferences, defvalue);
                        }
                        mPreferences.setLocalId(mActivity, cameraId);
                        AppSettings.resetSettings(mActivity);
                        mFilterController.setPreferences(mPreferences);
                        showBeautySeekBar(true);
                        mScreenLayoutController.restoreSettings();
                        mMaskController.refreshItems();
                        mTimerButton.setSelectIndex(0);
                        updateCountDownTimer();
                        // The exposure is switched off as its button does it, which resets the EV.
                        if (mExposureButton.isSelected()) {
                            mExposureButton.performClick();
                        }
                        mController.setFlashMode(false);
                        mFlashButton.setSelected(false);
                        resetCaptureThumb();

                        // reset the time stamp
                        TimeStampController stampController = mTimeStampController;
                        TimeSelectionView selectionView = stampController.timeSelectionView;
                        if (selectionView != null) {
                            selectionView.setPosition(0);
                            stampController.timeSelectionView.refreshAdapter();
                        }
                        TimeStampRenderer stampRenderer = stampController.renderer;
                        if (stampRenderer != null) {
                            stampRenderer.setStamp(null);
                            OverlayRenderer overlay = stampController.renderer;
                            overlay.enabled = false;
                            overlay.invalidate();
                            stampController.renderer.setCustomText(null);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Yes turns location recording on. No, like back, cancels the dialog, and the cancel listener
     * turns it off.
     */
    public void showLocationDialog() {
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.remember_location_title)
                .setMessage(R.string.remember_location_prompt)
                .setPositiveButton(R.string.remember_location_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mController.enableRecordingLocation(true);
                        mDialog = null;
                    }
                })
                .setNegativeButton(R.string.remember_location_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mController.enableRecordingLocation(false);
                        mDialog = null;
                    }
                }).show();
    }

    /**
     * Places the blur focus at a point in the preview layout and returns false, changing nothing,
     * when the point lies outside. A touch is also sent to the controller as a focus tap.
     */
    public boolean setBlurPosition(int x, int y, boolean touch) {
        Log.d(TAG, "setBlurPosition(), x = " + x + ", y = " + y);
        View previewLayout = mRootView.findViewById(R.id.preview_layout);
        Rect blurRegion = new Rect(0, 0, previewLayout.getWidth(), previewLayout.getHeight());
        if (!blurRegion.contains(x, y)) {
            return false;
        }
        if (mController != null && touch) {
            mController.onSingleTapUp(null, x, y);
        }

        float radiusScale = BLUR_RADIUS;

        if (!mIsSwitchingCamera) {
            // Example: a 1080x1440 preview with scale 0.4 gives a radius of 576 px.
            int blurRadius = (int) (Math.max(blurRegion.width(), blurRegion.height()) * radiusScale);
            mMainHandler.removeCallbacks(mResetTouchBlur);
            // Restarting the reset timer keeps the blur ring up for the full delay after the
            // latest tap.
            mMainHandler.postDelayed(mResetTouchBlur, RESET_TOUCH_BLUR_DELAY);

            mPieRenderer.reset();
            PieRenderer pie = mPieRenderer;
            boolean isDisabled = !mController.isFocusAreaSupported();
            int w = pie.getWidth();
            int h = pie.getHeight();
            if (w > 0 && h > 0) {
                pie.mBlockFocus = isDisabled;
                pie.mBlurActive = true;
                pie.mBlurRadius = blurRadius;
                pie.mBlurRegion = blurRegion;
                // The focus point moves only when the pie is idle or focusing, so a focus in
                // progress is not pulled away.
                if (pie.mState == PieRenderer.STATE_IDLE || pie.mState == PieRenderer.STATE_FOCUSING) {
                    pie.mHandler.removeCallbacks(pie.mDisappear);
                    pie.mFocusX = x;
                    pie.mFocusY = y;
                    pie.setFocus(x, y);
                }
                // The pie's blur bitmap is created once, at the pie's size when first needed.
                if (pie.mBlurBitmap == null) {
                    pie.mBlurBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    pie.mBlurCanvas = new Canvas(pie.mBlurBitmap);
                }
                pie.enabled = true;
                pie.invalidate();
            }
        }
        int left = blurRegion.left;
        int top = blurRegion.top;
        x = x - left;
        y = y - top;

        if (mFilterController != null) {
            int w = blurRegion.width();
            int h = blurRegion.height();
            PreviewRenderer renderer = mFilterController.filterModel.renderer;
            // Normalises the point: x 540 of 1080 gives 0.5, and y 360 of 1440 gives 0.25. The
            // blur centre keeps 0.25, while the filter's exclude centre uses 1 - fy, so 0.75.
            float fx = (float) x / w;
            float fy = (float) y / h;
            PointF center = renderer.blurCenter;
            center.x = fx;
            center.y = fy;
            FilterRenderer filterRenderer = renderer.filterRenderer;
            filterRenderer.blurFilter.excludeRadius = radiusScale;
            filterRenderer.blurFilter.excludeCenter = new PointF(fx, 1.0f - fy);
        }
        return true;
    }

    public Runnable mResetTouchBlur = new Runnable() {
        @Override
        public void run() {
            if (mPieRenderer != null) {
                mPieRenderer.reset();
            }
        }
    };

    public void setOnCaptureListener(OnPictureTakenListener listener) {
        mOnPictureTakenListener = listener;
    }

    /**
     * Set before capturing; it pauses face detection in onPreviewFrame until resetCaptureUI clears
     * it.
     */
    public void captureStarted() {
        mIsCaptureStarted = true;
    }

    /**
     * Captures from a given bitmap; capturePreview instead grabs the next GL frame.
     */
    public boolean captureBitmap(Bitmap bitmap, boolean isThumb) {
        return capture(bitmap, isThumb);
    }

    public boolean capturePreview() {
        return capture(null, false);
    }

    public void captureFinished() {
        resetCaptureUI();
    }

    /**
     * Counts one shot toward the grid, queues the capture on the GL thread, and returns whether
     * the grid is now full.
     */
    private boolean capture(Bitmap bitmap, boolean isThumb) {
        if (mCaptureView != null) {
            // The count is capped at the cell count: in a 2x2 grid a fifth shot sets it back to 4
            // without redrawing.
            int captureCount = ++mCaptureView.captureCount;
            int captureCountMax = mCaptureView.rows * mCaptureView.cols;
            if (captureCount > captureCountMax) {
                mCaptureView.captureCount = captureCountMax;
            } else {
                mCaptureView.invalidate();
            }
        }

        boolean isFlipped = mController.isFrontCamera();
        final int orientation = mController.getCaptureOrientation();

        // with bitmap pixels
        if (bitmap != null) {
            PreviewController previewController = mPreviewController;
            if (previewController.ready
                    && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
                int bw = bitmap.getWidth();
                int bh = bitmap.getHeight();
                int maxSize = AppConstants.maxTextureSize;
                Bitmap fitted;
                // Bitmaps larger than the GL texture limit are scaled to fit and the original is
                // recycled. For example, 5000x3000 with a limit of 4096 becomes 4096x2457.
                if (bw <= maxSize && bh <= maxSize) {
                    fitted = bitmap;
                } else {
                    int width;
                    int height;
                    if (bw > bh) {
                        width = maxSize;
                        height = bh * width / bw;
                    } else {
                        height = maxSize;
                        width = bw * height / bh;
                    }
                    fitted = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    bitmap.recycle();
                }
                // When the preview is not ready, nothing is queued, but the count above has
                // already gone up.
                previewController.glView.queueEvent(new BitmapCaptureTask(previewController, fitted,
                        isFlipped, orientation, this, isThumb));
            }
        } else { //by getting the next frame
            PreviewController previewController = mPreviewController;
            if (previewController.ready) {
                previewController.glView.queueEvent(new FrameCaptureTask(previewController,
                        isFlipped, orientation, this));
            }
        }
        return mCaptureView.isCaptureComplete();
    }

    /**
     * Runs when a GL capture task finishes. In a multi-cell grid each shot is drawn into its cell
     * of a composite bitmap, and the method returns early until the grid is full. The final bitmap
     * then gets the logo and time stamp and goes to the listener.
     */
    @Override
    public void onCapturedBitmap(Bitmap bitmap, final int orientation,
                                 final boolean isThumb) {

        Log.d(TAG, "onCapturedBitmap, width(" + bitmap.getWidth() + ") height(" + bitmap.getHeight() + ")");
        CaptureView captureView = mCaptureView;
        // Take bitmap from a multi-capture
        if (captureView.rows * captureView.cols > 1) {
            // Combine images
            boolean takeBitmapFinished;
            // A count of 0 or less means there is no cell to fill, so the shot is dropped and
            // treated as not finished.
            if (captureView.captureCount <= 0) {
                takeBitmapFinished = false;
            } else {
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                if (captureView.capturedBitmap == null) {
                    float scale = 1.0f;
                    int min = Math.min(width, height);
                    // Square grids are scaled up so the composite's short side reaches about 1440:
                    // a 600 short side doubles to 1200, a 1000 short side scales by 1.44 to 1440,
                    // and a short side of 1440 or more stays the same, as do non-square grids.
                    if (captureView.cols == captureView.rows && min < 1440) {
                        if (min * 2.0f > 1440.0f) {
                            scale = 1440f / min;
                        } else {
                            scale = 2.0f;
                        }
                    }
                    captureView.capturedBitmap = Bitmap.createBitmap((int) (width * scale),
                            (int) (height * scale), bitmap.getConfig());
                }
                Rect srcRect = new Rect(0, 0, width, height);
                Rect[] rects = SeekBarStyler.splitRect(new Rect(0, 0, captureView.capturedBitmap.getWidth(),
                        captureView.capturedBitmap.getHeight()), captureView.cols, captureView.rows, false);
                // The cell matches the shot number: the third shot fills cell 2 of the split
                // rectangles.
                Rect dstRect = rects[captureView.captureCount - 1];
                int columns = captureView.cols;
                int rows = captureView.rows;
                if (columns != rows) {
                    // crop the center cell of the frame
                    int cellHeight = height / rows;
                    int cellWidth = width / columns;
                    int left = (width - cellWidth) / 2;
                    srcRect.top = (height - cellHeight) / 2;
                    srcRect.bottom = srcRect.top + cellHeight;
                    srcRect.left = left;
                    srcRect.right = left + cellWidth;
                }
                Canvas canvas = new Canvas(captureView.capturedBitmap);
                // When all cells are captured at once, the one frame is copied into every cell.
                if (captureView.captureAtOnce) {
                    for (Rect rect : rects) {
                        canvas.drawBitmap(bitmap, srcRect, rect, null);
                    }
                } else {
                    canvas.drawBitmap(bitmap, srcRect, dstRect, null);
                }
                captureView.invalidate();
                takeBitmapFinished = captureView.isCaptureComplete();
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // Reset UI if taking a multi-capture bitmap is not finished
            if (!takeBitmapFinished) {
                enableShutter(true);
                // Clear picture taken status, and reset controller state
                mController.resetCapture(true);
                return;
            }
            bitmap = mCaptureView.getCapturedBitmap();
        }
        // reset controller state
        mController.resetCapture(false);
        showThumbLoading(true);

        if (mOnPictureTakenListener != null) {
            if (mCaptureView != null && mCaptureView.logoDrawable != null) {
                mCaptureView.drawLogo(new Canvas(bitmap), orientation);
            }

            // draw the time-stamp onto the picture
            TimeStampRenderer stampRenderer = mTimeStampRenderer;
            if (stampRenderer != null && stampRenderer.enabled) {
                if (bitmap != null) {
                    Canvas canvas = new Canvas(bitmap);
                    if (stampRenderer.bitmap != null && stampRenderer.bitmapBounds != null
                            && stampRenderer.stampRect != null) {
                        // Scales the stamp rectangle by picture width over overlay width: 3000
                        // over 1000 triples it. The canvas is rotated by (360 - orientation) % 360
                        // about the stamp's centre, so 90 becomes 270.
                        float scale = (float) bitmap.getWidth() / stampRenderer.getWidth();
                        Rect rect = new Rect();
                        Rect stampRect = stampRenderer.stampRect;
                        rect.left = (int) (stampRect.left * scale);
                        rect.top = (int) (stampRect.top * scale);
                        rect.right = (int) (stampRect.right * scale);
                        rect.bottom = (int) (stampRect.bottom * scale);
                        canvas.save();
                        canvas.rotate((360 - orientation) % 360, rect.centerX(), rect.centerY());
                        canvas.drawBitmap(stampRenderer.bitmap, stampRenderer.bitmapBounds, rect, null);
                        canvas.restore();
                    }
                }
            }

            // capture callback to photo module
            int rows = mScreenLayoutController.getRowCount();
            int columns = mScreenLayoutController.getColumnCount();
            // At 90 or 270 degrees the row and column counts are swapped in the callback.
            int rotation = orientation % 180;
            mOnPictureTakenListener.onBitmapTaken(
                    bitmap, isThumb, 0,
                    rotation == 0 ? columns : rows,
                    rotation == 0 ? rows : columns);
        }
    }

    public boolean readyToCapture() {
        return true;
    }

    /**
     * Clears the grid and loading indicator, shows the time-stamp selection button again and ends
     * the capture flag.
     */
    public void resetCaptureUI() {
        mCaptureView.reset();
        showThumbLoading(false);

        mTimeStampController.selectionButton.setVisibility(View.VISIBLE);

        showClearButton(true);

        mIsCaptureStarted = false;
    }

    private void lockTimeStampUI(boolean enable) {
    }

    public void enableShutter(boolean enable) {
        if (mShutterButton != null) {
            mShutterButton.setEnabled(enable);
        }
        // A disabled shutter is dimmed to 40% opacity.
        mShutterButton.setAlpha(enable ? 1f : 0.4f);
    }

    public boolean isCountingDown() {
        return mCountDownView != null && mCountDownView.remainingSeconds > 0;
    }

    public void cancelCountDown() {
        if (mCountDownView != null && mCountDownView.remainingSeconds > 0) {
            mCountDownView.remainingSeconds = 0;
            // Removing the countdown tick stops the countdown from firing the capture.
            mCountDownView.handler.removeMessages(CountDownView.SET_TIMER_TEXT);
            mCountDownView.setVisibility(View.INVISIBLE);
        }
    }

    public void pressShutterButton() {
        // In touch mode, a plain focus request is ignored, so the touch variant is used instead.
        if (mShutterButton.isInTouchMode()) {
            mShutterButton.requestFocusFromTouch();
        } else {
            mShutterButton.requestFocus();
        }
        mShutterButton.setPressed(true);
    }

    public void showPreviewCover(boolean showVisible) {
        if (mPreviewCover != null) {
            mPreviewCover.setVisibility(showVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void animateFlash() {
        mAnimationManager.startFlashAnimation(mFlashOverlay);
    }

    public void setSurfaceTextureSizeChangedListener(SurfaceTextureSizeChangedListener listener) {
        mSurfaceTextureSizeListener = listener;
    }

    public void updateIfNeeded() {
        if (mMaskController != null) {
            // Masks are reloaded when they were never loaded or the saved hashtag revision differs
            // from the one last used.
            long rev = AppSettings.getHashtagRevision(mMaskController.activity);
            if (mMaskController.hashtagItems == null || rev != mMaskController.lastSettingsVersion) {
                mMaskController.refreshItems();
            }
        }
    }

    public void showThumbLoading(boolean bShow) {
        // The loading indicator is used only when the picture is not shown after capture.
        if (!mShowAfterCapture) {
            View loading = mRootView.findViewById(R.id.thumb_loading);
            if (loading != null)
                loading.setVisibility(bShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows or hides the skin-smoothing controls and sets the slider: a front camera defaults to
     * 0.5 and others to 0, a saved value takes priority, and hiding sets it to 0. With a max of
     * 100, 0.5 gives progress 50.
     */
    public void showBeautySeekBar(boolean show) {
        FilterController filterController = mFilterController;
        View container = filterController.view.findViewById(R.id.container_skinsmoothing);
        int visibility = show ? View.VISIBLE : View.GONE;
        if (container != null) {
            container.setVisibility(visibility);
        }
        TextView valueText = filterController.skinSmoothingValueText;
        if (valueText != null) {
            valueText.setVisibility(visibility);
        }
        float value = 0.0f;
        if (show) {
            if (mController.isFrontCamera()) {
                value = 0.5f;
            }
            value = mPreferences.getFloat("pref_camera_beauty_value_key", value);
        }
        SeekBar seekBar = mFilterController.skinSmoothingSeekBar;
        seekBar.setProgress((int) (seekBar.getMax() * value));
    }

    public void sendCaptureEvent() {
        CameraActivity activity = mActivity;
        // The filter engine singleton is created on first use.
        if (FilterEngine.instance == null) {
            FilterEngine.instance = FilterEngine.create(activity);
        }

        //record filter
        boolean isMulti = mScreenLayoutController.selectedLayout.isNew;
        FilterController controller = mFilterController;
        FilterItem item = controller.subMenu.getSelectedItem();
        if (item != null)
            item.apply(controller.activity);

        //record layout
        if (!isMulti) {
            int columns = mScreenLayoutController.getColumnCount();
            if (mScreenLayoutController.getRowCount() * columns > 1) {
                mScreenLayoutController.getColumnCount();
                mScreenLayoutController.getRowCount();
            }
        }
        EngineLog.record();

        //record mask
        if (mMaskController.selectedMaskId != 0) {
            if (mMaskController.isMaskAvailable(mMaskController.selectedMaskId)) {
                FilterItem maskItem = mMaskController.selectedItem;
                if (maskItem != null && maskItem instanceof MaskCatalog.FaceMask) {
                    String name = ((MaskCatalog.FaceMask) maskItem).source.text;
                    if (name != null)
                        name.isEmpty();
                }
            }
            EngineLog.record();
        }

        //record timestamp
        TimeStampRenderer render = mTimeStampRenderer;
        if (render != null && render.enabled) {
            TimeStampManager.TimeStamp stamp = render.stamp;
            // A time stamp that is enabled but has no stamp ends the method without recording it.
            if (stamp == null) {
                return;
            }
            if (stamp.isCountdown()) {
                String stampText = stamp.text;
                if (stampText != null)
                    stampText.isEmpty();
                EngineLog.record();
                return;
            }
            TimeStampController stampcontroller = mTimeStampController;
            TimeSelectionView selectionView = stampcontroller.timeSelectionView;
            if (selectionView != null) {
                selectionView.getPosition();
            } else {
                AppSettings.getTimeStampSelected(stampcontroller.activity);
            }
            EngineLog.record();
        }
    }

    public void updatePreviewAspectRatio(float aspectRatio) {
        // A ratio of 0 or less is rejected; one below 1 is inverted, so 0.75 becomes 1.333.
        if (aspectRatio <= 0.0) {
            Log.e(TAG, "Invalid aspect ratio: " + aspectRatio);
            return;
        }
        // Modify the aspect ratio if the sensor is landscape.
        if (aspectRatio < 1.0) {
            aspectRatio = 1.0f / aspectRatio;
        }

        if (mAspectRatio != aspectRatio) {
            mAspectRatio = aspectRatio;
            // Set transform matrix with the new aspect ratio.
            if (mPreviewWidth != 0 && mPreviewHeight != 0) {
                setTransformMatrix(mPreviewWidth, mPreviewHeight);
            }
        }
    }

    public void hideMoreButton() {
        if (mMoreContainer.getVisibility() == View.VISIBLE) {
            SeekBarStyler.hide(mMoreContainer);
        }
    }

    public void hideMultiScreenButton() {
        mScreenLayoutController.setVisibilityImmediate(false);
    }

    public boolean isCapturePreview() {
        // True for any grid of more than one cell, such as 2x2; onSingleTapUp then skips focusing.
        return mScreenLayoutController.getRowCount()
                * mScreenLayoutController.getColumnCount() > 1;
    }

    private void showClearButton(boolean show) {
    }

    public int getColumnByOrientation() {
        // Example: with 3 columns and 2 rows, orientation 90 gives 2 columns here and 3 rows from
        // getRowByOrientation.
        return mOrientation % 180 == 0 ? mScreenLayoutController.getColumnCount()
                : mScreenLayoutController.getRowCount();
    }

    public int getRowByOrientation() {
        return mOrientation % 180 == 0 ? mScreenLayoutController.getRowCount()
                : mScreenLayoutController.getColumnCount();
    }

    public int getPreviewScreenPixels() {
        return mCameraPreview.getWidth() * mCameraPreview.getHeight();
    }

    @Override
    public void onPieOpened(int centerX, int centerY) {
        // Face boxes are hidden while the pie is open and shown again when it closes.
        if (mFaceView != null) mFaceView.setBlockDraw(true);
    }

    @Override
    public void onPieClosed() {
        if (mFaceView != null) mFaceView.setBlockDraw(false);
    }

    @Override
    public boolean hasFaces() {
        if (mFaceView != null) {
            Camera.Face[] faces = mFaceView.faces;
            return faces != null && faces.length > 0;
        }
        return false;
    }

    /**
     * Clears old faces and shows the face view with the display orientation and mirroring used for
     * this session.
     */
    public void onStartFaceDetection(int orientation, boolean mirror) {
        mFaceView.clear();
        mFaceView.setVisibility(View.VISIBLE);
        mFaceView.setDisplayOrientation(orientation);
        mFaceView.setMirror(mirror);
        mFaceView.paused = false;
    }

    @Override
    public void pauseFaceDetection() {
        if (mFaceView != null) mFaceView.paused = true;
    }

    @Override
    public void resumeFaceDetection() {
        if (mFaceView != null) mFaceView.paused = false;
    }

    public void clearFaces() {
        if (mFaceView != null) mFaceView.clear();
    }

    public void clearMessageBox() {
        if (mMessageBox != null && mMessageBox.getVisibility() == View.VISIBLE) {
            mMainHandler.removeCallbacks(mDismissMessageBoxRunnable);
            mMessageBox.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, CameraManager.CameraProxy camera) {
        for (Camera.Face face : faces) {
            if (face != null) {
                Log.d(TAG, "face"
                        + ", left(" + face.rect.left
                        + "), top(" + face.rect.top
                        + ", right(" + face.rect.right
                        + "), bottom(" + face.rect.bottom
                        + ")");
                String ePos = "eye info is empty";
                if (face.leftEye != null && face.rightEye != null) {
                    ePos = "eye left(" + face.leftEye.x + ", " + face.leftEye.y
                            + "), right(" + face.rightEye.x + ", " + face.rightEye.y
                            + ")";
                }
                Log.d(TAG, ePos);
            }
        }
        // Faces are logged above and then handed to the face view to draw.
        mFaceView.setFaces(faces);
    }

    @Override
    public void onPreviewFrame(byte[] data, CameraManager.CameraProxy camera) {
        // Set on the first frame that arrives.
        if (!mIsPreviewStarted) {
            mIsPreviewStarted = true;
        }
        if (!mIsCaptureStarted) {
            // feed the frame to the face detector
            PreviewCallbackProcessor processor = mPreviewCallbackProcessor;
            // Locks the same monitor the mask listener takes when it creates or destroys the
            // detector, so a frame never sees a half-built or destroyed detector.
            synchronized (processor) {
                System.currentTimeMillis();
                if (processor.detector != null && processor.previewWidth > 0
                        && processor.previewHeight > 0) {
                    // Wraps the raw frame at its unswapped preview size and tags it with the
                    // orientation for mirrored or normal frames.
                    JBitmap frame = new JBitmap(processor.previewWidth, processor.previewHeight, 1026, data);
                    frame.orientation = processor.flipHorizontal ? processor.flippedOrientation
                            : processor.orientation;
                    processor.detector.detect(frame);
                }
            }
        }
        // Returns the buffer to the camera after detection so it can be filled with a later frame.
        camera.addCallbackBuffer(data);
    }

    public void onPreviewStarted(boolean previewStarted) {
        // Callbacks restart only when a mask is selected, since face detection is needed only
        // then.
        if (!previewStarted) {
            mController.stopPreviewCallback();
        } else if (mMaskController.selectedMaskId != 0) {
            mController.startPreviewCallback();
        }
        mPreviewController.renderer.previewRunning = previewStarted;
    }

    public void onResume() {
        if (mCameraPreview != null) {
            // Resumes the GL render thread paused in onPause.
            mCameraPreview.onResume();
        }
        // Only what onPause unregistered: callbacks added before the first resume registered it.
        if (mTimeTicksPaused) {
            mTimeTicksPaused = false;
            mTimeTickHelper.appContext.registerReceiver(mTimeTickHelper,
                    new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }

    public boolean isMultiFilter() {
        return mScreenLayoutController.selectedLayout.isNew;
    }

    /**
     * Shows the filter name in both text views and plays the name animation. The container is
     * visible only while the animation runs, and a reset restarts the animation when filters
     * change quickly.
     */
    public void startFilterChangeAnimation(String filterName) {
        ((TextView) mActivity.findViewById(R.id.filter_name)).setText(filterName);
        ((TextView) mActivity.findViewById(R.id.filter_name_bold)).setText(filterName);
        final View container = mActivity.findViewById(R.id.filter_name_container);
        if (mFilterChangeAnim == null) {
            mFilterChangeAnim = AnimationUtils.loadAnimation(mActivity, R.anim.filter_change_anim);
            mFilterChangeAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    container.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // Do nothing.
                }
            });
        }
        mFilterChangeAnim.reset();
        container.clearAnimation();
        container.startAnimation(mFilterChangeAnim);
    }

    public View.OnClickListener onClickTestListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Changes the coordinate picked by the flags by 0.01, shows the three values in
            // mTxtInfo and reloads the mask adapter with all masks so the change is drawn.
            float leftX = sCurrentItem.getLeftEyeX(0);
            float rightX = sCurrentItem.getRightEyeX(0);
            float y = sCurrentItem.getEyeY(0);
            switch (v.getId()) {
                case R.id.btn_cam_subtrack:
                    if (isLeftX) {
                        sCurrentItem.leftEyeX = leftX - 0.01f;
                    } else {
                        if (isRightY) {
                            sCurrentItem.rightEyeX = rightX - 0.01f;
                        } else {
                            if (isLeftY) {
                                sCurrentItem.eyeY = y - 0.01f;
                            }
                        }
                    }
                    break;
                case R.id.btn_cam_plus:
                    if (isLeftX) {
                        sCurrentItem.leftEyeX = leftX + 0.01f;
                    } else {
                        if (isRightY) {
                            sCurrentItem.rightEyeX = rightX + 0.01f;
                        } else {
                            if (isLeftY) {
                                sCurrentItem.eyeY = y + 0.01f;
                            }
                        }
                    }
                    break;
            }

            mTxtInfo.setText("LeftX: " + sCurrentItem.leftEyeX +
                    "\nRightX: " + sCurrentItem.rightEyeX +
                    "\nY: " + sCurrentItem.eyeY);
            MaskController maskController = mMaskController;
            MaskCatalog.Mask[] masks = MaskCatalog.getAllMasks();
            MaskListAdapter adapter = maskController.maskAdapter;
            adapter.items = masks;
            adapter.notifyDataSetChanged();
        }
    };

    private void testSticker() {
        // Hides the sticker-adjustment panel.
        mActivity.findViewById(R.id.ll_cam_test_sticker).setVisibility(View.GONE);
    }
}
