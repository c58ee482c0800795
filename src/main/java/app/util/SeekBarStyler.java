package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;
import android.widget.SeekBar;

import colory.halloween.selfie.live.camera.R;

import app.view.animation.ViewGoneListener;

/**
 * The app's static UI and media helpers: window and seek bar styling, fading views in and out,
 * splitting a frame into grid cells, the filter factory, albums and opening the viewer or editor.
 * The code reaches it under several package names; this is the one class.
 */
public final class SeekBarStyler {
    private SeekBarStyler() {
    }

    /** Fades the view in from transparent and makes it visible. */
    public static void show(View view) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setListener(null);
    }

    /** Fades the view out; it is GONE once the fade ends. */
    public static void hide(View view) {
        view.animate().alpha(0f).setListener(new ViewGoneListener(view));
    }

    /** Tints the seek bar's track and thumb in the app's accent colour. */
    public static void applyStyle(Activity activity, SeekBar seekBar) {
        int color = activity.getResources().getColor(R.color.j_violet);
        seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        if (seekBar.getThumb() != null) {
            seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Splits rect into columns x rows cells that tile it exactly, row by row (column by column
     * when columnMajor is set).
     */
    public static Rect[] splitRect(Rect rect, int columns, int rows, boolean columnMajor) {
        Rect[] cells = new Rect[columns * rows];
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                cells[columnMajor ? col * rows + row : row * columns + col] = new Rect(
                        rect.left + rect.width() * col / columns, rect.top + rect.height() * row / rows,
                        rect.left + rect.width() * (col + 1) / columns, rect.top + rect.height() * (row + 1) / rows);
            }
        }
        return cells;
    }

    /**
     * Draws a drop shadow into the (mutable) bitmap: its own shape in the given colour, offset by
     * dx, dy, behind the existing pixels.
     */
    public static void setClearPosition(Bitmap bitmap, int dx, int dy, int color) {
        Bitmap shape = bitmap.extractAlpha();
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        new Canvas(bitmap).drawBitmap(shape, dx, dy, paint);
        shape.recycle();
    }

    public static boolean isKoreanLocale(Context context) {
        return "ko".equals(context.getResources().getConfiguration().locale.getLanguage());
    }
}
