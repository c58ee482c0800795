/*
 * Click handler bound to one mask list row. It passes that row's mask and index to the
 * controller's selectItem as a user pick.
 */
package app.filter.menu;

import com.sellatia.camera.main.ui.submenu.ImageMenuView;

import app.filter.catalog.MaskCatalog;

public class MaskItemClickListener implements ImageMenuView.OnMenuClickListener
{
	public final int position;
	public final MaskListAdapter adapter;
	
	public MaskItemClickListener(MaskListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onMenuClick(ImageMenuView imageMenu, FilterItem menuItem) {
		// The mask comes from the adapter's array at the stored index, so the clicked menuItem
		// argument is not used.
		final MaskListAdapter.MaskSelectionListener listener = adapter.listener;
		if (listener != null) {
			MaskCatalog.Mask item = adapter.items[position];
			((MaskController) listener).selectItem(imageMenu, item, true, position);
		}
	}
}
