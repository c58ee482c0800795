package app.photo.editor.sticker.listener;

import android.view.View;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

/**
 * Runs once a new sticker is laid out: shows the option menu for it.
 */
public class PostLayoutRunnable implements Runnable {

    public final StickerActivity activity;

    public PostLayoutRunnable(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.llOptionMenu.setVisibility(View.VISIBLE);
    }
}
