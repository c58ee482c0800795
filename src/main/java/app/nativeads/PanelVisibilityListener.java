/*
 * Keeps the PhotoViewFragment it is built with as host and defines no methods of its own.
 */
package app.nativeads;

import app.filter.menu.MenuPanelListener;

public class PanelVisibilityListener implements MenuPanelListener {
	public final PhotoViewFragment host;
	public PanelVisibilityListener(PhotoViewFragment fragment) {
		this.host = fragment;
	}
}
