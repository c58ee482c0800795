/*
 * Turns pinch gestures from a ScaleGestureDetector into zoom indices for mListener and draws
 * feedback while the gesture lasts. onScaleBegin turns drawing on and onScaleEnd turns it off, and
 * each notifies the listener. Between them, onScale grows or shrinks mCircleSize within the circle
 * range that setBounds fixes. mZoomMin, mZoomMax, mZoomInteger, mZoomFraction and the starting
 * mCircleSize are set from outside; this renderer only reads them.
 */
package app.camera.core.ui.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ScaleGestureDetector;

import app.view.animation.DisplayUtil;

/**
 * Pinch zoom: the pinch sizes a circle between mMinCircle and mMaxCircle, the circle's size maps
 * linearly onto the zoom index mZoomMin..mZoomMax, and the circle with the zoom factor
 * (mZoomInteger.mZoomFraction x) is drawn while the pinch lasts.
 */
public class ZoomRenderer extends OverlayRenderer implements ScaleGestureDetector.OnScaleGestureListener {

    public interface ZoomListener {
        void onZoomStart();

        void onZoomEnd();

        void onZoomValueChanged(int index);
    }

    public ZoomListener mListener;
    public int mZoomMax;
    public int mZoomMin;
    public int mCircleSize;
    public int mZoomInteger;
    public int mZoomFraction;
    public int mMinCircle;
    public int mMaxCircle;
    public final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ZoomRenderer(Context context) {
        mMinCircle = DisplayUtil.dpToPx(48);
        // Until setBounds runs the range is empty, so onScale changes nothing, since it requires
        // mMaxCircle to be above mMinCircle.
        mMaxCircle = mMinCircle;
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DisplayUtil.dpToPx(2));
        mPaint.setTextSize(DisplayUtil.dpToPx(24));
        mPaint.setTextAlign(Paint.Align.CENTER);
        enabled = false;
    }

    @Override
    public void setBounds(int top, int left, int right, int bottom) {
        super.setBounds(top, left, right, bottom);
        // The largest circle is half the shorter side and never below the minimum; 1080 by 1920
        // bounds give 540 px.
        mMaxCircle = Math.max(mMinCircle, Math.min(getWidth(), getHeight()) / 2);
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = (boundsLeft + boundsRight) / 2f;
        float cy = (boundsTop + boundsBottom) / 2f;
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, mMinCircle, mPaint);
        canvas.drawCircle(cx, cy, mMaxCircle, mPaint);
        canvas.drawCircle(cx, cy, mCircleSize, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // Moving the baseline down by a third of the text size places the label roughly at the
        // centre.
        canvas.drawText(mZoomInteger + "." + mZoomFraction + "x", cx, cy + mPaint.getTextSize() / 3, mPaint);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        final float sf = detector.getScaleFactor();
        // The factor is squared so the circle reacts more strongly than the spread of the fingers:
        // a factor of 1.1 turns 100 px into 121.
        int circle = (int) (mCircleSize * sf * sf);
        circle = Math.max(mMinCircle, Math.min(mMaxCircle, circle));
        if (mListener != null && circle != mCircleSize && mMaxCircle > mMinCircle) {
            mCircleSize = circle;
            // For example, with circles from 48 to 540, zoom indices from 0 to 30 and a circle of
            // 294: 0 + 246 * 30 / 492 = 15 in integer arithmetic.
            int zoom = mZoomMin + (mCircleSize - mMinCircle) * (mZoomMax - mZoomMin) / (mMaxCircle - mMinCircle);
            mListener.onZoomValueChanged(zoom);
            invalidate();
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        enabled = true;
        if (mListener != null) {
            mListener.onZoomStart();
        }
        invalidate();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        enabled = false;
        if (mListener != null) {
            mListener.onZoomEnd();
        }
        invalidate();
    }
}
