/*
 * Describes a sticker taken from a drawable resource, an asset path or a file. Each constructor
 * sets its own state and priority, and items are ordered by sortKey.
 */
package app.model;

public class StickerItem implements Comparable{
    public String assetPath;
    public String filePath;
    public String sortKey;

    public int state;
    public int drawableId;
    public int priority;

    public StickerItem() {

    }

    public StickerItem(int drawableId) {
        super();
        this.drawableId = drawableId;
        this.state = 0;
        this.priority = 2;
    }

    public StickerItem(int drawableId, String assetPath) {
        super();
        this.drawableId = drawableId;
        this.assetPath = assetPath;
        this.state = 0;
        this.priority = 1;
    }

    /**
     * compareTo reads sortKey, which only this constructor sets. association and publisher are not
     * stored.
     */
    public StickerItem(String filePath, String association, String sortKey, String publisher) {
        super();
        this.filePath = filePath;
        this.sortKey = sortKey;
        this.state = 2;
    }

    public int compareTo(Object obj) {
        return sortKey.compareTo(((StickerItem)obj).sortKey);
    }
}
