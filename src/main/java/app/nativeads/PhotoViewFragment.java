/*
 * Displays one photo and lets the user save, delete, share, edit, frame or add a logo to it.
 * onCreate reads the launch arguments. onCreateView wires the buttons and starts a LoadBitmapTask
 * for sourceUri. The task decodes and rotates the image off the main thread, then hands it to
 * updatePreview. updatePreview draws the frame and logo onto a copy, encodes that copy as JPEG and
 * shows it. Saving and deleting go through the hosting activity's FragmentCallback. setImageUri
 * records the resulting Uri, ends the loading state and opens any editor launch that was deferred
 * behind a save. The back button and horizontal flings close an open submenu before finishing the
 * fragment.
 */
package app.nativeads;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.exif.ExifData;
import app.filter.menu.LogoSubMenu;
import app.filter.menu.ScreenLayoutController;
import app.filter.menu.SnsController;
import app.util.ImageUtil;
import app.view.animation.DisplayUtil;
import app.util.SeekBarStyler;

import colory.halloween.selfie.live.camera.R;

import com.sellatia.camera.camera.main.Storage;
import com.sellatia.camera.main.AppSettings;
import com.sellatia.camera.main.ui.toggle.MultiToggleButton;

import java.io.IOException;

/**
 * The host activity must implement FragmentCallback, because onAttach throws for any other
 * context.
 */
public class PhotoViewFragment extends Fragment {
    private static final String TAG = "PhotoViewFragment";
    /**
     * These are the argument keys read in onCreate; when a key is absent, the matching field keeps
     * its initial value.
     */
    private static final String BUNDLE_SOURCE_URI = "sourceUri";
    private static final String BUNDLE_AUTO_SAVE_MODE = "autoSaveMode";
    private static final String BUNDLE_GALLERY_MODE = "galleryMode";
    private static final String BUNDLE_EDIT_MODE = "editMode";
    private static final String BUNDLE_COL_COUNT = "colCount";
    private static final String BUNDLE_ROW_COUNT = "rowCount";

    public Activity activity;
    public View rootView;
    public ImageView deleteOrSaveButton;
    public TextView saveDeleteText;
    public ImageView savedIcon;
    /**
     * Does nothing until setImageUri has supplied an image Uri; the toast and finish happen only
     * when the delete reports success, so a failed delete leaves the screen unchanged.
     */
    public View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (imageUri != null) {
                if (Storage.deleteImageWithResult(activity.getContentResolver(), imageUri)) {
                    Toast.makeText(activity, getString(R.string.deleted), Toast.LENGTH_SHORT).show();
                    notifyFinished();
                }
            }
        }
    };

    /**
     * Assigned in onAttach and cleared in onDetach, so every use checks it for null first.
     */
    public FragmentCallback fragmentListener;
    public Uri pendingUri;
    /**
     * Set only from the arguments; it is loaded in onCreateView and passed to saveToGallery
     * together with imageUri.
     */
    public Uri sourceUri;
    /**
     * Attached to the save icon only while saveMode is true; setSaveMode removes it otherwise.
     */
    public View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveToGalleryAndFinish(PhotoViewFragment.this);
        }
    };

    public ImageView photoView;
    /**
     * Grid cell counts passed to drawRectBorders; the defaults of 1 describe a single cell.
     */
    public int colCount = 1;
    public int rowCount = 1;
    /**
     * Decoded and rotated image that is never drawn on directly; updatePreview copies it each
     * time, so frame and logo redraws start again from clean pixels.
     */
    public Bitmap sourceBitmap;

    /**
     * When true, the fragment starts out of save mode, because onCreateView calls setSaveMode with
     * the negated value.
     */
    public boolean autoSaveMode;
    /**
     * Hides the close container of both submenus.
     */
    public boolean galleryMode;
    /**
     * True while the image still needs saving: the save icon is clickable and the delete button is
     * hidden.
     */
    public boolean saveMode = false;
    public boolean imageSet = false;
    /**
     * Set when the editor is tapped before saving, and consumed by setImageUri once the save
     * result arrives.
     */
    public boolean editPending;
    /**
     * gestureDetector is created later in onCreateView, but touches can only arrive after the view
     * is returned, and by then it is set.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    };

    public GestureDetector gestureDetector;
    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        // A fling counts as horizontal only when both speed and distance favour x. For example,
        // start (100,200) and finish (400,230) give xdiff 300 and ydiff 30, so with a larger x
        // velocity the fling goes back. The start event can be null, and then no distance can be
        // measured.
        @Override
        public boolean onFling(MotionEvent start, MotionEvent finish, float xvelocity, float yvelocity) {
            if (start == null) {
                return false;
            }

            float xdiff = Math.abs(start.getX() - finish.getX());
            float ydiff = Math.abs(start.getY() - finish.getY());
            if (Math.abs(xvelocity) > Math.abs(yvelocity) && xdiff > ydiff) {
                handleBack();
                return true;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Ensure we receive further events.
            return true;
        }
    };
    /**
     * At most one task is current: loadImage cancels the previous one before starting another, and
     * onDestroy cancels it.
     */
    public LoadBitmapTask loadTask;
    /**
     * Framed, logo-stamped copy of sourceBitmap; it is recycled and replaced on every
     * updatePreview and again in onDestroy.
     */
    public Bitmap editedBitmap;
    /**
     * Degrees applied by the last load that was not cancelled; passed to saveToGallery.
     */
    public int rotation;
    /**
     * A value of 2 shows the filter button and 1 shows the frame toggle; any other value shows
     * neither.
     */
    public int editMode = 0;
    public SnsController shareSubMenu;
    /**
     * Stays null when the logo preference is off; applyPhotoFrame and showBitmap skip all logo
     * work in that case.
     */
    public LogoSubMenu logoSubMenu;
    /**
     * True between onAttach and onDetach; the posted logo runnable checks it because it can run
     * after detach.
     */
    public boolean attached = false;
    /**
     * Null until setImageUri is called; delete and the editor act on it.
     */
    public Uri imageUri = null;
    public View photoFrame;
    public View photoLogo;
    public View shareButton;
    /** The shown picture, frame and logo included, as JPEG: what a share sends when unsaved. */
    public byte[] jpegData;
    /**
     * Sizes and places the logo overlay to match the rectangle the picture actually covers inside
     * photoView. It is posted from showBitmap so that it runs after layout, when getWidth and
     * getHeight are real.
     */
    public Runnable updateLogoRunnable = new Runnable() {
        @Override
        public void run() {
            if (!attached || photoView == null || photoLogo == null) {
                Log.e(TAG, "failed to update photo logo");
                return;
            }

            Resources r = getResources();
            Drawable logo = r.getDrawable(R.drawable.no_logo);
            Drawable drawable = photoView.getDrawable();
            Rect imageBounds = new Rect(0, 0, photoView.getWidth(), photoView.getHeight());

            //Determine size of the scaled bitmap
            final int scaledBitmapWidth;
            final int scaledBitmapHeight;
            // Example: a 1080x1440 view with a 1000x1000 drawable gives a drawable ratio of 1.0,
            // which is not below 0.75. Widths are matched, so the scaled size is 1080x1080.
            if (((float)drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight()) <
                    ( (float) imageBounds.width() / imageBounds.height() ) ) {
                //original bitmap has less width than required to fill:
                //match heights
                scaledBitmapWidth =
                        drawable.getIntrinsicWidth() * imageBounds.height() / drawable.getIntrinsicHeight();
                scaledBitmapHeight = imageBounds.height();
            } else {
                //match widths
                scaledBitmapWidth = imageBounds.width();
                scaledBitmapHeight =
                        drawable.getIntrinsicHeight() * imageBounds.width() / drawable.getIntrinsicWidth();
            }

            // assuming entire photoView is used for display, this should compute photo offset
            // on scaled photoView
            int left = (imageBounds.width() - scaledBitmapWidth)/2;
            int top = (imageBounds.height() - scaledBitmapHeight)/2;

            // Continuing the example, top is (1440-1080)/2 = 180, so the bounds become 0,180 to
            // 1080,1260: the area the centred image covers.
            imageBounds.left += left;
            imageBounds.right -= left;
            imageBounds.top += top;
            imageBounds.bottom -= top;

            Rect logoRect = LogoSubMenu.computeLogoRect(imageBounds, logo.getIntrinsicWidth(), logo.getIntrinsicHeight());
            // Both margins use the gap between the logo's right edge and the image's right edge.
            // The letterbox offsets are then added, so the margins count from the view's edges
            // rather than the image's.
            int bottom = imageBounds.right - logoRect.right;
            int right = bottom;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) photoLogo.getLayoutParams();
            params.width = logoRect.width();
            params.height = logoRect.height();
            params.setMargins(0, 0, right + left, bottom + top);
            photoLogo.setLayoutParams(params);
        }
    };

    /**
     * Both Uris start null; sourceUri is filled only from the arguments in onCreate.
     */
    public PhotoViewFragment() {{
        pendingUri = null;
        sourceUri = null;
    }}

    /**
     * Shows loading and asks the host to save with the current rotation. Nothing here hides the
     * loading indicator; setImageUri does. Without a listener nothing happens, and save mode is
     * left only when the host reports success.
     */
    public static void saveToGalleryAndFinish(PhotoViewFragment fragment) {
        boolean success = false;
        if (fragment.fragmentListener != null) {
            fragment.showLoading(true);
            success = fragment.fragmentListener.saveToGallery(fragment.sourceUri,
                    fragment.imageUri, fragment.rotation);
        }
        if (success) {
            fragment.setSaveMode(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        super.onAttach(context);
        if (context instanceof FragmentCallback) {
            fragmentListener = (FragmentCallback) context;
            attached = true;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Arguments can be absent, in which case every field keeps its default.
        Bundle args = getArguments();
        if (args != null) {
            sourceUri = args.getParcelable(BUNDLE_SOURCE_URI);
            autoSaveMode = args.getBoolean(BUNDLE_AUTO_SAVE_MODE, autoSaveMode);
            galleryMode = args.getBoolean(BUNDLE_GALLERY_MODE, galleryMode);
            editMode = args.getInt(BUNDLE_EDIT_MODE, editMode);
            colCount = args.getInt(BUNDLE_COL_COUNT, colCount);
            rowCount = args.getInt(BUNDLE_ROW_COUNT, rowCount);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();

        rootView = inflater.inflate(R.layout.fragment_photo_view, container, false);
        rootView.setOnTouchListener(touchListener);

        photoView = (ImageView) rootView.findViewById(R.id.photoView);
        photoFrame = rootView.findViewById(R.id.photoFrame);
        photoLogo = rootView.findViewById(R.id.photo_logo);

        View backButton = rootView.findViewById(R.id.fml_cam_shutter_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        View imvEditImage = rootView.findViewById(R.id.imv_cam_shutter_editor);
        imvEditImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While unsaved, the editor cannot open yet: the tap saves first, and setImageUri
                // opens the editor once a Uri exists.
                if (saveMode) {
                    PhotoViewFragment.this.editPending = true;
                    saveToGalleryAndFinish(PhotoViewFragment.this);
                } else {
                    SeekBarStyler.openEditor(activity, imageUri);
                }
            }
        });

        shareButton = rootView.findViewById(R.id.imv_cam_shutter_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a selection of the first sorted share item; this relies on shareSubMenu
                // being built further down in this method.
                shareSubMenu.onSubMenuChanged(null, shareSubMenu.sortedItems[0], true);
            }
        });

        // Must run before showLoading, because setSaveMode assigns the button and text fields that
        // showLoading changes.
        setSaveMode(!autoSaveMode);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int minWidth = metrics.widthPixels;
        int maxHeight = metrics.heightPixels;
        int guaranteedRemainingHeight = DisplayUtil.dpToPx(110);
        // Checks whether a full-width 3:4 image leaves enough room below it. For example, on a
        // 1080x1700 screen, with dpToPx returning 330, the remaining space is 1700-1440 = 260.
        // That is under 330, so the frame becomes 1370 high and 1370*3/4 = 1027 wide, keeping the
        // 3:4 ratio.
        int remainingHeight = maxHeight - minWidth*4/3;
        if (remainingHeight < guaranteedRemainingHeight) {
            // change frame height so fragment isn't obscured by bottom bar
            int imageHeight = maxHeight - guaranteedRemainingHeight;
            int imageWidth = imageHeight*3/4;
            ViewGroup.LayoutParams layoutParams = photoFrame.getLayoutParams();
            layoutParams.height = imageHeight;
            layoutParams.width = imageWidth;
            photoFrame.setLayoutParams(layoutParams);
        }

        if (editMode == 2) {
            View filterButton = rootView.findViewById(R.id.btn_filter);
            filterButton.setVisibility(View.VISIBLE);
            filterButton.setOnClickListener(new EditImageClickListener(this));
        } else if (editMode == 1) {
            MultiToggleButton photoFrameToggle = (MultiToggleButton) rootView.findViewById(R.id.btn_photo_frame);
            photoFrameToggle.setVisibility(View.VISIBLE);
            photoFrameToggle.setOnSelectedChangeListener(new ToggleSelectListener(this));
        }
        // With the logo preference off, the overlay is hidden and logoSubMenu stays null.
        if (photoLogo != null) {
            if (AppSettings.isPrefEnabled(activity, "app_pref_settings_logo_key")) {
                logoSubMenu = new LogoSubMenu(activity, rootView);
                // The index from AppSettings picks which entry of LogoSubMenu.logos is selected at
                // first.
                int logoIndex = AppSettings.getPhotoLogoIndex(logoSubMenu.activity);
                logoSubMenu.scheduleContainerUpdate(logoSubMenu.subMenu,
                        logoSubMenu.subMenu.selectItem(LogoSubMenu.logos[logoIndex]));
                if (galleryMode) {
                    View closeView = logoSubMenu.getAnchorView().findViewById(R.id.submenu_close_container);
                    if (closeView != null) {
                        closeView.setVisibility(View.GONE);
                    }
                }
                logoSubMenu.callback = new SubMenuListener(this);
                logoSubMenu.listener = new SubMenuVisibilityHandler(this);
            } else {
                photoLogo.setVisibility(View.GONE);
            }
        }
        shareSubMenu = new SnsController(activity, rootView);
        if (galleryMode) {
            View closeView = shareSubMenu.getAnchorView().findViewById(R.id.submenu_close_container);
            if (closeView != null) {
                closeView.setVisibility(View.GONE);
            }
        }
        shareSubMenu.shareListener = new PanelVisibilityListener(this);
        gestureDetector = new GestureDetector(activity, gestureListener);
        // Loading stays visible until setImageUri has run. sourceBitmap is non-null here only if a
        // load finished for an earlier view of this instance, so the preview is redrawn at once
        // while sourceUri is loaded again.
        showLoading(!imageSet);
        if (sourceBitmap != null) {
            updatePreview();
        }
        if (sourceUri != null) {
            loadImage(sourceUri);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        // cancel(false) does not interrupt decoding, but a cancelled task's result never reaches
        // onPostExecute.
        if (loadTask != null) {
            loadTask.cancel(false);
            loadTask = null;
        }

        if (sourceBitmap != null) {
            if (!sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }
            sourceBitmap = null;
        }

        if (photoView != null) {
            // Detaches the bitmap from the view before editedBitmap is recycled below, so the view
            // never draws a recycled bitmap.
            photoView.setImageBitmap(null);
        }

        if (editedBitmap != null) {
            if (!editedBitmap.isRecycled()) {
                editedBitmap.recycle();
            }
            editedBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "onDetach");
        attached = false;

        fragmentListener = null;

        // Drops a queued logo update so it cannot run after detach.
        if (photoLogo != null) {
            photoLogo.removeCallbacks(updateLogoRunnable);
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Cancelling first means only the newest load delivers a result. A null Uri cannot be loaded
     * at all, so the fragment reports the error and finishes.
     */
    public final void loadImage(Uri uri) {
        if (uri != null) {
            if (loadTask != null) {
                loadTask.cancel(false);
            }

            loadTask = new LoadBitmapTask();
            loadTask.execute(uri);
        } else {
            Toast.makeText(activity, getString(R.string.cannot_load_image),
                    Toast.LENGTH_SHORT).show();
            notifyFinished();
        }
    }

    public void notifyFinished() {
        if (fragmentListener != null) {
            fragmentListener.onFragmentFinished(this);
        }
    }

    /**
     * Draws in place, so callers pass a mutable copy. scale turns the stroke size from view pixels
     * into bitmap pixels: a 3000x4000 bitmap in a 1080x1440 view gives 3000/1080, about 2.78.
     * Before layout the view sizes are 0 and scale falls back to 0.5. Frame index 0 draws no
     * border, 2 draws black and any other index draws white.
     */
    public final void applyPhotoFrame(Bitmap bitmap, int width, int height) {
        float scale = 0.5f;
        if (width > 0 && height > 0) {
            scale = (float) Math.min(bitmap.getWidth(), bitmap.getHeight()) / Math.min(width, height);
        }
        MultiToggleButton photoFrameToggle = (MultiToggleButton) rootView.findViewById(R.id.btn_photo_frame);
        int frameIndex = photoFrameToggle.getSelectIndex();
        if (frameIndex != 0) {
            int color;
            if (frameIndex == 2) {
                color = Color.BLACK;
            } else {
                color = Color.WHITE;
            }
            float strokeSize = getResources().getDimension(R.dimen.photo_frame_stroke_size) * scale;
            ScreenLayoutController.drawRectBorders(bitmap, rowCount, colCount, color, strokeSize);
        }
        if (logoSubMenu != null) {
            LogoSubMenu.drawLogo(activity, bitmap);
        }
    }

    /**
     * Looks the views up again on every call and stores them in fields that showLoading depends
     * on. The delete listener and icon are always set; only visibility, text, the save click and
     * its ripple background change with the mode.
     */
    public void setSaveMode(boolean save) {
        saveMode = save;
        deleteOrSaveButton = (ImageView) rootView.findViewById(R.id.btn_delete_or_save);
        savedIcon = (ImageView) rootView.findViewById(R.id.imv_cam_saved_icon);
        ImageView imvCamSave = (ImageView) rootView.findViewById(R.id.imv_cam_save);
        saveDeleteText = (TextView) rootView.findViewById(R.id.txt_save_cam_delete);
        deleteOrSaveButton.setOnClickListener(deleteClickListener);
        deleteOrSaveButton.setImageResource(R.drawable.ic_delete);
        if (saveMode) {
            deleteOrSaveButton.setVisibility(View.INVISIBLE);
            savedIcon.setImageResource(R.drawable.ic_came_save);
            saveDeleteText.setText(R.string.save);
            saveDeleteText.setVisibility(View.INVISIBLE);
            imvCamSave.setOnClickListener(saveClickListener);
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
            imvCamSave.setBackgroundResource(outValue.resourceId);
        } else {
            deleteOrSaveButton.setVisibility(View.VISIBLE);
            savedIcon.setImageResource(R.drawable.ic_cam_done);
            saveDeleteText.setText(R.string.delete);
            saveDeleteText.setVisibility(View.VISIBLE);
            imvCamSave.setOnClickListener(null);
            imvCamSave.setBackgroundResource(0);
        }
    }

    /**
     * Each submenu gets the first chance: if toggle returns true, the back action is used up. The
     * fragment finishes only when neither submenu returns true.
     */
    public void handleBack() {
        if (logoSubMenu != null) {
            if (logoSubMenu.toggle()) {
                return;
            }
        }
        if (shareSubMenu != null) {
            if (shareSubMenu.toggle()) {
                return;
            }
        }
        notifyFinished();
    }

    /**
     * Null or recycled bitmaps are ignored. Any queued logo update is removed before posting
     * again, so at most one stays queued.
     */
    public final void showBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        if (photoView != null) {
            photoView.setImageBitmap(bitmap);
            if (logoSubMenu != null && photoLogo != null) {
                photoLogo.removeCallbacks(updateLogoRunnable);
                photoLogo.post(updateLogoRunnable);
            }
        }
    }

    public void setImageUri(Uri uri) {
        imageUri = uri;
        // Ends the loading state started by saveToGalleryAndFinish, whether or not the save
        // produced a Uri.
        showLoading(false);
        imageSet = true;
        if (uri == null) {
            // Saving failed, so show the save icon again
            setSaveMode(true);
        }
        // Cleared before opening so the deferred editor opens only once per save, and not at all
        // when the save failed.
        if (editPending) {
            editPending = false;
            if (uri != null) {
                SeekBarStyler.openEditor(activity, imageUri);
            }
        }
    }

    /**
     * Does nothing before rootView exists. The progress view is null-checked separately, but the
     * three button fields must already have been assigned by setSaveMode.
     */
    public final void showLoading(boolean show) {
        if (rootView != null) {
            View progress = rootView.findViewById(R.id.loading);
            if (show) {
                if (progress != null) {
                    progress.setVisibility(View.VISIBLE);
                }
                deleteOrSaveButton.setVisibility(View.INVISIBLE);
                saveDeleteText.setVisibility(View.INVISIBLE);
                savedIcon.setVisibility(View.INVISIBLE);
            } else {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                deleteOrSaveButton.setVisibility(View.VISIBLE);
                saveDeleteText.setVisibility(View.VISIBLE);
                savedIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The order matters: the old copy is recycled, a fresh mutable copy is decorated and then
     * encoded, so jpegData always matches the bitmap being shown.
     */
    public void updatePreview() {
        if (sourceBitmap == null) {
            return;
        }

        if (editedBitmap != null) {
            editedBitmap.recycle();
        }
        editedBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        applyPhotoFrame(editedBitmap, photoView.getWidth(), photoView.getHeight());
        jpegData = ImageUtil.toJpegBytes(editedBitmap);
        showBitmap(editedBitmap);
    }

    /**
     * Fields written during doInBackground are read in onPostExecute on the main thread; bounds is
     * handed to decodeBitmap.
     */
    public class LoadBitmapTask extends AsyncTask<Object, Object, Object> {
        public Context context;
        public Rect bounds;
        public int rotationDegrees;
        public int maxSize;

        /**
         * Runs on the calling thread while activity is set. The longer screen side caps decoding;
         * for example, 1080x1920 gives 1920.
         */
        public LoadBitmapTask() {
            bounds = new Rect();
            rotationDegrees = 0;

            // use screen size as maximum size in pixels for loading bitmap
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            maxSize = Math.max(metrics.heightPixels, metrics.widthPixels);
            context = activity;
        }

        @Override
        public Object doInBackground(Object[] params) {
            Uri uri = (Uri) params[0];
            Bitmap bitmap = SeekBarStyler.decodeBitmap(uri, context, maxSize, bounds, false);

            if (context == null) {
                throw new IllegalArgumentException("bad argument to getOrientation");
            }

            // get EXIF orientation so it can be applied to saved photo
            int orientation = 0;
            // The media store's orientation column holds degrees, which are mapped to EXIF
            // constants. When no row comes back, a file-scheme JPEG has its own EXIF tag read
            // instead, and anything else is treated as upright. A failed query also counts as
            // upright.
            Cursor cursor = null;
            try {
                ContentResolver cr = context.getContentResolver();
                String[] orientationColumn = {MediaStore.Images.ImageColumns.ORIENTATION};
                cursor = cr.query(uri, orientationColumn, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    int thisOrientation = cursor.getInt(0);
                    if (thisOrientation == 90) {
                        orientation = ExifInterface.ORIENTATION_ROTATE_90;
                    } else if (thisOrientation == 180) {
                        orientation = ExifInterface.ORIENTATION_ROTATE_180;
                    } else if (thisOrientation == 270) {
                        orientation = ExifInterface.ORIENTATION_ROTATE_270;
                    } else {
                        orientation = ExifInterface.ORIENTATION_NORMAL;
                    }
                } else {
                    if ("file".equals(uri.getScheme())
                            && "image/jpeg".equals(SeekBarStyler.getMimeType(uri))) {
                        String path = uri.getPath();
                        ExifData exif = new ExifData();
                        try {
                            exif.read(path);
                            Integer value = exif.getIntValue(ExifData.TAG_ORIENTATION);
                            if (value != null) {
                                orientation = value;
                            }
                        } catch (IOException e) {
                            Log.w("ImageLoader", "Failed to read EXIF orientation", e);
                        }
                    } else {
                        orientation = ExifInterface.ORIENTATION_NORMAL;
                    }
                }
            } catch (SQLiteException | IllegalArgumentException | IllegalStateException e) {
                // Default to no rotation
                orientation = ExifInterface.ORIENTATION_NORMAL;
            } finally {
                ImageUtil.closeQuietly(cursor);
            }

            // Only the four rotation constants are mapped. Any other EXIF value matches no case
            // and leaves rotationDegrees at 0 from the constructor.
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    rotationDegrees = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationDegrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationDegrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationDegrees = 270;
                    break;
            }

            // Produces a rotated copy; at 90 or 270 degrees the width and height swap, so
            // 1920x1080 becomes 1080x1920.
            if (rotationDegrees != 0 && bitmap != null) {
                Matrix mat = new Matrix();
                mat.preRotate(rotationDegrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, false);
            }

            return bitmap;
        }

        @Override
        public void onPostExecute(Object result) {
            // A null or zero-sized result is treated as a failed load: the user is told, the
            // activity result is set to cancelled and the fragment finishes.
            if (!isCancelled()) {
                new RectF(bounds);
                // update sourceBitmap and redraw
                sourceBitmap = (Bitmap) result;
                rotation = rotationDegrees;
                if (sourceBitmap == null || sourceBitmap.getWidth() == 0 || sourceBitmap.getHeight() == 0) {
                    Log.w(TAG, "couldn't load");
                    Toast.makeText(activity, getString(R.string.cannot_load_image),
                            Toast.LENGTH_SHORT).show();
                    getActivity().setResult(Activity.RESULT_CANCELED, new Intent());
                    notifyFinished();
                } else {
                    updatePreview();
                }
            }
        }
    }
}
