package app.image.effect.blur.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs bitmaps: with RenderScript where the device has it, else with a stack blur in Java.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /**
     * Blurs bitmap in place with a radius of 1 to 25. Throws RSRuntimeException where RenderScript
     * cannot run.
     */
    public static void blurRenderScript(Context context, Bitmap bitmap, int radius) {
        RenderScript rs = null;
        try {
            rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setRadius(radius);
            blur.setInput(input);
            blur.forEach(output);
            output.copyTo(bitmap);
        } catch (RSRuntimeException e) {
            throw e;
        } catch (RuntimeException | LinkageError e) {
            // no RenderScript runtime on this device
            throw new RSRuntimeException(String.valueOf(e));
        } finally {
            if (rs != null) {
                rs.destroy();
            }
        }
    }

    /**
     * Stack blur: each pixel becomes the average of its neighbours up to radius away, the nearer
     * ones weighing more (radius + 1 - distance), first along the rows, then along the columns.
     * Writes into bitmap itself when reuse is set and it is mutable, else into a copy.
     */
    public static Bitmap blurFallback(Bitmap bitmap, int radius, boolean reuse) {
        Bitmap out = reuse && bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return out;
        }
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        int[] blurred = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            blurLine(pixels, blurred, y * w, 1, w, radius);
        }
        for (int x = 0; x < w; x++) {
            blurLine(blurred, pixels, x, w, h, radius);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Blurs the n pixels at start, start + step, ... of src into dst. The weighted sum moves one
     * pixel on by dropping the pixels at and before the centre and adding those after it.
     */
    private static void blurLine(int[] src, int[] dst, int start, int step, int n, int radius) {
        long[] sum = new long[4];
        long[] sumOut = new long[4];
        long[] sumIn = new long[4];
        long divisor = (long) (radius + 1) * (radius + 1);
        for (int i = -radius; i <= radius + 1; i++) {
            int pixel = src[start + clamp(i, n) * step];
            for (int c = 0; c < 4; c++) {
                int value = (pixel >>> (c * 8)) & 0xFF;
                if (i <= radius) {
                    sum[c] += (long) (radius + 1 - Math.abs(i)) * value;
                }
                if (i <= 0) {
                    sumOut[c] += value;
                } else {
                    sumIn[c] += value;
                }
            }
        }
        for (int x = 0; x < n; x++) {
            int pixel = 0;
            for (int c = 0; c < 4; c++) {
                pixel |= (int) (sum[c] / divisor) << (c * 8);
            }
            dst[start + x * step] = pixel;
            int leaving = src[start + clamp(x - radius, n) * step];
            int centre = src[start + clamp(x + 1, n) * step];
            int entering = src[start + clamp(x + radius + 2, n) * step];
            for (int c = 0; c < 4; c++) {
                int shift = c * 8;
                sum[c] += sumIn[c] - sumOut[c];
                sumOut[c] += ((centre >>> shift) & 0xFF) - ((leaving >>> shift) & 0xFF);
                sumIn[c] += ((entering >>> shift) & 0xFF) - ((centre >>> shift) & 0xFF);
            }
        }
    }

    private static int clamp(int i, int n) {
        return Math.max(0, Math.min(n - 1, i));
    }
}
