package app.photo.editor.sticker.listener;

import android.view.View;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

/**
 * Closes the rotate panel; its turns and flips are already on the sticker.
 */
public class DoneRotateListener implements View.OnClickListener {

    public final StickerActivity activity;

    public DoneRotateListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.selectedSticker.viewSelected = true;
        activity.selectedSticker.invalidate();
        activity.presenter.onCancel();
    }
}
