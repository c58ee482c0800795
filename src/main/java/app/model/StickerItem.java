package app.model;

/**
 * Ordered by sortKey alone; compareTo fails on a null sortKey, and the other constructors leave it
 * unset.
 */
public class StickerItem implements Comparable{
    public String title;
    public String label;
    public String sortKey;

    public int state;
    public int kind;
    public int priority;

    public StickerItem() {

    }

    public StickerItem(int kind) {
        super();
        this.kind = kind;
        this.state = 0;
        this.priority = 2;
    }

    public StickerItem(int kind, String title) {
        super();
        this.kind = kind;
        this.title = title;
        this.state = 0;
        this.priority = 1;
    }

    /**
     * association and publisher are not stored.
     */
    public StickerItem(String label, String association, String sortKey, String publisher) {
        super();
        this.label = label;
        this.sortKey = sortKey;
        this.state = 2;
    }

    public int compareTo(Object obj) {
        return sortKey.compareTo(((StickerItem)obj).sortKey);
    }
}
