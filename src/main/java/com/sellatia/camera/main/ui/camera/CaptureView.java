/*
 * Overlay drawn above the camera preview that shows progress through a grid capture, plus an
 * optional logo. configure sets rows, columns and aspect ratio, and resets progress when any of
 * them change. onDraw centres a frame of the given aspect ratio in the view, draws the accumulated
 * capturedBitmap into it, outlines cells already taken and dims cells not yet reached. It then
 * draws the logo at the frame's top-left, rotated to counter the device orientation. captureCount
 * and capturedBitmap are public and are read here as the capture progress. getCapturedBitmap hands
 * the bitmap's ownership to the caller.
 */
package com.sellatia.camera.main.ui.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.util.SeekBarStyler;

import app.view.animation.DisplayUtil;

public class CaptureView extends View {

    // Grid
    public Rect logoBounds = new Rect();
    public int cols;
    public int rows;

    // Capture
    public float aspectRatio;
    public Bitmap cachedBitmap;
    public Bitmap capturedBitmap;
    /**
     * Count of grid cells already captured; completion compares it with rows*cols.
     */
    public int captureCount;
    public int cachedCaptureCount;
    /**
     * When true, the grid overlay is skipped and isCaptureComplete returns true whatever the
     * count.
     */
    public boolean captureAtOnce = false;

    // Other
    public Paint paint = new Paint();
    public Drawable logoDrawable;
    public int orientation;

    public CaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configure(int rows, int cols, float aspectRatio) {
        // Progress is reset only on a real change, so repeated calls with the same grid keep it.
        // The aspect ratio is compared with exact float equality.
        if (cols != this.cols || rows != this.rows || this.aspectRatio != aspectRatio) {
            reset();
            this.rows = rows;
            this.cols = cols;
            this.aspectRatio = aspectRatio;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Single-cell layouts draw no grid.
        if (cols*rows > 1 && !captureAtOnce) {
            int w = getWidth();
            int h = getHeight();

            Rect bounds;
            // In portrait the ratio gives height from width: with w=1080, h=1920 and a ratio of
            // 1.0, fh=1080 and yOffset=420, giving bounds (0,420,1080,1500). In landscape the same
            // ratio gives width from height instead.
            if (w > h) {
                int fw = (int) (h*aspectRatio);
                int xOffset = (w-fw)/2;
                bounds = new Rect(xOffset, 0, xOffset+fw, h);
            } else {
                int fh = (int) (w*aspectRatio);
                int yOffset = (h-fh)/2;
                bounds = new Rect(0, yOffset, w, yOffset+fh);
            }

            if (captureCount > 0 && capturedBitmap != null) {
                canvas.drawBitmap(capturedBitmap, new Rect(0, 0, capturedBitmap.getWidth(), capturedBitmap.getHeight()), bounds, null);
            }

            Rect partials[] = SeekBarStyler.splitRect(bounds, cols, rows, false);

            // Cells before captureCount get a white 3dp outline, cells after it are dimmed with a
            // translucent fill, and the cell equal to captureCount is left clear as the next one
            // to capture.
            for (int i = 0; i < partials.length; i++) {
                if (i < captureCount) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(DisplayUtil.dpToPx(3));
                    paint.setColor(Color.WHITE);
                    canvas.drawRect(partials[i], paint);
                } else if (i > captureCount) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(0x6028292D);
                    canvas.drawRect(partials[i], paint);
                }
            }
        }

        canvas.save();
        // offset to the top of the aspect-ratio area
        canvas.translate(0, (canvas.getHeight()-canvas.getWidth()*aspectRatio)/2.0f);
        drawLogo(canvas, orientation);
        canvas.restore();

        super.onDraw(canvas);
    }


    /**
     * Size and margins scale with the canvas width. With w=1080 the margins are 43 and the logo
     * width is 270, so a 200x100 drawable gets a height of 135. The rotation of
     * (360-orientation)%360 is taken about the logo's centre; an orientation of 90 rotates by 270,
     * and 0 by 0.
     */
    public final void drawLogo(Canvas canvas, int orientation) {
        if (logoDrawable != null) {
            int w = canvas.getWidth();
            int h = canvas.getHeight();
            int marginLeft = w/25;
            int marginTop = w/25;
            int logoWidth = w/4;
            int logoHeight = (logoWidth*logoDrawable.getIntrinsicHeight())/logoDrawable.getIntrinsicWidth();
            logoBounds.left = marginLeft;
            logoBounds.top = marginTop;
            logoBounds.right = marginLeft + logoWidth;
            logoBounds.bottom = marginTop + logoHeight;
            logoDrawable.setBounds(logoBounds);

            canvas.save();
            canvas.rotate((360-orientation)%360, logoBounds.centerX(), logoBounds.centerY());
            logoDrawable.draw(canvas);
            canvas.restore();
        }
    }

    public boolean isCaptureComplete() {
        return captureCount >= rows*cols || captureAtOnce;
    }

    public void reset() {
        if (capturedBitmap != null) {
            // Recycling frees the pixel memory. getCapturedBitmap clears this field first, so a
            // bitmap already handed out is not recycled here.
            capturedBitmap.recycle();
            capturedBitmap = null;
        }
        // A redraw is needed when cells were captured, when the grid overlay is shown, or when a
        // logo is drawn.
        boolean needInvalidate = captureCount != 0 || !captureAtOnce || logoDrawable != null;
        captureCount = 0;
        if (needInvalidate) {
            invalidate();
        }
    }

    /**
     * Returns the captured bitmap and releases it from this view.
     *
     * Note: the bitmap MUST be recycled when it is no longer used to avoid OutOfMemory issues.
     */
    public Bitmap getCapturedBitmap() {
        // The field is cleared so that a later reset does not recycle the bitmap now owned by the
        // caller.
        Bitmap result = capturedBitmap;
        capturedBitmap = null;
        return result;
    }

    public void setCaptureAtOnce(boolean captureAtOnce) {
        this.captureAtOnce = captureAtOnce;
        invalidate();
    }

    public void setLogoImage(int imageRes) {
        logoDrawable = null;
        // An imageRes of -1 clears the logo.
        if (imageRes != -1) {
            logoDrawable = getResources().getDrawable(imageRes);
        }
        invalidate();
    }

    public void setOrientation(int orientation) {
        if (orientation != this.orientation) {
            // Orientation is stored only while a logo is set; changes made with no logo are
            // dropped, and a logo set later is drawn at the last stored value.
            if (logoDrawable != null) {
                this.orientation = orientation;
                invalidate();
            }
        }
    }
}
