/*
 * Binds a list of PhotoItem entries into RecyclerView rows that each show a thumbnail, the item's
 * path as the title and a count text; a click passes the row position to the callback through
 * GalleryItemClickListener. Thumbnails load off the bind path. loadBitmap puts a
 * GalleryAsyncDrawable into the ImageView, holding the placeholder and a weak reference to a new
 * GalleryThumbnailTask, and then starts the task. taskOf reads that drawable back, so a rebound
 * view can cancel a stale task, and a finished task sets its bitmap only if the view's drawable
 * still points to it.
 */
package app.picker.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.BackgroundTask;
import app.model.PhotoItem;

import colory.halloween.selfie.live.camera.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PhotoItem> items;
    private Context context;
    private Bitmap placeholder;
    private String countFormat = null;
    public GalleryCallback callback;

    public GalleryAdapter(Context context, List<PhotoItem> items, GridView grid, GalleryCallback callback) {
        this.items = items;
        // Decoded once here and shared by every GalleryAsyncDrawable this adapter creates.
        placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.place_holder_item);
        this.context = context;
        countFormat = context.getString(R.string.gallery_photos);
        this.callback = callback;
    }

    /**
     * No methods are declared, but GalleryItemClickListener casts the callback to
     * AlbumAdapterCallback, so a callback of any other type makes a row click throw
     * ClassCastException.
     */
    public interface GalleryCallback {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_spinner_item, parent, false);
        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GalleryViewHolder galleryHolder = (GalleryViewHolder) holder;
        loadBitmap(position, galleryHolder.imageView, items.get(position));
        // The count text comes from formatting the resource string with the item's mediaType
        // value.
        galleryHolder.countView.setText(String.format(countFormat, items.get(position).mediaType));
        galleryHolder.titleView.setText(items.get(position).path);
        // A new listener is made on each bind, so it carries the position this row has now, not
        // the position it had when first shown.
        galleryHolder.itemView.setOnClickListener(new GalleryItemClickListener(this, position));
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView, countView;
        private ImageView imageView;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtTitleGallery);
            countView = itemView.findViewById(R.id.txtCountImage);
            imageView = itemView.findViewById(R.id.imgGallery);
        }
    }

    /**
     * Here id is the adapter position; a rebound view with a running task for the same id keeps
     * that task and its placeholder untouched.
     */
    public void loadBitmap(long id, ImageView imageView, PhotoItem item) {
        boolean theDefaultThumbnailScheme = false;

        GalleryThumbnailTask task = GalleryAdapter.taskOf(imageView);

        if (task != null) {
            final long itemId = task.itemId;
            // itemId stays 0 until doInBackground2 records the id, so a queued task, or one for
            // position 0, is cancelled and replaced even when ids match.
            if (itemId != 0 && itemId == id) {
                /* the task is already running */
            } else {
                task.cancelled.set(true);
                task.future.cancel(true);
                theDefaultThumbnailScheme = true;
            }
        } else {
            theDefaultThumbnailScheme = true;
        }
        if (theDefaultThumbnailScheme) {
            task = new GalleryThumbnailTask(imageView, item);
            GalleryAsyncDrawable asyncDrawable = new GalleryAsyncDrawable(context.getResources(), placeholder, task);
            // The drawable must be set before the task starts, so that taskOf finds this task when
            // onPostExecute checks the view.
            imageView.setImageDrawable(asyncDrawable);
            task.execute2(new Long[]{id});
        }
    }

    public static GalleryThumbnailTask taskOf(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof GalleryAdapter.GalleryAsyncDrawable) {
                final GalleryAdapter.GalleryAsyncDrawable asyncDrawable = (GalleryAdapter.GalleryAsyncDrawable) drawable;
                // The reference is weak, so once the task is collected this returns null and
                // loadBitmap treats the view as having no task.
                return asyncDrawable.taskReference.get();
            }
        }
        return null;
    }

    public static class GalleryAsyncDrawable extends BitmapDrawable {
        private final WeakReference<GalleryAdapter.GalleryThumbnailTask> taskReference;

        public GalleryAsyncDrawable(Resources resources, Bitmap placeholder, GalleryAdapter.GalleryThumbnailTask task) {
            super(resources, placeholder);
            taskReference = new WeakReference<>(task);
        }

    }

    class GalleryThumbnailTask extends BackgroundTask {

        private final WeakReference<ImageView> imageViewRef;
        /**
         * Set from the Long passed to execute2, and read by loadBitmap to tell whether the view
         * already loads this row.
         */
        long itemId = 0;
        PhotoItem item;

        private GalleryThumbnailTask(ImageView imageView, PhotoItem item) {
            imageViewRef = new WeakReference<>(imageView);
            this.item = item;
        }

        @Override
        public Object doInBackground2(Object[] itemIds) {
            // Records the id that execute2 was given, e.g. 5 for position 5, before the thumbnail
            // work starts.
            itemId = ((Long[]) itemIds)[0];

            return item.getRotatedThumbnail();
        }

        @Override
        public void onPostExecute(Object value) {
            Bitmap bitmap = (Bitmap) value;
            // A cancelled task drops its result, so nothing is drawn.
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewRef != null && bitmap != null) {
                // A bitmap that has already been recycled cannot be drawn, so the view keeps its
                // placeholder.
                if (bitmap.isRecycled()) {
                    return;
                }

                final ImageView imageView = imageViewRef.get();

                final GalleryAdapter.GalleryThumbnailTask bitmapWorkerTask = GalleryAdapter.taskOf(imageView);

                // If the view has since been rebound to another row, its drawable points to a
                // newer task and this result is discarded.
                if (this == bitmapWorkerTask && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
