package app.photo.editor.sticker.listener;

import android.view.View;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

/**
 * Closes the skew tool, giving the sticker the warped bitmap.
 */
public class DoneSkewListener implements View.OnClickListener {

    public final StickerActivity activity;

    public DoneSkewListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.presenter.onDone();
    }
}
