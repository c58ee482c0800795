/*
 * Click handler for one GalleryAdapter row: onClick casts the adapter's callback to
 * AlbumAdapterCallback and calls selectAlbum on its fragment with the position captured at bind
 * time.
 */
package app.picker.adapter;

import android.view.View;

import app.gallery2.AlbumAdapterCallback;

public class GalleryItemClickListener implements View.OnClickListener {

    private final GalleryAdapter adapter;
    private final int position;

    public GalleryItemClickListener(GalleryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        GalleryAdapter.GalleryCallback callback = adapter.callback;
        ((AlbumAdapterCallback) callback).fragment.selectAlbum(position);
    }
}
