/*
 * Builds a new EraserView around the selected sticker and ties it to the editor view and image
 * matrix so that it lines up with the photo. Its undo and redo state changes go to the activity's
 * eraser listener. Size and hardness come from the "setting" preferences that SizeListener and
 * HardnessListener write, with 50 when nothing is stored yet.
 */
package app.photo.editor.sticker.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

import app.editor.sticker.EraserView;

/**
 * Opens the eraser over the sticker, with the size and hardness last used. The sticker is hidden
 * (alpha 0) while the eraser shows it; the eraser keeps its alpha to give back when it closes.
 */
public class EraserClickListener implements View.OnClickListener {

    public final StickerActivity activity;

    public EraserClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        EraserView eraserView = new EraserView(activity, activity.selectedSticker);
        eraserView.setPipView(activity.editorView);
        eraserView.setPipMatrix(activity.imageMatrix);
        eraserView.setUndoRedoStageChangeListener(activity.eraserListener);
        SharedPreferences prefs = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
        int size = prefs.getInt("size", 50);
        int hardness = prefs.getInt("hardness", 50);
        eraserView.setSizeEraser(size);
        eraserView.setHardnessEraser(hardness);
        // The eraser takes the sticker's alpha before it is set to 0 below; in the other order it
        // would get 0.
        eraserView.setBitmapAlpha(activity.selectedSticker.getBitmapAlpha());
        // Kept on the activity so that the size and hardness sliders can reach the open eraser.
        activity.eraserView = eraserView;
        activity.seekBarSize.setProgress(size);
        activity.seekBarHardness.setProgress(hardness);
        activity.selectedSticker.setBitmapAlpha(0);
        activity.flEraserSticker.addView(eraserView);
        activity.flEraserSticker.setVisibility(View.VISIBLE);
        activity.hideAllOptions();
        activity.llOptionEraser.setVisibility(View.VISIBLE);
        activity.buttonUndo.setVisibility(View.VISIBLE);
        activity.buttonRedo.setVisibility(View.VISIBLE);
        // Done is hidden while erasing; DoneEraserListener closes the eraser.
        activity.buttonDone.setVisibility(View.INVISIBLE);
        activity.highlightEraser();
    }
}
