/*
 * Keeps reusable ARGB_8888 bitmaps in three size-limited buckets chosen by shape, so callers can
 * take back a bitmap of exact width and height instead of allocating one. put inserts at a
 * bucket's head, evicting and recycling its oldest entries to make room; getBitmap takes out the
 * newest exact match without recycling it. Each bucket is locked separately, and all share one
 * pool of entry objects.
 */
package f.d.a.f.w.pool;

import android.graphics.Bitmap;
import android.graphics.Point;

import androidx.core.util.Pools;

public class BitmapPool {
    public PoolBucket[] buckets;

    /**
     * Shapes counted as known ratios, written with the short side first so either orientation
     * matches.
     */
    public static final Point[] aspectRatios = new Point[]{
            new Point(4, 3),
            new Point(3, 2),
            new Point(16, 9)};

    /**
     * Process-wide pool of 20971520 bytes, divided equally so each bucket holds up to 6990506
     * bytes.
     */
    public static BitmapPool instance = new BitmapPool(20971520);

    // 모든 버킷의 항목을 비운다
    public void trimToSize() {
        for (PoolBucket bucket : buckets) {
            synchronized (bucket) {
                // trimSize works out to zero, so entries are recycled and removed from the tail
                // until the bucket is empty.
                int freeSize = bucket.maxSize;
                int trimSize = bucket.maxSize - freeSize;
                PoolBucket.PoolEntry entry = bucket.tail;
                while (entry != null && bucket.size > trimSize) {
                    bucket.removeEntry(entry, true);
                    entry = bucket.tail;
                }
            }

        }
    }

    /**
     * Returns null for non-positive sizes or when no pooled bitmap matches exactly; a returned
     * bitmap belongs to the caller and no longer counts toward the bucket's size.
     */
    public Bitmap getBitmap(int width, int height) {
        PoolBucket bucket = findBucket(width, height);
        if (bucket == null) {
            return null;
        } else {
            Bitmap bitmap = null;
            synchronized (bucket) {
                // Only the chain for this exact width is walked, newest entry first. A hit is
                // detached without being recycled and returned.
                for (PoolBucket.PoolEntry entry = bucket.byWidth.get(width);
                     entry != null; entry = entry.nextSameWidth) {
                    if (entry.bitmap.getHeight() == height) {
                        bitmap = entry.bitmap;
                        bucket.removeEntry(entry, false);
                        break;
                    }
                }
            }
            return bitmap;
        }
    }

    // 정사각형은 0, 알려진 비율은 1, 그 외는 2번 버킷
    public final PoolBucket findBucket(int width, int height) {
        int bucketIndex = -1;
        if (width > 0 && height > 0) {
            if (width == height) {
                bucketIndex = 0;
            } else {
                // Swapping puts the shorter side in width, so landscape and portrait sizes land in
                // the same bucket.
                if (width > height) {
                    int t = width;
                    width = height;
                    height = t;
                }

                bucketIndex = 2;
                for (int i = 0, n = aspectRatios.length; i < n; ++i) {
                    Point ratio = aspectRatios[i];
                    // Example: 400x300 becomes 300x400, and 4*300 equals 3*400, so it goes to
                    // bucket 1.
                    if (ratio.x * width == ratio.y * height) {
                        bucketIndex = 1;
                        break;
                    }
                }
            }
        }
        return bucketIndex == -1 ? null : buckets[bucketIndex];
    }

    public boolean put(Bitmap bitmap) {
        // Other configs are refused without being recycled; null also returns false.
        if (bitmap != null && bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            PoolBucket bucket = findBucket(bitmap.getWidth(), bitmap.getHeight());
            // Zero or negative dimensions: the bitmap is recycled and false is returned.
            if (bucket == null) {
                bitmap.recycle();
                return false;
            } else {
                synchronized (bucket) {
                    int bitmapSize = bitmap.getByteCount();
                    // Oldest entries are evicted until this bitmap fits within maxSize; a bitmap
                    // larger than the whole bucket still goes in once the bucket is empty.
                    int trimSize = bucket.maxSize - bitmapSize;
                    PoolBucket.PoolEntry entry = bucket.tail;

                    while (true) {
                        if (entry == null || bucket.size <= trimSize) {
                            entry = bucket.pool.acquire();
                            if (entry == null) {
                                entry = new PoolBucket.PoolEntry();
                            }

                            entry.bitmap = bitmap;
                            entry.prevSameWidth = null;
                            entry.prev = null;
                            // The new entry becomes the head of both the full list and its width
                            // chain, which getBitmap walks newest first.
                            entry.next = bucket.head;
                            bucket.head = entry;
                            int width = bitmap.getWidth();
                            entry.nextSameWidth = bucket.byWidth.get(width);
                            if (entry.nextSameWidth != null) {
                                entry.nextSameWidth.prevSameWidth = entry;
                            }

                            bucket.byWidth.put(width, entry);
                            if (entry.next == null) {
                                bucket.tail = entry;
                            } else {
                                entry.next.prev = entry;
                            }

                            bucket.size += bitmapSize;
                            break;
                        }

                        bucket.removeEntry(entry, true);
                        entry = bucket.tail;
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public BitmapPool(int size) {
        // One synchronized pool of up to 128 entry objects is shared by all buckets, since each
        // bucket is locked separately.
        sharedPool = new Pools.SynchronizedPool<>(128);
        this.buckets = new PoolBucket[]{
                new PoolBucket(size / 3, sharedPool),
                new PoolBucket(size / 3, sharedPool),
                new PoolBucket(size / 3, sharedPool)
        };
    }

    public Pools.Pool<PoolBucket.PoolEntry> sharedPool;
}
