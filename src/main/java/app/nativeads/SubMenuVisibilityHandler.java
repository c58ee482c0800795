/*
 * When a submenu becomes hidden, resets the host fragment's photoFrame vertical translation to 0.
 * Becoming visible changes nothing here.
 */
package app.nativeads;

import android.view.View;

import app.filter.menu.SubMenuVisibilityListener;

public class SubMenuVisibilityHandler implements SubMenuVisibilityListener {
	public final PhotoViewFragment host;

	public SubMenuVisibilityHandler(PhotoViewFragment fragment) {
		this.host = fragment;
	}

    @Override
	public void OnSubMenuVisibilityChanged(View view, boolean visible) {
		if (visible) {
			return;
		}
		// shift back if popup is gone.
		host.photoFrame.setTranslationY(0);
	}
}
