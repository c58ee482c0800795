/*
 * Draws one bitmap sticker over a photo and lets the user move, scale, rotate, flip, delete or
 * close it by touch. The sticker's placement lives in the matrix of a StickerData. onDraw sets
 * that matrix on the canvas and draws everything in bitmap coordinates. onTouchEvent maps each
 * touch back through the cached inverse to hit-test the padded border rectangle and the icon
 * matrices built in the last draw. Gesture state recorded on ACTION_DOWN (dragging, scaling,
 * active pointer, last touch and angle) drives ACTION_MOVE, and ACTION_UP hands the matrix to the
 * activity. getSavedStickerBitmap layers the colour, motion blur, focal zoom and blur effects on
 * each call, and flip, rotate and close work from that rendered result.
 */
package app.sticker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.renderscript.RSRuntimeException;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.sellatia.camera.photoeditor.activity.StickerActivity;
import com.sellatia.camera.photoeditor.activity.StickerActivity.ActivityListener;
import com.sellatia.camera.photoeditor.activity.StickerActivity.StickerEditListener;

import app.image.effect.blur.core.util.ImageUtils;
import app.decorate.BaseStickerView;
import app.matrix.StickerDataBase;
import app.matrix.StickerMatrix;
import app.photo.editor.sticker.listener.StickerUiState;
import app.photo.editor.ui.decor.sticker.listener.TextStickerListener;
import colory.halloween.selfie.live.camera.R;

import java.util.ArrayList;

/**
 * Overrides onDraw, onTouchEvent and the BaseStickerView hooks hitScore, selectIfInside, getData,
 * setMatrix, setDecorateViewSelected and releaseBitmap. The remaining state belongs to this one
 * sticker.
 */
public class StickerView extends BaseStickerView {
    /**
     * Static and mutable, so it is shared by every sticker. Below this scale, the pinch is not
     * limited, but corner dragging may only enlarge and the side-handle branches are skipped.
     */
    public static float MIN_SCALE = 0.2F;
    /**
     * Sum of (1 - k) over vertical side-handle moves. Once it reaches 1.5 it is pinned there and
     * vertical stretching stops.
     */
    public float scaleVertical;
    public ActivityListener uiListener;
    /**
     * When non-null and not recycled, this replaces stickerBitmap as the base that the effects are
     * rendered from.
     */
    public Bitmap colorBitmap;
    public int colorStickerIndex;
    public TextStickerListener textStickerListener;
    /**
     * Bitmap-space rectangle padded by paddingX and paddingY. It serves as the selection border,
     * the hit area and the anchor for every icon.
     */
    public RectF stickerRect;
    public EditModeListener editModeListener;
    /**
     * Cleared 100 ms after each ACTION_UP.
     */
    public boolean suppressRedraw;
    public boolean topHandle;
    public boolean bottomHandle;
    public boolean rightHandle;
    public boolean leftHandle;
    public boolean snapped;
    public float scaleHorizontal;
    /**
     * Replaced by 0.5 dp in the constructor, then divided by the current scale when drawn so the
     * border keeps the same width on screen.
     */
    public float borderWidth = 2.0F;
    public float iconSize;
    public Paint bitmapPaint;
    public Paint dashPaint;
    public Matrix inverseMatrix;
    public boolean scaling;
    public boolean dragging;
    /**
     * -1 means no pointer is being tracked. It is set on ACTION_DOWN and reset on ACTION_UP.
     */
    public int activePointerId;
    public float scaleFactor;
    public float paddingY;
    public float paddingX;
    public PointF lastTouch;
    /**
     * Scratch point shared by several methods. After ACTION_DOWN it holds the sticker centre in
     * screen coordinates, which the corner-drag branch of ACTION_MOVE uses as its pivot. hitScore,
     * selectIfInside and both gesture listeners overwrite it.
     */
    public float[] touchPoint;
    public Paint whitePaint;
    public Matrix deleteMatrix;
    public Matrix flipMatrix;
    public RotationGesture.RotationCallback rotationCallback;
    /**
     * Selection state at the moment the finger went down. If it was false, ACTION_DOWN returns
     * false after possibly selecting.
     */
    public boolean selectedOnDown;
    public float currentScale;
    public Matrix scaleMatrix;
    /**
     * Negated calcAngle from the sticker centre to the finger, in degrees, at the last corner-drag
     * rotation applied.
     */
    public float lastRotation;
    /**
     * Two-finger counterpart of lastRotation. ACTION_POINTER_UP resets it to 0 so the next
     * rotation gesture starts fresh.
     */
    public float gestureRotation;
    public float[] rotationValues;
    public float[] matrixValues;
    public boolean viewSelected;
    public Paint handlePaint;
    public PointF lastScalePoint;
    /**
     * Range 0 to 255. At 0 the border and icons are not drawn, even while selected.
     */
    public int bitmapAlpha;

    //Motion Blur
    public float motionBlurDistance;
    /**
     * Vertical pixel offset added per copy in the same motion blur. Only positive values of either
     * field turn the effect on.
     */
    public float motionBlurAngle;

    /**
     * Blur radius passed to ImageUtils. A value of 0 or less skips blurring.
     */
    public int blurSticker;

    //Focal Zoom
    public int focalZoomHorizontal;
    public int focalZoomVertical;

    /**
     * Midpoints of the top, right, bottom and left sides of stickerRect, in that order, refreshed
     * on every draw.
     */
    public float[][] cornerPoints;
    public float boundLeft, boundTop, boundRight, boundBottom;
    /**
     * Running total of rotation applied by corner dragging and two-finger rotation. The
     * side-handle branches unrotate by it before stretching.
     */
    public float rotationAngle;
    /**
     * Becomes 12 dp. The optional close icon is scaled to twice this, so 24 dp square.
     */
    public int iconPadding;
    /**
     * Becomes 15 dp. Icons sit this far outside the corners of stickerRect, in bitmap units before
     * counter-scaling.
     */
    public int iconOffset;
    public Bitmap stickerBitmap;
    public Bitmap closeIcon;
    public Bitmap deleteIcon;
    public Bitmap scaleIcon;
    public Bitmap flipIcon;
    public ScaleGestureDetector scaleDetector;
    public RotationGesture rotationGesture;
    /**
     * Display size in pixels, read once at construction.
     */
    public float screenWidth;
    public float screenHeight;
    /**
     * The shorter screen side. The initial scale and the icon size derive from it.
     */
    public float minScreenSide;
    public Paint borderPaint;
    public Paint shadowPaint;
    public Rect stickerSrcRect;
    public StickerData stickerData;
    /**
     * Corners of the bitmap as x,y pairs, clockwise from top-left. They are exposed through
     * getters and setters.
     */
    public float[] srcPoints;
    public float[] dstPoints;
    public GestureDetector gestureDetector;
    public Paint bitmapDrawPaint;
    /**
     * Unscaled width of the delete icon. The ratio iconSize / deleteIconWidth scales all three
     * corner icons.
     */
    public float deleteIconWidth;
    public float stickerWidth;
    public float stickerHeight;
    /**
     * Dashed guide through the sticker centre that runs a fifth of the height past each edge.
     * horizontalGuide does the same across the width.
     */
    public Path verticalGuide;
    public Path horizontalGuide;

    /**
     * Places the sticker by scaling its matrix by the shorter screen side over 1080, then adds
     * offsetX and offsetY through updateBounds. On a 1080 x 2340 screen initScale is 1, so a
     * 540-pixel-wide bitmap gets offsetX (1080 - 540) / 2 = 270 and offsetY 2340 / 3 = 780. Those
     * are added to the matrix translation and then zeroed.
     */
    @SuppressLint("NewApi")
    public StickerView(Context context, Bitmap bitmap, StickerData data, int id, String url, boolean withCloseIcon) {
        super(context);
        iconSize = paddingY;
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        new PointF();
        dashPaint = new Paint();
        new Path();
        new Path();
        inverseMatrix = new Matrix();
        scaling = false;
        dragging = false;
        activePointerId = -1;
        scaleFactor = 1.0f;
        paddingY = 40.0f;
        paddingX = 30.0f;
        lastTouch = new PointF();
        touchPoint = new float[2];
        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        deleteMatrix = new Matrix();
        flipMatrix = new Matrix();
        rotationCallback = new RotationListener();
        selectedOnDown = false;
        currentScale = 1.0f;
        scaleMatrix = new Matrix();
        lastRotation = 0.0f;
        gestureRotation = 0.0f;
        rotationValues = new float[9];
        matrixValues = new float[9];
        viewSelected = false;
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lastScalePoint = new PointF();
        bitmapAlpha = 255;
        motionBlurDistance = 0.0f;
        motionBlurAngle = 0.0f;
        blurSticker = 0;
        focalZoomHorizontal = 0;
        focalZoomVertical = 0;
        cornerPoints = new float[4][2];
        boundLeft = 0.0f;
        boundTop = 0.0f;
        boundRight = 0.0f;
        boundBottom = 0.0f;
        rotationAngle = 0.0f;
        iconPadding = 30;
        iconOffset = 75;

        stickerBitmap = bitmap;

        this.iconPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        this.iconOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());

        // The close icon exists only when requested. ACTION_DOWN tests for it only when it is
        // non-null.
        if (withCloseIcon) {
            Bitmap closeSource = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_sticker);
            int iconSize = iconPadding * 2;
            this.closeIcon = Bitmap.createScaledBitmap(closeSource, iconSize, iconSize, false);
        }
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_sticker);
        scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_scale_sticker);
        flipIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_flip_sticker);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        rotationGesture = new RotationGesture(rotationCallback);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        minScreenSide = Math.min(screenWidth, screenHeight);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
        borderPaint.setStrokeWidth(borderWidth);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(0x77dddddd);
        stickerSrcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // A non-null url takes precedence over id when the StickerData is created.
        stickerData = url != null ? new StickerData(url) : new StickerData(id);
        float initScale = minScreenSide / 1080.0f;
        stickerData.matrix.postScale(initScale, initScale);
        stickerData.matrix.postTranslate(0.1f, 0.1f);
        stickerData.offsetX = (screenWidth / initScale - stickerSrcRect.width()) / 2.0f;
        stickerData.offsetY = screenHeight / (initScale * 3.0f);
        // Both paddings become 1 dp before updateBounds reads them, so stickerRect reaches 1 dp
        // beyond the bitmap on every side.
        paddingX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics());
        paddingY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics());
        int width = stickerBitmap.getWidth();
        int height = stickerBitmap.getHeight();
        srcPoints = new float[]{0, 0, width, 0, width, height, 0, height};
        dstPoints = new float[]{0, 0, width, 0, width, height, 0, height};
        // Must run after the offsets are set and before the icon matrices below, which read
        // stickerRect.
        updateBounds();

        gestureDetector = new GestureDetector(context, new TapListener());

        bitmapDrawPaint = new Paint();
        bitmapDrawPaint.setAntiAlias(true);
        bitmapDrawPaint.setFilterBitmap(true);

        whitePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.WHITE);

        bitmapPaint.setFilterBitmap(true);

        // One twentieth of the shorter side, 54 px on a 1080-pixel screen. A result of 5 or less
        // falls back to paddingY.
        iconSize = minScreenSide / 20.0f;
        Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (iconSize <= 5.0f) {
            iconSize = paddingY;
        }
        deleteIconWidth = deleteIcon.getWidth();
        // These matrices use twice iconSize. onDraw rebuilds them with iconSize alone, so these
        // values only matter for a touch before the first draw.
        deleteMatrix.reset();
        scaleMatrix.reset();
        deleteMatrix.postScale(iconSize * 2.0f / deleteIconWidth, iconSize * 2.0f / deleteIconWidth);
        deleteMatrix.postTranslate(stickerRect.left - ((deleteIconWidth * (iconSize * 2.0f / deleteIconWidth)) / 2.0f), stickerRect.top - ((deleteIconWidth * (iconSize * 2.0f / deleteIconWidth)) / 2.0f));
        scaleMatrix.postScale((iconSize * 2.0f) / deleteIconWidth, (iconSize * 2.0f) / deleteIconWidth);
        scaleMatrix.postTranslate(stickerRect.right - ((deleteIconWidth * (iconSize * 2.0f / deleteIconWidth)) / 2.0f), stickerRect.bottom - ((deleteIconWidth * (iconSize * 2.0f / deleteIconWidth)) / 2.0f));
        currentScale = getScale();
        // Post-scaling by 1 / scale about the corner cancels the sticker matrix's scale once the
        // canvas applies it. Each icon then keeps its screen size whatever the zoom.
        scaleMatrix.postScale(1 / currentScale, 1 / currentScale, stickerRect.right, stickerRect.bottom);
        deleteMatrix.postScale(1 / currentScale, 1 / currentScale, stickerRect.left, stickerRect.top);

        stickerWidth = bitmap.getWidth();
        stickerHeight = bitmap.getHeight();
        dashPaint.setColor(Color.GRAY);
        dashPaint.setStyle(Paint.Style.STROKE);
        // One 220th of the screen width, about 4.9 px on a 1080-pixel screen, used for both stroke
        // and dash length. A result of 0 or less becomes 5.
        float dashWidth = screenWidth / 220.0f;
        if (dashWidth <= 0.0f) {
            dashWidth = 5.0f;
        }
        dashPaint.setStrokeWidth(dashWidth);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashWidth}, 0.0f));
        verticalGuide = new Path();
        verticalGuide.moveTo(this.stickerWidth / 2.0f, -this.stickerHeight / 5.0f);
        verticalGuide.lineTo(this.stickerWidth / 2.0f, (this.stickerHeight * 6.0f) / 5.0f);
        horizontalGuide = new Path();
        horizontalGuide.moveTo(-this.stickerWidth / 5.0f, this.stickerHeight / 2.0f);
        horizontalGuide.lineTo((this.stickerWidth * 6.0f) / 5.0f, this.stickerHeight / 2.0f);
    }

    /**
     * Folds any pending offsetX and offsetY into the matrix, then zeroes them so a second call
     * does not move the sticker again. It then rebuilds stickerRect from the source size plus
     * padding. With a 540 x 540 source and 3 px of padding the rectangle is (-3, -3, 543, 543).
     * offsetY is already zero when boundBottom reads it.
     */
    public final void updateBounds() {
        stickerData.matrix.postTranslate(stickerData.offsetX, stickerData.offsetY);
        stickerData.offsetX = 0.0f;
        stickerData.offsetY = 0.0f;
        boundLeft = 0.0f - this.paddingX;
        boundTop = 0.0f - this.paddingY;
        boundRight = 0.0f + stickerSrcRect.width() + this.paddingX;
        boundBottom = (stickerData.offsetY + stickerSrcRect.height()) + this.paddingY;
        this.stickerRect = new RectF(boundLeft, boundTop, boundRight, boundBottom);
    }

    /**
     * Runs the effect pipeline from scratch on each call, which onDraw makes every frame. The
     * order is colour base, motion blur, focal zoom, then blur, and each active stage allocates a
     * new bitmap the size of its input. If the result is null or recycled, stickerBitmap is
     * returned instead.
     */
    public Bitmap getSavedStickerBitmap() {
        Bitmap bitmap = this.stickerBitmap;
        if (this.colorBitmap != null && !this.colorBitmap.isRecycled()) {
            bitmap = this.colorBitmap;
        }
        // The base is drawn opaque, then 20 copies at alpha 51 (20%) are each shifted by i times
        // the offsets. With distance 2 the copies start at x 0, 2, ... 38. Anything pushed past
        // the edge is cut off because the output keeps the input size.
        if (this.motionBlurDistance > 0 || this.motionBlurAngle > 0) {
            Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Matrix matrix = new Matrix();
            Paint motionBlurPaint = new Paint();

            canvas.drawBitmap(bitmap, matrix, motionBlurPaint);
            motionBlurPaint.setAlpha(51);
            for (int i = 0; i < 20; i++) {
                matrix.setTranslate(motionBlurDistance * i, motionBlurAngle * i);
                canvas.drawBitmap(bitmap, matrix, motionBlurPaint);
            }
            bitmap = resultBitmap;
        }

        //Focal Zoom
        if (focalZoomHorizontal > 0 || focalZoomVertical > 0) {

            Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Matrix matrix = new Matrix();
            Paint motionBlurPaint = new Paint();

            canvas.drawBitmap(bitmap, matrix, motionBlurPaint);

            motionBlurPaint.setAlpha(51);

            for (int i = 0; i < 20; i++) {
                float scalef = 1 + i * 0.02f;
                matrix.setScale(scalef, scalef, focalZoomHorizontal, focalZoomVertical);
                canvas.drawBitmap(bitmap, matrix, motionBlurPaint);
            }
            bitmap = resultBitmap;
        }

        // Copies the input into a new ARGB_8888 bitmap of the same size, since the divisor and
        // scale are 1, and blurs that copy.
        if (this.blurSticker > 0) {

            Bitmap inputBitmap = bitmap;

            int width = inputBitmap.getWidth();
            int height = inputBitmap.getHeight();

            int radius = this.blurSticker;
            Context context = getContext();
            Bitmap outputBitmap = null;
            int[] size = {width / 1, height / 1};
            boolean zero_flag = false;
            int i = 0;
            // Checks width, then height. A zero in either makes the stage produce null, and the
            // final guard then returns stickerBitmap.
            while (true) {
                if (i >= 2) {
                    break;
                }
                if (size[i] == 0) {
                    zero_flag = true;
                    break;
                }
                i++;
            }
            if (zero_flag) {
                inputBitmap = null;
            } else {
                Bitmap src = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(src);
                float scale = 1.0f / 1;
                canvas.scale(scale, scale);
                Paint paint = new Paint();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                paint.setColorFilter(new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP));
                canvas.drawBitmap(inputBitmap, 0.0f, 0.0f, paint);
                // On API 18 and later RenderScript is tried first, and src itself is taken as the
                // result. An RSRuntimeException leaves outputBitmap null, so blurFallback runs
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    try {
                        ImageUtils.blurRenderScript(context, src, radius);
                        outputBitmap = src;
                    } catch (RSRuntimeException e) {
                        // falls back to the software blur below
                    }
                }
                if (outputBitmap == null) {
                    outputBitmap = ImageUtils.blurFallback(src, radius, true);
                }
                inputBitmap = outputBitmap;
            }
            bitmap = inputBitmap;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        return stickerBitmap;
    }

    /**
     * The canvas matrix is set to the sticker matrix so that everything below is drawn in bitmap
     * coordinates. Its inverse is cached here, and ACTION_DOWN uses it to map touches, so hit
     * tests follow the most recent frame.
     */
    @Override
    public void onDraw(Canvas canvas) {
        canvas.setMatrix(stickerData.matrix);
        stickerData.matrix.invert(inverseMatrix);

        deleteMatrix.reset();
        scaleMatrix.reset();
        flipMatrix.reset();

        currentScale = getScale();

        // Each icon is scaled to iconSize and offset so that its centre sits iconOffset outside
        // its corner: delete top-left, scale bottom-right, flip bottom-left. It is then
        // counter-scaled about that corner below.
        deleteMatrix.postScale(iconSize / deleteIconWidth, iconSize / deleteIconWidth);
        deleteMatrix.postTranslate(stickerRect.left - ((deleteIconWidth * (iconSize / deleteIconWidth)) / 2.0f) - iconOffset, stickerRect.top - ((deleteIconWidth * (iconSize / deleteIconWidth)) / 2.0f) - iconOffset);

        scaleMatrix.postScale(iconSize / deleteIconWidth, iconSize / deleteIconWidth);
        scaleMatrix.postTranslate(stickerRect.right - (deleteIconWidth * (iconSize / deleteIconWidth) / 2.0f) + iconOffset, stickerRect.bottom - (deleteIconWidth * (iconSize / deleteIconWidth) / 2.0f) + iconOffset);

        flipMatrix.postScale(iconSize / deleteIconWidth, iconSize / deleteIconWidth);
        flipMatrix.postTranslate(stickerRect.left - (deleteIconWidth * (iconSize / deleteIconWidth) / 2.0f) - iconOffset, stickerRect.bottom - (deleteIconWidth * (iconSize / deleteIconWidth) / 2.0f) + iconOffset);

        scaleMatrix.postScale(1 / currentScale, 1 / currentScale, stickerRect.right, stickerRect.bottom);
        deleteMatrix.postScale(1 / currentScale, 1 / currentScale, stickerRect.left, stickerRect.top);
        flipMatrix.postScale(1 / currentScale, 1 / currentScale, stickerRect.left, stickerRect.bottom);

        // Side midpoints. Example: for rect (-3, -3, 543, 543), top is (270, -3) and right is
        // (543, 270).
        cornerPoints[0][0] = stickerRect.centerX();
        cornerPoints[0][1] = stickerRect.top;
        cornerPoints[1][0] = stickerRect.right;
        cornerPoints[1][1] = stickerRect.centerY();

        cornerPoints[2][0] = stickerRect.centerX();
        cornerPoints[2][1] = stickerRect.bottom;
        cornerPoints[3][0] = stickerRect.left;
        cornerPoints[3][1] = stickerRect.centerY();

        if (viewSelected && bitmapAlpha > 0) {
            // Dividing by the scale keeps the stroke at borderWidth on screen. At scale 2 a 1.5 px
            // stroke is drawn as 0.75 in bitmap units.
            borderPaint.setStrokeWidth(borderWidth / getScale());
            canvas.drawRect(stickerRect, borderPaint);

            // These handle points stay in bitmap coordinates, which the canvas matrix maps to the
            // screen. Only index 6, the top-right corner, is read, to place the close icon where
            // the close hit test looks for it.
            ArrayList<float[]> handles = new ArrayList<>();
            handles.add(new float[]{cornerPoints[0][0], cornerPoints[0][1]});
            handles.add(new float[]{cornerPoints[1][0], cornerPoints[1][1]});
            handles.add(new float[]{cornerPoints[2][0], cornerPoints[2][1]});
            handles.add(new float[]{cornerPoints[3][0], cornerPoints[3][1]});
            handles.add(new float[]{stickerRect.right, stickerRect.bottom});
            handles.add(new float[]{stickerRect.left, stickerRect.top});
            handles.add(new float[]{stickerRect.right, stickerRect.top});

            canvas.setMatrix(stickerData.matrix);

            if (closeIcon != null) {
                canvas.drawBitmap(closeIcon, handles.get(6)[0] - scaleIcon.getWidth() + iconOffset, handles.get(6)[1] - iconOffset, null);
            }

            // The close icon is drawn at its own size with no counter-scale. The other three use
            // their per-frame matrices.
            canvas.drawBitmap(scaleIcon, this.scaleMatrix, this.bitmapPaint);
            canvas.drawBitmap(deleteIcon, deleteMatrix, bitmapPaint);
            canvas.drawBitmap(flipIcon, this.flipMatrix, this.bitmapPaint);
        }

        // The sticker is drawn last, so it covers the border and any icon where they overlap.
        if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
            canvas.drawBitmap(getSavedStickerBitmap(), 0, 0, bitmapDrawPaint);
        }
    }

    /**
     * Returns false while the activity's option menu is open. Otherwise the scale and rotation
     * detectors see every event before the switch, so a pinch or twist can act alongside the
     * single-pointer handling below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        ActivityListener activityListener = this.uiListener;
        if (activityListener != null && StickerActivity.isOptionMenuOpen(((StickerUiState) activityListener).activity)) {
            return false;
        }
        this.scaleDetector.onTouchEvent(motionEvent);
        this.rotationGesture.onTouchEvent(motionEvent);

        int action = motionEvent.getAction();
        float x = motionEvent.getX();
        float y = motionEvent.getY();

        switch (action & MotionEvent.ACTION_MASK) {
            // Maps the touch into bitmap space with the inverse cached by the last onDraw.
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                scaling = false;
                selectedOnDown = this.viewSelected;
                touchPoint[0] = x;
                touchPoint[1] = y;
                inverseMatrix.mapPoints(touchPoint, touchPoint);

                boolean closeTouched = false;
                // The close hit box has the scale icon's size and is placed with the same formula
                // onDraw uses for the close icon, relative to the top-right corner.
                if (closeIcon != null) {
                    float left = stickerRect.right - scaleIcon.getWidth() + iconOffset;
                    float top = stickerRect.top - iconOffset;
                    if (touchPoint[0] > left && touchPoint[0] < left + scaleIcon.getWidth() && touchPoint[1] > top && touchPoint[1] < top + scaleIcon.getHeight()) {
                        closeTouched = true;
                        setViewSelected(true);
                    }
                }

                // Selecting first runs the listener's selection side effects. The field is then
                // cleared directly, and the listener receives a fresh copy of the rendered bitmap
                // plus a copy of the matrix.
                if (closeTouched) {
                    viewSelected = false;
                    Matrix matrixCopy = new Matrix();
                    matrixCopy.set(stickerData.matrix);

                    Bitmap bitmapCopy = Bitmap.createBitmap(getSavedStickerBitmap().getWidth(), getSavedStickerBitmap().getHeight(), getSavedStickerBitmap().getConfig());
                    new Canvas(bitmapCopy).drawBitmap(getSavedStickerBitmap(), 0.0f, 0.0f, null);

                    EditModeListener editModeListener = this.editModeListener;
                    if (editModeListener != null) {
                        ((StickerEditListener) editModeListener).onStickerClosed(bitmapCopy, matrixCopy);
                    }
                } else {

                    // Hit box from deleteMatrix: the icon's scaled size w extends the test from
                    // translate - w to translate + 2w on each axis. With translateX 100 and w 20,
                    // x must fall between 80 and 140.
                    if (viewSelected) {
                        deleteMatrix.getValues(matrixValues);
                        boolean deleteTouched;
                        float translateX = matrixValues[Matrix.MTRANS_X];
                        float translateY = matrixValues[Matrix.MTRANS_Y];
                        float scaleX = matrixValues[Matrix.MSCALE_X] * scaleIcon.getWidth();
                        float scaleY = matrixValues[Matrix.MSCALE_Y] * scaleIcon.getHeight();

                        if (touchPoint[0] > translateX - scaleX && touchPoint[0] < translateX + scaleX * 2 && touchPoint[1] > translateY - scaleY && touchPoint[1] < translateY + scaleY * 2) {
                            deleteTouched = true;
                            setViewSelected(true);
                        } else {
                            deleteTouched = false;
                        }

                        // The view is removed and the listener told, and true ends handling here,
                        // so neither the gesture detector nor postInvalidate runs for this event.
                        if (deleteTouched) {
                            getContext();
                            removeDecorateView(this);

                            EditModeListener editModeListener = this.editModeListener;
                            if (editModeListener != null) {
                                StickerEditListener stickerEditListener = (StickerEditListener) editModeListener;
                                stickerEditListener.onSelectionChanged(this);
                            }
                            return true;
                        }
                    }
                    // Flipping replaces stickerBitmap and colorBitmap with a mirrored copy of the
                    // fully rendered bitmap. Any effects active at that moment are baked into the
                    // new source.
                    if (this.viewSelected && isFlipTouched(touchPoint[0], touchPoint[1])) {
                        setStickerSource(flipBitmap(getSavedStickerBitmap(), true, false));
                        return true;
                    }
                    // Receives the raw screen point and maps it itself, overwriting touchPoint
                    // with the same bitmap-space value. The result decides whether a move drags
                    // the sticker.
                    boolean selectIfInside = selectIfInside(x, y);
                    this.dragging = selectIfInside;

                    if (!selectIfInside) {
                        EditModeListener editModeListener = this.editModeListener;
                        if (editModeListener != null) {
                            StickerEditListener stickerEditListener = (StickerEditListener) editModeListener;
                            stickerEditListener.onSelectionChanged(this);
                        }
                    }
                    // Corner drag starts only from the bottom-right scale icon.
                    this.scaling = isScaleTouched(this.touchPoint[0], this.touchPoint[1]);
                    this.topHandle = hasTopHandle();
                    this.leftHandle = hasLeftHandle();
                    this.rightHandle = hasRightHandle();
                    this.bottomHandle = hasBottomHandle();
                    // lastTouch is the drag anchor. lastScalePoint is the reference for the next
                    // corner-scale ratio.
                    this.lastTouch.set(x, y);
                    this.lastScalePoint.set(x, y);
                    // touchPoint switches to the sticker centre in screen coordinates. It is the
                    // pivot for corner rotation and scaling.
                    this.touchPoint[0] = this.stickerRect.centerX();
                    this.touchPoint[1] = this.stickerRect.centerY();
                    this.stickerData.matrix.mapPoints(this.touchPoint, this.touchPoint);
                    this.lastRotation = -calcAngle(x, y, this.touchPoint[0], this.touchPoint[1]);
                    // Only when a text sticker listener is set: the view is raised, and before
                    // KitKat a layout of the holder's view is requested.
                    if ((this.scaling || this.dragging) && this.textStickerListener != null) {
                        TextStickerHolder textStickerHolder = (TextStickerHolder) this.textStickerListener;

                        bringToFront();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            textStickerHolder.view.requestLayout();
                        }
                    }

                    this.activePointerId = motionEvent.getPointerId(0);
                    // Returning false from ACTION_DOWN means the rest of this gesture is not
                    // delivered here. The first touch on an unselected sticker only selects it,
                    // and moving needs a new touch.
                    if (!this.selectedOnDown) {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // side handles only work above the minimum scale; dragging and corner scaling work at any scale
                if (getScale() > MIN_SCALE && !scaling) {
                    // k is the touch's projected distance from the dragged edge midpoint over the
                    // on-screen distance to the opposite edge. The matrix is unrotated by
                    // rotationAngle about the centre, scaled by k on one axis about the unrotated
                    // edge point, then rotated back. With a 200 px height and the touch projecting
                    // 50 px from the edge, k is 0.25 and scaleVertical grows by 0.75.
                    if (bottomHandle) {
                        float[] t = {stickerRect.centerX(), stickerRect.bottom};
                        float[] t2 = {stickerRect.centerX(), stickerRect.top};
                        float[] rotationCenterPoint = {stickerRect.centerX(), stickerRect.centerY()};
                        stickerData.matrix.mapPoints(t);
                        stickerData.matrix.mapPoints(rotationCenterPoint);
                        stickerData.matrix.mapPoints(t2);
                        float k = (float) projectionRatio(t, t2, new float[]{motionEvent.getX(), motionEvent.getY()});
                        scaleVertical += (1.0f - k);
                        if (scaleVertical < 1.5f) {
                            stickerData.matrix.postRotate(-rotationAngle, rotationCenterPoint[0], rotationCenterPoint[1]);
                            Matrix m1 = new Matrix();
                            m1.postRotate(-rotationAngle, rotationCenterPoint[0], rotationCenterPoint[1]);
                            m1.mapPoints(t);
                            stickerData.matrix.postScale(1f, k, t[0], t[1]);
                            stickerData.matrix.postRotate(rotationAngle, rotationCenterPoint[0], rotationCenterPoint[1]);
                        } else {
                            scaleVertical = 1.5f;
                        }
                    } else if (topHandle) {
                        float[] t = {stickerRect.centerX(), stickerRect.top};
                        float[] t2 = {stickerRect.centerX(), stickerRect.bottom};
                        float[] rotationCenterPoint = {stickerRect.centerX(), stickerRect.centerY()};
                        stickerData.matrix.mapPoints(t);
                        stickerData.matrix.mapPoints(rotationCenterPoint);
                        stickerData.matrix.mapPoints(t2);
                        float k = (float) projectionRatio(t, t2, new float[]{motionEvent.getX(), motionEvent.getY()});
                        scaleVertical += (1.0f - k);
                        if (scaleVertical < 1.5) {
                            stickerData.matrix.postRotate(-rotationAngle, rotationCenterPoint[0], rotationCenterPoint[1]);
                            Matrix m1 = new Matrix();
                            m1.postRotate(-rotationAngle, rotationCenterPoint[0], rotationCenterPoint[1]);
                            m1.mapPoints(t);
                            stickerData.matrix.postScale(1f, k, t[0], t[1]);
                            stickerData.matrix.postRotate(rotationAngle, rotationCenterPoint[0], rotationCenterPoint[1]);
                        } else {
                            scaleVertical = 1.5f;
                        }
                    } else if (rightHandle) {
                        float[] t = {stickerRect.right, stickerRect.centerY()};
                        float[] t2 = {stickerRect.left, stickerRect.centerY()};
                        float[] rotationCenterPoint = {stickerRect.centerY(), stickerRect.centerY()};
                        stickerData.matrix.mapPoints(t);
                        stickerData.matrix.mapPoints(rotationCenterPoint);
                        stickerData.matrix.mapPoints(t2);
                        float k = (float) projectionRatio(t, t2, new float[]{motionEvent.getX(), motionEvent.getY()});
                        scaleHorizontal += (1.0f - k);
                        if (scaleHorizontal < 1.5f) {
                            stickerData.matrix.postRotate(-rotationAngle, rotationCenterPoint[0], rotationCenterPoint[1]);
                            Matrix m1 = new Matrix();
                            m1.postRotate(-rotationAngle, rotationCenterPoint[0], rotationCenterPoint[1]);
                            m1.mapPoints(t);
                            stickerData.matrix.postScale(k, 1f, t[0], t[1]);
                            stickerData.matrix.postRotate(rotationAngle, rotationCenterPoint[0], rotationCenterPoint[1]);
                        } else {
                            scaleHorizontal = 1.5f;
                        }
                    } else if (leftHandle) {
                        float[] t = {stickerRect.left, stickerRect.centerY()};
                        float[] t2 = {stickerRect.right, stickerRect.centerY()};
                        float[] rotationCenterPoint = {stickerRect.centerY(), stickerRect.centerY()};
                        stickerData.matrix.mapPoints(t);
                        stickerData.matrix.mapPoints(rotationCenterPoint);
                        stickerData.matrix.mapPoints(t2);
                        float k = (float) projectionRatio(t, t2, new float[]{motionEvent.getX(), motionEvent.getY()});
                        scaleHorizontal += (1.0f - k);
                        if (scaleHorizontal < 1.5f) {
                            stickerData.matrix.postRotate(-rotationAngle, rotationCenterPoint[0], rotationCenterPoint[1]);
                            Matrix m1 = new Matrix();
                            m1.postRotate(-rotationAngle, rotationCenterPoint[0], rotationCenterPoint[1]);
                            m1.mapPoints(t);
                            stickerData.matrix.postScale(k, 1f, t[0], t[1]);
                            stickerData.matrix.postRotate(rotationAngle, rotationCenterPoint[0], rotationCenterPoint[1]);
                        } else {
                            scaleHorizontal = 1.5f;
                        }
                    } else if (dragging) {
                        // Translates by the active pointer's movement since the last event. A
                        // pointer that is no longer present gives index -1 and no move.
                        int activeIndex = motionEvent.findPointerIndex(activePointerId);
                        if (activeIndex >= 0 && activeIndex < motionEvent.getPointerCount()) {
                            float x2 = motionEvent.getX(activeIndex);
                            float y2 = motionEvent.getY(activeIndex);
                            this.stickerData.matrix.postTranslate(x2 - lastTouch.x, y2 - lastTouch.y);
                            this.lastTouch.set(x2, y2);
                        }
                    }
                } else if (scaling) {
                    // Current finger angle around the centre, negated to match lastRotation.
                    float snapRotation = -calcAngle(x, y, this.touchPoint[0], this.touchPoint[1]);
                    // Snapping works on the rotation the matrix would reach, current -
                    // lastRotation + snapRotation, because matrixRotation reports the negative of
                    // postRotate angles. Rotation is skipped while the matrix sits on a right
                    // angle and the finger has moved less than 4 degrees. Example: current 88,
                    // lastRotation -10, snapRotation -7 gives 91, so snapRotation becomes -8 and
                    // the matrix turns -2 to land on 90.
                    float currentRotation = matrixRotation(this.stickerData.matrix);
                    // snap the rotation to multiples of 90 degrees
                    if (!(currentRotation == 0.0F || currentRotation == 90.0F || currentRotation == 180.0F || currentRotation == -180.0F || currentRotation == -90.0F)
                            || !(Math.abs(this.lastRotation - snapRotation) < 4.0F)) {
                        if (Math.abs(currentRotation - this.lastRotation + snapRotation) < 4.0F) {
                            snapRotation = this.lastRotation - currentRotation;
                        } else if (Math.abs(90.0F - (currentRotation - this.lastRotation + snapRotation)) < 4.0F) {
                            snapRotation = 90.0F + this.lastRotation - currentRotation;
                        } else if (Math.abs(180.0F - (currentRotation - this.lastRotation + snapRotation)) < 4.0F) {
                            snapRotation = 180.0F + this.lastRotation - currentRotation;
                        } else if (Math.abs(-180.0F - (currentRotation - this.lastRotation + snapRotation)) < 4.0F) {
                            snapRotation = -180.0F + this.lastRotation - currentRotation;
                        } else if (Math.abs(-90.0F - (currentRotation - this.lastRotation + snapRotation)) < 4.0F) {
                            snapRotation = -90.0F + this.lastRotation - currentRotation;
                        }
                        // The matrix turns by the step since the last applied angle, about the
                        // centre. The same step is added to rotationAngle for the side handles.
                        this.stickerData.matrix.postRotate(this.lastRotation - snapRotation, this.touchPoint[0], this.touchPoint[1]);
                        this.rotationAngle += this.lastRotation - snapRotation;
                        this.lastRotation = snapRotation;
                    }
                    // The scale step is the ratio of the finger's distance from the centre now to
                    // its distance at the last applied step. Moving from 100 px to 150 px away
                    // scales by 1.5 about the centre.
                    float currentDistanceSquared = (x - touchPoint[0]) * (x - touchPoint[0]) + (y - touchPoint[1]) * (y - touchPoint[1]);
                    float currentDistance = (float) Math.sqrt(currentDistanceSquared);
                    float lastDistanceSquared = (this.lastScalePoint.x - touchPoint[0]) * (lastScalePoint.x - touchPoint[0]) + (this.lastScalePoint.y - touchPoint[1]) * (lastScalePoint.y - touchPoint[1]);
                    float lastDistance = (float) Math.sqrt(lastDistanceSquared);
                    float scaleStep = currentDistance / lastDistance;
                    float scale = getScale();
                    currentScale = scale;
                    // Below MIN_SCALE only growth is applied. lastScalePoint moves only when a
                    // step is applied, so a refused shrink does not shift the reference.
                    if (scale >= MIN_SCALE || (scale < MIN_SCALE && scaleStep > 1.0F)) {
                        stickerData.matrix.postScale(scaleStep, scaleStep, this.touchPoint[0], this.touchPoint[1]);
                        this.lastScalePoint.set(x, y);
                        this.currentScale = this.getScale();
                    }
                } else if (dragging) {
                    int activeIndex = motionEvent.findPointerIndex(activePointerId);
                    if (activeIndex >= 0 && activeIndex < motionEvent.getPointerCount()) {
                        float x2 = motionEvent.getX(activeIndex);
                        float y2 = motionEvent.getY(activeIndex);
                        this.stickerData.matrix.postTranslate(x2 - lastTouch.x, y2 - lastTouch.y);
                        this.lastTouch.set(x2, y2);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // pointerIndex is decoded from the masked bits of the action to find which pointer
                // lifted.
                this.gestureRotation = 0.0f;
                int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                // When the tracked pointer lifts, tracking moves to the other of the first two
                // pointers, and lastTouch is reset so the drag does not jump.
                if (motionEvent.getPointerId(pointerIndex) == activePointerId) {
                    // the active pointer went up, continue with the other one
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    if (newPointerIndex >= 0 && newPointerIndex < motionEvent.getPointerCount()) {
                        lastTouch.set(motionEvent.getX(newPointerIndex), motionEvent.getY(newPointerIndex));
                        activePointerId = motionEvent.getPointerId(newPointerIndex);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The Handler is bound to the looper of the thread handling touches, and the flag
                // clears 100 ms after the finger lifts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StickerView.this.suppressRedraw = false;
                    }
                }, 100);
                TouchUpListener onStickerActionListener = this.touchUpListener;
                if (onStickerActionListener != null) {
                    // The sticker's place over the photo is committed only at the end of a
                    // gesture, not during moves.
                    this.stickerData.applyMatrix(((StickerUiState) onStickerActionListener).activity.buildMatrix());
                }
                // Both are cleared so the next ACTION_DOWN starts clean.
                this.dragging = false;
                this.activePointerId = -1;
                break;
            default:
                break;
        }

        // The tap detector runs after the switch, so TapListener sees the scaling and dragging
        // values set by this ACTION_DOWN. Its result is what this method returns.
        boolean result = gestureDetector.onTouchEvent(motionEvent);
        postInvalidate();
        return result;
    }

    /**
     * Null matrices in data leave the current ones in place. Non-null ones are wrapped in new
     * StickerMatrix objects rather than stored as given. Offsets are copied but take effect only
     * when updateBounds folds them in.
     */
    public void setStickerData(StickerData data) {
        if (data.matrix != null) {
            stickerData.matrix = new StickerMatrix(data.matrix);
        }
        if (data.maskMatrix != null) {
            stickerData.maskMatrix = new StickerMatrix(data.maskMatrix);
        }
        stickerData.offsetX = data.offsetX;
        stickerData.offsetY = data.offsetY;
        stickerData.rotation = data.rotation;
    }

    /**
     * Selecting makes this the activity's selected sticker and hides the bottom sheet. When no
     * option panel is open, the panels are hidden and the option menu is shown. Deselecting
     * reports a selection change instead.
     */
    public void setViewSelected(boolean selected) {
        this.viewSelected = selected;
        EditModeListener editModeListener = this.editModeListener;
        if (editModeListener != null) {
            StickerEditListener stickerEditListener = (StickerEditListener) editModeListener;
            if (selected) {
                StickerActivity activity = stickerEditListener.activity;
                activity.selectedSticker = this;
                activity.hideBottomSheet();
                if (!StickerActivity.isOptionMenuOpen(stickerEditListener.activity)) {
                    stickerEditListener.activity.hideAllOptions();
                    stickerEditListener.activity.llOptionMenu.setVisibility(VISIBLE);
                }
            } else {
                stickerEditListener.onSelectionChanged(this);
            }
        }
        postInvalidate();
    }

    /**
     * Returns the direction from (ox, oy) to (px, py) in whole degrees, 0 to 359, measured
     * clockwise from the positive x axis with y growing downward. Right is 0, below 90, left 180,
     * above 270. A point at (ox + 10, oy - 10) gives atan(1) = 45 plus 270, so 315. A point equal
     * to the origin falls through to 0.
     */
    public static int calcAngle(float px, float py, float ox, float oy) {
        if (px >= ox && py < oy) {
            return ((int) Math.toDegrees(Math.atan(((double) (px - ox)) / ((double) (oy - py))))) + 270;
        }
        if (px > ox && py >= oy) {
            return (int) Math.toDegrees(Math.atan(((double) (py - oy)) / ((double) (px - ox))));
        }
        if (px <= ox && py > oy) {
            return ((int) Math.toDegrees(Math.atan(((double) (ox - px)) / ((double) (py - oy))))) + 90;
        }
        if (!(px >= ox) && !(py > oy)) {
            return ((int) Math.toDegrees(Math.atan(((double) (oy - py)) / ((double) (ox - px))))) + 180;
        }
        return 0;
    }

    /**
     * Maps the touch into bitmap space and scores it by squared diagonal over squared distance
     * from the centre, so nearer the centre scores higher. For a 100 x 100 rect and a touch 10 px
     * from the centre, the score is 20000 / 100 = 200. Touches outside the padded rect, or exactly
     * on the centre, return -2.
     */
    @Override
    public float hitScore(float touchPointX, float touchPointY) {

        touchPoint[0] = touchPointX;
        touchPoint[1] = touchPointY;

        stickerData.matrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(touchPoint, touchPoint);

        float x = touchPoint[0];
        float y = touchPoint[1];

        if (x >= stickerRect.left && x <= stickerRect.right && (y >= stickerRect.top && y <= stickerRect.bottom)) {
            float dx = x - stickerRect.centerX();
            float dxSquared = (x - stickerRect.centerX()) * dx;
            float dy = y - stickerRect.centerY();
            float distanceSquared = ((y - stickerRect.centerY()) * dy) + dxSquared;
            float diagonalSquared = (stickerRect.width() * stickerRect.width()) + (stickerRect.height() * stickerRect.height());
            if (distanceSquared > 0.0f) {
                return diagonalSquared / distanceSquared;
            }
            return -2.0f;
        }
        return -2.0f;
    }

    /**
     * Points on the border line count as outside because every comparison is strict. An outside
     * touch clears the field directly, without the listener calls that setViewSelected makes.
     */
    @Override
    public boolean selectIfInside(float touchPointX, float touchPointY) {
        // The touch comes in screen coordinates; touchPoint keeps it in bitmap coordinates.
        touchPoint[0] = touchPointX;
        touchPoint[1] = touchPointY;
        stickerData.matrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(touchPoint, touchPoint);
        touchPointX = touchPoint[0];
        touchPointY = touchPoint[1];
        stickerRect.width();
        stickerRect.height();
        getScale();

        if (!(touchPointX <= stickerRect.left + 0.0f) && !(touchPointX >= stickerRect.right - 0.0f) && !(touchPointY <= stickerRect.top + 0.0f) && !(touchPointY >= stickerRect.bottom - 0.0f)) {
            setViewSelected(true);
            return true;
        }
        viewSelected = false;
        return false;
    }

    /**
     * onDraw skips drawing while stickerBitmap is null or recycled.
     */
    @Override
    public void releaseBitmap() {
        this.stickerBitmap.recycle();
        this.stickerBitmap = null;
    }

    /**
     * Mirrors about the bitmap centre, keeping the size. With horizontal set, x becomes width - x.
     * The filter flag smooths any resampling.
     */
    public final Bitmap flipBitmap(Bitmap bitmap, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        matrix.postScale(horizontal ? -1.0f : 1.0f, !vertical ? 1.0f : -1.0f, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Reads the angle from MSKEW_X and MSCALE_X, converts radians to degrees and rounds to a whole
     * number, so the snap checks can compare against 0, 90 and 180 exactly. A postRotate(30) on an
     * identity matrix reads back as -30.
     */
    public float matrixRotation(Matrix matrix) {
        matrix.getValues(rotationValues);

        return (float) Math.round(Math.atan2(rotationValues[Matrix.MSKEW_X], rotationValues[Matrix.MSCALE_X]) * 57.29577951308232d);
    }

    public int getBitmapAlpha() {
        return this.bitmapAlpha;
    }

    public int getBlurSticker() {
        return blurSticker;
    }

    public Matrix getCanvasMatrix() {
        return getStickerMatrix();
    }

    public int getColorStickerIndex() {
        return this.colorStickerIndex;
    }

    @Override
    public StickerDataBase getData() {
        return stickerData;
    }

    public float[] getDstPoints() {
        return this.dstPoints;
    }

    public int getFocalZoomHorizontal() {
        return focalZoomHorizontal;
    }

    public int getFocalZoomVertical() {
        return focalZoomVertical;
    }

    public float getMotionBlurAngle() {
        return motionBlurAngle;
    }

    public float getMotionBlurDistance() {
        return motionBlurDistance;
    }

    /**
     * Raw matrix entries, which fold in rotation. At 90 degrees both are 0 whatever the size.
     */
    public float[] getRatioScale() {
        stickerData.matrix.getValues(matrixValues);
        return new float[]{matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSCALE_Y]};
    }

    /**
     * Uniform scale independent of rotation. Scale 2 rotated 90 degrees gives MSCALE_X 0 and
     * MSKEW_Y 2, so the result is 2.
     */
    public float getScale() {
        stickerData.matrix.getValues(matrixValues);
        return (float) Math.sqrt((matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]) + (matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]));
    }

    public float getScalex() {
        stickerData.matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public float[] getSrcPoints() {
        return this.srcPoints;
    }

    public StickerData getStickerData() {
        return stickerData;
    }

    /**
     * With no matrix, a new identity is returned that is not attached to the StickerData.
     */
    public Matrix getStickerMatrix() {
        StickerMatrix stickerMatrix = this.stickerData.matrix;
        return stickerMatrix != null ? stickerMatrix : new Matrix();
    }

    public boolean getViewSelected() {
        return viewSelected;
    }

    public float getscaley() {
        stickerData.matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_Y];
    }

    /**
     * Projects touchPoint onto the line through pointA and pointB and returns its distance from
     * pointA over the A-to-B length. The ratio is unsigned, so touches on either side of A give
     * positive values. Example: A (0, 0), B (10, 10), touch (10, 0) gives slope 1, intercept 0 and
     * projection (5, 5), so 7.07 / 14.14 = 0.5. A vertical line compares y distances only.
     */
    public final double projectionRatio(float[] pointA, float[] pointB, float[] touchPoint) {
        if (pointA[0] == pointB[0]) {
            return Math.sqrt(Math.pow(touchPoint[1] - pointA[1], 2.0d)) / Math.sqrt(Math.pow(pointB[1] - pointA[1], 2.0d));
        }
        double slope = (pointB[1] - pointA[1]) / (pointB[0] - pointA[0]);
        double intercept = pointA[1] - (pointA[0] * slope);
        // projection of the touch point onto the line through pointA and pointB
        double[] projection = new double[2];
        projection[0] = (touchPoint[0] + ((-slope) * intercept) + (slope * touchPoint[1])) / ((slope * slope) + 1.0d);
        projection[1] = (projection[0] * slope) + intercept;
        return Math.sqrt(Math.pow(projection[0] - pointA[0], 2.0d) + Math.pow(projection[1] - pointA[1], 2.0d)) / Math.sqrt(Math.pow(pointB[0] - pointA[0], 2.0d) + Math.pow(pointB[1] - pointA[1], 2.0d));
    }

    /**
     * Uses the same enlarged box as the delete test, reading flipMatrix. Like isScaleTouched, a
     * hit also selects the view.
     */
    public boolean isFlipTouched(float touchPointX, float touchPointY) {
        flipMatrix.getValues(matrixValues);

        float translateX = matrixValues[Matrix.MTRANS_X];
        float translateY = matrixValues[Matrix.MTRANS_Y];
        float scaleX = matrixValues[Matrix.MSCALE_X] * flipIcon.getWidth();
        float scaleY = matrixValues[Matrix.MSCALE_Y] * flipIcon.getHeight();
        if (touchPointX > translateX - scaleX && touchPointX < translateX + scaleX * 2 && touchPointY > translateY - scaleY && touchPointY < translateY + scaleY * 2) {
            setViewSelected(true);
            return true;
        }
        return false;
    }

    public boolean isScaleTouched(float touchPointX, float touchPointY) {
        scaleMatrix.getValues(matrixValues);

        float translateX = matrixValues[Matrix.MTRANS_X];
        float translateY = matrixValues[Matrix.MTRANS_Y];
        float scaleX = matrixValues[Matrix.MSCALE_X] * scaleIcon.getWidth();
        float scaleY = matrixValues[Matrix.MSCALE_Y] * scaleIcon.getHeight();
        if (touchPointX > translateX - scaleX && touchPointX < translateX + scaleX * 2 && touchPointY > translateY - scaleY && touchPointY < translateY + scaleY * 2) {
            setViewSelected(true);
            return true;
        }
        return false;
    }

    /**
     * Each of the four side-handle checks returns false here, so ACTION_MOVE does not enter the
     * stretch branches unless a subclass overrides one to return true.
     */
    public boolean hasTopHandle() {
        return false;
    }

    public boolean hasRightHandle() {
        return false;
    }

    public boolean hasLeftHandle() {
        return false;
    }

    public boolean hasBottomHandle() {
        return false;
    }

    /**
     * Call after stickerBitmap changes size. The guides, stickerWidth and stickerHeight are left
     * as they were.
     */
    public void refreshBounds() {
        this.stickerSrcRect = new Rect(0, 0, this.stickerBitmap.getWidth(), this.stickerBitmap.getHeight());
        updateBounds();
    }

    /**
     * The new bitmap swaps width and height, so a 90 or -90 degree turn fits the whole rendered
     * image, with effects baked in. For a 400 x 200 source, the centres are (100, 200) and (200,
     * 100), and the translation (-100, 100) lines them up before rotating about the new centre.
     * Integer division rounds odd-sized centres down.
     */
    public void rotateSticker(float angle) {
        Bitmap source = getSavedStickerBitmap();

        Bitmap drawableBitmap = Bitmap.createBitmap(source.getHeight(), source.getWidth(), source.getConfig());
        Canvas canvas = new Canvas(drawableBitmap);
        Matrix matrix = new Matrix();
        float[] rotatedCenter = {drawableBitmap.getWidth() / 2, drawableBitmap.getHeight() / 2};
        float[] sourceCenter = {source.getWidth() / 2, source.getHeight() / 2};
        matrix.postTranslate((int) (rotatedCenter[0] - sourceCenter[0]), (int) (rotatedCenter[1] - sourceCenter[1]));
        matrix.postRotate(angle, drawableBitmap.getWidth() / 2, drawableBitmap.getHeight() / 2);
        canvas.drawBitmap(source, matrix, null);

        setStickerSource(drawableBitmap);
        refreshBounds();
        invalidate();
    }

    /**
     * The output keeps the source size and scales the content about its centre, so factors below 1
     * leave a transparent margin and factors above 1 crop. It starts from stickerBitmap and
     * replaces colorBitmap with the result.
     */
    public void scaleSticker(float fx, float fy) {
        Bitmap bitmap = Bitmap.createBitmap(this.stickerBitmap.getWidth(), this.stickerBitmap.getHeight(), this.stickerBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        matrix.postScale(fx, fy, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        canvas.drawBitmap(this.stickerBitmap, matrix, null);
        setStickerSource(bitmap);
        refreshBounds();
        invalidate();
    }

    /**
     * Affects only the sticker's paint. At 0 onDraw also hides the border and icons.
     */
    public void setBitmapAlpha(int alpha) {
        this.bitmapAlpha = alpha;
        this.bitmapDrawPaint.setAlpha(alpha);
        invalidate();
    }

    public void setBitmapSticker(Bitmap src) {
        setStickerSource(src);
        stickerSrcRect = new Rect(0, 0, this.stickerBitmap.getWidth(), this.stickerBitmap.getHeight());
        // Fresh data resets placement to the initial scale and offsets, as the constructor does.
        // Any previous matrix, mask and colour are dropped.
        stickerData = new StickerData(-1, null);
        float screenDim = minScreenSide / 1080.0f;
        stickerData.matrix.postScale(screenDim, screenDim);
        stickerData.matrix.postTranslate(0.1f, 0.1f);
        stickerData.offsetX = (screenWidth / screenDim - stickerSrcRect.width()) / 2.0f;
        stickerData.offsetY = screenHeight / (screenDim * 3.0f);
        updateBounds();
        // The guides are rebuilt for the new size. The constructor builds them the same way.
        stickerWidth = stickerBitmap.getWidth();
        stickerHeight = stickerBitmap.getHeight();
        verticalGuide = new Path();
        verticalGuide.moveTo(stickerWidth / 2.0f, (-stickerHeight) / 5.0f);
        verticalGuide.lineTo(stickerWidth / 2.0f, (stickerHeight * 6.0f) / 5.0f);
        horizontalGuide = new Path();
        horizontalGuide.moveTo((-stickerWidth) / 5.0f, stickerHeight / 2.0f);
        horizontalGuide.lineTo((stickerWidth * 6.0f) / 5.0f, stickerHeight / 2.0f);
        new Path();
        new Path();

        invalidate();
    }

    /**
     * The blur is applied on the next draw. A value of 0 or less turns it off.
     */
    public void setBlurSticker(int blur) {
        this.blurSticker = blur;
        invalidate();
    }

    /**
     * A null or recycled bitmap makes rendering fall back to stickerBitmap.
     */
    public void setColorBitmap(Bitmap bitmap) {
        this.colorBitmap = bitmap;
        invalidate();
    }

    public void setColorStickerIndex(int index) {
        this.colorStickerIndex = index;
    }

    /**
     * Replaces the whole StickerData object with the caller's instance, unlike setStickerData,
     * which copies fields into the current one. stickerRect is not recomputed.
     */
    public void setDataSticker(StickerData data) {
        this.stickerData = data;
        invalidate();
    }

    @Override
    public void setDecorateViewSelected(boolean selected) {
        this.viewSelected = selected;
        invalidate();
    }

    public void setDstPoints(float[] points) {
        this.dstPoints = points;
    }

    /**
     * Gives the data a new StickerMatrix that holds the values of the given matrix.
     */
    public void setMatix(Matrix matrix) {
        this.stickerData.matrix = null;
        this.stickerData.matrix = new StickerMatrix();
        this.stickerData.matrix.set(matrix);
        invalidate();
    }

    @Override
    public void setMatrix(StickerMatrix stickerMatrix) {
        this.stickerData.matrix.set(stickerMatrix);
        this.currentScale = getScale();
    }

    public void setSingleTapListener(SingleTapListener singleTapListener) {
    }

    public void setSrcPoints(float[] points) {
        this.srcPoints = points;
    }

    /**
     * Sets both fields, so any separate colour bitmap is dropped.
     */
    public void setStickerSource(Bitmap bitmap) {
        this.stickerBitmap = bitmap;
        this.colorBitmap = bitmap;
    }

    public void setStickerViewEditModeListener(EditModeListener editModeListener) {
        this.editModeListener = editModeListener;
    }

    public void setStickerViewSelectedListener(ViewSelectedListener stickerViewSelectedListener) {
    }

    public void setTextAndStickerSelectedListner(TextStickerListener listener) {
        this.textStickerListener = listener;
    }

    public void setUiListener(ActivityListener activityListener) {
        this.uiListener = activityListener;
    }

    /**
     * Two-finger rotation with the same snapping as corner dragging, tracking gestureRotation
     * instead of lastRotation and pivoting on the sticker centre in screen coordinates. snapped is
     * true while a right-angle hold is in effect and false when no snap target is near.
     */
    public class RotationListener implements RotationGesture.RotationCallback {

        @Override
        public void onRotate(RotationGesture detector) {
            float rotationShouldBe = detector.angle;
            float currentRotation = matrixRotation(stickerData.matrix);

            if ((currentRotation == 0.0f || currentRotation == 90.0f || currentRotation == 180.0f || currentRotation == -180.0f || currentRotation == -90.0f) && Math.abs(gestureRotation - rotationShouldBe) < 4.0f) {
                snapped = true;
            } else {
                if (Math.abs(currentRotation - gestureRotation + rotationShouldBe) < 4.0f) {
                    rotationShouldBe = gestureRotation - currentRotation;
                } else if (Math.abs(90.0f - (currentRotation - gestureRotation + rotationShouldBe)) < 4.0f) {
                    rotationShouldBe = 90.0f + gestureRotation - currentRotation;
                } else if (Math.abs(180.0f - (currentRotation - gestureRotation + rotationShouldBe)) < 4.0f) {
                    rotationShouldBe = 180.0f + gestureRotation - currentRotation;
                } else if (Math.abs(-180.0f - (currentRotation - gestureRotation + rotationShouldBe)) < 4.0f) {
                    rotationShouldBe = -180.0f + gestureRotation - currentRotation;
                } else if (Math.abs(-90.0f - (currentRotation - gestureRotation + rotationShouldBe)) < 4.0f) {
                    rotationShouldBe = -90.0f + gestureRotation - currentRotation;
                } else {
                    snapped = false;
                }

                touchPoint[0] = stickerRect.centerX();
                touchPoint[1] = stickerRect.centerY();
                stickerData.matrix.mapPoints(touchPoint, touchPoint);

                stickerData.matrix.postRotate(gestureRotation - rotationShouldBe, touchPoint[0], touchPoint[1]);
                rotationAngle += gestureRotation - rotationShouldBe;
                gestureRotation = rotationShouldBe;
                invalidate();
            }
        }
    }

    /**
     * onStickerClosed receives copies of the rendered bitmap and the matrix. onSelectionChanged
     * follows a delete, a deselect, or a touch outside the sticker.
     */
    public interface EditModeListener {
        void onStickerClosed(Bitmap bitmap, Matrix matrix);

        void onSelectionChanged(StickerView view);
    }

    public interface ViewSelectedListener {
    }

    public interface SingleTapListener {
    }

    /**
     * Pinch scaling about the sticker centre. The factor is floored at 0.2 per event, and
     * MIN_SCALE is not checked here. A factor of 1.1 enlarges the sticker by 10% each time.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            scaleFactor = scaleGestureDetector.getScaleFactor();
            touchPoint[0] = stickerRect.centerX();
            touchPoint[1] = stickerRect.centerY();
            stickerData.matrix.mapPoints(touchPoint, touchPoint);
            scaleFactor = scaleGestureDetector.getScaleFactor();
            scaleFactor = Math.max(0.2f, scaleFactor);
            stickerData.matrix.postScale(scaleFactor, scaleFactor, touchPoint[0], touchPoint[1]);
            currentScale = getScale();
            invalidate();
            return true;
        }
    }

    /**
     * onDown runs only for a down that reached the end of onTouchEvent, which needs the view to
     * have been selected already. If that down started neither a drag nor a corner scale, the
     * sticker is deselected and false is returned.
     */
    public class TapListener extends GestureDetector.SimpleOnGestureListener {
        private TapListener() {
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            if (!StickerView.this.scaling && !StickerView.this.dragging) {
                StickerView.this.setViewSelected(false);
                return false;
            }
            return true;
        }
    }
}
