/*
 * Keeps a single state in mState that decides what draw paints: nothing when idle, the focus ring
 * at mFocusX, mFocusY while focusing or finishing, and the pie ring around the centre in
 * STATE_PIE. FocusIndicator calls move the state from idle to focusing to finishing, and the
 * mDisappear runnable on the main looper returns it to idle DISAPPEAR_TIMEOUT milliseconds later.
 * An open pie, set through show, makes those focus calls return early until it is closed. The
 * enabled flag the host checks is recomputed at each transition so the overlay stays drawn while
 * the blur circle is active.
 */
package app.camera.core.ui.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import app.view.animation.DisplayUtil;

/**
 * The focus ring at the tapped point (white while focusing, green when focused, red when not),
 * the sharp circle of the selective blur (the rest of the preview shaded), and the pie: a ring
 * around mCenterX, mCenterY while it is open.
 */
public class PieRenderer extends OverlayRenderer implements FocusIndicator {
    public static final int STATE_IDLE = 0;
    public static final int STATE_FOCUSING = 1;
    public static final int STATE_FINISHING = 2;
    public static final int STATE_PIE = 8;
    public static final int DISAPPEAR_TIMEOUT = 200;

    public interface PieListener {
        void onPieOpened(int centerX, int centerY);

        void onPieClosed();
    }

    public PieListener mListener;
    public boolean mBlockFocus;
    public boolean mOpened;
    public boolean mBlurEnabled;
    public boolean mBlurActive;
    public int mState = STATE_IDLE;
    public boolean mFocused;
    public int mCenterX;
    public int mCenterY;
    public int mFocusX;
    public int mFocusY;
    public int mRadius;
    public int mBlurRadius;
    public Rect mBlurRegion;
    public Bitmap mBlurBitmap;
    public Canvas mBlurCanvas;
    public final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Returns to idle unless the pie was opened in the meantime; enabled then stays on only while
     * the blur circle is shown.
     */
    public final Runnable mDisappear = new Runnable() {
        @Override
        public void run() {
            if (mState == STATE_PIE) {
                return;
            }
            mState = STATE_IDLE;
            mFocused = false;
            enabled = mBlurEnabled && mBlurActive;
            invalidate();
        }
    };

    public PieRenderer(Context context) {
        mRadius = DisplayUtil.dpToPx(40);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DisplayUtil.dpToPx(2));
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        enabled = false;
    }

    @Override
    public void setBounds(int top, int left, int right, int bottom) {
        super.setBounds(top, left, right, bottom);
        // The pie centre follows the middle of the bounds. The focus point moves there only while
        // idle, so a ring in progress stays where it was tapped. For example, top 0, left 0, right
        // 1080 and bottom 1920 put the centre at 540, 960.
        setCenter((left + right) / 2, (top + bottom) / 2);
        if (mState == STATE_IDLE) {
            mFocusX = mCenterX;
            mFocusY = mCenterY;
        }
    }

    public void setCenter(int x, int y) {
        mCenterX = x;
        mCenterY = y;
    }

    /** The pie is a ring of twice the focus ring's radius around its centre. */
    public void layoutPie() {
        // The radius is shared by the focus ring and the pie, so the pie's doubled radius stays
        // within half the shorter side. With 480 by 320 px bounds the radius is the smaller of 40
        // dp and 80 px.
        mRadius = Math.min(DisplayUtil.dpToPx(40), Math.min(getWidth(), getHeight()) / 4);
    }

    public boolean isShowing() {
        return enabled && mOpened;
    }

    public void show(boolean show) {
        mOpened = show;
        if (show) {
            mState = STATE_PIE;
            enabled = true;
            if (mListener != null) {
                mListener.onPieOpened(mCenterX, mCenterY);
            }
        } else {
            mState = STATE_IDLE;
            enabled = mBlurEnabled && mBlurActive;
            if (mListener != null) {
                mListener.onPieClosed();
            }
        }
        invalidate();
    }

    public void setFocus(int x, int y) {
        mFocusX = x;
        mFocusY = y;
        invalidate();
    }

    @Override
    public void startFocus() {
        if (mState == STATE_PIE || mBlockFocus) {
            return;
        }
        // Without this, a pending mDisappear from an earlier focus would clear the new ring
        // midway.
        mHandler.removeCallbacks(mDisappear);
        mState = STATE_FOCUSING;
        mFocused = false;
        enabled = true;
        invalidate();
    }

    @Override
    public void focusSucceeded(boolean timeout) {
        finishFocus(true);
    }

    @Override
    public void focusFailed(boolean timeout) {
        finishFocus(false);
    }

    private void finishFocus(boolean focused) {
        // A result that arrives with no focus in progress is ignored, for example after
        // cancelFocus or while the pie is open.
        if (mState != STATE_FOCUSING) {
            return;
        }
        mState = STATE_FINISHING;
        mFocused = focused;
        invalidate();
        mHandler.postDelayed(mDisappear, DISAPPEAR_TIMEOUT);
    }

    @Override
    public void clear() {
        if (mState == STATE_PIE) {
            return;
        }
        cancelFocus();
        // The reset to idle and the redraw run later on the main looper through mHandler, the same
        // way as the timed disappearance.
        mHandler.post(mDisappear);
    }

    public void cancelFocus() {
        mHandler.removeCallbacks(mDisappear);
        mState = STATE_IDLE;
        mFocused = false;
    }

    /** Ends the blur circle, and the focus ring unless a focus is still in progress. */
    public void reset() {
        if (mState != STATE_FOCUSING) {
            cancelFocus();
        }
        mBlurActive = false;
        // A focus that is still running keeps the renderer drawn; when it finishes, it schedules
        // mDisappear to clear it.
        enabled = mState == STATE_FOCUSING;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBlurEnabled && mBlurActive && mBlurBitmap != null) {
            // The shade is repainted with SRC on every draw so the previous cut-out is replaced.
            // The CLEAR paint then makes a transparent circle of mBlurRadius at the focus point.
            mBlurCanvas.drawColor(0x60000000, PorterDuff.Mode.SRC);
            mBlurCanvas.drawCircle(mFocusX, mFocusY, mBlurRadius, mClearPaint);
            canvas.drawBitmap(mBlurBitmap, 0, 0, null);
        }
        if (mState == STATE_PIE) {
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(mCenterX, mCenterY, mRadius * 2, mPaint);
        } else if (mState != STATE_IDLE) {
            // The ring is white while the scan runs, then green or red according to the result
            // stored in mFocused.
            mPaint.setColor(mState == STATE_FOCUSING ? Color.WHITE : mFocused ? Color.GREEN : Color.RED);
            canvas.drawCircle(mFocusX, mFocusY, mRadius, mPaint);
        }
    }
}
