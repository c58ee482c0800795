/*
 * Holds the catalogue of face masks: a static table of drawable-backed Mask entries, plus FaceMask
 * entries built from user PhotoSetting records. Each Mask stores where the eyes sit in its image
 * as relative coordinates (leftEyeX, rightEyeX, eyeY), and a grid of widthDivisor columns by
 * heightDivisor rows for image sheets. getThumbnail decodes the drawable lazily with
 * down-sampling, crops the first cell, draws a shadow through SeekBarStyler and caches the result
 * on the instance. FaceMask instead renders text stickers through FaceSettings and rescales its
 * eye coordinates to the face size. getAllMasks puts a fresh none entry before BuiltinMasks.MASKS
 * and MASKS, while buildMaskList turns stored settings into FaceMask instances.
 */
package app.filter.catalog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import colory.halloween.selfie.live.camera.R;

import com.sellatia.camera.main.AppSettings;

import app.mask.BuiltinMasks;
import app.filter.menu.FaceSettings;
import app.filter.menu.FaceSettings.EyeDirection;
import app.filter.menu.FaceSettings.EyePosition;
import app.filter.menu.FaceSettings.FaceShape;
import app.filter.menu.FaceSettings.PhotoSetting;
import app.filter.menu.FilterItem;
import app.util.SeekBarStyler;

import java.util.ArrayList;

public class MaskCatalog {
  /**
   * Shared "no mask" entry with unique 0; isNone makes getThumbnail skip caching and cropping.
   */
  public static final Mask NONE_MASK = new Mask(0, R.drawable.ic_overlay_none, 0.0f, 0.0f, 0.0f);
  static {
    NONE_MASK.isNone = true;
  }

  /**
   * Entries with five arguments are single images on a 1×1 grid; eight-argument entries add
   * columns, rows and stepCount, and in this table stepCount never exceeds columns×rows (e.g. 5,
   * 10, 48). Array order, not unique, decides where each entry lands in getAllMasks, so 125 and
   * 126 follow 127–130.
   */
  public static final Mask[] MASKS = {

      new Mask(700, R.drawable.a42, 0.32f, 0.719f, -0.629f, 5, 1, 2),
      new Mask(701, R.drawable.a20, 0.33f, 0.659f, 0.2f, 5, 1, 2),
      new Mask(702, R.drawable.mask_cheek, 0.38f, 0.62f, 0.4f, 3, 3, 9), // 볼터치

      new Mask(100, R.drawable.mask_animal_cat_01, 0.37f, 0.63f, 0.63f, 3, 3, 9),
      new Mask(101, R.drawable.mask_animal_cat_02, 0.37f, 0.63f, 0.63f, 3, 3, 9),
      new Mask(102, R.drawable.mask_animal_dog_03, 0.37f, 0.63f, 0.63f, 3, 3, 9),
      new Mask(103, R.drawable.mask_animal_rabbit_03, 0.37f, 0.63f, 1.0f, 3, 3, 9),

      new Mask(104, R.drawable.mask_animal_rabbit_01, 0.37f, 0.63f, 0.63f, 3, 3, 9),
      new Mask(105, R.drawable.mask_animal_rabbit_02, 0.37f, 0.63f, 0.63f, 3, 3, 9),
      new Mask(106, R.drawable.mask_animal_cat_03, 0.39f, 0.61f, 0.55f, 3, 3, 9),
      new Mask(107, R.drawable.mask_animal_bear_01, 0.37f, 0.63f, 0.63f, 3, 3, 9),
      new Mask(108, R.drawable.mask_animal_fox_01, 0.39f, 0.61f, 0.6f, 3, 3, 9),

      new Mask(109, R.drawable.mask_animal_01, 0.4f, 0.6f, 0.5f, 3, 1, 3),
      new Mask(110, R.drawable.mask_animal_02, 0.4f, 0.6f, 0.5f, 3, 1, 3),
      new Mask(111, R.drawable.mask_animal_03, 0.4f, 0.6f, 0.5f, 3, 1, 3),
      new Mask(112, R.drawable.mask_animal_06, 0.39f, 0.61f, 0.57f, 3, 1, 3),
      new Mask(113, R.drawable.mask_animal_07, 0.4f, 0.6f, 0.5f, 3, 1, 3),
      new Mask(114, R.drawable.mask_animal_10, 0.39f, 0.61f, 0.57f, 3, 1, 3),

      new Mask(115, R.drawable.mask_animal_cat_04, 0.36f, 0.64f, 0.6f, 3, 3, 9),
      new Mask(116, R.drawable.mask_animal_cat_05, 0.32f, 0.68f, 0.88f, 3, 3, 9),
      new Mask(117, R.drawable.mask_animal_cat_06, 0.32f, 0.68f, 0.88f, 3, 3, 9),
      new Mask(118, R.drawable.mask_animal_mouse, 0.36f, 0.64f, 0.55f, 3, 3, 9),
      new Mask(119, R.drawable.mask_animal_pig, 0.36f, 0.64f, 0.55f, 3, 3, 9),
      new Mask(120, R.drawable.mask_animal_rabbit_04, 0.34f, 0.66f, 1.0f, 3, 3, 9),

      new Mask(121, R.drawable.mask_new_mouse, 0.35f, 0.65f, 0.70f,4,4,14),
      new Mask(122, R.drawable.mask_new_rabit, 0.36f, 0.64f, 0.85f,4,4,13),
      new Mask(123, R.drawable.mask_new_cow, 0.35f, 0.65f, 0.5f,5,4,18),
      new Mask(124, R.drawable.mask_new_cat, 0.32f, 0.68f, 0.65f,5,5,25),

      new Mask(127, R.drawable.mask_face_03, 0.415f, 0.585f, 0.66f, 3, 1, 3),
      new Mask(128, R.drawable.mask_animal_04, 0.33f, 0.67f, 0.5f, 3, 1, 3),
      new Mask(129, R.drawable.mask_animal_11, 0.33f, 0.67f, 0.5f, 3, 1, 3),
      new Mask(130, R.drawable.mask_face_04, 0.405f, 0.625f, 0.49f, 3, 1, 3),

      new Mask(125, R.drawable.mask_face_01, 0.41f, 0.62f, 0.7f, 3, 1, 3),
      new Mask(126, R.drawable.mask_face_02, 0.415f, 0.585f, 0.72f, 3, 1, 3),

      new Mask(200, R.drawable.mask_cat_nose_01, 0.39f, 0.61f, 0.67f, 3, 3, 9),
      new Mask(201, R.drawable.mask_cat_nose_02, 0.39f, 0.61f, 0.45f, 3, 3, 9),
      new Mask(202, R.drawable.mask_cat_nose_03, 0.39f, 0.61f, 0.45f, 3, 3, 9),

      new Mask(203, R.drawable.mask_ribbon_01, 0.37f, 0.63f, 0.63f, 3, 3, 9),

      new Mask(301, R.drawable.a4, 0.44f, 0.61f, 0.52f, 3, 7, 21),
      new Mask(400, R.drawable.a24, 0.33f, 0.63f, 2.158f, 5, 6, 30),
      new Mask(401, R.drawable.a37, 0.25f, 0.669f, 3.328f, 5, 6, 30),
      new Mask(500, R.drawable.mask_hair_01, 0.41f, 0.59f, 0.57f, 3, 1, 3),

      new Mask(600, R.drawable.mask_animal_heart_04, 0.37f, 0.63f, 0.63f, 3, 3, 9),
      new Mask(601, R.drawable.mask_eye_mozaic, 0.35f, 0.65f, 0.45f, 3, 3, 9),
      new Mask(602, R.drawable.mask_black_ear_01, 0.39f, 0.61f, 0.55f, 3, 3, 9),
      new Mask(603, R.drawable.mask_sunflower_01, 0.37f, 0.63f, 0.63f, 3, 3, 9),

      new Mask(801, R.drawable.a28, 0.35f, 0.669f, 0.64f, 5, 10, 48),
      new Mask(802, R.drawable.a31, 0.34f, 0.729f, 0.469f, 5, 3, 15),
      new Mask(803, R.drawable.a40, 0.3f, 0.669f, 0.689f, 5, 4, 20),

      new Mask(804, R.drawable.mask_sunglass_crowes, 0.385f, 0.615f, 0.46f),
      new Mask(805, R.drawable.mask_sunglass_jezebel, 0.385f, 0.615f, 0.46f),
      new Mask(806, R.drawable.mask_sunglass_trex, 0.385f, 0.615f, 0.46f),
      new Mask(807, R.drawable.mask_sunglass_zephyr, 0.385f, 0.615f, 0.46f),
      new Mask(808, R.drawable.mask_sunglass_stones, 0.385f, 0.615f, 0.46f),
      new Mask(809, R.drawable.mask_sunglass_jimmy, 0.385f, 0.615f, 0.46f),
      new Mask(810, R.drawable.mask_sunglass_dreamlover, 0.385f, 0.615f, 0.46f),
      new Mask(811, R.drawable.mask_sunglass_misskitten, 0.385f, 0.615f, 0.46f),
      new Mask(812, R.drawable.mask_sunglass_05, 0.33f, 0.67f, 0.5f, 3, 1, 3),
      new Mask(813, R.drawable.mask_sunglass_06, 0.33f, 0.67f, 0.5f, 3, 1, 3),
      new Mask(814, R.drawable.mask_sunglass_dreamlover2, 0.385f, 0.615f, 0.46f),
      new Mask(815, R.drawable.mask_sunglass_misskitten2, 0.385f, 0.615f, 0.46f),
      new Mask(816, R.drawable.mask_sunglass_stones2, 0.385f, 0.615f, 0.46f),
      new Mask(817, R.drawable.mask_sunglass_07, 0.33f, 0.67f, 0.5f, 3, 1, 3),

     new Mask(818, R.drawable.mask_sunglass_01, 0.33f, 0.67f, 0.5f, 3, 1, 3),
     new Mask(819, R.drawable.mask_sunglass_03, 0.33f, 0.67f, 0.5f, 3, 1, 3),
  };

  /**
   * Every constructor ends in the nine-argument one, so resourceGroup -1 and a 1×1 grid are the
   * defaults. The eye getters here ignore faceSize; only FaceMask uses it.
   */
  public static class Mask extends FilterItem {
    /**
     * Eye presets as {left x, right x, y}, read by the eyePreset constructor. Every preset's y
     * lies outside 0..1 except PRESET_OTHER's.
     */
    public final float[] PRESET_LEFT = {0.27f, 0.71f, -2.01f};
    public final float[] PRESET_CENTER = {0.34f, 0.65f, -1.1f};
    public final float[] PRESET_NOSE = {0.34f, 0.59f, 2.3f};
    public final float[] PRESET_OTHER = {0.37f, 0.65f, 0.34f};
    public static final float[] DEFAULT_EYES = {0.4f, 0.6f, 0.5f};

    public int resourceId;
    /**
     * A value of -1 means no group. A grouped mask is never cropped in getThumbnail, and its group
     * id becomes the FilterItem resource when resourceId is -1.
     */
    public int resourceGroup = -1;
    /**
     * Grid size of the drawable as columns and rows. Both are divisors in getThumbnail, so neither
     * may be 0, and a product above 1 makes the thumbnail only the top-left cell.
     */
    public int widthDivisor = 1;
    public int heightDivisor = 1;
    public int stepCount = 1;
    /**
     * Eye anchors relative to the image; eyeY may fall well outside 0..1, e.g. 3.328 for unique
     * 401.
     */
    public float leftEyeX, rightEyeX, eyeY;
    public boolean isNone;

    /**
     * Filled lazily by getThumbnail and reused until it is recycled. The entries of MASKS are
     * static, so this cache outlives each array getAllMasks builds.
     */
    public Bitmap bitmapCache;


    public Mask(int unique, int resourceId, float leftEyeX, float rightEyeX, float eyeY) {
      this(unique, -1, resourceId, leftEyeX, rightEyeX, eyeY, 1, 1, 1);
    }

    public Mask(int unique, int resourceId, float leftEyeX, float rightEyeX, float eyeY, int widthDivisor, int heightDivisor, int stepCount) {
      this(unique, -1, resourceId, leftEyeX, rightEyeX, eyeY, widthDivisor, heightDivisor, stepCount);
    }


    public Mask(int unique, int resourceGroup, int resourceId, float leftEyeX, float rightEyeX, float eyeY, int widthDivisor, int heightDivisor, int stepCount) {
      // The FilterItem resource prefers resourceId, then resourceGroup, else -1; for example,
      // resourceGroup 7 with resourceId -1 passes 7 upward.
      super(unique, resourceId != -1 ? resourceId : resourceGroup != -1 ? resourceGroup : -1);
      this.resourceId = resourceId;
      this.leftEyeX = leftEyeX;
      this.rightEyeX = rightEyeX;
      this.eyeY = eyeY;
      this.widthDivisor = widthDivisor;
      this.heightDivisor = heightDivisor;
      this.stepCount = stepCount;

      this.resourceGroup = resourceGroup;
    }

    /**
     * Builds a 1×1 mask with zero eyes, then overwrites them from a preset code. Codes other than
     * 1, 2, 100, 200 and 300 leave all three values at 0.
     */
    public Mask(int unique, int resourceId, int eyePreset) {
      this(unique, resourceId, 0.0f, 0.0f, 0.0f);
      switch (eyePreset) {
        case 1:
          leftEyeX = PRESET_LEFT[0];
          rightEyeX = PRESET_LEFT[1];
          eyeY = PRESET_LEFT[2];
          break;
        case 2:
          leftEyeX = PRESET_CENTER[0];
          rightEyeX = PRESET_CENTER[1];
          eyeY = PRESET_CENTER[2];
          break;
        case 100:
          leftEyeX = DEFAULT_EYES[0];
          rightEyeX = DEFAULT_EYES[1];
          eyeY = DEFAULT_EYES[2];
          break;

        case 200:
          leftEyeX = PRESET_NOSE[0];
          rightEyeX = PRESET_NOSE[1];
          eyeY = PRESET_NOSE[2];
          break;

        case 300:
          leftEyeX = PRESET_OTHER[0];
          rightEyeX = PRESET_OTHER[1];
          eyeY = PRESET_OTHER[2];
          break;
      }
    }

    public float getEyeY(int faceSize) {
      return eyeY;
    }

    public float getLeftEyeX(int faceSize) {
      return leftEyeX;
    }

    public float getRightEyeX(int faceSize) {
      return rightEyeX;
    }

    @Override
    public Bitmap getThumbnail(Context context) {
      // The none entry is decoded from resourceId on every call and gets no crop, shadow or cache.
      if (isNone) {
        return loadResourceBitmap(context);
      }
      // A recycled cache counts as empty, so a caller that recycles the thumbnail forces a fresh
      // decode.
      if (bitmapCache == null || bitmapCache.isRecycled()) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so the sample factor is chosen before any pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        // The factor is chosen from one cell's width. A 1536-pixel sheet with widthDivisor 3 gives
        // 512 per cell and a factor of 4, while a 600-pixel single image gives 2.
        options.inSampleSize = (options.outWidth / widthDivisor) >= 512 ? 4 : (options.outWidth / widthDivisor) >= 256 ? 2 : 1; // 샘플 사이즈를 여기서 조정할수 있겠네. 512 pixel 이면 4, 256 pixel 이면 2 로
        options.inJustDecodeBounds = false;
        // A mutable decode is needed because drawShadow then writes into this bitmap.
        options.inMutable = true; //mutable로 해야 수정이 가능함.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        if (bitmap != null) {
          // Crop sizes come from the already down-sampled bitmap: a 384×256 decode on a 3×1 grid
          // keeps the top-left 128×256 and recycles the full sheet.
          if (resourceGroup == -1 && widthDivisor * heightDivisor > 1) {
            Bitmap cropped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / widthDivisor, bitmap.getHeight() / heightDivisor);
            bitmap.recycle();
            bitmap = cropped;
          }
          int color;
          int position;
          // Only kind 106 gets the darker shadow with offset 5; every other mask gets grey with
          // offset 3.
          if (kind == 106) { // 고양이로 보이는 애
            color = 0x8F000000; // 반투명 검정
            position = 5;
          } else {
            color = 0x8F9F9F9F; // 반투명 회색
            position = 3;
          }
          SeekBarStyler.drawShadow(bitmap, position, position, color);
        }
        // A failed decode stores null, so the next call tries again.
        bitmapCache = bitmap;

      }
      return bitmapCache;
    }

    public Bitmap loadResourceBitmap(Context context) {
      // Decodes resourceId at full size, with no caching, sampling or cropping.
      return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }

    public boolean hasResource() {
      // A mask built with resourceId -1 reports no resource, whatever its resourceGroup.
      return resourceId != -1;
    }
  }

  /**
   * Wraps a user PhotoSetting as a mask whose image is text rendered by FaceSettings and whose eye
   * anchors come from the setting's position.
   */
  public static class FaceMask extends Mask {
    public PhotoSetting source;


    public FaceMask(PhotoSetting source) {
      // Passing -1 as the resource means hasResource is decided by source.text instead.
      super(source.id, -1, 0.0f, 0.0f, 0.0f);
      this.source = source;
      this.leftEyeX = source.position.mLeftEyeX;
      this.rightEyeX = source.position.mRightEyeX;
      this.eyeY = source.position.mEyeY;
    }

    @Override
    public Bitmap getThumbnail(Context context) {
      // Rendered afresh on every call; nothing is stored in bitmapCache.
      return FaceSettings.renderSticker(context, source.text, FaceSettings.defaultWidth, source.style, getEyeDirection(), 10, true);
    }

    @Override
    public Bitmap loadResourceBitmap(Context context) {
      // Renders the same sticker as the thumbnail, but with width 0 and the final flag false
      // instead of defaultWidth and true.
      return FaceSettings.renderSticker(context, source.text, 0, source.style, getEyeDirection(), 10, false);
    }

    @Override
    public float getEyeY(int faceSize) {
      return scaleEye(eyeY, faceSize);
    }

    @Override
    public float getLeftEyeX(int faceSize) {
      // When both eyes sit at the far left (rightEyeX below 0.2) or the far right (leftEyeX above
      // 0.8), the anchor moves further out before scaling. With faceSize equal to defaultWidth,
      // leftEyeX 0.1 becomes -0.6.
      float eyeX = leftEyeX;
      if (rightEyeX < 0.2f) {
        eyeX -= getEyeShift(faceSize);
      } else if (leftEyeX > 0.8f) {
        eyeX += getEyeShift(faceSize);
      }
      return scaleEye(eyeX, faceSize);
    }

    @Override
    public float getRightEyeX(int faceSize) {
      float eyeX = rightEyeX;
      // These tests mirror getLeftEyeX, so both eyes shift by the same amount and keep their
      // spacing.
      if (rightEyeX < 0.2f) {
        eyeX -= getEyeShift(faceSize);
      } else if (leftEyeX > 0.8f) {
        eyeX += getEyeShift(faceSize);
      }
      return scaleEye(eyeX, faceSize);
    }

    public final float scaleEye(float value, int faceSize) {
      // This maps a coordinate from defaultWidth space into faceSize space around the 0.5 centre.
      // With faceSize at half of defaultWidth, 0.6 becomes 0.7. faceSize must not be 0.
      return (value - 0.5f) * FaceSettings.defaultWidth / faceSize + 0.5f;
    }

    /**
     * The float cast matters: with integer division, any faceSize below defaultWidth would give a
     * shift of 0.
     */
    public final float getEyeShift(int faceSize) {
      // The shift grows in proportion to faceSize: at faceSize == defaultWidth it is 0.7.
      return (float) faceSize / FaceSettings.defaultWidth * 0.7f;
    }

    @Override
    public boolean hasResource() {
      return source.text != null && source.text.length() > 0;
    }

    public EyeDirection getEyeDirection() {
      // Horizontal tests run first, so rightEyeX 0.1 with eyeY 1.5 gives LEFT, not UP. Eyes
      // between 0.2 and 0.8 across and between -1 and 1 vertically give NONE.
      EyeDirection eyeDirection = EyeDirection.NONE;
      if (rightEyeX < 0.2f) {
        eyeDirection = EyeDirection.LEFT;
      } else if (leftEyeX > 0.8f) {
        eyeDirection = EyeDirection.RIGHT;
      } else if (eyeY > 1.0f) {
        eyeDirection = EyeDirection.UP;
      } else if (eyeY < -1.0f) {
        eyeDirection = EyeDirection.DOWN;
      }
      return eyeDirection;
    }
  }

  public static FaceMask[] buildMaskList(Context context) {
    // Missing shape and eye position are filled in on the stored settings themselves before the
    // masks are built, so FaceMask can read position without a null check.
    ArrayList<PhotoSetting> customFaces = AppSettings.getHashtagList(context);
    // One FaceMask per stored setting, in list order; an empty list yields an empty array.
    FaceMask[] masks = new FaceMask[customFaces.size()];
    int index = 0;
    for (PhotoSetting setting : customFaces) {
      if (setting.style == null) {
        setting.style = FaceShape.getDefault();
      }
      if (setting.position == null) {
        setting.position = EyePosition.getDefault();
      }
      masks[index++] = new FaceMask(setting);
    }
    return masks;
  }


  public static Mask[] getAllMasks() {
    final Mask[] builtinMasks = BuiltinMasks.MASKS;
    // Slot 0 holds the none entry, then BuiltinMasks.MASKS, then MASKS. The array holds those same
    // Mask objects, not copies.
    Mask[] masks = new Mask[1 + builtinMasks.length + MASKS.length];
    int index = 0;

    // A fresh none entry with unique -1 is made on each call instead of reusing NONE_MASK, whose
    // unique is 0.
    Mask noneMask = new Mask(-1, R.drawable.ic_overlay_none, 0.0f, 0.0f, 0.0f);
    noneMask.isNone = true;
    masks[index++] = noneMask;

    for (Mask mask : builtinMasks) {
      masks[index++] = mask;
    }
    for (Mask mask : MASKS) {
      masks[index++] = mask;
    }
    return masks;
  }
}
