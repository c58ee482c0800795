package app.sticker.view;

import app.matrix.StickerDataBase;
import app.matrix.StickerMatrix;

/**
 * A sticker's placement: its matrix (in StickerDataBase), the offsets updateBounds folds into it,
 * and the origin it is drawn at when saved, which is 0,0 as in onDraw.
 */
public class StickerData extends StickerDataBase {
    public int id;
    public String path;
    public StickerMatrix maskMatrix;
    public float offsetX;
    public float offsetY;
    public float rotation;
    public float posX;
    public float posY;

    public StickerData(String path) {
        this(-1, path);
    }

    public StickerData(int id) {
        this(id, null);
    }

    public StickerData(int id, String path) {
        this.id = id;
        this.path = path;
    }
}
