/*
 * Feeds a GridView with PhotoItem tiles of two kinds. Items whose path is non-empty are album
 * tiles that show the path and a count. Items whose path is null or empty are photo tiles, which
 * show a selection-order badge when sortOrder is above zero. Each tile's thumbnail loads through
 * the same scheme as GalleryAdapter: loadBitmap installs a GridAsyncDrawable holding a weak
 * reference to a GridThumbnailTask, taskOf reads it back to cancel stale work, and a finished task
 * draws only into a view that still points to it.
 */
package app.picker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import colory.halloween.selfie.live.camera.R;

import app.gallery.BackgroundTask;
import app.model.PhotoItem;

import java.lang.ref.WeakReference;
import java.util.List;

public class GridGalleryAdapter extends BaseAdapter {

    /**
     * The list is read on every getCount, getItem and getView call, with no copy taken, so callers
     * that change it see the change on the next layout pass.
     */
    public List<PhotoItem> items;
    private LayoutInflater inflater;

    private Context context;

    private GridView gridView;
    private Bitmap placeholder;
    private String countFormat = null;

    public GridGalleryAdapter(Context context, List<PhotoItem> items, GridView grid) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        gridView = grid;
        placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.place_holder_item);
        this.context = context;
        countFormat = context.getString(R.string.gallery_photos);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Cached in the row's tag, so a recycled row skips the findViewById lookups.
     */
    private static class GridViewHolder {
        ImageView thumbnail;

        TextView pathView;
        TextView countView;
        View textContainer;
        TextView selectedCountView;
        View chooseView;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        GridViewHolder holder;

        if (rowView == null) {
            // Inflated with no parent, so the root layout params of grid_item are not applied to
            // the new view.
            rowView = inflater.inflate(R.layout.grid_item, null);
            // cache view fields into the holder
            holder = new GridViewHolder();
            holder.pathView = (TextView) rowView.findViewById(R.id.textView_path);
            holder.countView = (TextView) rowView.findViewById(R.id.textViewCount);
            holder.thumbnail = (ImageView) rowView.findViewById(R.id.imageView);
            holder.textContainer = rowView.findViewById(R.id.grid_item_text_container);
            holder.selectedCountView = (TextView) rowView.findViewById(R.id.textViewSelectedItemCount);
            holder.chooseView = rowView.findViewById(R.id.choose);
            // associate the holder with the view for later lookup
            rowView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (GridViewHolder) rowView.getTag();
        }

        // A non-empty path marks an album tile; any other item is treated as a single photo tile.
        if (items.get(position).path != null && items.get(position).path.length() != 0) {

            if (holder.textContainer.getVisibility() == View.GONE) {
                holder.textContainer.setVisibility(View.VISIBLE);
            }
            holder.pathView.setText(items.get(position).path);
            // This falls back to a plain number if the resource gave no string, so mediaType 12
            // shows as "12".
            if (countFormat == null) {
                countFormat = "%d";
            }
            holder.countView.setText(String.format(countFormat, items.get(position).mediaType));

            // A recycled view may still show a photo's badge, so the badge and the choose marker
            // are hidden again.
            if (holder.selectedCountView.getVisibility() == View.VISIBLE) {
                holder.selectedCountView.setVisibility(View.INVISIBLE);
                holder.chooseView.setVisibility(View.INVISIBLE);
            }
        } else {

            // Photo tiles hide the text container entirely, so that it takes no layout space.
            if (holder.textContainer.getVisibility() == View.VISIBLE) {
                holder.textContainer.setVisibility(View.GONE);
            }

            // A positive sortOrder is shown as the badge text, e.g. 3 shows "3"; a value of 0 or
            // less hides the badge and the marker.
            if (items.get(position).sortOrder > 0) {
                holder.selectedCountView.setText(new StringBuilder("").append(items.get(position).sortOrder).toString());
                if (holder.selectedCountView.getVisibility() == View.INVISIBLE) {
                    holder.selectedCountView.setVisibility(View.VISIBLE);
                    holder.chooseView.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.selectedCountView.getVisibility() == View.VISIBLE) {
                    holder.selectedCountView.setVisibility(View.INVISIBLE);
                    holder.chooseView.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Every tile, of either kind, loads its thumbnail, using the position as the id.
        loadBitmap(position, holder.thumbnail, items.get(position));
        return rowView;
    }

    public void loadBitmap(long id, ImageView imageView, PhotoItem item) {
        boolean theDefaultThumbnailScheme = false;

        GridThumbnailTask task = GridGalleryAdapter.taskOf(imageView);

        if (task != null) {
            final long itemId = task.itemId;
            // itemId is still 0 before doInBackground2 runs, so a queued task, or one for position
            // 0, is always replaced.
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
            task = new GridThumbnailTask(imageView, item);
            GridAsyncDrawable asyncDrawable = new GridAsyncDrawable(context.getResources(), placeholder, task);
            // The drawable goes in before execute2, so that onPostExecute's taskOf check can match
            // this task.
            imageView.setImageDrawable(asyncDrawable);
            task.execute2(new Long[]{id});
        }
    }

    public static GridThumbnailTask taskOf(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof GridGalleryAdapter.GridAsyncDrawable) {
                final GridGalleryAdapter.GridAsyncDrawable asyncDrawable = (GridGalleryAdapter.GridAsyncDrawable) drawable;
                // A collected task yields null here, which loadBitmap treats as no task.
                return asyncDrawable.taskReference.get();
            }
        }
        return null;
    }

    public static class GridAsyncDrawable extends BitmapDrawable {
        private final WeakReference<GridGalleryAdapter.GridThumbnailTask> taskReference;

        public GridAsyncDrawable(Resources resources, Bitmap placeholder, GridGalleryAdapter.GridThumbnailTask task) {
            super(resources, placeholder);
            taskReference = new WeakReference<>(task);
        }

    }

    class GridThumbnailTask extends BackgroundTask {

        private final WeakReference<ImageView> imageViewRef;
        /**
         * Filled from the Long passed to execute2 when the background work begins.
         */
        long itemId = 0;
        PhotoItem item;

        private GridThumbnailTask(ImageView imageView, PhotoItem item) {
            imageViewRef = new WeakReference<>(imageView);
            this.item = item;
        }

        @Override
        public Object doInBackground2(Object[] itemIds) {
            itemId = ((Long[]) itemIds)[0];

            return item.getRotatedThumbnail();
        }

        @Override
        public void onPostExecute(Object value) {
            Bitmap bitmap = (Bitmap) value;
            // Results of a cancelled task are dropped.
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewRef != null && bitmap != null) {
                // A recycled bitmap is skipped and the placeholder stays.
                if (bitmap.isRecycled()) {
                    return;
                }

                final ImageView imageView = imageViewRef.get();

                final GridGalleryAdapter.GridThumbnailTask bitmapWorkerTask = GridGalleryAdapter.taskOf(imageView);

                // This draws only if the view's drawable still refers to this task; a view rebound
                // to another tile is left alone.
                if (this == bitmapWorkerTask && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
