/*
 * Wraps a PhotoViewFragment as the CameraMenuTag set as the logo submenu's callback.
 */
package app.nativeads;

import app.filter.menu.CameraMenuTag;

public class SubMenuListener implements CameraMenuTag {
    public final PhotoViewFragment fragment;

    public SubMenuListener(PhotoViewFragment fragment) {
        this.fragment = fragment;
    }
}
