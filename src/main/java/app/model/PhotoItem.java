/*
 * Describes one media item by path, MediaStore id, type and rotation, and can be passed between
 * components through a Parcel. getRotatedThumbnail loads the MediaStore thumbnail for the id and
 * turns it upright by the stored rotation. writeToParcel and the Parcel constructor must keep the
 * same field order: type, path, id, a zero byte, rotation and sort order.
 */
package app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

public class PhotoItem implements Parcelable {
    public String path;
    public int mediaType;
    public Context context;
    public long imageId;
    public int rotation;
    public int sortOrder = 0;

    /**
     * isVideo is not stored.
     */
    public PhotoItem(Context context, String path, int imageType, boolean isVideo, long imageId, int rotation) {
        this.path = path;
        mediaType = imageType;
        this.context = context;
        this.imageId = imageId;
        this.rotation = rotation;
    }

    public PhotoItem(Parcel in) {
        mediaType = in.readInt();
        path = in.readString();
        imageId = in.readLong();
        // Reads and discards the byte that writeToParcel writes, keeping the later reads aligned.
        in.readByte();
        rotation = in.readInt();
        sortOrder = in.readInt();
    }

    public Bitmap getRotatedThumbnail() {
        Bitmap bitmap = null;
        Context context = this.context;
        long requestThumbId = imageId;
        int orientation = rotation;
        if (context != null) {
            Bitmap thumb = null;
            try {
                // Kind 1 is MediaStore's MINI_KIND thumbnail. A failure is swallowed and leaves
                // thumb null, so the method returns null, as it also does without a context.
                thumb = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), requestThumbId, 1, null);
            } catch (Exception ignored) {
            }
            if (thumb != null) {
                Matrix matrix = new Matrix();
                // Only 90, 180 and 270 rotate. Any other nonzero angle goes through an identity
                // matrix, which may return thumb itself, hence the check below before recycling.
                if (orientation != 0) {
                    if (orientation == 90) {
                        matrix.postRotate(90.0f);
                    } else if (orientation == 180) {
                        matrix.postRotate(180.0f);
                    } else if (orientation == 270) {
                        matrix.postRotate(270.0f);
                    }
                    bitmap = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), matrix, true);
                }
                // With rotation 0 the thumbnail itself is returned. Otherwise the source is
                // recycled only when a separate rotated copy was made.
                if (bitmap == null) {
                    bitmap = thumb;
                } else if (bitmap != thumb) {
                    thumb.recycle();
                }
            }
        }
        return bitmap;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mediaType);
        parcel.writeString(path);
        parcel.writeLong(imageId);
        parcel.writeByte((byte) 0);
        parcel.writeInt(rotation);
        parcel.writeInt(sortOrder);
    }

    public static final Creator<PhotoItem> CREATOR = new Creator() {
        public Object createFromParcel(Parcel in) {
            return new PhotoItem(in);
        }

        public Object[] newArray(int size) {
            return new PhotoItem[size];
        }
    };
}
