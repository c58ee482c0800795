package app.filter.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * GL helpers of the filter chain. Pictures travel through the chain bottom row first, as camera
 * frames do: loadBitmapTexture turns a bitmap over on upload and readPixels turns it back.
 */
public class GlUtil {
    public static final String TAG = "GlUtil";

    /**
     * A direct buffer in native order, positioned at 0. Pure Java, so static initialisers may use
     * it.
     */
    public static FloatBuffer createFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Logs a pending GL error with the operation that raised it.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /**
     * A new linear, edge-clamped 2D texture, left bound.
     */
    public static int createTexture() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("createTexture");
        return ids[0];
    }

    public static String readRawShader(Context context, int resourceId) {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int read; (read = in.read(chunk)) != -1; ) {
                out.write(chunk, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new RuntimeException("readRawShader " + resourceId, e);
        }
    }

    /**
     * Uploads a bitmap as it lies, its top row at t = 0 (the sprite sheets of the masks).
     */
    public static int createBitmapTexture(Bitmap bitmap) {
        int texture = createTexture();
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        checkGlError("createBitmapTexture");
        return texture;
    }

    /**
     * Uploads a picture for the filter chain, turned over so that its top row is at t = 1 as in a
     * camera frame. Returns 0 when the bitmap is missing or recycled.
     */
    public static int loadBitmapTexture(Bitmap bitmap, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        Matrix flip = new Matrix();
        flip.preScale(1.0F, -1.0F);
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, false);
        int texture = createBitmapTexture(flipped);
        flipped.recycle();
        if (recycle) {
            bitmap.recycle();
        }
        return texture;
    }

    /**
     * The RGBA pixels of a framebuffer, top row first, ready for Bitmap.copyPixelsFromBuffer.
     */
    public static int[] readPixels(int frameBufferId, int width, int height) {
        IntBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        checkGlError("glReadPixels");
        int[] pixels = new int[width * height];
        // GL hands the bottom row first.
        for (int row = 0; row < height; row++) {
            buffer.position((height - 1 - row) * width);
            buffer.get(pixels, row * width, width);
        }
        return pixels;
    }

    public static void deleteTexture(int texture) {
        GLES20.glDeleteTextures(1, new int[]{texture}, 0);
    }
}
