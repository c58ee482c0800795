package app.picker.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import colory.halloween.selfie.live.camera.R;

import app.editor.sticker.StickerHost;
import app.model.StickerItem;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.List;

/**
 * The item fields select the image source. state 0 uses priority to choose between drawableId, an
 * asset name in assetPath, or the placeholder. state 2 uses filePath.
 */
public class StickerGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    public List<StickerItem> items;
    private int thumbnailSize;
    public StickerHost selectListener;

    public StickerGridAdapter(List<StickerItem> items, Context context) {
        this.items = items;
        this.context = context;
        // Fixed at 100 and passed to each request below together with 0.
        thumbnailSize = 100;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_frame, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerViewHolder viewHolder = (StickerViewHolder) holder;
        StickerItem item = items.get(position);
        // image loaded through the image library (asset or file); a recycled row drops the load
        // and the image of the item it showed before
        Picasso.get().cancelRequest(viewHolder.imageView);
        viewHolder.imageView.setImageDrawable(null);
        RequestCreator request = null;
        if (item.state == 0) {
            // For priority 2, drawableId must be a drawable resource id.
            if (item.priority == 2) {
                viewHolder.imageView.setImageResource(item.drawableId);
            } else if (item.priority == 1) {
                request = Picasso.get().load("file:///android_asset/" + item.assetPath);
            } else {
                viewHolder.imageView.setImageResource(R.drawable.ic_sticker_placeholder);
            }
        } else if (item.state == 2) {
            File f = new File(item.filePath);
            // The file is requested only when it exists.
            if (f.exists()) {
                request = Picasso.get().load(Uri.fromFile(f));
            }
        }
        // Other states, and a missing file, leave the row empty.
        if (request != null) {
            request.resize(thumbnailSize, 0);
            request.centerCrop();
            request.tag(context);
            request.placeholder(R.drawable.ic_sticker_placeholder);
            request.into(viewHolder.imageView, null);
        }

        // selectListener must be set before binding, or rows get no click listener.
        if (selectListener != null) {
            viewHolder.imageView.setOnClickListener(new StickerItemClickListener(this, item, position));
        }
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imv_item_sticker_frame);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
