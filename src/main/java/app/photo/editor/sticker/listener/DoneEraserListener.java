/*
 * Calls finishErasing with true, the flag that keeps the erased result, and only then hides every
 * option panel.
 */
package app.photo.editor.sticker.listener;

import android.view.View;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

/**
 * Closes the eraser, giving the sticker the erased bitmap.
 */
public class DoneEraserListener implements View.OnClickListener {

    public final StickerActivity activity;

    public DoneEraserListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finishErasing(true);
        activity.hideAllOptions();
    }
}
