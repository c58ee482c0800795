/*
 * Gallery adapter callback that adds no methods here and only keeps the chooser fragment it was
 * built with.
 */
package app.gallery2;

import app.picker.adapter.GalleryAdapter;

public class AlbumAdapterCallback implements GalleryAdapter.GalleryCallback {

    public final GalleryChooserFragment fragment;

    public AlbumAdapterCallback(GalleryChooserFragment fragment) {
        this.fragment = fragment;
    }

}
