/*
 * Checks SeekBarStyler.getAlbums against MediaStore rows inserted under Robolectric. Photos are
 * grouped into one album per folder, with albums and ids ordered newest DATE_MODIFIED first. A
 * final album lists one entry per album, which GridGalleryAdapter shows with the folder name and
 * count. The test also covers a PhotoItem Parcel round trip and an empty store giving no albums.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.Album;
import app.model.PhotoItem;
import app.picker.adapter.GridGalleryAdapter;
import app.util.SeekBarStyler;
import colory.halloween.selfie.live.camera.R;

@RunWith(RobolectricTestRunner.class)
public class GalleryAlbumsTest {

    /**
     * Inserts one image row and returns its id. The display name is built from modified, so each
     * row is distinct, and the RELATIVE_PATH folder, without its slash, becomes the album name.
     */
    private static long insert(Activity activity, String folder, long modified) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + modified + ".jpg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        return ContentUris.parseId(activity.getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
    }

    /**
     * Renders every adapter cell and collects the text of the given view. It records null where
     * the cell's text container is hidden, so an all-null list means the cells have no captions.
     */
    private static List<String> texts(GridView grid, GridGalleryAdapter adapter, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, grid);
            View textBox = cell.findViewById(R.id.grid_item_text_container);
            texts.add(textBox.getVisibility() == View.VISIBLE
                    ? ((TextView) cell.findViewById(id)).getText().toString() : null);
        }
        return texts;
    }

    /** Albums are the buckets, newest first, then the album of albums that the grid lists. */
    @Test
    public void galleryListsAlbumsAndAnAlbumShowsItsPhotos() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        long old = insert(activity, "Colory/", 100);
        long newest = insert(activity, "DCIM/", 300);
        // The middle photo is inserted last, so the checked order must come from DATE_MODIFIED and
        // not from the order of insertion.
        long middle = insert(activity, "Colory/", 200);

        List<Album> albums = SeekBarStyler.getAlbums(activity);
        // Two folders give two albums, plus the album of albums at index 2.
        assertEquals(3, albums.size());
        assertEquals("DCIM", albums.get(0).name);
        assertEquals("Colory", albums.get(1).name);
        assertEquals(Arrays.asList(newest), albums.get(0).ids);
        assertEquals(Arrays.asList(middle, old), albums.get(1).ids);

        GridView grid = new GridView(activity);
        List<PhotoItem> allAlbums = albums.get(2).photos;
        GridGalleryAdapter adapter = new GridGalleryAdapter(activity, allAlbums, grid);
        assertEquals(Arrays.asList("DCIM", "Colory"), texts(grid, adapter, R.id.textView_path));
        assertEquals(Arrays.asList("1 photos", "2 photos"), texts(grid, adapter, R.id.textViewCount));
        // The DCIM entry carries the id of the newest photo.
        assertEquals(newest, allAlbums.get(0).imageId);

        Parcel parcel = Parcel.obtain();
        allAlbums.get(0).writeToParcel(parcel, 0);
        // The read position must be rewound to 0 before the written data can be read back.
        parcel.setDataPosition(0);
        PhotoItem copy = PhotoItem.CREATOR.createFromParcel(parcel);
        assertEquals(newest, copy.imageId);
        assertEquals(allAlbums.get(0).path, copy.path);

        // Pointing the adapter at one album's photos gives photo cells, which show no caption.
        adapter.items = albums.get(1).photos;
        assertEquals(Arrays.asList(null, null), texts(grid, adapter, R.id.textView_path));
        assertEquals(middle, adapter.items.get(0).imageId);
    }

    @Test
    public void noPhotosGiveNoAlbums() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(0, SeekBarStyler.getAlbums(activity).size());
    }
}
