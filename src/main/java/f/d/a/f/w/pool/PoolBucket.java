/*
 * Holds one bucket of the bitmap pool as a doubly linked list from head, the newest entry, to
 * tail, the oldest, plus per-width chains whose heads are kept in byWidth. size tracks the total
 * bytes held, and BitmapPool locks the bucket around changes.
 */
package f.d.a.f.w.pool;

import android.graphics.Bitmap;
import android.util.SparseArray;

import androidx.core.util.Pools;

public class PoolBucket {

    public int maxSize;
    public Pools.Pool<PoolEntry> pool;

    public PoolEntry head = null;
    public PoolEntry tail = null;
    public int size = 0;
    public SparseArray<PoolEntry> byWidth = new SparseArray<>();

    public PoolBucket(int maxSize, Pools.Pool<PoolEntry> pool) {
        this.maxSize = maxSize;
        // Without a shared pool, a private pool of up to 32 entry objects is used.
        if (pool == null) {
            this.pool = new Pools.SimplePool<>(32);
        } else {
            this.pool = pool;
        }

    }

    // 전체 목록과 같은 너비 목록에서 항목을 떼어내고 풀에 반환한다
    public final void removeEntry(PoolEntry entry, boolean recycle) {
        // The entry must belong to this bucket with its bitmap set, because its width keys byWidth
        // and its byte count is subtracted from size before the bitmap is released.
        if (entry.prevSameWidth != null) {
            entry.prevSameWidth.nextSameWidth = entry.nextSameWidth;
        } else {
            byWidth.put(entry.bitmap.getWidth(), entry.nextSameWidth);
        }

        if (entry.nextSameWidth != null) {
            entry.nextSameWidth.prevSameWidth = entry.prevSameWidth;
        }

        if (entry.prev != null) {
            entry.prev.next = entry.next;
        } else {
            head = entry.next;
        }

        if (entry.next != null) {
            entry.next.prev = entry.prev;
        } else {
            tail = entry.prev;
        }

        entry.nextSameWidth = null;
        entry.next = null;
        entry.prevSameWidth = null;
        entry.prev = null;
        size -= entry.bitmap.getByteCount();
        if (recycle) {
            entry.bitmap.recycle();
        }

        entry.bitmap = null;
        pool.release(entry);
    }

    public static class PoolEntry {
        public Bitmap bitmap;
        public PoolEntry nextSameWidth;
        public PoolEntry next;
        public PoolEntry prevSameWidth;
        public PoolEntry prev;

        public PoolEntry() {
        }
    }
}
