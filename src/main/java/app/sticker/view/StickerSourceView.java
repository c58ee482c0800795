/*
 * Lets the user distort a sticker by dragging its four corners. The constructor resets the
 * sticker's source and destination corners to the bitmap's own, so the warp starts as identity.
 * Touches are mapped into the sticker's coordinates, and a drag rewrites one destination corner.
 * Each draw, and getSourceBitmap, rebuilds the perspective warp from both corner lists.
 */
package app.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.util.MatrixUtils;
import colory.halloween.selfie.live.camera.R;

/**
 * The skew tool. It shows the sticker's bitmap warped from its corners (the sticker's srcPoints)
 * to four handles (its dstPoints) that the user drags, over the sticker, which is hidden
 * meanwhile.
 * getSourceBitmap renders the warp; the warped bitmap can grow past the sticker's own, so
 * offsetX/offsetY then hold where its origin lies in the sticker's coordinates.
 */
public class StickerSourceView extends View {
    public float offsetX;
    public float offsetY;
    private final StickerView sticker;
    private final Bitmap bitmap;
    private final int bitmapAlpha;
    private final Matrix warp = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    /**
     * -1 when no handle is held; otherwise the even index of the held handle's x in the
     * destination points, with its y at the next index.
     */
    private int activeCorner = -1;

    public StickerSourceView(Context context, StickerView sticker) {
        super(context);
        this.sticker = sticker;
        bitmap = sticker.getSavedStickerBitmap();
        bitmapAlpha = sticker.getBitmapAlpha();
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        sticker.setSrcPoints(new float[]{0, 0, w, 0, w, h, 0, h});
        sticker.setDstPoints(new float[]{0, 0, w, 0, w, h, 0, h});
        bitmapPaint.setAlpha(bitmapAlpha);
        handlePaint.setColor(ContextCompat.getColor(context, R.color.j_violet));
        handleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
    }

    public Bitmap getSourceBitmap() {
        float[] dst = sticker.getDstPoints();
        RectF bounds = new RectF(dst[0], dst[1], dst[0], dst[1]);
        for (int i = 2; i < dst.length; i += 2) {
            bounds.union(dst[i], dst[i + 1]);
        }
        offsetX = bounds.left;
        offsetY = bounds.top;
        // The size is rounded up so the box fits, and is at least 1 since a bitmap needs a
        // positive size. For example, handles spanning x from -20.4 to 180 give offsetX -20.4 and
        // a width of 201.
        Bitmap warped = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(bounds.width())),
                Math.max(1, (int) Math.ceil(bounds.height())), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(warped);
        // Moves the box's top-left corner to the bitmap's origin. The bitmap is drawn with no
        // paint, so the sticker's alpha is not applied here.
        canvas.translate(-offsetX, -offsetY);
        canvas.drawBitmap(bitmap, buildWarp(), null);
        return warped;
    }

    public int getBitmapAlpha() {
        return bitmapAlpha;
    }

    private Matrix buildWarp() {
        // Maps the four source corners onto the four handles as a perspective transform. The one
        // matrix field is reused, so each call overwrites the last result.
        warp.setPolyToPoly(sticker.getSrcPoints(), 0, sticker.getDstPoints(), 0, 4);
        return warp;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Matrix matrix = sticker.getStickerMatrix();
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, buildWarp(), bitmapPaint);
        // the handles keep their size on screen at any sticker scale
        float radius = handleRadius / MatrixUtils.getScale(matrix);
        float[] dst = sticker.getDstPoints();
        for (int i = 0; i < dst.length; i += 2) {
            canvas.drawCircle(dst[i], dst[i + 1], radius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] point = {event.getX(), event.getY()};
        Matrix matrix = sticker.getStickerMatrix();
        // Touches arrive in view pixels; the inverse brings them into the same sticker coordinates
        // as the corner points.
        matrix.invert(inverse);
        inverse.mapPoints(point);
        float[] dst = sticker.getDstPoints();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the nearest handle within twice its radius follows the finger
                float best = 2 * handleRadius / MatrixUtils.getScale(matrix);
                activeCorner = -1;
                for (int i = 0; i < dst.length; i += 2) {
                    float distance = (float) Math.hypot(dst[i] - point[0], dst[i + 1] - point[1]);
                    // Using <= lets a later corner win a tie. For example, with a threshold of 36
                    // and corners at 30 and then 10 from the touch, the first takes best to 30 and
                    // the second then wins at 10.
                    if (distance <= best) {
                        best = distance;
                        activeCorner = i;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (activeCorner >= 0) {
                    dst[activeCorner] = point[0];
                    dst[activeCorner + 1] = point[1];
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activeCorner = -1;
                break;
        }
        return true;
    }
}
