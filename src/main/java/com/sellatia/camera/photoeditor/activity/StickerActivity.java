/*
 * Loads a photo from a path and orientation passed in the launching intent and shows it in a
 * custom view that can be panned, pinched and rotated. Bitmap stickers picked in a shop fragment
 * are added as children of stickerContainer and edited through option panels. Stickers follow the
 * photo: pans, zooms and setScaleMatrix actions copy the photo's imageMatrix through buildMatrix
 * and reapply it to every sticker in updateStickers. Selection, visible panels and the eraser
 * overlay live in shared public fields that the listener classes and StickerPresenter also read
 * and write. Done draws the photo and all stickers into a bitmap sized from free memory, and
 * SaveBitmapTask writes it as a PNG off the UI thread before media scanning, an interstitial and
 * the save screen. onCreate must run first because it fills the screen size before
 * StickerEditorView is built, and that view creates imageMatrix.
 */
package com.sellatia.camera.photoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import colory.halloween.selfie.live.camera.R;

import com.sellatia.camera.camera.main.Storage;
import com.sellatia.camera.main.activity.SaveActivity;
import com.sellatia.camera.photoeditor.customview.TextStickerFrameLayout;

import com.adlib.core.ads.InterstitialShowListener;

import app.ads.util.AdUtils;
import app.ads.common.util.LoadingDialog;
import app.decorate.BaseStickerView;
import app.editor.sticker.EraserView;
import app.editor.sticker.StickerFrameListener;
import app.editor.sticker.StickerHost;
import app.editor.sticker.StickerPresenter;
import app.editor.sticker.UndoRedoStageListener;
import app.matrix.StickerDataBase;
import app.matrix.StickerMatrix;
import app.model.StickerItem;
import app.photo.editor.sticker.listener.AdjustClickListener;
import app.photo.editor.sticker.listener.BackColorClickListener;
import app.photo.editor.sticker.listener.BlurClickListener;
import app.photo.editor.sticker.listener.ColorClickListener;
import app.photo.editor.sticker.listener.DoneBlurListener;
import app.photo.editor.sticker.listener.DoneEraserListener;
import app.photo.editor.sticker.listener.DoneRotateListener;
import app.photo.editor.sticker.listener.DoneSkewListener;
import app.photo.editor.sticker.listener.DoneTransparentListener;
import app.photo.editor.sticker.listener.EffectClickListener;
import app.photo.editor.sticker.listener.EraserClickListener;
import app.photo.editor.sticker.listener.HardnessListener;
import app.photo.editor.sticker.listener.HierarchyListener;
import app.photo.editor.sticker.listener.PickerClickListener;
import app.photo.editor.sticker.listener.PostLayoutRunnable;
import app.photo.editor.sticker.listener.ResetSkewListener;
import app.photo.editor.sticker.listener.RotateClickListener;
import app.photo.editor.sticker.listener.SizeListener;
import app.photo.editor.sticker.listener.SkewClickListener;
import app.photo.editor.sticker.listener.StickerUiState;
import app.photo.editor.sticker.listener.TransparentClickListener;
import app.sticker.frame.StickerFrameFragment;
import app.sticker.view.RotationGesture;
import app.sticker.view.StickerData;
import app.sticker.view.StickerSourceView;
import app.sticker.view.StickerView;
import app.sticker.view.TextStickerHolder;
import app.util.MatrixUtils;
import app.util.SeekBarStyler;
import app.view.animation.DisplayUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host activity for the sticker editor. It implements the frame, host and undo-stage callbacks so
 * the shop fragment, presenter and eraser code can call back into it. Most state is public because
 * listener objects built with this activity read and write these fields directly.
 */
public class StickerActivity extends FragmentActivity implements StickerFrameListener, StickerHost, UndoRedoStageListener {
    /**
     * Shown in SaveBitmapTask.onPreExecute and hidden in onPostExecute. onCreate makes it
     * non-cancelable, so it stays up for the whole write.
     */
    public LoadingDialog loadingDialog;
    /**
     * Found by tag or added in setupShop. The show and hide methods swap its expandButton icon.
     */
    public StickerFrameFragment shopFragment;
    /**
     * Bottom-sheet translation when collapsed. onCreate computes it as sticker_more_height minus
     * the header height plus the underline indicator height. Any other translation counts as
     * expanded.
     */
    public float collapsedTranslationY;
    @BindView(R.id.view_apply_header)
    public View applyHeader;
    /**
     * Parent of the sticker views. It is only looked up when the photo decoded, so selectSticker
     * and updateStickers check it for null.
     */
    public TextStickerFrameLayout stickerContainer;
    @BindView(R.id.btnBackColor)
    public ImageButton btnBackColor;
    @BindView(R.id.btnPicker)
    public ImageButton btnPicker;
    @BindView(R.id.btnZoom)
    public LinearLayout btnZoom;
    @BindView(R.id.buttonCancel)
    public View buttonCancel;
    @BindView(R.id.buttonDone)
    public View buttonDone;
    @BindView(R.id.buttonHorizontal)
    public ImageButton buttonHorizontal;
    @BindView(R.id.buttonRedo)
    public ImageButton buttonRedo;
    @BindView(R.id.buttonRotateLeft)
    public ImageButton buttonRotateLeft;
    @BindView(R.id.buttonRotateRight)
    public ImageButton buttonRotateRight;
    @BindView(R.id.buttonUndo)
    public ImageButton buttonUndo;
    @BindView(R.id.buttonVertical)
    public ImageButton buttonVertical;
    /**
     * Created at the end of onCreate with this activity. onBackPressed hands rotate and skew
     * cancellation to it and casts its activity field back to StickerActivity.
     */
    public StickerPresenter presenter;
    public StickerSourceView stickerSource;
    @BindView(R.id.doneBlur)
    public ImageButton doneBlur;
    @BindView(R.id.doneEraser)
    public ImageButton doneEraser;
    @BindView(R.id.doneRotate)
    public ImageButton doneRotate;
    @BindView(R.id.doneSkew)
    public ImageButton doneSkew;
    @BindView(R.id.doneTransparent)
    public ImageButton doneTransparent;
    /**
     * Non-null only while an erase session is open. finishErasing removes it and sets it back to
     * null. onBackPressed and the undo, redo and eraser-tool buttons all branch on that.
     */
    public EraserView eraserView;
    /**
     * The sticker that the option panels, seek bars and flip and rotate buttons act on.
     * onSelectionChanged clears it, and most of those handlers skip their work when it is null.
     */
    public StickerView selectedSticker;
    @BindView(R.id.flEraserSticker)
    public FrameLayout flEraserSticker;
    @BindView(R.id.fml_edit_sponsored)
    public FrameLayout fml_edit_sponsored;
    /**
     * Most recently created sticker, from onItemSelected or from the copy made in onStickerClosed.
     * onItemSelected clears it first, so a failed decode leaves it null and nothing is added.
     */
    public StickerView newSticker;
    @BindView(R.id.imvEraser)
    public ImageView imvEraser;
    @BindView(R.id.imvEraserll)
    public LinearLayout imvEraserll;
    @BindView(R.id.imvReDraw)
    public ImageView imvReDraw;
    @BindView(R.id.imvReDrawll)
    public LinearLayout imvReDrawll;
    @BindView(R.id.imvZoom)
    public ImageView imvZoom;
    /**
     * The decoded photo, already rotated upright. StickerEditorView draws it and sizes its layout
     * from its width and height.
     */
    public Bitmap originalBitmap;
    /**
     * Maps photo pixels to screen pixels. initLayout creates and fits it, gestures and
     * setScaleMatrix change it, and buildMatrix copies it so the stickers can follow.
     */
    public Matrix imageMatrix;
    /**
     * Rebuilt in initLayout as a scale by fitRatio followed by a translation to (baseX, baseY). It
     * is used only to draw maskedBitmap.
     */
    public Matrix cropMatrix;
    @BindView(R.id.layoutBottomSticker)
    public FrameLayout layoutBottomSticker;
    @BindView(R.id.llAdjust)
    public ConstraintLayout llAdjust;
    @BindView(R.id.llBlur)
    public ConstraintLayout llBlur;
    @BindView(R.id.llColor)
    public ConstraintLayout llColor;
    @BindView(R.id.llEffect)
    public ConstraintLayout llEffect;
    @BindView(R.id.llEraser)
    public ConstraintLayout llEraser;
    @BindView(R.id.llOptionBlur)
    public ConstraintLayout llOptionBlur;
    @BindView(R.id.llOptionColor)
    public ConstraintLayout llOptionColor;
    @BindView(R.id.llOptionEraser)
    public LinearLayout llOptionEraser;
    @BindView(R.id.llOptionMenu)
    public ConstraintLayout llOptionMenu;
    @BindView(R.id.llRotateOption)
    public ConstraintLayout llOptionRotate;
    @BindView(R.id.llOptionSkew)
    public ConstraintLayout llOptionSkew;
    @BindView(R.id.llOptionTransparent)
    public ConstraintLayout llOptionTransparent;
    @BindView(R.id.llRotate)
    public ConstraintLayout llRotate;
    @BindView(R.id.llSkew)
    public ConstraintLayout llSkew;
    @BindView(R.id.llTransparent)
    public ConstraintLayout llTransparent;
    /**
     * Built with the same scale and offset as cropMatrix but kept as its own object. It places
     * maskBitmap and maps the mask centre in getCenterOfMask.
     */
    public Matrix overlayMatrix;
    @BindView(R.id.mainEditorView)
    public RelativeLayout mainEditorView;
    /**
     * Custom view that draws and transforms the photo. It is only created when originalBitmap is
     * non-null.
     */
    public StickerEditorView editorView;
    /**
     * When present, drawContent uses it in the non-default mode as the shape that clips the photo.
     */
    public Bitmap maskBitmap;
    @BindView(R.id.reColor)
    public RecyclerView reColor;
    @BindView(R.id.resetSkew)
    public ConstraintLayout resetSkew;
    /**
     * 140 dp in pixels, for example 420 px at density 3. updateBounds subtracts it from the screen
     * height to get viewHeight.
     */
    public float guideOffset;
    @BindView(R.id.sbBlurSticker)
    public AppCompatSeekBar sbBlur;
    @BindView(R.id.seekBarHardness)
    public SeekBar seekBarHardness;
    @BindView(R.id.seekBarSize)
    public SeekBar seekBarSize;
    @BindView(R.id.skbStickerOpacity)
    public AppCompatSeekBar skbStickerOpacity;
    /**
     * Added to the screen height when the photo is centred vertically, and subtracted from it when
     * initLayout computes the available height.
     */
    public float topInset;
    @BindView(R.id.textReDraw)
    public TextView textReDraw;
    @BindView(R.id.textZoom)
    public TextView textZoom;
    @BindView(R.id.txtEraser)
    public TextView txtEraser;
    /**
     * Subtracted from the available height in initLayout.
     */
    public int bottomInset;
    /**
     * When non-null it replaces originalBitmap in initLayout's fit calculation. The save path uses
     * its size whenever editMode is not -1.
     */
    public Bitmap maskedBitmap;
    /**
     * When present and not recycled, drawContent shows it in place of originalBitmap while
     * maskMode is 0 or 2.
     */
    public Bitmap eraserBitmap;
    public boolean rotating = false;
    /**
     * Keyed by sticker view; the value is the view's saved bitmap at the time it was added.
     * onItemSelected and onStickerClosed fill it.
     */
    public Map<StickerView, Bitmap> stickerBitmaps = new HashMap<>();
    public int screenHeight = 0;
    public int screenWidth = 0;
    /**
     * -1 selects the plain photo mode: initLayout fits originalBitmap, drawContent draws it
     * directly, and Done sizes the output from it. Any other value switches all three to the mask
     * path.
     */
    public int editMode = -1;
    /**
     * Chooses between eraserBitmap and originalBitmap in drawContent. 0 and 2, the start value,
     * pick eraserBitmap when it exists.
     */
    public int maskMode = 2;
    /**
     * Shared output of buildMatrix. updateStickers appends it to every sticker's base matrix.
     */
    public Matrix combinedMatrix = new Matrix();
    public Matrix identityMatrix = new Matrix();
    /**
     * Opacity put back on the selected sticker when the transparency panel is closed with Back. It
     * starts fully opaque at 255.
     */
    public int stickerAlpha = 255;
    public Bitmap pendingBitmap = null;
    /**
     * Tracks whether the sticker sheet is expanded. It changes only when show or hide actually
     * animates, and onShopClick reads it to toggle.
     */
    public boolean bottomSheetShown = true;
    public EraserView.SimpleEraserListener eraserListener = new UndoRedoHandler();
    /**
     * Shared by every sticker this activity creates, so copies made in onStickerClosed get the
     * same callbacks as the originals.
     */
    public StickerView.EditModeListener stickerEditListener = new StickerEditListener();

    public class UndoRedoHandler implements EraserView.SimpleEraserListener {
        public StickerActivity activity = StickerActivity.this;
    }

    /**
     * Receives sticker callbacks. onStickerClosed adds a copy of a sticker, and onSelectionChanged
     * drops the selection when no option panel is open.
     */
    public class StickerEditListener implements StickerView.EditModeListener {
        public StickerActivity activity = StickerActivity.this;

        /**
         * Builds a new StickerView from the given bitmap with id -1 and an empty path, then wires
         * the same holder and listener, selects it, adds it and records its bitmap. The matrix
         * argument itself is shifted, so the caller's Matrix object changes too.
         */
        @Override
        public void onStickerClosed(Bitmap bitmap, Matrix matrix) {
            newSticker = new StickerView(StickerActivity.this, bitmap, null, -1, "", false);
            newSticker.setTextAndStickerSelectedListner(new TextStickerHolder(stickerContainer));
            newSticker.setStickerViewEditModeListener(stickerEditListener);
            // place the copy beside the original sticker
            matrix.postTranslate(100.0F, 0.0F);
            newSticker.setMatix(matrix);
            // selectSticker deselects the children already in the container and then marks this
            // view, so the copy ends up as the only selected sticker even though it is added
            // afterwards.
            selectSticker(newSticker);
            stickerContainer.addView(newSticker);
            stickerBitmaps.put(newSticker, newSticker.getSavedStickerBitmap());
        }

        /**
         * The view argument is not read. If the transparency, rotate, blur or color panel is open,
         * nothing happens and the selected sticker stays in the panel. Otherwise the selection is
         * cleared, every panel is hidden, Done is shown and the bottom layout is raised above the
         * stickers.
         */
        @Override
        public void onSelectionChanged(StickerView view) {
            if (!StickerActivity.isOptionMenuOpen(StickerActivity.this)) {
                selectedSticker = null;
                hideAllOptions();
                buttonDone.setVisibility(View.VISIBLE);
                llOptionMenu.setVisibility(View.INVISIBLE);
                layoutBottomSticker.bringToFront();
            }
        }
    }

    /**
     * One listener serves both sliders and branches on the seek bar id. Touch start and stop need
     * no work.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean isTouch) {
            if (seekBar.getId() == R.id.skbStickerOpacity) {
                // Progress of 25 or below is ignored, so this slider never sets an alpha under 26;
                // the sticker keeps its last value.
                if (progress > 25 && selectedSticker != null) {
                    selectedSticker.setBitmapAlpha(progress);
                }
            } else if (seekBar.getId() == R.id.sbBlurSticker) {
                if (selectedSticker != null) {
                    // The blur level is a quarter of the progress, clamped to 0–25 and truncated.
                    // Progress 57 gives 14.25 and applies 14; progress 120 gives 30 and is capped
                    // at 25.
                    float f = progress / 4f;
                    if (f > 25) {
                        f = 25;
                    }
                    if (f < 0) {
                        f = 0;
                    }
                    int blurLevel = (int) f;
                    selectedSticker.setBlurSticker(blurLevel);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Throws NullPointerException for a null activity and does nothing otherwise.
     */
    public static void checkActivity(final StickerActivity activity) {
        if (activity == null) {
            throw new NullPointerException();
        }
    }

    /**
     * True when any one of the transparency, rotate, blur or color panels is visible. The skew and
     * eraser panels are not counted.
     */
    public static boolean isOptionMenuOpen(final StickerActivity activity) {
        return activity.llOptionTransparent.getVisibility() == View.VISIBLE ||
                activity.llOptionRotate.getVisibility() == View.VISIBLE ||
                activity.llOptionBlur.getVisibility() == View.VISIBLE ||
                activity.llOptionColor.getVisibility() == View.VISIBLE;
    }

    public static void hideOptions(final StickerActivity activity) {
        activity.hideAllOptions();
    }

    /**
     * Toggles on bottomSheetShown rather than on the sheet's translation, so the flag must stay in
     * step with hideBottomSheet and showBottomSheet.
     */
    @Override
    public void onShopClick() {
        if (bottomSheetShown) {
            hideBottomSheet();
        } else {
            showBottomSheet();
        }
    }

    /**
     * Only expands. If the sheet is already at translation 0, showBottomSheet leaves it alone.
     */
    @Override
    public void onExpandClick() {
        showBottomSheet();
    }

    /**
     * Decodes the chosen sticker and wraps it in a StickerView, then adds and places it. It is
     * first scaled to fill the screen the way a photo would be, then shrunk to 40% about its own
     * mapped centre, and finally given the current photo matrix so it follows later pans and
     * zooms. Any throwable is rethrown unchanged through sneakyThrow.
     */
    @Override
    public void onItemSelected(StickerItem stickerItem, int index) {
        try {
            newSticker = null;
            // state 0 means a bundled sticker: priority 2 is a drawable resource and 1 is
            // an asset path. state 2 is a file on disk. Any other value only shows the error
            // toast.
            if (stickerItem.state == 0) {
                Bitmap bitmap = null;
                InputStream inputStream = null;
                if (stickerItem.priority == 2) {
                    bitmap = BitmapFactory.decodeResource(getResources(), stickerItem.drawableId);
                } else if (stickerItem.priority == 1) {
                    String assetPath = stickerItem.assetPath;
                    AssetManager assetManager = getAssets();
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        inputStream = assetManager.open(assetPath);
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // A failed decode shows a toast and adds no sticker.
                if (bitmap == null) {
                    Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
                } else {
                    newSticker = new StickerView(this, bitmap, null, stickerItem.drawableId, null, false);
                }
            } else if (stickerItem.state != 2) {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(stickerItem.filePath);
                if (bitmap == null) {
                    Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
                } else {
                    newSticker = new StickerView(this, bitmap, null, stickerItem.drawableId, stickerItem.filePath, false);
                }
            }
            if (newSticker != null) {
                newSticker.setTextAndStickerSelectedListner(new TextStickerHolder(stickerContainer));
                newSticker.setStickerViewEditModeListener(stickerEditListener);
                selectSticker(newSticker);
                if (newSticker.getParent() != null) {
                    ((ViewGroup) newSticker.getParent()).removeView(newSticker);
                }
                stickerContainer.addView(newSticker);
                StickerView sticker = newSticker;
                Bitmap stickerBitmap = sticker.getSavedStickerBitmap();

                // The full display size is the frame the sticker is fitted into, not the editor
                // view's size.
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;

                Matrix matrix = new Matrix();
                int imagWidth = stickerBitmap.getWidth();
                int imagHeight = stickerBitmap.getHeight();

                float screenW = width;
                float screenH = height;
                float screenRatio = screenW / screenH;
                float imageW = imagWidth;
                float imageH = imagHeight;
                float imageRatio = imageW / imageH;

                // fit the sticker to the screen by width or by height
                float scale;
                // On a portrait screen (ratio under 1) the sticker is fitted by width if it is
                // wider than tall or its ratio is at least the screen's. On a landscape screen
                // both must hold. Example: 1080x1920 screen (ratio 0.5625) and a 500x500 sticker
                // (ratio 1) fit by width: scale 2.16 makes it 1080x1080, centred with a y offset
                // of 420.
                if (screenRatio < 1.0F
                        ? imagWidth > imagHeight || !(screenRatio > imageRatio)
                        : imagWidth > imagHeight && !(screenRatio > imageRatio)) {
                    scale = screenW / imageW;
                } else {
                    scale = screenH / imageH;
                }

                matrix.postScale(scale, scale);
                matrix.postTranslate((int) ((screenW - imageW * scale) / 2.0F), (int) ((screenH - imageH * scale) / 2.0F));
                float[] points = new float[]{
                        sticker.getSavedStickerBitmap().getWidth() / 2f,
                        sticker.getSavedStickerBitmap().getHeight() / 2f
                };
                matrix.mapPoints(points);
                // Continuing the example, the sticker centre (250, 250) maps to (540, 960). The
                // 0.4 scale about that point leaves a 432 px square centred on the screen.
                matrix.postScale(0.4f, 0.4f, points[0], points[1]);
                sticker.setMatix(matrix);
                StickerUiState uiState = new StickerUiState(this);
                sticker.setUiListener(uiState);
                sticker.setOnDecorateViewTouchUp(uiState);
                sticker.viewSelected = false;
                sticker.invalidate();
                // Queued on the UI thread, so it runs after this method returns rather than inside
                // it.
                sticker.post(new PostLayoutRunnable(this));
                StickerView addedSticker = newSticker;
                // buildMatrix returns the shared combinedMatrix holding a copy of the photo
                // matrix. touchPoint is set to the sticker's rect centre mapped through its own
                // matrix before that photo matrix is applied to its data.
                Matrix applyMatrix = buildMatrix();
                addedSticker.touchPoint[0] = addedSticker.stickerRect.centerX();
                addedSticker.touchPoint[1] = addedSticker.stickerRect.centerY();
                addedSticker.stickerData.matrix.mapPoints(addedSticker.touchPoint, addedSticker.touchPoint);
                addedSticker.stickerData.applyMatrix(applyMatrix);
                stickerBitmaps.put(newSticker, newSticker.getSavedStickerBitmap());
            }
        } catch (Throwable th) {
            // sneakyThrow never returns. The throw keyword only satisfies the compiler that this
            // branch ends.
            throw sneakyThrow(th);
        }
    }

    /**
     * Ends an erase session and does nothing when no eraser is open. It needs selectedSticker to
     * be set, because it reads and writes that view without a null check.
     */
    public void finishErasing(boolean applyBitmap) {
        if (eraserView == null) return;
        final StickerView view = selectedSticker;
        // Accepting replaces the sticker source with the eraser's bitmap and zeroes its blur,
        // motion-blur and focal-zoom settings. Alpha is copied back from the eraser whether or not
        // the bitmap is accepted.
        if (applyBitmap) {
            view.setStickerSource(eraserView.getSourceBitmap());
            view.blurSticker = 0;
            view.motionBlurAngle = 0.0F;
            view.motionBlurDistance = 0.0F;
            view.focalZoomHorizontal = 0;
            view.focalZoomVertical = 0;
        }
        view.setBitmapAlpha(eraserView.getBitmapAlpha());
        flEraserSticker.setVisibility(View.GONE);
        flEraserSticker.removeView(eraserView);
        // Clearing the field is what lets onBackPressed and the undo, redo and tool buttons see
        // that erasing is over.
        eraserView = null;
        buttonRedo.setVisibility(View.INVISIBLE);
        buttonUndo.setVisibility(View.INVISIBLE);
        // Resets the tool highlight to the eraser tab, so the next session starts with that tab
        // marked.
        highlightEraser();
        showDoneButton();
        final Matrix matrix = view.getStickerMatrix();
        SeekBarStyler.resetTransform(matrix);
        SeekBarStyler.commitTransform(matrix);
    }

    /**
     * Each press closes one layer, in fixed priority: expanded sheet, open eraser, then the
     * transparency, rotate, skew, blur and color panels. The activity finishes only when none of
     * these is open. Every panel branch except skew uses selectedSticker without a null check.
     */
    @Override
    public void onBackPressed() {
        // Any translation other than the collapsed value counts as expanded, including a sheet
        // caught mid-animation.
        if (layoutBottomSticker.getTranslationY() != collapsedTranslationY) {
            hideBottomSheet();
            return;
        }

        // Back while erasing discards the result: finishErasing(false) restores the sticker's
        // alpha from the eraser but keeps its old source bitmap.
        if (eraserView != null) {
            ((StickerActivity) presenter.activity).finishErasing(false);
            ((StickerActivity) presenter.activity).hideAllOptions();
            return;
        }

        if (llOptionTransparent.getVisibility() == View.VISIBLE) {
            selectedSticker.viewSelected = true;
            selectedSticker.invalidate();
            StickerActivity host = (StickerActivity) presenter.activity;
            host.hideAllOptions();
            host.showDoneButton();
            // Cancelling transparency puts back the opacity held in stickerAlpha.
            if (host.selectedSticker != null) {
                host.selectedSticker.setBitmapAlpha(host.stickerAlpha);
            }
            return;
        }
        if (llOptionRotate.getVisibility() == View.VISIBLE) {
            selectedSticker.viewSelected = true;
            selectedSticker.invalidate();
            presenter.onCancel();
            return;
        }

        if (llOptionSkew.getVisibility() == View.VISIBLE) {
            presenter.handleSkewBack();
            return;
        }
        if (llOptionBlur.getVisibility() == View.VISIBLE) {
            selectedSticker.viewSelected = true;
            selectedSticker.invalidate();
            hideAllOptions();
            hideAllOptions();
            return;
        }

        if (llOptionColor.getVisibility() == View.VISIBLE) {
            selectedSticker.viewSelected = true;
            selectedSticker.invalidate();
            llOptionColor.setVisibility(View.INVISIBLE);
            hideAllOptions();
            return;
        }
        super.onBackPressed();
    }

    /**
     * The launching intent must carry extras with "path" and "orientation", because getExtras() is
     * dereferenced directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity);
        ButterKnife.bind(this);
        SeekBarStyler.setupWindow(this);
        String path = getIntent().getExtras().getString("path");
        int orientation = getIntent().getExtras().getInt("orientation");

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        // inMutable asks for a bitmap that can be drawn into. EXIF codes for 90, 180 and 270
        // degrees rotate it upright; any other orientation value leaves it as decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                bitmap = DisplayUtil.rotateBitmap(bitmap, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmap = DisplayUtil.rotateBitmap(bitmap, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                bitmap = DisplayUtil.rotateBitmap(bitmap, 270);
                break;
        }
        originalBitmap = bitmap;
        collapsedTranslationY = getResources().getDimension(R.dimen.sticker_more_height) - getResources().getDimension(R.dimen.height_header_sticker_frame) + getResources().getDimension(R.dimen.indicator_underline_sticker_shop);
        guideOffset = getResources().getDisplayMetrics().density * 140.0f;

        // The editor view reads originalBitmap and the screen size in its constructor. It is
        // therefore built only after a successful decode and after screenWidth and screenHeight
        // are filled. When decoding fails, stickerContainer stays null.
        if (originalBitmap != null) {
            WindowManager windowManager = getWindowManager();
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
            editorView = new StickerEditorView(this);

            mainEditorView = findViewById(R.id.mainEditorView);

            mainEditorView.addView(editorView);
            stickerContainer = findViewById(R.id.sticker_view_container);
            stickerContainer.setOnHierarchyChangeListener(new HierarchyListener(this));
        }

        loadingDialog = new LoadingDialog(this);
        loadingDialog.dialog.setCancelable(false);
        List<File> fileList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();

        llSkew.setOnClickListener(new SkewClickListener(this));
        llEraser.setOnClickListener(new EraserClickListener(this));
        llBlur.setOnClickListener(new BlurClickListener(this));
        llTransparent.setOnClickListener(new TransparentClickListener(this));

        llAdjust.setOnClickListener(new AdjustClickListener(this));
        llEffect.setOnClickListener(new EffectClickListener(this));
        llRotate.setOnClickListener(new RotateClickListener(this));

        resetSkew.setOnClickListener(new ResetSkewListener(this));
        llColor.setOnClickListener(new ColorClickListener(this));
        btnPicker.setOnClickListener(new PickerClickListener(this));
        btnBackColor.setOnClickListener(new BackColorClickListener(this));
        SeekBarStyler.applyStyle(this, skbStickerOpacity);
        SeekBarStyler.applyStyle(this, sbBlur);
        skbStickerOpacity.setOnSeekBarChangeListener(seekBarListener);

        sbBlur.setOnSeekBarChangeListener(seekBarListener);
        doneSkew.setOnClickListener(new DoneSkewListener(this));
        doneEraser.setOnClickListener(new DoneEraserListener(this));
        doneTransparent.setOnClickListener(new DoneTransparentListener(this));
        doneBlur.setOnClickListener(new DoneBlurListener(this));
        doneRotate.setOnClickListener(new DoneRotateListener(this));
        seekBarHardness.setOnSeekBarChangeListener(new HardnessListener(this));
        seekBarSize.setOnSeekBarChangeListener(new SizeListener(this));
        applyHeader.bringToFront();
        presenter = new StickerPresenter(this);
        setupShop();

        AdUtils.showBannerAd(this, (ViewGroup) findViewById(R.id.fml_setting_gg), 1, false);
    }

    /**
     * Reuses a fragment that the FragmentManager already holds under the tag, such as one restored
     * after recreation. A new one, with darkTheme set, is added only when none exists, so
     * fragment_list_sticker holds a single shop fragment.
     */
    private void setupShop() {
        if (shopFragment == null) {
            shopFragment = (StickerFrameFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab");
            if (shopFragment == null) {
                shopFragment = new StickerFrameFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("darkTheme", true);
                shopFragment.setArguments(bundle);
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction mTransition = supportFragmentManager.beginTransaction();
                mTransition.add(R.id.fragment_list_sticker, shopFragment, "ShopFragmentTab");
                mTransition.commit();
            }
        }
    }

    /**
     * One handler for the toolbar and eraser-tool buttons, switched on the view id.
     */
    @OnClick({R.id.btnZoom, R.id.imvEraserll, R.id.imvReDrawll, R.id.buttonCancel, R.id.buttonDone,
            R.id.buttonHorizontal, R.id.buttonRedo, R.id.buttonRotateLeft, R.id.buttonRotateRight,
            R.id.buttonUndo, R.id.buttonVertical})
    public void onViewClicked(View view) {
        SharedPreferences sharedPreferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
        int respSeek = sharedPreferences.getInt("size", 50);
        int respSeekHardness = sharedPreferences.getInt("hardness", 50);
        switch (view.getId()) {
            case R.id.buttonCancel:
                finish();
                break;
            // Renders the photo and all stickers into a new bitmap and saves it in the background.
            // The photo matrix is first reset to savedMatrix and the stickers are re-placed
            // without invalidating, so the render uses that stored framing and not the current pan
            // and zoom.
            case R.id.buttonDone: {
                StickerEditorView editor = editorView;
                imageMatrix.set(editor.savedMatrix);
                editor.updateMatrix(false);
                float maxSize = editor.maxDimension;
                // memory still free for this app, used to limit the output size
                double availableMemory = (double) Runtime.getRuntime().maxMemory()
                        - ((double) Runtime.getRuntime().totalMemory() - (double) Runtime.getRuntime().freeMemory())
                        - (double) Debug.getNativeHeapAllocatedSize();
                // Example: with 120 MiB free, 125,829,120 / 30 = 4,194,304, whose square root is
                // 2048. With maxDimension 1280 the output's long side becomes 1280. A zero or
                // negative estimate falls back to maxDimension.
                int memorySize = (int) Math.sqrt(availableMemory / 30.0F);
                int outputSize = (int) (memorySize > 0 ? Math.min(memorySize, maxSize) : maxSize);
                float left;
                float top;
                float scale;
                float srcW;
                float srcH;
                // In mode -1 the crop rectangle is where initLayout placed the fitted photo. For a
                // 3000x4000 photo on a 1080x1920 screen with 1827 px available height and no top
                // inset, the width fit gives scale 0.36, left 0 and top 240.
                if (editMode == -1) {
                    srcW = originalBitmap.getWidth();
                    srcH = originalBitmap.getHeight();
                    if (editor.isTallImage(originalBitmap)) {
                        scale = editor.availableWidth / originalBitmap.getWidth();
                        left = (int) ((screenWidth - editor.viewWidth) / 2.0F);
                    } else {
                        scale = editor.availableHeight / originalBitmap.getHeight();
                        left = screenWidth / 2.0F - originalBitmap.getWidth() * scale / 2.0F;
                    }
                    top = (screenHeight + topInset) / 2.0F - originalBitmap.getHeight() * scale / 2.0F;
                } else {
                    left = editor.baseX;
                    top = editor.baseY;
                    srcW = maskedBitmap.getWidth();
                    srcH = maskedBitmap.getHeight();
                    if (editor.isTallImage(maskedBitmap)) {
                        scale = Math.min(editor.viewWidth / srcW, editor.viewHeight / srcH);
                    } else {
                        scale = editor.fitRatio;
                    }
                }
                int scaledWidth = (int) (srcW * scale);
                int scaledHeight = (int) (srcH * scale);
                // Continuing: the scaled size is 1080x1440, so outputRatio is 1280/1440 ≈ 0.889
                // and the bitmap is 960x1280. If the ratio rounds a side down to 0, that side uses
                // the unscaled size instead.
                float outputRatio = (float) outputSize / Math.max(scaledHeight, scaledWidth);
                int outputWidth = (int) (scaledWidth * outputRatio);
                int outputHeight = (int) (scaledHeight * outputRatio);
                final Bitmap saveBitmap = Bitmap.createBitmap(outputWidth > 0 ? outputWidth : scaledWidth,
                        outputHeight > 0 ? outputHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(saveBitmap);
                Matrix saveMatrix = new Matrix();
                saveMatrix.reset();
                float offsetX = -left;
                float offsetY = -top;
                // Translating by (-left, -top) moves the photo's top-left corner to the origin,
                // and the scale turns screen pixels into output pixels. Stickers get the same two
                // steps appended to their own matrices, so they land where they appeared on
                // screen.
                saveMatrix.postTranslate(offsetX, offsetY);
                saveMatrix.postScale(outputRatio, outputRatio);
                canvas.setMatrix(saveMatrix);
                editor.drawContent(canvas);
                // Only StickerView children are drawn, in child order, so later children cover
                // earlier ones. Missing or recycled sticker bitmaps are skipped.
                for (int j = 0; j < stickerContainer.getChildCount(); j++) {
                    Matrix saveDrawMatrix = new Matrix();
                    final View child = stickerContainer.getChildAt(j);
                    if (child instanceof StickerView) {
                        StickerView stickerView = (StickerView) child;
                        final StickerData drawData = stickerView.getStickerData();
                        saveDrawMatrix.set(drawData.matrix);
                        saveDrawMatrix.postTranslate(offsetX, offsetY);
                        saveDrawMatrix.postScale(outputRatio, outputRatio);
                        canvas.setMatrix(saveDrawMatrix);
                        final Bitmap stickerBitmap = stickerView.getSavedStickerBitmap();
                        if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                            canvas.drawBitmap(stickerBitmap, drawData.posX, drawData.posY, stickerView.bitmapDrawPaint);
                        }
                    }
                }
                SaveBitmapTask saveTask = new SaveBitmapTask();
                saveTask.execute(saveBitmap);
                break;
            }
            // A negative x scale mirrors the selected sticker left to right. buttonVertical uses
            // (1, -1) to mirror it top to bottom.
            case R.id.buttonHorizontal:
                if (selectedSticker != null) {
                    selectedSticker.scaleSticker(-1f, 1f);
                }
                break;
            // Redraw tool: zoom off and eraser mode 3, with the redraw tab highlighted and the
            // other two reset to white.
            case R.id.imvReDrawll:
                if (eraserView != null) {
                    eraserView.setZoomMode(false);
                    eraserView.setMode(3);
                }
                imvReDraw.setColorFilter(getResources().getColor(R.color.j_violet));
                textReDraw.setTextColor(getResources().getColor(R.color.j_violet));

                imvEraser.setColorFilter(getResources().getColor(R.color.white));
                txtEraser.setTextColor(getResources().getColor(R.color.white));

                imvZoom.setColorFilter(getResources().getColor(R.color.white));
                textZoom.setTextColor(getResources().getColor(R.color.white));
                break;
            // Erase tool: zoom off and eraser mode 2. highlightEraser marks the eraser tab.
            case R.id.imvEraserll:
                if (eraserView != null) {
                    eraserView.setZoomMode(false);
                    eraserView.setMode(2);
                }
                highlightEraser();
                break;
            // Zoom tool: only turns zoom mode on, so the eraser keeps whichever mode it had.
            case R.id.btnZoom:
                if (eraserView != null) {
                    eraserView.setZoomMode(true);
                }

                imvReDraw.setColorFilter(getResources().getColor(R.color.white));
                textReDraw.setTextColor(getResources().getColor(R.color.white));

                imvEraser.setColorFilter(getResources().getColor(R.color.white));
                txtEraser.setTextColor(getResources().getColor(R.color.white));

                imvZoom.setColorFilter(getResources().getColor(R.color.j_violet));
                textZoom.setTextColor(getResources().getColor(R.color.j_violet));
                break;
            case R.id.buttonVertical:
                if (selectedSticker != null) {
                    selectedSticker.scaleSticker(1f, -1f);
                }
                break;

            // Undo drops the newest undoStack entry, then rebuilds the eraser bitmap from the
            // remaining entries and refreshes the history buttons. It expects at least one entry,
            // because remove(size - 1) on an empty list throws.
            case R.id.buttonUndo:
                if (eraserView != null) {
                    List<Bitmap> history = eraserView.undoStack;
                    history.remove(history.size() - 1);
                    eraserView.refreshBitmap();
                    eraserView.updateHistoryButtons();
                    eraserView.invalidate();
                }
                break;
            case R.id.buttonRedo:
                if (eraserView != null) {
                    int size = eraserView.undoStack.size();
                    // Redo takes the next step from redoStack at the current undoStack length.
                    // This needs redoStack to be longer than undoStack, or get() throws.
                    eraserView.undoStack.add(eraserView.redoStack.get(size));
                    eraserView.refreshBitmap();
                    eraserView.updateHistoryButtons();
                    eraserView.invalidate();
                }
                break;

            // Turns the selected sticker by 90 degrees each press. Only the left button sets
            // rotating.
            case R.id.buttonRotateLeft:
                rotating = true;
                if (selectedSticker != null)
                    selectedSticker.rotateSticker(-90.0F);
                break;
            case R.id.buttonRotateRight:
                if (selectedSticker != null)
                    selectedSticker.rotateSticker(90.0F);
                break;
        }
    }

    /**
     * Animates down only when not already collapsed, so repeated calls neither restart the
     * animation nor change the flag. setListener(null) clears any listener left on the view's
     * reused animator.
     */
    public final void hideBottomSheet() {
        if (layoutBottomSticker.getTranslationY() != collapsedTranslationY) {
            layoutBottomSticker.animate().translationY(collapsedTranslationY).setInterpolator(new DecelerateInterpolator()).setListener(null).start();
            if (shopFragment != null) {
                shopFragment.expandButton.setImageResource(R.drawable.ic_sticker_shop_closed);
            }
            bottomSheetShown = false;
        }
    }

    /**
     * Translation 0 is the fully expanded position. The check keeps repeated calls from restarting
     * the animation.
     */
    public void showBottomSheet() {
        if (layoutBottomSticker.getTranslationY() != 0) {
            layoutBottomSticker.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).start();
            if (shopFragment != null) {
                shopFragment.expandButton.setImageResource(R.drawable.ic_sticker_shop_open);
            }
            bottomSheetShown = true;
        }
    }

    /**
     * Marks exactly one sticker as selected by clearing every StickerView child first. The passed
     * view need not be in the container yet.
     */
    public void selectSticker(StickerView newSticker) {
        if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View childView = stickerContainer.getChildAt(i);
                if (childView != null && childView instanceof StickerView) {
                    ((StickerView) childView).setViewSelected(false);
                }
            }
        }
        newSticker.setViewSelected(true);
    }

    /**
     * Casts every child to BaseStickerView, so each child must be one. For each child with a
     * sticker matrix, it sets that matrix, then replaces it with the base matrix followed by
     * combinedMatrix. The argument only gates the loop; callers pass buildMatrix()'s result.
     * Example: a base placing a sticker at (100, 100), combined with a photo scale of 0.36 and a y
     * shift of 240, lands it at (36, 276).
     */
    public final void updateStickers(Matrix matrix, boolean invalidate) {
        if (matrix != null && stickerContainer != null && stickerContainer.getChildCount() > 0) {
            int count = stickerContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                BaseStickerView stickerView = (BaseStickerView) stickerContainer.getChildAt(i);
                final StickerDataBase stickerData = stickerView.getData();
                final StickerMatrix defaultMatrix = stickerData.getStickerMatrix();
                if (defaultMatrix != null) {
                    stickerView.setMatrix(defaultMatrix);
                    final StickerMatrix replaceMatrix = new StickerMatrix(stickerData.getBaseMatrix());
                    replaceMatrix.postConcat(combinedMatrix);
                    stickerView.setMatrix(replaceMatrix);
                    if (invalidate) {
                        stickerView.postInvalidate();
                    }
                }
            }
        }

        // redraw the eraser overlay so it follows the image
        if (flEraserSticker != null) {
            for (int i = 0; i < flEraserSticker.getChildCount(); i++) {
                flEraserSticker.getChildAt(i).invalidate();
            }
        }
    }

    public void showDoneButton() {
        buttonDone.setVisibility(View.VISIBLE);
    }

    /**
     * 1609 is the request code used when SaveActivity is started. A result code of 1207 from it
     * closes this screen too; other results return to the editor.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1609 && resultCode == 1207) {
            finish();
        }
    }

    /**
     * Marks the eraser tab violet and resets the redraw and zoom tabs to white.
     */
    public final void highlightEraser() {
        imvEraser.setColorFilter(getResources().getColor(R.color.j_violet));
        txtEraser.setTextColor(getResources().getColor(R.color.j_violet));

        imvReDraw.setColorFilter(getResources().getColor(R.color.white));
        textReDraw.setTextColor(getResources().getColor(R.color.white));

        imvZoom.setColorFilter(getResources().getColor(R.color.white));
        textZoom.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * identityMatrix is reset on each call, so the post-concat leaves combinedMatrix an exact copy
     * of imageMatrix. The returned object is the shared field, so its content changes on the next
     * call.
     */
    public Matrix buildMatrix() {
        combinedMatrix.reset();
        identityMatrix.reset();
        combinedMatrix.set(imageMatrix);
        combinedMatrix.postConcat(identityMatrix);
        return combinedMatrix;
    }

    /**
     * INVISIBLE keeps each panel's layout space. isOptionMenuOpen and onBackPressed then read
     * these visibilities to decide what is open.
     */
    public final void hideAllOptions() {
        llOptionMenu.setVisibility(View.INVISIBLE);
        llOptionEraser.setVisibility(View.INVISIBLE);
        llOptionSkew.setVisibility(View.INVISIBLE);
        llOptionTransparent.setVisibility(View.INVISIBLE);
        llOptionRotate.setVisibility(View.INVISIBLE);
        llOptionBlur.setVisibility(View.INVISIBLE);
        llOptionColor.setVisibility(View.INVISIBLE);
    }

    /**
     * Relies on erasure: the cast to T is unchecked, so the original throwable is thrown as it is
     * without a throws clause. The RuntimeException return type lets callers write throw
     * sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Connects in its constructor. Once connected, it asks the media scanner to index the file
     * with the given MIME type and disconnects its connection when the scan completes.
     */
    public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        public String filePath;
        public String mimeType;
        public MediaScannerConnection connection;

        public MediaScanner(Context ctx, File target, String type) {
            this.filePath = target.getAbsolutePath();
            this.mimeType = type;
            this.connection = new MediaScannerConnection(ctx, this);
            this.connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // The static scanFile call reports completion to the anonymous listener, which
            // disconnects the connection opened in the constructor.
            MediaScannerConnection.scanFile(StickerActivity.this,
                    new String[]{
                            filePath
                    },
                    new String[]{
                            mimeType
                    },
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            connection.disconnect();
                        }
                    });
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            connection.disconnect();
        }
    }

    /**
     * onPreExecute, on the UI thread, shows the dialog and picks a timestamped name under
     * Storage.DIRECTORY. doInBackground writes the PNG. onPostExecute hides the dialog, starts a
     * scan and shows an interstitial before navigating.
     */
    public class SaveBitmapTask extends AsyncTask<Bitmap, Void, Boolean> {

        public String savePath;
        public String fileName;
        public String saveDirectory;

        /**
         * Only the first bitmap is used. The directory is created if missing. Returns false when
         * the file cannot be opened or the write fails, and true otherwise. PNG is lossless, so
         * the quality of 100 does not change the output.
         */
        @Override
        public Boolean doInBackground(Bitmap... bitmaps) {
            Bitmap bitmap = bitmaps[0];
            String path = saveDirectory;
            String filename = fileName;
            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            int quality = 100;
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            try (FileOutputStream stream = new FileOutputStream(path + "/" + filename)) {
                bitmap.compress(format, quality, stream);
                stream.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean isSuccess) {
            loadingDialog.hide();
            // The media scanner indexes the new PNG once it connects, so gallery apps find it.
            new MediaScanner(StickerActivity.this, new File(savePath), "image/png");
            // Navigation waits for the interstitial's onFinish. Success opens SaveActivity with
            // the file path under request code 1609, and failure shows a toast. The scan above
            // starts either way.
            AdUtils.showInterstitialAd(StickerActivity.this, new InterstitialShowListener() {
                @Override
                public void onFinish() {
                    if (isSuccess) {
                        Intent mIntent = new Intent(StickerActivity.this, SaveActivity.class);
                        if (savePath != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("param_path", savePath);
                            mIntent.putExtras(bundle);
                            startActivityForResult(mIntent, 1609);
                        }
                    } else {
                        Toast.makeText(StickerActivity.this, "Cannot save this photo!", Toast.LENGTH_SHORT).show();
                    }
                }
            }, false);
        }

        @Override
        public void onPreExecute() {
            loadingDialog.show();
            // savePath is built from the same directory and name, so it matches the file that
            // doInBackground writes.
            fileName = DisplayUtil.formatDateTitle(System.currentTimeMillis()) + ".png";
            saveDirectory = Storage.DIRECTORY;
            savePath = saveDirectory + "/" + fileName;
        }
    }

    public interface ActivityListener {

    }

    /**
     * Draws the photo, optionally clipped by a mask, and turns drag, pinch and two-finger rotation
     * into changes of the activity's imageMatrix. Drag and pinch also push the change to the
     * stickers through updateMatrix.
     */
    public class StickerEditorView extends View {
        public StickerActivity activity = StickerActivity.this;
        public RectF fullRect = new RectF();
        /**
         * Built once in onDraw, inset 100 dp from the view's sides and three times that from top
         * and bottom.
         */
        public RectF fitRect;
        /**
         * Screen height minus the top inset, the status and toolbar area and the bottom inset: the
         * vertical space the photo is fitted into.
         */
        public float availableHeight;
        public float fitScale;
        public float offsetY;
        public float offsetX;
        public float pinchCenterX;
        public float pinchCenterY;
        /**
         * Three quarters of the photo's scale right after construction, set by a posted runnable.
         */
        public float zoomLimit;
        /**
         * Top-left of the fitted image on screen, from initLayout. In the mask mode it is also the
         * crop origin used by Done.
         */
        public float baseX;
        public float baseY;
        public float viewHeight;
        public float viewWidth;
        /**
         * Scale that fits maskedBitmap, or the photo when there is none, into the available area.
         */
        public float fitRatio;
        public float scaledHeight;
        /**
         * Upper bound for the long side of the saved image.
         */
        public int maxDimension = 1280;
        public RectF displayRect = new RectF();
        public RectF originalRect = new RectF();
        public RectF maskRect = new RectF();
        public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] maskPoint = new float[2];
        public RectF maskArea = new RectF();
        public float[] matrixValues = new float[9];
        public Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] imagePoint = new float[2];
        public PointF centerPoint = new PointF();
        public RectF touchBounds;
        public float rotationAngle;
        /**
         * Degrees within which a two-finger rotation snaps to a multiple of 90.
         */
        public float snapThreshold;
        public int dpPadding;
        public RotationGesture.RotationCallback rotationListener;
        public RotationGesture rotationGesture;
        public Paint guideLinePaint;
        public int rotationDegrees;
        /**
         * Copy of imageMatrix taken at the end of the constructor. Done restores the photo to it
         * before rendering.
         */
        public Matrix savedMatrix;
        /**
         * Copy of imageMatrix taken at each ACTION_DOWN.
         */
        public Matrix touchDownMatrix;
        public float pivotX;
        public float pivotY;
        public float pivotScale;
        /**
         * Both paths are built in photo coordinates by buildGuideLines.
         */
        public Path horizontalGuide;
        public Path verticalGuide;
        public float availableWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float imageWidth;
        public float imageHeight;
        public RectF imageBounds;
        public final RectF originalBoundsRef;

        /**
         * Needs originalBitmap to be non-null and the screen size to be set. initLayout creates
         * imageMatrix, which savedMatrix copies at the end. imageWidth and imageHeight are read
         * only after initLayout, so the guide paths built there use zeros and are rebuilt further
         * down.
         */
        public StickerEditorView(Context context) {
            super(context);
            new Path();
            new Path();
            touchBounds = new RectF();
            rotationAngle = 0.0f;
            snapThreshold = 4.0f;
            dpPadding = 0;
            // Each callback applies only the change since the last one and snaps the photo to 0,
            // ±90 or 180 degrees when it comes within snapThreshold of one.
            rotationListener = new RotationGesture.RotationCallback() {
                @Override
                public void onRotate(final RotationGesture gesture) {
                    float angle = gesture.angle;
                    float[] matrixValues = new float[9];
                    imageMatrix.getValues(matrixValues);
                    // For a rotation by θ, MSKEW_X holds −sin θ and MSCALE_X cos θ, so this is the
                    // photo's current angle negated, converted from radians and rounded.
                    float degrees = Math.round(Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]) * 57.29577951308232);
                    if ((degrees == 0 || degrees == 90 || degrees == 180 || degrees == -180 || degrees == -90)
                            && Math.abs(rotationAngle - angle) < snapThreshold) {
                        // already straight and close to the last angle: nothing to snap
                    } else {
                        // degrees − rotationAngle + angle is the negated angle the photo would
                        // have after this step. Example: photo at −2°, so degrees is 2;
                        // rotationAngle 0 and gesture angle 1 give 3, under 4. angle becomes −2,
                        // and postRotate(0 − (−2)) turns the photo to exactly 0.
                        if (Math.abs(degrees - rotationAngle + angle) < snapThreshold) {
                            // snap at 0
                            angle = rotationAngle - degrees;
                        } else if (Math.abs(90 - (degrees - rotationAngle + angle)) < snapThreshold) {
                            angle = rotationAngle + 90 - degrees;
                        } else if (Math.abs(180 - (degrees - rotationAngle + angle)) < snapThreshold) {
                            angle = rotationAngle + 180 - degrees;
                        } else if (Math.abs(-180 - (degrees - rotationAngle + angle)) < snapThreshold) {
                            angle = rotationAngle - 180 - degrees;
                        } else if (Math.abs(-90 - (degrees - rotationAngle + angle)) < snapThreshold) {
                            angle = rotationAngle - 90 - degrees;
                        }
                        PointF centerOfImage = getCenterOfImage();

                        // Rotates by the change since the last callback about the photo's mapped
                        // centre, then stores the gesture angle so the next change is measured
                        // from it.
                        imageMatrix.postRotate(rotationAngle - angle, centerOfImage.x, centerOfImage.y);
                        rotationAngle = angle;
                        invalidate();
                    }
                }
            };
            guideLinePaint = new Paint();
            rotationDegrees = 0;
            savedMatrix = new Matrix();
            touchDownMatrix = new Matrix();
            pivotX = 0.0F;
            pivotY = 0.0F;
            pivotScale = 0.0F;
            horizontalGuide = new Path();
            verticalGuide = new Path();
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // availableWidth must be set before initLayout, which also sets it again.
            availableWidth = screenWidth;
            updateBounds();
            initLayout();
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            gestureDetector = new GestureDetector(context, new ScrollListener());
            rotationGesture = new RotationGesture(rotationListener);
            // These are read after initLayout. buildGuideLines below rebuilds the paths that
            // updateBounds made while both were still 0.
            imageWidth = originalBitmap.getWidth();
            imageHeight = originalBitmap.getHeight();
            touchBounds.set(0, 0, imageWidth, imageHeight);
            // The dash length is 1/40 of the screen width, 27 px on a 1080 px screen, and the
            // stroke width is a sixth of it, 4.5 px. Either falls back to 5 if it comes out zero
            // or less.
            float crossLength = screenWidth / 40.0F;
            if (crossLength <= 0) {
                crossLength = 5;
            }
            float crossSpace = crossLength / 6;
            if (crossSpace <= 0) {
                crossSpace = 5;
            }

            guideLinePaint.setStrokeWidth(crossSpace);
            guideLinePaint.setPathEffect(new DashPathEffect(new float[]{
                    crossLength, crossLength
            }, 0));
            guideLinePaint.setStyle(Paint.Style.STROKE);
            buildGuideLines();
            savedMatrix.set(imageMatrix);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Runs after the constructor returns and reads the scale initLayout set. An
                    // initial scale of 0.36 gives 0.27.
                    zoomLimit = MatrixUtils.getScale(imageMatrix) * 3.0F / 4.0F;
                }
            });

            imageBounds = new RectF(0f, 0f, originalBitmap.getWidth(), originalBitmap.getHeight());
            originalBoundsRef = new RectF(0f, 0f, originalBitmap.getWidth(), originalBitmap.getHeight());
        }

        /**
         * The per-event factor is first clamped to 0.1–5, then the total scale to 0.5–3 about the
         * pinch centre. Example: scale 0.6 and factor 0.8 give 0.48, so a further 0.5/0.48 ≈ 1.042
         * brings it back to 0.5.
         */
        public void applyScale(float factor) {
            float[] values = new float[9];
            float scale = Math.max(0.1F, Math.min(factor, 5.0F));
            imageMatrix.postScale(scale, scale, pinchCenterX, pinchCenterY);
            imageMatrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            // keep the zoom between 0.5x and 3x
            if (scaleX <= 0.5F) {
                imageMatrix.postScale(0.5F / scaleX, 0.5F / scaleY, pinchCenterX, pinchCenterY);
            } else if (scaleX >= 3.0F) {
                imageMatrix.postScale(3.0F / scaleX, 3.0F / scaleY, pinchCenterX, pinchCenterY);
            }
            updateMatrix(true);
            invalidate();
        }

        /**
         * displayRect becomes the photo's bounds on screen and originalRect its own pixel bounds.
         * The stickers are then re-placed; isPostInv decides whether each one is asked to redraw.
         */
        public final void updateMatrix(boolean isPostInv) {
            displayRect.set(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            imageMatrix.mapRect(displayRect);

            originalRect.set(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());

            updateStickers(buildMatrix(), isPostInv);
        }

        /**
         * Used both by onDraw and by Done's render, so whatever is drawn here also ends up in the
         * saved image.
         */
        public final void drawContent(Canvas canvas) {
            if (editMode == -1) {
                if (originalBitmap == null || originalBitmap.isRecycled()) {
                    return;
                }

                Bitmap imageDraw = originalBitmap;

                if (eraserBitmap != null && !eraserBitmap.isRecycled()) {
                    if (maskMode == 0 || maskMode == 2) {
                        imageDraw = eraserBitmap;
                    } else {
                        imageDraw = originalBitmap;
                    }
                }

                canvas.drawBitmap(imageDraw, imageMatrix, bitmapPaint);
            } else {
                // saveLayer isolates the mask and photo, so the SRC_IN paint keeps photo pixels
                // only where the mask has alpha. restoreToCount composites the result. Without a
                // mask nothing of the photo is drawn; maskedBitmap then goes on top through
                // cropMatrix.
                maskArea.set(0, 0, screenWidth, screenHeight);
                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                    int restore = canvas.saveLayer(maskArea, null, Canvas.ALL_SAVE_FLAG);
                    canvas.drawBitmap(maskBitmap, overlayMatrix, guidePaint);

                    if (originalBitmap != null && !originalBitmap.isRecycled()) {
                        Bitmap imageDraw = originalBitmap;
                        if (eraserBitmap != null && !eraserBitmap.isRecycled()) {
                            if (maskMode == 0 || maskMode == 2) {
                                imageDraw = eraserBitmap;
                            } else {
                                imageDraw = originalBitmap;
                            }
                        }

                        canvas.drawBitmap(imageDraw, imageMatrix, maskPaint);
                    }
                    canvas.restoreToCount(restore);
                }
                if (maskedBitmap != null && !maskedBitmap.isRecycled()) {
                    canvas.drawBitmap(maskedBitmap, cropMatrix, bitmapPaint);
                }
            }
        }

        /**
         * Recomputes the available area, fitRatio and base offsets, rebuilds imageMatrix for the
         * current mode, recreates cropMatrix and overlayMatrix, and re-places the stickers. It
         * does nothing without originalBitmap.
         */
        public void initLayout() {
            if (originalBitmap != null) {
                updateBounds();
                int statusBarH = 0;
                rotationDegrees = 0;
                availableWidth = screenWidth;
                float maskW = maskBitmap == null ? originalBitmap.getWidth() : maskBitmap.getWidth();
                float maskH = maskBitmap == null ? originalBitmap.getHeight() : maskBitmap.getHeight();
                float imageW = originalBitmap.getWidth();
                float imageH = originalBitmap.getHeight();
                float maskScale = Math.max(maskW / imageW, maskH / imageH);
                float screenH = StickerActivity.this.screenHeight - topInset;
                // subtract the status bar and toolbar from the available height
                int statusBarId = StickerActivity.this.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (statusBarId > 0) {
                    statusBarH = StickerActivity.this.getResources().getDimensionPixelSize(statusBarId);
                }
                int toolbarH;
                // Without a status bar dimension, the toolbar height is the content view's top
                // minus the visible frame's top. Otherwise it is the status bar plus dp10.
                if (statusBarH == 0) {
                    Rect rect = new Rect();
                    Window window = StickerActivity.this.getWindow();
                    window.getDecorView().getWindowVisibleDisplayFrame(rect);
                    int statusBarHeight = rect.top;
                    int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
                    toolbarH = contentViewTop - statusBarHeight;
                } else {
                    toolbarH = StickerActivity.this.getResources().getDimensionPixelSize(R.dimen.dp10) + statusBarH;
                }

                // Example: a 1920 px screen with no insets, a 63 px status bar and dp10 resolving
                // to 30 px leave 1920 − 93 = 1827 px.
                availableHeight = screenH - toolbarH - bottomInset;

                boolean isTallImage = maskedBitmap == null ? isTallImage(originalBitmap) : isTallImage(maskedBitmap);

                int maskdWidth = maskedBitmap == null ? originalBitmap.getWidth() : maskedBitmap.getWidth();
                int maskedHeight = maskedBitmap == null ? originalBitmap.getHeight() : maskedBitmap.getHeight();

                // A width fit centres horizontally with viewWidth. updateBounds sets viewWidth to
                // screenWidth, so baseX comes out 0.
                if (isTallImage) {
                    fitRatio = availableWidth / maskdWidth;
                    baseX = (int) ((StickerActivity.this.screenWidth - viewWidth) / 2.0F);
                } else {
                    fitRatio = availableHeight / maskedHeight;
                    baseX = StickerActivity.this.screenWidth / 2.0F - maskdWidth * fitRatio / 2.0F;
                }

                scaledHeight = maskedHeight * fitRatio;
                baseY = (StickerActivity.this.screenHeight + topInset) / 2.0F - scaledHeight / 2.0F;
                // In mode -1 the photo is fitted on its own. In the mask mode it is first scaled
                // to cover the mask, and later steps add fitRatio and the centring offsets.
                if (editMode == -1) {
                    if (imageMatrix == null) {
                        imageMatrix = new Matrix();
                    }
                    imageMatrix.reset();

                    if (isTallImage(originalBitmap)) {
                        fitScale = availableWidth / originalBitmap.getWidth();
                        offsetX = (int) ((StickerActivity.this.screenWidth - viewWidth) / 2.0F);
                    } else {
                        fitScale = availableHeight / originalBitmap.getHeight();
                        offsetX = StickerActivity.this.screenWidth / 2.0F - originalBitmap.getWidth() * fitScale / 2.0F;
                    }
                    offsetY = (StickerActivity.this.screenHeight + topInset) / 2.0F - originalBitmap.getHeight() * fitScale / 2.0F;

                    imageMatrix.postScale(fitScale, fitScale);
                    imageMatrix.postTranslate(offsetX, offsetY);
                } else {
                    if (imageMatrix == null) {
                        imageMatrix = new Matrix();
                    }
                    imageMatrix.reset();
                    imageMatrix.postScale(maskScale, maskScale);
                }
                // centers the scaled image over the mask
                float cropOffsetX = -(imageW * maskScale - maskW) / 2;
                float cropOffsetY = -(maskScale * imageH - maskH) / 2;

                cropMatrix = new Matrix();
                cropMatrix.reset();
                cropMatrix.postScale(fitRatio, fitRatio);
                cropMatrix.postTranslate(baseX, baseY);

                overlayMatrix = new Matrix();
                overlayMatrix.reset();
                overlayMatrix.postScale(fitRatio, fitRatio);

                // Example: a 500x500 mask and a 1000x2000 photo give maskScale max(0.5, 0.25) =
                // 0.5. The photo becomes 500x1000 in mask space, and cropOffsetY is −250, which
                // centres it vertically over the mask.
                if (editMode != -1) {
                    imageMatrix.postScale(fitRatio, fitRatio);
                }
                overlayMatrix.postTranslate(baseX, baseY);
                if (editMode != -1) {
                    imageMatrix.postTranslate(baseX + cropOffsetX, baseY + cropOffsetY);
                    maskRect.set(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
                    overlayMatrix.mapRect(maskRect);
                }
                updateStickers(buildMatrix(), true);
                imageMatrix.getValues(matrixValues);
            }
        }

        /**
         * Maps the photo's centre through imageMatrix. The returned PointF is a shared field,
         * overwritten by the next call.
         */
        public PointF getCenterOfImage() {
            if (centerPoint == null) {
                centerPoint = new PointF();
            }
            if (imagePoint == null) {
                imagePoint = new float[2];
            }
            imagePoint[0] = imageWidth / 2;
            imagePoint[1] = imageHeight / 2;
            imageMatrix.mapPoints(imagePoint);
            centerPoint.set(imagePoint[0], imagePoint[1]);
            return centerPoint;
        }

        /**
         * All three detectors see every event before the pinch centre is updated. A scale callback
         * from this event therefore uses the centre stored from the previous two-pointer event.
         * Always returns true so the view keeps receiving the gesture.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            rotationGesture.onTouchEvent(event);

            if (event.getPointerCount() == 2) {
                pinchCenterX = (event.getX(0) + event.getX(1)) / 2;
                pinchCenterY = (event.getY(0) + event.getY(1)) / 2;
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // On release the apply header is brought back above the editor.
                applyHeader.bringToFront();
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The photo matrix is saved when a touch starts; a new turn starts from 0.
                touchDownMatrix.set(imageMatrix);
                rotationAngle = 0.0f;
            }
            return true;
        }

        /**
         * 0 re-fits through initLayout; 1 fills the view with the mask's bounds; 2 and 3 rotate by
         * ±90; 4 and 5 mirror. The centre is taken before the change, so rotations and mirrors
         * pivot on the photo's current centre. Mode 1 needs maskBitmap.
         */
        public void setScaleMatrix(int actionMode) {
            PointF centerPoint = getCenterOfImage();
            if (actionMode == 0) {
                initLayout();
            } else if (actionMode == 1) {
                Matrix applyMatrix = imageMatrix;
                float maskW = maskBitmap.getWidth();
                float maskH = maskBitmap.getHeight();
                applyMatrix.reset();
                // Covers the view, so the larger ratio wins. Example: a 1080x1500 view and a
                // 500x1000 mask give max(2.16, 1.5) = 2.16, making it 1080x2160 with dy = −330 +
                // baseY.
                float scale = Math.max(viewWidth / maskW, viewHeight / maskH);
                float dx = (viewWidth - maskW * scale) / 2 + baseX;
                float dy = (viewHeight - maskH * scale) / 2 + baseY;
                applyMatrix.postScale(scale, scale);
                applyMatrix.postTranslate(dx, dy);
            } else if (actionMode == 3) { // rotate left
                rotationDegrees -= 90;
                imageMatrix.postRotate(-90.0f, centerPoint.x, centerPoint.y);
            } else if (actionMode == 2) { // rotate right
                rotationDegrees += 90;
                imageMatrix.postRotate(90.0f, centerPoint.x, centerPoint.y);
            } else if (actionMode == 4) { // mirror horizontally
                imageMatrix.postScale(-1.0f, 1.0f, centerPoint.x, centerPoint.y);
            } else if (actionMode == 5) { // mirror vertically
                imageMatrix.postScale(1.0f, -1.0f, centerPoint.x, centerPoint.y);
            }

            updateStickers(buildMatrix(), true);
            postInvalidate();
        }

        /**
         * True when fitting the bitmap to availableWidth keeps its height within availableHeight.
         * With 1080x1827: 3000x4000 gives 1440, true; 1000x3000 gives 3240, false.
         */
        public boolean isTallImage(Bitmap bmp) {
            float ratio = availableWidth / bmp.getWidth();
            return availableHeight >= bmp.getHeight() * ratio;
        }

        /**
         * Builds the paths in photo coordinates, extending a fifth past each edge. horizontalGuide
         * runs through x = w/2 and verticalGuide through y = h/2. For 3000x4000, horizontalGuide
         * goes from (1500, −800) to (1500, 4800).
         */
        public final void buildGuideLines() {
            horizontalGuide.reset();
            verticalGuide.reset();
            horizontalGuide.moveTo(imageWidth / 2, -imageHeight / 5);
            horizontalGuide.lineTo(imageWidth / 2, imageHeight * 6 / 5);
            verticalGuide.moveTo(-imageWidth / 5, imageHeight / 2);
            verticalGuide.lineTo(imageWidth * 6 / 5, imageHeight / 2);
        }

        /**
         * viewWidth is the screen width and viewHeight the screen height minus guideOffset, for
         * example 1920 − 420 = 1500.
         */
        public void updateBounds() {
            viewWidth = screenWidth;
            viewHeight = screenHeight - guideOffset;
            buildGuideLines();
        }

        /**
         * Needs maskBitmap and overlayMatrix. It returns the shared maskPoint array, overwritten
         * on each call.
         */
        public float[] getCenterOfMask() {
            maskPoint[0] = maskBitmap.getWidth() / 2.0F;
            maskPoint[1] = maskBitmap.getHeight() / 2.0F;
            overlayMatrix.mapPoints(maskPoint);
            return maskPoint;
        }

        /**
         * fitRect is built on the first draw where the view has a width. 100 dp is 300 px at
         * density 3, so a 1080x1500 view gives (300, 900, 780, 600).
         */
        @Override
        public void onDraw(Canvas canvas) {
            if (fitRect == null && getWidth() != 0) {
                // for image drag limitations
                dpPadding = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 100, getContext().getResources().getDisplayMetrics()
                );

                float padding = dpPadding;
                fitRect = new RectF(padding, padding * 3, getWidth() - padding, getHeight() - padding * 3);
            }
            drawContent(canvas);
        }

        /**
         * onScroll's distances are the previous position minus the current one, so negating them
         * moves the photo with the finger.
         */
        public class ScrollListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onScroll(MotionEvent first, MotionEvent second, float distanceX, float distanceY) {
                imageMatrix.postTranslate(-distanceX, -distanceY);
                updateMatrix(true);
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }
        }

        /**
         * The detector's factor is the change since the last event, and applyScale clamps it.
         */
        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                applyScale(factor);
                return true;
            }
        }
    }
}
