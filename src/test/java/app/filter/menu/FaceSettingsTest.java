package app.filter.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import app.filter.catalog.MaskCatalog;
import com.sellatia.camera.main.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class FaceSettingsTest {

    /** A stored hashtag without style or position gets the defaults and becomes a sticker. */
    @Test
    public void hashtagRendersAStickerAboveTheFace() {
        Context context = RuntimeEnvironment.getApplication();
        AppSettings.saveHashtagList(context, new ArrayList<>(Collections.singletonList(
                new FaceSettings.PhotoSetting(10000, "#selfie", null, null))));

        MaskCatalog.FaceMask mask = MaskCatalog.buildMaskList(context)[0];
        assertEquals(FaceSettings.EyeDirection.UP, mask.getEyeDirection());
        Bitmap sticker = mask.getThumbnail(context);
        // The box is defaultWidth wide with half a padding on each side; the arrow sits below.
        assertEquals(FaceSettings.defaultWidth + FaceSettings.padding / 2 * 2, sticker.getWidth());
        // a tag without text gives no sticker, also when its width is to be measured
        assertNull(FaceSettings.renderSticker(context, null, 0, FaceSettings.FaceShape.Style_None,
                FaceSettings.EyeDirection.UP, 10, false));
    }

    @Test
    @Config(qualifiers = "ko")
    public void koreanDefaultsComeFirstAndShiftTheSharedIds() {
        Context context = RuntimeEnvironment.getApplication();
        FaceSettings.addDefaultHashtags(context);

        ArrayList<FaceSettings.PhotoSetting> tags = AppSettings.getHashtagList(context);
        assertEquals(20, tags.size());
        assertEquals(10000, tags.get(0).id);
        assertEquals("#daily", tags.get(10).text);
        assertEquals(10010, tags.get(10).id);
    }
}
