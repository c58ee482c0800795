/*
 * Draws face frames from the camera's face list onto the preview, mapping driver coordinates
 * through a matrix built from mirroring, display orientation and the uncropped surface size. Focus
 * callbacks only change the frame colour and request a redraw. Pausing freezes the list and
 * blocking hides the frames without clearing it.
 */
package com.sellatia.camera.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import com.sellatia.camera.camera.main.PhotoUI;

import app.camera.core.ui.render.FocusIndicator;
import app.view.animation.DisplayUtil;

/**
 * Draws a frame around each face the camera found; the frames show the focus state like the
 * focus ring (white while focusing, green when focused, red when not).
 */
public class FaceView extends View implements FocusIndicator, PhotoUI.SurfaceTextureSizeChangedListener {
    public Camera.Face[] faces;
    public boolean paused;
    public boolean mirror;
    public boolean blockDraw;
    public int displayOrientation;
    public int uncroppedWidth;
    public int uncroppedHeight;
    public int color = Color.WHITE;
    public final Matrix matrix = new Matrix();
    public final RectF rect = new RectF();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtil.dpToPx(2));
    }

    public void setFaces(Camera.Face[] faces) {
        // While paused, new face lists are dropped and the last one stays drawn.
        if (paused) {
            return;
        }
        this.faces = faces;
        invalidate();
    }

    public void setDisplayOrientation(int orientation) {
        displayOrientation = orientation;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setBlockDraw(boolean block) {
        blockDraw = block;
        invalidate();
    }

    public void clear() {
        color = Color.WHITE;
        faces = null;
        invalidate();
    }

    @Override
    public void onSurfaceTextureSizeChanged(int uncroppedWidth, int uncroppedHeight) {
        this.uncroppedWidth = uncroppedWidth;
        this.uncroppedHeight = uncroppedHeight;
    }

    @Override
    public void startFocus() {
        color = Color.WHITE;
        invalidate();
    }

    @Override
    public void focusSucceeded(boolean timeout) {
        color = Color.GREEN;
        invalidate();
    }

    @Override
    public void focusFailed(boolean timeout) {
        color = Color.RED;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn while blocked or with no faces, but the stored list is kept.
        if (blockDraw || faces == null || faces.length == 0) {
            return;
        }
        int width = uncroppedWidth > 0 ? uncroppedWidth : getWidth();
        int height = uncroppedHeight > 0 ? uncroppedHeight : getHeight();
        // The driver gives faces in -1000..1000 of the sensor; map them onto the view, turned
        // and mirrored as the preview is.
        matrix.setScale(mirror ? -1 : 1, 1);
        // The rotation is applied before scaling, since the driver's coordinates follow the sensor
        // and the display orientation turns them to the screen.
        matrix.postRotate(displayOrientation);
        // Example: with width 1080, x from -1000 to 1000 becomes -540 to 540, and the translate
        // below moves it to 0 to 1080.
        matrix.postScale(width / 2000f, height / 2000f);
        matrix.postTranslate(width / 2f, height / 2f);
        paint.setColor(color);
        canvas.save();
        // This centres an uncropped area that is larger than the view; a 1080x2160 surface in a
        // 1080x1920 view shifts up by 120.
        canvas.translate((getWidth() - width) / 2f, (getHeight() - height) / 2f);
        for (Camera.Face face : faces) {
            rect.set(face.rect);
            // After a 90 or 270 degree rotation, mapRect gives the bounding box of the turned
            // rectangle.
            matrix.mapRect(rect);
            canvas.drawRect(rect, paint);
        }
        canvas.restore();
    }
}
