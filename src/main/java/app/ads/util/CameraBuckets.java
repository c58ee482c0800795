package app.ads.util;

import com.sellatia.camera.camera.main.Storage;

/**
 * The MediaStore bucket of the app's album: the id the system gives a folder, from its path.
 */
public class CameraBuckets {
    public static final int bucketId = Storage.DIRECTORY.toLowerCase().hashCode();
}
