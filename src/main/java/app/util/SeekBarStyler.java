package app.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import colory.halloween.selfie.live.camera.R;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

import app.gallery.FilePathUtils;
import app.filter.model.BilateralBlurGroup;
import app.filter.model.FilterGroup;
import app.filter.model.GradientBlendFilter;
import app.filter.model.InnerGlowFilter;
import app.filter.model.LuminosityBlendFilter;
import app.filter.model.MixBlendFilter;
import app.filter.model.OverlayBlendFilter;
import app.filter.model.PairFilterGroup;
import app.filter.model.QueuedFilter;
import app.filter.model.ShaderFilter;
import app.filter.model.GaussianBlurFilter;
import app.model.Album;
import app.model.PhotoItem;
import app.nativeads.PhotoViewFragment;
import app.view.animation.ViewGoneListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * The app's static UI and media helpers: window and seek bar styling, fading views in and out,
 * splitting a frame into grid cells, the filter factory, albums and opening the viewer or editor.
 */
public final class SeekBarStyler {
    private SeekBarStyler() {
    }

    /** Fades the view in from transparent and makes it visible. */
    public static void show(View view) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setListener(null);
    }

    /** Fades the view out; it is GONE once the fade ends. */
    public static void hide(View view) {
        view.animate().alpha(0f).setListener(new ViewGoneListener(view));
    }

    /** Tints the seek bar's track and thumb in the app's accent colour. */
    public static void applyStyle(Activity activity, SeekBar seekBar) {
        int color = activity.getResources().getColor(R.color.j_violet);
        seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        if (seekBar.getThumb() != null) {
            seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Splits rect into columns x rows cells that tile it exactly, row by row (column by column
     * when columnMajor is set).
     */
    public static Rect[] splitRect(Rect rect, int columns, int rows, boolean columnMajor) {
        Rect[] cells = new Rect[columns * rows];
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                cells[columnMajor ? col * rows + row : row * columns + col] = new Rect(
                        rect.left + rect.width() * col / columns, rect.top + rect.height() * row / rows,
                        rect.left + rect.width() * (col + 1) / columns, rect.top + rect.height() * (row + 1) / rows);
            }
        }
        return cells;
    }

    /**
     * Draws a drop shadow into the (mutable) bitmap: its own shape in the given colour, offset by
     * dx, dy, behind the existing pixels.
     */
    public static void drawShadow(Bitmap bitmap, int dx, int dy, int color) {
        Bitmap shape = bitmap.extractAlpha();
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        new Canvas(bitmap).drawBitmap(shape, dx, dy, paint);
        shape.recycle();
    }

    public static boolean isKoreanLocale(Context context) {
        return "ko".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * The filter of each FilterCatalog id: {id, kind, colour, second colour (0: the same),
     * flags}. The colours follow the names; BLUR takes the blur value in place of a colour.
     */
    private static final int MIX = 1, OVERLAY = 2, LUMINOSITY = 3, BLUR = 4, PENCIL = 5;
    /**
     * Flags: the gradient runs along y; an inner glow follows; a bilateral blur goes first.
     */
    private static final int ALONG_Y = 1, GLOW = 2, SOFT = 4;
    private static final int[][] FILTERS = {
            // Cafe
            {130, MIX, 0xFFFFF1C9}, {131, MIX, 0xFFF3E5AB}, {132, MIX, 0xFFFDFFF5}, {133, MIX, 0xFFFFE18A},
            {134, MIX, 0xFF93C572}, {135, MIX, 0xFFE8C9A0}, {136, MIX, 0xFFD9B382},
            // Love
            {221, OVERLAY, 0xFFFF8FB1}, {228, OVERLAY, 0xFFFF8FB1, 0, GLOW}, {222, MIX, 0xFFC9A27E},
            {223, OVERLAY, 0xFFFFF3B0}, {224, OVERLAY, 0xFFFF6F61}, {225, MIX, 0xFFFFA6C9},
            {229, MIX, 0xFFFFA6C9, 0, GLOW}, {226, MIX, 0xFFFFA552}, {230, MIX, 0xFFFFA552, 0, GLOW},
            {227, MIX, 0xFF87CEEB},
            // Marry
            {351, MIX, 0xFFFFE4E1}, {352, MIX, 0xFFE6E6FA}, {362, MIX, 0xFFFFB6C1}, {363, MIX, 0xFFB0C4DE},
            {359, MIX, 0xFFFFDAB9}, {353, MIX, 0xFFC0C0C0}, {354, MIX, 0xFFD8BFD8}, {355, MIX, 0xFFB39EB5},
            {358, MIX, 0xFFF5DEB3}, {357, MIX, 0xFFF7CAC9, 0xFF92A8D1}, {356, MIX, 0xFFFFD700},
            {360, MIX, 0xFF87CEFA}, {361, MIX, 0xFFDDA0DD},
            // Food
            {401, MIX, 0xFFB3E5FC}, {402, MIX, 0xFF81D4FA}, {405, OVERLAY, 0xFFFFE0B2}, {403, MIX, 0xFFF8BBD0},
            {404, MIX, 0xFFFFCC80}, {406, OVERLAY, 0xFFFFB74D}, {407, MIX, 0xFFFFF3E0, 0, SOFT},
            {409, MIX, 0xFFFFF3E0, 0, SOFT | GLOW}, {408, OVERLAY, 0xFFE0F7FA}, {220, OVERLAY, 0xFFFFAB40},
            // Instagram
            {301, MIX, 0xFFB0BEC5}, {306, MIX, 0xFFB0BEC5, 0, GLOW}, {307, MIX, 0xFFE0E0E0},
            {302, OVERLAY, 0xFFFFD54F}, {303, MIX, 0xFFF48FB1}, {304, MIX, 0xFFFFF8E1, 0, SOFT},
            {305, LUMINOSITY, 0xFFE6D3B3, 0, GLOW},
            // World
            {201, OVERLAY, 0xFF4FC3F7}, {202, OVERLAY, 0xFFE57373}, {203, OVERLAY, 0xFFFFD180},
            {204, OVERLAY, 0xFFD7CCC8}, {205, OVERLAY, 0xFFF48FB1}, {206, OVERLAY, 0xFFFFAB91},
            {207, OVERLAY, 0xFF80DEEA}, {208, OVERLAY, 0xFFCE93D8}, {209, OVERLAY, 0xFFC5E1A5},
            {210, OVERLAY, 0xFF90CAF9}, {211, OVERLAY, 0xFFEF9A9A}, {212, OVERLAY, 0xFFFFCC80},
            {213, OVERLAY, 0xFF90A4AE},
            // Lucky
            {2076, OVERLAY, 0xFFFFC107}, {2072, MIX, 0xFF9FA8DA}, {2051, MIX, 0xFFFFF59D, 0, GLOW},
            {2040, MIX, 0xFFF8BBD0}, {2033, MIX, 0xFFB2EBF2}, {2028, OVERLAY, 0xFFA1887F},
            {2023, MIX, 0xFFFFCDD2}, {2200, MIX, 0xFFCFD8DC, 0, SOFT}, {2005, MIX, 0xFFE1BEE7, 0, GLOW},
            {2042, MIX, 0xFFB39DDB, 0xFF80DEEA}, {2057, OVERLAY, 0xFF78909C}, {2056, OVERLAY, 0xFFF48FB1},
            {2044, MIX, 0xFFAED581},
            // Solid
            {125, MIX, 0xFFF5F5DC}, {56, MIX, 0xFF008080}, {97, MIX, 0xFFE6E6FA}, {126, MIX, 0xFFF7E7CE},
            {103, MIX, 0xFF00BFFF}, {129, MIX, 0xFF7FFFD4}, {5, MIX, 0xFF007FFF}, {127, MIX, 0xFF40826D},
            {39, MIX, 0xFF00CC99}, {114, MIX, 0xFFE6E200}, {6, MIX, 0xFF0F52BA}, {32, MIX, 0xFF50C878},
            {54, MIX, 0xFFB9F2FF}, {64, MIX, 0xFFFFC87C}, {70, MIX, 0xFFE0115F}, {98, MIX, 0xFF9966CC},
            // Bright
            {2201, OVERLAY, 0xFFFFF8E1}, {2053, OVERLAY, 0xFFE1F5FE}, {2034, OVERLAY, 0xFFFCE4EC},
            {2068, OVERLAY, 0xFFF3E5F5}, {2066, OVERLAY, 0xFFE8F5E9}, {2022, OVERLAY, 0xFFFFFDE7},
            {2021, OVERLAY, 0xFFFFEBEE}, {2019, OVERLAY, 0xFFE0F2F1}, {2018, OVERLAY, 0xFFFFF3E0},
            {2015, OVERLAY, 0xFFF8BBD0}, {2016, OVERLAY, 0xFFECEFF1},
            // Darkness: a white blend colour gives grey, a tinted one a toned black and white
            {901, LUMINOSITY, 0xFFFFFFFF}, {16, LUMINOSITY, 0xFFFFFFFF}, {23, LUMINOSITY, 0xFFF0EAD6},
            {24, LUMINOSITY, 0xFFE0E8F0}, {26, LUMINOSITY, 0xFFFFFFFF, 0, GLOW},
            {19, LUMINOSITY, 0xFFE8E0D0, 0, GLOW}, {18, LUMINOSITY, 0xFFD0D8E0, 0, GLOW},
            {29, LUMINOSITY, 0xFFFFC0C0}, {27, LUMINOSITY, 0xFFC0D0FF}, {28, LUMINOSITY, 0xFFC0FFC0},
            // Jelly
            {124, OVERLAY, 0xFFFF80AB}, {9, OVERLAY, 0xFFFFFDE7, 0, GLOW}, {52, OVERLAY, 0xFFFF8A80},
            {62, OVERLAY, 0xFFF48FB1}, {105, OVERLAY, 0xFFFFEB3B}, {33, OVERLAY, 0xFF69F0AE},
            {76, OVERLAY, 0xFFD50000}, {101, OVERLAY, 0xFFEA80FC}, {51, OVERLAY, 0xFF607D8B},
            // Denim
            {43, OVERLAY, 0xFF1560BD}, {42, OVERLAY, 0xFF6F8FAF}, {44, OVERLAY, 0xFF3B5998},
            {69, OVERLAY, 0xFF2A4B7C}, {46, OVERLAY, 0xFF5D8AA8}, {102, OVERLAY, 0xFF191970},
            {81, OVERLAY, 0xFF4682B4},
            // Coffee
            {59, LUMINOSITY, 0xFF6F4E37}, {60, LUMINOSITY, 0xFFA67B5B}, {68, LUMINOSITY, 0xFF8B5A2B},
            {74, LUMINOSITY, 0xFF967969}, {84, LUMINOSITY, 0xFFC8A27A}, {67, LUMINOSITY, 0xFFD2B48C},
            // Tone Curve: old photographs
            {12, LUMINOSITY, 0xFFC2A878, 0, GLOW}, {13, LUMINOSITY, 0xFFD4B483, 0, GLOW},
            {15, LUMINOSITY, 0xFFB89B72, 0, GLOW}, {14, LUMINOSITY, 0xFFE0D2B4, 0, GLOW},
            // Ombre
            {120, OVERLAY, 0xFFFF8A80, 0xFF80D8FF}, {121, OVERLAY, 0xFFFFD180, 0xFFEA80FC},
            {122, OVERLAY, 0xFFB9F6CA, 0xFF82B1FF}, {123, OVERLAY, 0xFFFFFF8D, 0xFFFF80AB},
            {139, OVERLAY, 0xFFA7FFEB, 0xFFFF9E80}, {116, OVERLAY, 0xFFFF8A80, 0xFF80D8FF, ALONG_Y},
            {117, OVERLAY, 0xFFFFD180, 0xFFEA80FC, ALONG_Y}, {118, OVERLAY, 0xFFB9F6CA, 0xFF82B1FF, ALONG_Y},
            {119, OVERLAY, 0xFFFFFF8D, 0xFFFF80AB, ALONG_Y}, {138, OVERLAY, 0xFFA7FFEB, 0xFFFF9E80, ALONG_Y},
            // Fruits
            {34, MIX, 0xFF568203}, {57, MIX, 0xFF4F86F7}, {115, MIX, 0xFFFFE135}, {47, MIX, 0xFF808000},
            {75, MIX, 0xFFE30B5C}, {99, MIX, 0xFF614051}, {128, MIX, 0xFF32CD32},
            // Soft vivid
            {86, MIX, 0xFFFF0000}, {87, MIX, 0xFFFF7F00}, {88, MIX, 0xFFFFFF00}, {89, MIX, 0xFF00FF00},
            {90, MIX, 0xFF0000FF}, {91, MIX, 0xFF4B0082}, {92, MIX, 0xFF8F00FF},
            // Effect
            {93, OVERLAY, 0xFFFF4081, 0xFF448AFF, ALONG_Y}, {95, PENCIL},
            // Blur
            {1002, BLUR, 1}, {1003, BLUR, 2},
    };

    /**
     * Pencil: grey first, then dark lines where the grey changes.
     */
    private static final String GREY_SHADER = "precision mediump float;\nvarying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main()\n{\n    float grey = dot(texture2D(inputImageTexture, textureCoordinate).rgb, vec3(0.299, 0.587, 0.114));\n    gl_FragColor = vec4(vec3(grey), 1.0);\n}";
    private static final String SKETCH_SHADER = "precision mediump float;\nvarying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main()\n{\n    const vec2 step = vec2(0.0015, 0.0015);\n    float dx = texture2D(inputImageTexture, textureCoordinate + vec2(step.x, 0.0)).r - texture2D(inputImageTexture, textureCoordinate - vec2(step.x, 0.0)).r;\n    float dy = texture2D(inputImageTexture, textureCoordinate + vec2(0.0, step.y)).r - texture2D(inputImageTexture, textureCoordinate - vec2(0.0, step.y)).r;\n    gl_FragColor = vec4(vec3(1.0 - clamp(length(vec2(dx, dy)) * 4.0, 0.0, 1.0)), 1.0);\n}";

    /**
     * A new filter for a FilterCatalog id; id 0 and unknown ids pass the picture through.
     */
    public static QueuedFilter getFilter(Context context, int id) {
        for (int[] row : FILTERS) {
            if (row[0] == id) {
                return buildFilter(context, row);
            }
        }
        return new QueuedFilter();
    }

    private static QueuedFilter buildFilter(Context context, int[] row) {
        int kind = row[1];
        if (kind == BLUR) {
            return new GaussianBlurFilter(row[2]);
        } else if (kind == PENCIL) {
            return new PairFilterGroup(ShaderFilter.VERTEX_SHADER, GREY_SHADER, ShaderFilter.VERTEX_SHADER, SKETCH_SHADER);
        }
        GradientBlendFilter blend = kind == MIX ? new MixBlendFilter(row[2])
                : kind == OVERLAY ? new OverlayBlendFilter(row[2]) : new LuminosityBlendFilter(row[2]);
        int flags = row.length > 4 ? row[4] : 0;
        if (row.length > 3 && row[3] != 0) {
            blend.setColor2(row[3]);
        }
        if ((flags & ALONG_Y) != 0) {
            blend.direction = GradientBlendFilter.Direction.VERTICAL;
        }
        if ((flags & (GLOW | SOFT)) == 0) {
            return blend;
        }
        FilterGroup group = new FilterGroup(null);
        if ((flags & SOFT) != 0) {
            group.addFilter(new BilateralBlurGroup(context, 4.0F));
        }
        group.addFilter(blend);
        if ((flags & GLOW) != 0) {
            group.addFilter(new InnerGlowFilter(context));
        }
        return group;
    }

    /**
     * The device's photos from MediaStore, newest first: one album per bucket, in the order of
     * their newest photo, with the photos (no path; id and rotation) and their ids; then, last,
     * the album of albums: one item per bucket with its name as path, its photo count as
     * mediaType and its newest photo as cover. No photos give an empty list.
     */
    public static ArrayList<Album> getAlbums(Activity activity) {
        ArrayList<Album> albums = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATE_MODIFIED};
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return albums;
        }
        HashMap<String, Album> buckets = new HashMap<>();
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            String name = cursor.getString(1);
            int rotation = cursor.getInt(2);
            Album album = buckets.get(name);
            if (album == null) {
                album = new Album();
                album.name = name;
                album.photos = new ArrayList<>();
                album.position = albums.size();
                album.dateModified = cursor.getLong(3);
                buckets.put(name, album);
                albums.add(album);
            }
            album.photos.add(new PhotoItem(activity, null, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, false, id, rotation));
            album.ids.add(id);
            album.orientations.add(rotation);
        }
        cursor.close();
        if (!albums.isEmpty()) {
            Album all = new Album();
            all.photos = new ArrayList<>();
            all.position = albums.size();
            for (Album album : albums) {
                all.photos.add(new PhotoItem(activity, album.name, album.photos.size(), false,
                        album.ids.get(0), album.orientations.get(0)));
                all.ids.add(album.ids.get(0));
                all.orientations.add(album.orientations.get(0));
            }
            albums.add(all);
        }
        return albums;
    }

    /**
     * Decodes the picture at uri, subsampled by powers of two until its longer side is at most
     * maxSide; outBounds gets the full size. Returns null when it can't be read.
     */
    public static Bitmap decodeBitmap(Uri uri, Context context, int maxSide, Rect outBounds, boolean mutable) {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        InputStream in = null;
        try {
            options.inJustDecodeBounds = true;
            in = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            if (outBounds != null) {
                outBounds.set(0, 0, options.outWidth, options.outHeight);
            }
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > maxSide) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            options.inMutable = mutable;
            in = resolver.openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            Log.w("SeekBarStyler", "cannot decode " + uri, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The MIME type the uri's file extension stands for, or null. */
    public static String getMimeType(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    /** The shared preferences file the ad settings are read from (AdUtils.initAds). */
    public static String prefsName;

    /** The status bar takes the app's colour on screens with their own title bar. */
    public static void applyActivityStyle(Activity activity) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.j_violet));
    }

    /** The editor takes the whole screen: the status bar is hidden. */
    public static void setupWindow(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** The editor's checks that a sticker handed back its matrix after erasing. */
    public static void resetTransform(Matrix matrix) {
        Objects.requireNonNull(matrix);
    }

    public static void commitTransform(Matrix matrix) {
        Objects.requireNonNull(matrix);
    }

    /**
     * Opens the sticker editor on the picture at uri (a file or a MediaStore uri): it gets the
     * picture's path and its EXIF orientation.
     */
    public static void openEditor(Activity activity, Uri uri) {
        String path = FilePathUtils.getPath(activity, uri);
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            Log.w("SeekBarStyler", "no EXIF in " + path, e);
        }
        Intent intent = new Intent(activity, StickerActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("orientation", orientation);
        activity.startActivity(intent);
    }

    /** Opens the photo in the viewer in gallery mode, over the gallery and on the back stack. */
    public static void openImage(Activity activity, Uri uri) {
        PhotoViewFragment fragment = new PhotoViewFragment();
        Bundle args = new Bundle();
        args.putParcelable("sourceUri", uri);
        args.putBoolean("autoSaveMode", true);
        args.putBoolean("galleryMode", true);
        fragment.setArguments(args);
        fragment.setImageUri(uri);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(R.id.fml_cam_gallery, fragment).addToBackStack(null).commit();
    }
}
