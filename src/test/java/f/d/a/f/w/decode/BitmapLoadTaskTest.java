/*
 * A Robolectric test that writes a 40x20 JPEG, tags it ROTATE_90 in its EXIF data and hands the
 * file's bytes to BitmapLoadTask. It then waits for onLoadBitmap and checks that the bitmap came
 * back turned, 20 wide and 40 high.
 */
package f.d.a.f.w.decode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoadTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void turnsTheBitmapAsTheExifOrientationSays() throws Exception {
        File jpeg = folder.newFile("shot.jpg");
        // javax.imageio writes real JPEG data, which ExifInterface can then tag and save back to
        // the same file.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION,
                String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        final Bitmap[] loaded = new Bitmap[1];
        // As PhotoModule starts it for a back camera held upright: display orientation 90.
        BitmapLoadTask task = new BitmapLoadTask(90, 0, false, BitmapLoadTask.LoadMode.NONE,
                1000000, new BitmapLoadTask.LoadListener() {
            @Override
            public void onLoadThumbBitmap(Bitmap bitmap, boolean isCanceled) {
            }

            @Override
            public void onLoadBitmap(Bitmap bitmap, boolean isCanceled) {
                loaded[0] = bitmap;
            }
        });
        // The task loads in the background and reports on the main thread. The loop waits up to
        // 500 times 10 ms, about 5 s, idling the main looper so that callback runs.
        task.execute(Files.readAllBytes(jpeg.toPath()));
        for (int i = 0; i < 500 && loaded[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A quarter turn swaps the sides: 40x20 in, 20x40 out.
        assertEquals(20, loaded[0].getWidth());
        assertEquals(40, loaded[0].getHeight());
    }
}
