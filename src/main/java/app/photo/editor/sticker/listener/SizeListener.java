/*
 * Every move of the slider, whether by the user or by code, sets the size on the open eraser if
 * there is one. It also writes the value under "size" in the "setting" preferences, which
 * EraserClickListener reads for the next eraser.
 */
package app.photo.editor.sticker.listener;

import android.content.Context;
import android.widget.SeekBar;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

/**
 * The eraser's size slider: sets it on the open eraser and keeps it for the next one.
 */
public class SizeListener implements SeekBar.OnSeekBarChangeListener {

    public final StickerActivity activity;

    public SizeListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // With no eraser open, the value is only stored.
        if (activity.eraserView != null) {
            activity.eraserView.setSizeEraser(progress);
        }
        activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putInt("size", progress).apply();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
