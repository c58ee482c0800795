/*
 * Lets the user erase or restore pixels of a sticker bitmap with finger strokes, keeping bitmap
 * snapshots for undo and redo. Touches are mapped through the inverse of the sticker's own matrix
 * into bitmap coordinates and collected in one path. Each onDraw composites the latest snapshot
 * with that path into a work bitmap and shows it through the same matrix. A finger-up sets a flag,
 * so the next onDraw pushes the work bitmap onto both history lists and refreshes the activity's
 * undo and redo buttons. Two-finger pinches and, in zoom mode, one-finger scrolls move this view's
 * matrix and the linked preview matrix together.
 */
package app.editor.sticker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

import app.sticker.anim.StickerAnimatorEndListener;
import app.sticker.anim.StickerMatrixUpdateListener;
import app.sticker.anim.StickerPivotUpdateListener;
import app.sticker.anim.StickerScaleUpdateListener;
import app.sticker.view.StickerView;
import app.util.MatrixUtils;

import java.util.ArrayList;
import java.util.List;

public class EraserView extends View {

    /**
     * The button updates cast this to StickerActivity.UndoRedoHandler to reach the activity's undo
     * and redo buttons.
     */
    public SimpleEraserListener undoRedoListener;
    /**
     * Preview view and its matrix. Pans and zooms here are applied to pipMatrix as well, and on
     * finger-up the preview may animate back to the matrix it had at finger-down.
     */
    public StickerActivity.StickerEditorView pipView;
    public Matrix pipMatrix;

    public Paint eraserPaint;
    public Paint bitmapPaint;
    public Path strokePath;
    public Paint cursorPaint;

    /**
     * Off-screen target with the same size and config as baseBitmap. Each frame is composited here
     * before it is drawn, and its contents become the snapshot on commit.
     */
    public Canvas workCanvas;
    public Bitmap baseBitmap;
    public Bitmap workBitmap;

    /**
     * Same object as the sticker's matrix, so panning and zooming here move the sticker itself; it
     * maps bitmap coordinates to the screen.
     */
    public Matrix viewMatrix;
    /**
     * Refreshed from viewMatrix at the start of every onDraw, so touch points map into bitmap
     * coordinates at the current zoom.
     */
    public Matrix inverseMatrix;
    public Matrix baseMatrix;

    public Matrix pipMatrixCopy;

    /**
     * Stroke width in bitmap pixels and edge hardness from 0 to 100; both feed the blur radius in
     * initPaints.
     */
    public float eraserSize;
    public float hardness;
    public float scaleFactor;
    /**
     * Two dp in screen pixels; drawCursor divides it by the zoom so the outline keeps that width
     * on screen.
     */
    public float cursorStrokeWidth;
    public float[] touchPoint;

    public boolean zoomMode;
    /**
     * needsCommit asks the next onDraw to push a snapshot. isDrawing is true from the first move
     * until finger-up and gates the cursor, as does isMultiTouch.
     */
    public boolean isMultiTouch = false;
    public boolean needsCommit;
    public boolean isDrawing;

    /**
     * Entry 0 is the original bitmap, and the last entry of undoStack is the current image. At
     * each commit redoStack is cut back to undoStack's length, so any entries it holds beyond that
     * length are the ones that can be redone.
     */
    public List<Bitmap> undoStack;
    public List<Bitmap> redoStack;

    /**
     * Midpoint of the last two-finger event in view coordinates, used as the pinch-zoom pivot.
     */
    public float midX = 0.0F;
    public float midY = 0.0F;

    public int bitmapAlpha;
    /**
     * 2 erases and 3 restores from baseBitmap; any other value leaves the work bitmap unchanged.
     */
    public int mode;

    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;

    public EraserView(Context context, StickerView stickerView) {
        super(context);
        needsCommit = false;
        bitmapAlpha = 255;
        mode = 2;
        isDrawing = false;
        strokePath = new Path();
        undoStack = new ArrayList<>();
        redoStack = new ArrayList<>();
        inverseMatrix = new Matrix();
        hardness = 50.0F;
        eraserSize = 50.0F;
        viewMatrix = stickerView.stickerData.matrix;
        baseBitmap = stickerView.getSavedStickerBitmap();
        // Both lists start with one copy of the original, so undo stays disabled until a stroke is
        // committed.
        undoStack.add(Bitmap.createBitmap(baseBitmap));
        redoStack.add(Bitmap.createBitmap(baseBitmap));
        cursorStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2F, getResources().getDisplayMetrics());
        gestureDetector = new GestureDetector(context, new ScrollListener());
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        baseMatrix = new Matrix();
        baseMatrix.set(viewMatrix);
        workBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), baseBitmap.getConfig());
        workCanvas = new Canvas(workBitmap);
    }

    public final void updateRedoButton() {
        // Redo is possible only while undoStack is shorter than redoStack.
        if (undoStack.size() < redoStack.size()) {
            StickerActivity activity = ((StickerActivity.UndoRedoHandler) undoRedoListener).activity;
            activity.buttonRedo.setEnabled(true);
            activity.buttonRedo.setAlpha(1.0F);
            return;
        }
        StickerActivity activity = ((StickerActivity.UndoRedoHandler) undoRedoListener).activity;
        activity.buttonRedo.setEnabled(false);
        activity.buttonRedo.setAlpha(0.5F);
    }

    public final void updateUndoButton() {
        if (undoRedoListener != null) {
            // Entry 0 is the original, so at least two entries are needed before there is anything
            // to undo.
            if (undoStack.size() > 1) {
                StickerActivity activity = ((StickerActivity.UndoRedoHandler) undoRedoListener).activity;
                activity.buttonUndo.setEnabled(true);
                activity.buttonUndo.setAlpha(1.0F);
                return;
            }
            StickerActivity activity = ((StickerActivity.UndoRedoHandler) undoRedoListener).activity;
            activity.buttonUndo.setEnabled(false);
            activity.buttonUndo.setAlpha(0.5F);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        viewMatrix.invert(inverseMatrix);
        // From here on the canvas works in bitmap coordinates.
        canvas.setMatrix(viewMatrix);
        if (mode == 2) {
            if (eraserPaint == null) {
                initPaints();
            }
            // Erase: the path is drawn with DST_OUT over the current snapshot, which clears alpha
            // where the stroke passes, with soft edges when a blur mask is set.
            eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // The work bitmap is rebuilt from scratch on every frame.
            workCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            workCanvas.drawBitmap(undoStack.get(undoStack.size() - 1), 0.0F, 0.0F, null);
            workCanvas.drawPath(strokePath, eraserPaint);
            drawCursor();
        } else if (mode == 3) {
            if (eraserPaint == null) {
                initPaints();
            }
            // Restore: the path is drawn normally, then baseBitmap with SRC_IN keeps original
            // pixels only under the stroke, and the current snapshot is laid on top, so the
            // original shows through only where the snapshot has lost pixels.
            eraserPaint.setXfermode(null);
            workCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            workCanvas.drawPath(strokePath, eraserPaint);
            workCanvas.drawBitmap(baseBitmap, 0.0F, 0.0F, bitmapPaint);
            workCanvas.drawBitmap(undoStack.get(undoStack.size() - 1), 0.0F, 0.0F, null);
            drawCursor();
        }
        // After a finger-up the composited frame becomes a new entry. Past 15 entries, the oldest
        // one after the original is dropped. The steps undone before it can no longer be redone.
        if (needsCommit) {
            redoStack.subList(undoStack.size(), redoStack.size()).clear();
            // Copies are stored because workBitmap is cleared below and reused.
            undoStack.add(Bitmap.createBitmap(workBitmap));
            redoStack.add(Bitmap.createBitmap(workBitmap));
            if (undoStack.size() > 15) {
                undoStack.remove(1);
                redoStack.remove(1);
            }
            strokePath.reset();
            // The work bitmap is now empty, which is why this frame draws the new snapshot
            // instead.
            workCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            if (undoStack.size() > 15) {
                undoStack.remove(2);
                redoStack.remove(2);
            }
            updateHistoryButtons();
        }
        // The view alpha applies only to what is shown, not to the stored snapshots.
        Paint alphaPaint = new Paint();
        alphaPaint.setAlpha(bitmapAlpha);
        Bitmap drawBmp;
        if (needsCommit) {
            needsCommit = false;
            drawBmp = undoStack.get(undoStack.size() - 1);
        } else {
            drawBmp = workBitmap;
        }
        canvas.drawBitmap(drawBmp, 0.0F, 0.0F, alphaPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed every event, including those of strokes and scrolls, so a pinch is caught whenever a
        // second finger lands.
        scaleDetector.onTouchEvent(event);
        // With exactly two fingers nothing is drawn. Only the midpoint is stored as the zoom
        // pivot, and isMultiTouch hides the cursor.
        if (event.getPointerCount() == 2) {
            isMultiTouch = true;
            midX = (event.getX(0) + event.getX(1)) / 2.0F;
            midY = (event.getY(0) + event.getY(1)) / 2.0F;
            return true;
        } else if (zoomMode) {
            gestureDetector.onTouchEvent(event);
            return true;
        } else {
            touchPoint = new float[]{event.getX(), event.getY()};
            // Touch coordinates become bitmap coordinates, so the stroke and cursor land on the
            // right pixels at any zoom.
            inverseMatrix.mapPoints(touchPoint);
            // Actions other than down, up and move are ignored.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    needsCommit = false;
                    isMultiTouch = false;
                    // Remembers where the preview stood, so it can be animated back after the
                    // stroke.
                    pipView.touchDownMatrix.set(pipMatrix);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // The snapshot itself is taken in the onDraw that this invalidate triggers.
                    needsCommit = true;
                    isDrawing = false;
                    isMultiTouch = false;
                    invalidate();
                    StickerActivity.StickerEditorView view = pipView;
                    // Maps the preview's original bounds through the current image matrix. If they
                    // still contain the image bounds, the preview stays as it is.
                    view.activity.imageMatrix.mapRect(view.fullRect, view.originalBoundsRef);
                    if (view.fullRect.contains(view.imageBounds)) break;
                    // Animate the image back to the matrix it had when the touch started
                    float startScale = MatrixUtils.getScale(view.activity.imageMatrix);
                    float endScale = MatrixUtils.getScale(view.touchDownMatrix);
                    // Scale, x and y each get their own 200 ms animator, starting from the current
                    // value, with the matching pivot field set to that start.
                    view.pivotScale = startScale;
                    ValueAnimator scaleAnim = ValueAnimator.ofFloat(startScale, endScale);
                    scaleAnim.setDuration(200L);
                    scaleAnim.addUpdateListener(new StickerScaleUpdateListener(view));
                    scaleAnim.addListener(new StickerAnimatorEndListener(view));
                    scaleAnim.start();
                    float startX = MatrixUtils.getTranslateX(view.activity.imageMatrix);
                    float endX = MatrixUtils.getTranslateX(view.touchDownMatrix);
                    view.pivotX = startX;
                    ValueAnimator xAnim = ValueAnimator.ofFloat(startX, endX);
                    xAnim.setDuration(200L);
                    xAnim.addUpdateListener(new StickerMatrixUpdateListener(view));
                    xAnim.addListener(new StickerAnimatorEndListener(view));
                    xAnim.start();
                    float startY = MatrixUtils.getTranslateY(view.activity.imageMatrix);
                    float endY = MatrixUtils.getTranslateY(view.touchDownMatrix);
                    view.pivotY = startY;
                    ValueAnimator yAnim = ValueAnimator.ofFloat(startY, endY);
                    yAnim.setDuration(200L);
                    yAnim.addUpdateListener(new StickerPivotUpdateListener(view));
                    yAnim.addListener(new StickerAnimatorEndListener(view));
                    yAnim.start();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    isDrawing = true;
                    // The stroke starts at the first move point, not at the finger-down point. The
                    // path keeps growing until a commit or refreshBitmap resets it.
                    if (strokePath.isEmpty()) {
                        strokePath.moveTo(touchPoint[0], touchPoint[1]);
                    }
                    strokePath.lineTo(touchPoint[0], touchPoint[1]);
                    invalidate();
                    break;
                }
            }
            return true;
        }
    }

    /**
     * Both buttons start disabled, which matches history lists holding a single entry.
     */
    public void setUndoRedoStageChangeListener(SimpleEraserListener listener) {
        undoRedoListener = listener;
        ((StickerActivity.UndoRedoHandler) undoRedoListener).activity.buttonUndo.setEnabled(false);
        ((StickerActivity.UndoRedoHandler) undoRedoListener).activity.buttonUndo.setAlpha(0.5F);
        ((StickerActivity.UndoRedoHandler) undoRedoListener).activity.buttonRedo.setEnabled(false);
        ((StickerActivity.UndoRedoHandler) undoRedoListener).activity.buttonRedo.setAlpha(0.5F);
    }

    public void initPaints() {
        float blurRadius;
        eraserPaint = new Paint();
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setAntiAlias(true);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        eraserPaint.setStrokeWidth(eraserSize);
        // No blur at full hardness or zero size. Otherwise radius = size × (100 − hardness) × 1.8
        // / 200: size 50 at hardness 50 gives 22.5, and negative hardness is treated as 0, giving
        // 45.
        if (hardness >= 100.0F || eraserSize <= 0.0F) {
            eraserPaint.setMaskFilter(null);
        } else if (hardness <= 0.0F) {
            blurRadius = (eraserSize * 1.8F) / 2.0F;
            eraserPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        } else {
            blurRadius = (eraserSize * (100.0F - hardness) * 1.8F) / 200.0F;
            eraserPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        }

        cursorPaint = new Paint();
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setColor(Color.RED);
        bitmapPaint = new Paint();
        // Used only in restore mode, to keep the original where the stroke has been drawn.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public final void drawCursor() {
        // No cursor while committing, before any touch, during a pinch or before the first move,
        // so it never ends up in a snapshot.
        if (!needsCommit && touchPoint != null && !isMultiTouch && isDrawing) {
            // Dividing by the zoom keeps the outline width constant on screen: at zoom 2, a 4 px
            // width becomes 2 bitmap pixels.
            cursorPaint.setStrokeWidth(cursorStrokeWidth / MatrixUtils.getScale(viewMatrix));
            float centerX = touchPoint[0];
            float centerY = touchPoint[1];
            // The radius is half the stroke width, so the circle outlines what the stroke covers.
            // It is drawn into the work bitmap in bitmap coordinates.
            workCanvas.drawCircle(centerX, centerY, eraserSize / 2.0F, cursorPaint);
        }
    }

    public void updateHistoryButtons() {
        updateUndoButton();
        updateRedoButton();
    }

    /**
     * Drops the stroke in progress and shows the last entry again, after undo or redo.
     */
    public void refreshBitmap() {
        strokePath.reset();
        workCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        workCanvas.drawBitmap(undoStack.get(undoStack.size() - 1), 0.0F, 0.0F, null);
    }

    public int getBitmapAlpha() {
        return bitmapAlpha;
    }

    public int getHardness() {
        return (int) hardness;
    }

    public int getSizeEraser() {
        return (int) eraserSize;
    }

    public Bitmap getSourceBitmap() {
        // The latest committed image, without the stroke in progress.
        return undoStack.get(undoStack.size() - 1);
    }

    public void setBitmapAlpha(int alpha) {
        bitmapAlpha = alpha;
        // Rebuilds the paints; the alpha itself is read in onDraw.
        initPaints();
    }

    public void setHardnessEraser(int value) {
        hardness = value;
        // The paints are rebuilt so the new blur radius takes effect on the next draw.
        initPaints();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPipMatrix(Matrix matrix) {
        pipMatrix = matrix;
        // pipMatrix is kept by reference, so later pans and zooms change the caller's matrix,
        // while the copy keeps its starting value.
        pipMatrixCopy = new Matrix();
        pipMatrixCopy.set(pipMatrix);
    }

    public void setPipView(StickerActivity.StickerEditorView view) {
        pipView = view;
    }

    public void setSizeEraser(int size) {
        eraserSize = size;
        initPaints();
    }

    public void setZoomMode(boolean enabled) {
        zoomMode = enabled;
    }

    public class ScrollListener extends GestureDetector.SimpleOnGestureListener {
        public ScrollListener() {
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scroll distances are the old position minus the new one, so they are negated to move
            // the image with the finger.
            viewMatrix.postTranslate(-distanceX, -distanceY);
            if (pipMatrix != null) {
                pipMatrix.postTranslate(-distanceX, -distanceY);
            }
            invalidate();
            if (pipView != null) {
                pipView.invalidate();
            }
            return true;
        }
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleFactor = detector.getScaleFactor();
            float scale = scaleFactor;
            float x = midX;
            float y = midY;
            // Scales around the finger midpoint in screen space. Post-multiplying applies each
            // step after the existing transform, so repeated events compound.
            viewMatrix.postScale(scale, scale, x, y);
            if (pipMatrix != null) {
                pipMatrix.postScale(scale, scale, x, y);
            }
            invalidate();
            if (pipView != null) {
                pipView.invalidate();
            }
            return true;
        }
    }

    /**
     * Marker type; the view casts it to StickerActivity.UndoRedoHandler.
     */
    public interface SimpleEraserListener {
    }
}
