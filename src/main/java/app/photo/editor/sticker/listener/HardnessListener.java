/*
 * Every move of the slider, whether by the user or by code, sets the hardness on the open eraser
 * if there is one. It also writes the value under "hardness" in the "setting" preferences, which
 * EraserClickListener reads when it opens the next eraser.
 */
package app.photo.editor.sticker.listener;

import android.content.Context;
import android.widget.SeekBar;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

/**
 * The eraser's hardness slider: sets it on the open eraser and keeps it for the next one.
 */
public class HardnessListener implements SeekBar.OnSeekBarChangeListener {

    public final StickerActivity activity;

    public HardnessListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // With no eraser open, the value is only stored.
        if (activity.eraserView != null) {
            activity.eraserView.setHardnessEraser(progress);
        }
        activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putInt("hardness", progress).apply();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
