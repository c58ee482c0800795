/*
 * Lets the user browse device photos by album. onCreateView binds the views, and onResume, which
 * needs them, reloads albums through SeekBarStyler, fills the grid with the chosen album's photos
 * and rebuilds the album list that slides over the grid. The spinner header toggles that list,
 * selectAlbum swaps the grid's photos, and a grid click opens a photo. albums, selectedAlbum,
 * showingGrid and the saved scroll values are shared by the lifecycle callbacks and these
 * handlers.
 */
package app.gallery2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.ads.util.AdUtils;
import app.item.ItemDivider;
import app.model.Album;
import app.model.PhotoItem;
import app.picker.adapter.GalleryAdapter;
import app.picker.adapter.GridGalleryAdapter;
import app.util.SeekBarStyler;

import colory.halloween.selfie.live.camera.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryChooserFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static int defaultSpan = 15;

    public GridGalleryAdapter adapter;
    public BackCallback callback;

    public View backButton;
    public TextView countText;
    public ImageButton nextButton;

    public GridView gridView;

    public RecyclerView albumRecycler;
    public GalleryAdapter albumAdapter;
    public LinearLayout spinnerGroup;
    public TextView spinnerText;
    public ImageView spinnerArrow;
    public ItemDivider divider;
    public LinearLayout sponsorLayout;

    /**
     * While true, a grid click at position n is taken as choosing album n. onResume, selectAlbum
     * and onItemClick set it false, after which clicks open photos.
     */
    public boolean showingGrid = true;
    public Activity activity;

    public View.OnClickListener backClickListener = new HeaderBackClickListener();

    /**
     * Holds -1 until an album is chosen; onResume raises it to 0 once albums exist.
     */
    public int selectedAlbum = -1;
    /**
     * -1 means onPause has not run since creation, which makes onResume open the album list;
     * otherwise it holds the grid's first visible position.
     */
    public int savedScrollPos = -1;
    /**
     * Grid state captured at the start of each later onResume and restored after the adapter is
     * rebuilt.
     */
    public Parcelable savedGridState;

    public List<Album> albums;
    public List<Long> selectedIds = new ArrayList<Long>();
    public List<Integer> pendingIds = new ArrayList<Integer>();
    public Context context;

    @Override
    public void onPause() {
        super.onPause();
        if (gridView != null) {
            savedScrollPos = gridView.getFirstVisiblePosition();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Parcelable albumRecyclerState;
        if (gridView != null) {
            // On the first resume gridView is still null because it is only looked up below, so
            // nothing is saved. An exception here drops the album list state, keeping any grid
            // state already taken.
            try {
                savedGridState = gridView.onSaveInstanceState();
                albumRecyclerState = albumRecycler.getLayoutManager().onSaveInstanceState();
            } catch (Exception e) {
                albumRecyclerState = null;
            }
        } else {
            albumRecyclerState = null;
        }
        albums = SeekBarStyler.getAlbums(activity);
        // The app's own album is opened by default when present
        int colory = -1;
        if (albums != null) {
            for (int i = 0; i < albums.size(); i++) {
                Album album = albums.get(i);
                if (album != null && album.name != null && album.name.equals("Colory")) {
                    colory = i;
                    break;
                }
            }
        }
        // Bump the sort order of the photos that are already selected
        if (selectedIds != null && !selectedIds.isEmpty()) {
            for (int i = 0; i < selectedIds.size(); i++) {
                // findPhotoPosition gives the album index in x and the photo index in y, or null
                // when the id is not found.
                final Point photoPosition = findPhotoPosition(selectedIds.get(i));
                if (photoPosition != null) {
                    albums.get(photoPosition.x).photos.get(photoPosition.y).sortOrder++;
                }
            }
        }
        gridView = getView().findViewById(R.id.gridView);

        List<PhotoItem> photos = new ArrayList<PhotoItem>();
        if (albums != null) {
            if (albums.size() > 0) {
                // The last album's photos only seed the adapter; they are replaced by the selected
                // album's list right below when that index is in range.
                photos = albums.get(albums.size() - 1).photos;
            }

            adapter = new GridGalleryAdapter(context, photos, gridView);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);

            if (albums.size() > 0) {
                // Example: on the first resume with three albums, selectedAlbum goes from -1 to 0,
                // so the grid shows album 0 and the spinner shows its name.
                if (selectedAlbum < 0) {
                    selectedAlbum = 0;
                }
                if (albums.size() > selectedAlbum) {
                    adapter.items = albums.get(selectedAlbum).photos;
                    gridView.smoothScrollToPosition(selectedAlbum);
                    showingGrid = false;
                    spinnerText.setText(albums.get(selectedAlbum).name);
                    spinnerArrow.setRotation(-90.0f);
                    gridView.setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.ll_gallery_empty).setVisibility(View.GONE);
                }
            } else {
                gridView.setVisibility(View.GONE);

                getView().findViewById(R.id.ll_gallery_empty).setVisibility(View.VISIBLE);

                ImageView imvGalleryEmpty = getView().findViewById(R.id.imv_gallery_empty);
                Glide.with(this)
                        .asGif()
                        .load(R.raw.empty1)
                        .into(imvGalleryEmpty);
            }
        }

        if (albums != null && albums.size() > 0) {
            photos = albums.get(albums.size() - 1).photos;
        } else {
            photos = new ArrayList<PhotoItem>();
        }

        // The album list gets the last album's photos, or an empty list when there are no albums,
        // plus a callback holding this fragment.
        albumAdapter = new GalleryAdapter(context, photos, null, new AlbumAdapterCallback(this));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        albumRecycler.setLayoutManager(layoutManager);
        albumRecycler.setHasFixedSize(true);
        albumRecycler.setAdapter(albumAdapter);

        // onResume runs on every return to the fragment. The null check adds the divider once
        // instead of stacking another decoration on the same RecyclerView each time.
        if (divider == null) {
            divider = new ItemDivider(albumRecycler.getContext(), R.drawable.gallery_divider);
            divider.padding = (int) getResources().getDimension(R.dimen.gallery_padding_list);
            albumRecycler.addItemDecoration(divider);
        }

        spinnerGroup.setOnClickListener(new SpinnerClickListener(this));

        if (savedScrollPos == -1) {
            showAlbumList();
        }

        if (!showingGrid && albums != null && this.selectedAlbum >= 0 && this.selectedAlbum < albums.size()) {
            adapter.items = albums.get(this.selectedAlbum).photos;
            if (gridView != null) {
                // Restoring is posted so it runs after the grid has taken the new adapter;
                // savedGridState is the one captured at the top of this call.
                gridView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (savedGridState != null) {
                            gridView.onRestoreInstanceState(savedGridState);
                        }
                    }
                });
                if (savedScrollPos > 0) {
                    gridView.smoothScrollByOffset(savedScrollPos);
                }
            }
            if (albumRecyclerState != null && albumRecycler != null) {
                albumRecycler.getLayoutManager().onRestoreInstanceState(albumRecyclerState);
            }
        }
        // An album named Colory, when present, is selected last and so overrides whatever
        // selectedAlbum restored above.
        if (colory >= 0) {
            selectAlbum(colory);
        }
    }

    public boolean handleBack() {
        if (callback != null) {
            callback.handleBack();
        }
        // Returns false in every case; the callback's own result is not used.
        return false;
    }

    public Point findPhotoPosition(long imageId) {
        // The bound size() - 1 leaves out the last album. With four albums only indices 0 to 2 are
        // searched, and the first match wins.
        for (int i = 0; i < albums.size() - 1; i++) {
            List<PhotoItem> photos = albums.get(i).photos;
            for (int j = 0; j < photos.size(); j++) {
                if (photos.get(j).imageId == imageId) {
                    return new Point(i, j);
                }
            }
        }
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // context and activity both hold the hosting activity, which is used by the adapters,
        // SeekBarStyler and the banner ad.
        context = getActivity();
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gallery_chooser, container, false);

        backButton = v.findViewById(R.id.gallery_header_back_button);
        backButton.setOnClickListener(backClickListener);



        nextButton = v.findViewById(R.id.gallery_next);
        countText = v.findViewById(R.id.tv_count);
        spinnerGroup = v.findViewById(R.id.spinnerGroup);
        spinnerText = v.findViewById(R.id.textSpinnerGroup);
        spinnerArrow = v.findViewById(R.id.imageSpinnerGroup);
        albumRecycler = v.findViewById(R.id.recyclerGroupAlbum);


        // HeaderBackClickListener acts only on the back button id, so clicks on these two views
        // reach the shared listener without calling handleBack.
        nextButton.setOnClickListener(backClickListener);
        countText.setOnClickListener(backClickListener);

        sponsorLayout = v.findViewById(R.id.ll_gallery_sponsor);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AdUtils.showBannerAd(activity, sponsorLayout, 3, false);
            }
        }, 500);

        return v;
    }

    public final void hideAlbumList() {
        spinnerArrow.setRotation(-90.0f);

        // Slides the list up by one action bar height while fading it out, and sets it GONE only
        // when the animation ends.
        float h = -getResources().getDimension(R.dimen.action_bar_height);


        albumRecycler.animate().translationY(h).alpha(0.0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                albumRecycler.setVisibility(View.GONE);
            }
        });
    }

    public final void selectAlbum(int albumPosition) {
        // albumPosition must be a valid index into albums. The grid is refreshed, scrolled to the
        // top and the list hidden.
        adapter.items = albums.get(albumPosition).photos;
        adapter.notifyDataSetChanged();
        gridView.smoothScrollToPosition(0);
        showingGrid = false;
        this.selectedAlbum = albumPosition;
        hideAlbumList();
        spinnerText.setText(albums.get(albumPosition).name);
        gridView.setVisibility(View.VISIBLE);
    }

    public final void showAlbumList() {
        spinnerArrow.setRotation(0.0f);
        albumRecycler.setVisibility(View.VISIBLE);
        // The list is made visible before animating so the slide and fade back can be seen.
        // Clearing the listener keeps an earlier hide listener from setting it GONE.
        albumRecycler.animate().translationY(0).alpha(1.0f).setListener(null);
    }


    public interface BackCallback {
        boolean handleBack();
    }

    public class HeaderBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.gallery_header_back_button) {
                handleBack();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (showingGrid) {
            // In this mode position indexes albums, not photos. The grid switches to three columns
            // and shows that album's photos.
            gridView.setNumColumns(3);
            adapter.items = albums.get(position).photos;
            adapter.notifyDataSetChanged();
            gridView.smoothScrollToPosition(0);
            showingGrid = false;
            this.selectedAlbum = position;
        } else {
            // Both selectedAlbum and position are bounds-checked, position against the album's ids
            // list, so clicks outside it do nothing.
            if (this.selectedAlbum >= 0 && this.selectedAlbum < this.albums.size() && position >= 0 && position < this.albums.get(this.selectedAlbum).ids.size()) {
                long imageId = this.albums.get(this.selectedAlbum).ids.get(position);
                // The image id is appended to the external images content URI; for example, id 42
                // gives that URI followed by /42.
                Uri originalUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(imageId));
                SeekBarStyler.openImage(activity, originalUri);
            }
        }
    }
}
