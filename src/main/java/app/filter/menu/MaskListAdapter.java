/*
 * Adapter for the horizontal mask list. Each row shows a mask thumbnail and an overlay, and the
 * overlay is visible only at selectedPosition. The controller moves selectedPosition and
 * previousPosition and calls notifyItemChanged on both, which rebinds those rows here. Each bind
 * installs a new click listener holding that row's index.
 */
package app.filter.menu;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import colory.halloween.selfie.live.camera.R;

import com.sellatia.camera.main.ui.submenu.ImageMenuView;

import app.filter.catalog.MaskCatalog;

public class MaskListAdapter extends RecyclerView.Adapter<MaskListAdapter.MaskViewHolder>
{
	/**
	 * Marker type with no methods. MaskController implements it, and the click listener casts it
	 * back to reach selectItem.
	 */
	public interface MaskSelectionListener {
	}

	public MaskSelectionListener listener;

	public MaskCatalog.Mask[] items;
	/**
	 * -1 means no row is highlighted.
	 */
	public int selectedPosition = -1;
	public int previousPosition = -1;

	public MaskListAdapter(MaskCatalog.Mask[] items) {
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.length;
	}

	@Override
	public void onBindViewHolder(MaskViewHolder holder, int position) {

		MaskCatalog.Mask item = items[position];

		// Image fallback: the bitmap thumbnail, else the resource id unless it is -1, else no
		// image. This way a reused row never keeps an old picture.
		Bitmap bm = item.getThumbnail(holder.itemView.getContext());
		if (bm != null) {

			holder.menuImage.setImageBitmap(bm);

		} else if (item.resId != -1) {

			holder.menuImage.setImageResource(item.resId);
		} else {
			holder.menuImage.setImageDrawable(null);
		}

		int index = holder.getAdapterPosition();

		holder.menuView.setOnMenuClickedListener(new MaskItemClickListener(this, index));

		holder.overlayView.setVisibility((position == selectedPosition) ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public MaskListAdapter.MaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.image_menu_mask, parent, false);

		return new MaskViewHolder(view);
	}

	public static class MaskViewHolder extends RecyclerView.ViewHolder {
		public ImageView menuImage;
		public ImageView overlayView;
		public ImageMenuView menuView;

		public MaskViewHolder(View itemView) {
			super(itemView);

			menuView = (ImageMenuView) itemView;

			menuImage = (ImageView) itemView.findViewById(R.id.menu_image);
			overlayView = (ImageView) itemView.findViewById(R.id.overlay_capture);
		}
	}
}
