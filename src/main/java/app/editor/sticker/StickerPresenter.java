/*
 * Handles the cancel, done and skew-back actions of the sticker editing screen by driving the
 * StickerActivity it was given. Done takes the edited bitmap and alpha from the activity's source
 * view and gives them to the selected sticker. It then shifts the sticker's matrix by the source
 * view's offsets, removes the source view and shows the main buttons again. Skew-back does the
 * same teardown but keeps the sticker's own bitmap.
 */
package app.editor.sticker;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

import app.sticker.view.StickerSourceView;

public class StickerPresenter {
    /**
     * Each action casts this to StickerActivity.
     */
    public UndoRedoStageListener activity;

    public StickerPresenter(UndoRedoStageListener activity) {
        this.activity = activity;
    }

    public void onCancel() {
        ((StickerActivity) activity).hideAllOptions();
        ((StickerActivity) activity).showDoneButton();
    }

    public void onDone() {
        StickerActivity activity = (StickerActivity) this.activity;
        Bitmap bitmap = activity.pendingBitmap = activity.stickerSource.getSourceBitmap();
        activity.selectedSticker.setStickerSource(bitmap);
        activity.selectedSticker.setBitmapAlpha(activity.stickerSource.getBitmapAlpha());
        Matrix matrix = activity.selectedSticker.getCanvasMatrix();
        StickerSourceView source = activity.stickerSource;
        // preTranslate shifts in the sticker's own coordinates, before the existing transform, so
        // the offset follows its scale and rotation.
        matrix.preTranslate(source.offsetX, source.offsetY);
        activity.selectedSticker.refreshBounds();
        activity.flEraserSticker.removeView(activity.stickerSource);
        activity.flEraserSticker.setVisibility(View.GONE);
        activity.stickerSource = null;
        activity.buttonDone.setVisibility(View.VISIBLE);
        activity.buttonCancel.setVisibility(View.VISIBLE);
        activity.hideAllOptions();
    }

    /**
     * Closes the skew tool without applying it: the sticker shows again with its own bitmap.
     */
    public void handleSkewBack() {
        StickerActivity activity = (StickerActivity) this.activity;
        activity.selectedSticker.setBitmapAlpha(activity.stickerSource.getBitmapAlpha());
        activity.flEraserSticker.removeView(activity.stickerSource);
        activity.flEraserSticker.setVisibility(View.GONE);
        activity.stickerSource = null;
        activity.buttonDone.setVisibility(View.VISIBLE);
        activity.buttonCancel.setVisibility(View.VISIBLE);
        activity.hideAllOptions();
    }
}
