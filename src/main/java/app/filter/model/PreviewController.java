/*
 * Connects a GLSurfaceView, a PreviewRenderer and the camera SurfaceTexture. Each new camera frame
 * triggers requestRender, and render mode is on demand, so drawing happens only when frames
 * arrive. Renderer callbacks are forwarded to the UI thread through small runnables, which attach
 * this controller as the frame listener and notify an external listener. filterIndex and intensity
 * hold the current filter choice, which refreshFilter and BitmapCaptureRunnable apply to the
 * renderer. ready follows the SurfaceHolder surface's lifetime.
 */
package app.filter.model;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.TextureView;

import app.filter.AppConstants;
import app.util.SeekBarStyler;
import com.sellatia.camera.main.AppSettings;

import java.nio.IntBuffer;

public class PreviewController
        implements SurfaceTexture.OnFrameAvailableListener, SurfaceHolder.Callback, PreviewRenderer.Callback {

    public GLSurfaceView glView;
    public CaptureResult captureResult;
    public boolean ready = false;

    public Context context;
    public int filterIndex;
    public float intensity;


    public RenderSurface renderSurface;
    public boolean flipped;

    public PreviewRenderer renderer;

    /**
     * The multi-filter tiles while a multi-filter layout is shown.
     */
    public TileFilterGroup filterGroup;
    public boolean multiFilterEnabled;

    public TextureView.SurfaceTextureListener surfaceTextureListener;

    public interface CaptureCallback {
        void onCapturedBitmap(Bitmap bitmap, int orientation, boolean isThumb);
    }

    public PreviewController(Context context) {
        this.context = context;
        this.filterIndex = 0;
        this.flipped = false;
    }

    /**
     * Only a front camera outside mirror mode is flipped: rotations 0 and 180 flip horizontally,
     * and 90 and 270 flip vertically. For example, 270 % 180 = 90 gives FLIP_V.
     */
    public FlipFilter.FlipMode getFlipMode(boolean front, int rotation) {
        FlipFilter.FlipMode flipMode = FlipFilter.FlipMode.FLIP_NONE;

        if (front && !AppSettings.isMirrorMode(context)) {
            if (rotation % 180 == 0) { //0, 180
                flipMode = FlipFilter.FlipMode.FLIP_H;
            } else {  //90, 270
                flipMode = FlipFilter.FlipMode.FLIP_V;
            }
        }
        return flipMode;
    }

    /**
     * The renderer is created even without a view. The view is configured only when the device's
     * reported GL ES version code meets the threshold; otherwise it is left unconfigured and the
     * listener is not stored.
     */
    public void setupGl(GLSurfaceView glView, TextureView.SurfaceTextureListener surfaceTextureListener) {
        this.glView = glView;
        this.renderer = new PreviewRenderer(this.context, this);


        if (this.glView != null) {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE) ;
            ConfigurationInfo deviceConfigurationInfo = activityManager.getDeviceConfigurationInfo();
            boolean openGl2 = deviceConfigurationInfo != null && deviceConfigurationInfo.reqGlEsVersion >= 131072;

            if (openGl2) {
                this.glView.setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);
                this.glView.setEGLContextClientVersion(2);
                this.glView.setRenderer(this.renderer);
                // RENDERMODE_WHEN_DIRTY means frames are drawn only when onFrameAvailable calls
                // requestRender.
                this.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                this.glView.getHolder().addCallback(this);

                this.surfaceTextureListener = surfaceTextureListener;
            }
        }
    }

    /**
     * When the context is not an Activity, the runnable runs at once on the calling thread.
     */
    public void runOnUiThread(Runnable runnable){
        if (this.context instanceof Activity){
            ((Activity)this.context).runOnUiThread(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Must run with the GL context current, because it queries GL state. A non-positive result is
     * treated as no limit by storing Integer.MAX_VALUE.
     */
    public void updateMaxTextureSize() {
        IntBuffer intBuffer = IntBuffer.allocate(1);
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, intBuffer);
        int result = intBuffer.get();

        Log.d("AppContants", "setMaxTextureSize = " + result);


        if (result <= 0) {
            result = Integer.MAX_VALUE;
        }

        AppConstants.maxTextureSize = result;
    }

    /**
     * Resets the renderer before looking up the filter for filterIndex again and reapplying
     * intensity.
     */
    public final void refreshFilter() {
        renderer.reset();

        QueuedFilter filter = SeekBarStyler.getFilter(context, filterIndex);
        renderer.setFilter(filter);
        renderer.setIntensity(intensity);
    }

    public void removeFilterGroup() {
        renderer.clearFilters();
        filterGroup = null;
    }

    @Override
    public void onGlContextCreated() {
        // Runs the query directly on the thread that delivers this callback rather than posting
        // it.
        new MaxTextureSizeRunnable(this).run();
    }

    @Override
    public void onSurfaceTextureReady(SurfaceTexture texture, int width, int height) {
        // The frame listener is attached before the availability notice is posted, so frames
        // arriving after the external listener starts already trigger renders.
        runOnUiThread(new SurfaceTextureUpdateRunnable(this, texture));
        runOnUiThread(new SurfaceAvailableRunnable(this, texture, width, height));
    }

    @Override
    public void onFrameAvailable(SurfaceTexture aSurfaceTexture) {
        if (this.glView != null) {
            this.glView.requestRender();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("PreviewController", "surfaceChanged()");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("PreviewController", "surfaceCreated()");
        this.ready = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("PreviewController", "surfaceDestroyed()");
        if (this.renderer != null) {
            // Clearing the renderer's surface and version stops it from using a surface that no
            // longer exists.
            this.renderer.surface = null;
            this.renderer.surfaceVersion = 0;
        }
        this.ready = false;
    }
}
