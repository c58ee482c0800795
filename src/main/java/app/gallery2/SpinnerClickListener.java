/*
 * Click handler for the album spinner header. It hides the fragment's album list when that list is
 * visible and shows it in any other state.
 */
package app.gallery2;

import android.view.View;

public class SpinnerClickListener implements View.OnClickListener {


    public final GalleryChooserFragment fragment;

    public SpinnerClickListener(GalleryChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.albumRecycler.getVisibility() == View.VISIBLE) {
            fragment.hideAlbumList();
        } else {
            fragment.showAlbumList();
        }
    }

}
