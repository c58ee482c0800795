/*
 * Builds the swatch list on the first open and shows the colour panel with the sticker's selection
 * outline off. Each swatch tap renders a tinted copy of the sticker's bitmap and hands it to
 * whichever sticker is selected at that moment, along with the swatch index.
 */
package app.photo.editor.sticker.listener;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

import app.sticker.view.StickerView;
import colory.halloween.selfie.live.camera.R;

/**
 * Opens the colour panel: a row of swatches, one per colour of R.array.sticker_colors.
 */
public class ColorClickListener implements View.OnClickListener {

    public final StickerActivity activity;

    public ColorClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only the first open sets up the horizontal list. Later opens reuse the same adapter, so
        // the colour array is read only once.
        if (activity.reColor.getAdapter() == null) {
            activity.reColor.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            activity.reColor.setAdapter(new ColorAdapter(activity));
        }
        activity.hideAllOptions();
        activity.llOptionColor.setVisibility(View.VISIBLE);
        // The outline stays off while the panel is open; BackColorClickListener turns it on again.
        activity.selectedSticker.viewSelected = false;
        activity.selectedSticker.invalidate();
    }

    /**
     * A tap on a swatch tints the selected sticker with its colour (multiplied in, so the shading
     * stays) and remembers the swatch's index on the sticker.
     */
    public static class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final StickerActivity activity;
        /**
         * The swatch count and every swatch index come from this array.
         */
        private final int[] colors;

        public ColorAdapter(StickerActivity activity) {
            this.activity = activity;
            this.colors = activity.getResources().getIntArray(R.array.sticker_colors);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View swatch = new View(parent.getContext());
            // This is 40 dp in pixels. At density 2.0 a swatch is 80 px square, with margins of 10
            // px (size / 8) on every side.
            int size = (int) (parent.getResources().getDisplayMetrics().density * 40);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            swatch.setLayoutParams(params);
            return new RecyclerView.ViewHolder(swatch) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            holder.itemView.setBackgroundColor(colors[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StickerView sticker = activity.selectedSticker;
                    Bitmap source = sticker.stickerBitmap;
                    // The tint is drawn into a new bitmap and stickerBitmap is left as it is. A
                    // later tap therefore tints from the sticker's own colours, not over an
                    // earlier tint.
                    Bitmap colored = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                    Paint paint = new Paint();
                    // MULTIPLY scales each channel of the sticker by the swatch's channel. A white
                    // pixel takes the swatch colour, black stays black, and a channel of 200 under
                    // a swatch channel of 128 becomes about 100.
                    paint.setColorFilter(new PorterDuffColorFilter(colors[position], PorterDuff.Mode.MULTIPLY));
                    new Canvas(colored).drawBitmap(source, 0, 0, paint);
                    // The swatch index is kept on the sticker; PickerClickListener sets -1 here to
                    // mean no tint.
                    sticker.setColorStickerIndex(position);
                    sticker.setColorBitmap(colored);
                }
            });
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }
    }
}
