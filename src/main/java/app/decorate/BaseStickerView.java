/*
 * Base sticker view whose hooks do nothing or return fixed defaults (hit score -2, null data, no
 * selection), for subclasses to replace. removeDecorateView detaches a view from its parent and
 * only then calls onDecorateRemoved.
 */
package app.decorate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.matrix.StickerDataBase;
import app.matrix.StickerMatrix;

public class BaseStickerView extends View {

    public float hitScore(float x, float y) {
        return -2f;
    }

    public interface TouchUpListener {

    }

    public TouchUpListener touchUpListener;

    public StickerDataBase getData() {
        return null;
    }

    public BaseStickerView(Context context) {
        super(context);
    }

    public boolean selectIfInside(float x, float y) {
        return false;
    }

    public void setDecorateViewSelected(boolean selected) {
    }

    public void onDecorateRemoved() {
    }

    public void releaseBitmap() {
    }

    public void setMatrix(StickerMatrix matrix) {
    }

    /**
     * When the view has no parent, nothing is removed and onDecorateRemoved is not called.
     */
    public void removeDecorateView(View view) {
        ViewGroup decor = (ViewGroup) view.getParent();
        if (decor != null) {
            decor.removeView(view);
            onDecorateRemoved();
        }
    }

    public void setOnDecorateViewTouchUp(TouchUpListener touchUpListener) {
        this.touchUpListener = touchUpListener;
    }

}
