package app.gallery;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.gallery2.GalleryChooserFragment;
import app.model.Album;

import java.util.ArrayList;

public class GalleryHelper {

    /**
     * Adds the gallery into the container and makes its back button close it again. The caller
     * commits the transaction. The fragment loads the albums itself on each resume, so the list
     * handed in is not needed.
     */
    public static FragmentTransaction showGalleryFragment(ArrayList<Album> albums, final FragmentActivity activity,
                                                          int containerId, final boolean addToBackStack) {
        final GalleryChooserFragment fragment = new GalleryChooserFragment();
        fragment.callback = new GalleryChooserFragment.BackCallback() {
            @Override
            public boolean handleBack() {
                FragmentManager manager = activity.getSupportFragmentManager();
                if (addToBackStack) {
                    manager.popBackStack();
                } else {
                    manager.beginTransaction().remove(fragment).commit();
                }
                return true;
            }
        };
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        return transaction;
    }
}
