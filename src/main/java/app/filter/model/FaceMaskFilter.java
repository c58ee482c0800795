/*
 * Draws an animated sprite-sheet mask over every detected face. setOverlayMask loads the mask
 * bitmap and the grid layout, and queues deletion of any old texture. onPrepare uploads the bitmap
 * as a texture on the GL thread. On each draw, updateTextureMatrix selects the current sprite cell
 * and applyFaceTransform builds a per-face matrix from the eye positions in faceInfo. That matrix
 * is combined with the view and the orthographic projection built in onOutputSizeChanged, and the
 * SpriteRenderer draws the mask with blending. Mutating entry points are synchronized on the
 * filter.
 */
package app.filter.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import app.filter.catalog.MaskCatalog;
import com.sellatia.camera.camera.main.PhotoUI;
import com.renlarex.jdk.datastruct.J_FaceDetectorInfo;

import java.util.ArrayList;

public class FaceMaskFilter extends SingleInputFilter {
    public Context context;
    public SpriteRenderer renderer;


    public boolean paused = false;
    public MaskCatalog.Mask maskItem;
    public Bitmap maskBitmap;
    public int maskTexture;

    /**
     * frameCount is the number of animation cells, currentFrame the cell drawn next, and
     * lastFrameTime the time of the last cell change in milliseconds.
     */
    public int frameCount;
    public int currentFrame;

    public int columns;
    public int rows;

    public long lastFrameTime;

    /**
     * Written from outside with face positions in preview pixels. draw reads numDetectedFaces and
     * the eye arrays at each face index.
     */
    public J_FaceDetectorInfo faceInfo = new J_FaceDetectorInfo();

    public FaceMaskFilter(Context context) {
        super(null);

        this.context = context;

        Matrix.setIdentityM(faceTransform, 0);
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.setIdentityM(projectionMatrix, 0);
        Matrix.setIdentityM(faceMatrix, 0);

        // The sprite renderer shares this filter's vertex buffer and is attached as a child
        // renderer.
        renderer = new SpriteRenderer();
        renderer.vertexBuffer = this.vertexBuffer;

        this.attachRenderer(renderer);
    }


    public float[] faceTransform = new float[16];
    public float[] viewMatrix = new float[16];
    public float[] projectionMatrix = new float[16];

    /**
     * Builds faceTransform = position × rotation/scale × translation. A vertex is first shifted by
     * the mask's eye-midpoint offset, then rotated and scaled to the eye line, then moved to the
     * face anchor. It returns early without touching faceTransform if the bitmap or item is
     * missing or the preview size is zero, which also guards the divisions below.
     */
    public void applyFaceTransform(int faceIndex,  MaskCatalog.Mask maskItem) {
        J_FaceDetectorInfo faceInfo = this.faceInfo;

        if (maskBitmap == null || maskItem == null) {
            Log.e("GLFilterOverlayMask", "mask item or resource is null");
            return;
        } else if (faceInfo.previewWidth == 0 || faceInfo.previewHeight == 0) {
            Log.e("GLFilterOverlayMask", "faceInfo preview width or height is zero");
            return;
        }

        PointF center = new PointF(0.5f, 0.5f);

        PointF left = new PointF(faceInfo.eyeLeft[faceIndex].x / (float) faceInfo.previewWidth, faceInfo.eyeLeft[faceIndex].y / (float) faceInfo.previewHeight);
        PointF right = new PointF(faceInfo.eyeRight[faceIndex].x / (float) faceInfo.previewWidth, faceInfo.eyeRight[faceIndex].y / (float) faceInfo.previewHeight);
        // The eye midpoint in 0..1 preview space is mapped to -1..1 with Y flipped. Y is then
        // multiplied by height/width to match the projection's Y range. For example, midpoint
        // (0.75, 0.25) on a 1080x1920 frame gives x 0.5 and y 0.5 × 1.778 ≈ 0.889.
        PointF anchor = new PointF((left.x + right.x) / 2.0f,(left.y + right.y) / 2.0f);
        anchor.x = (anchor.x - center.x) * 2.0f;
        anchor.y = (anchor.y - center.y) * -2.0f; //翻转Y坐标
        anchor.y = (anchor.y) * (frameHeight / (float) frameWidth);


        float maskLeft = maskItem.getLeftEyeX(maskBitmap.getWidth());
        float maskRight = maskItem.getRightEyeX(maskBitmap.getWidth());

        //Model中眼睛的中点
        float dx = (maskLeft + maskRight) / 2.0f - center.x;//选取使用的标记点
        float dy = maskItem.getEyeY(maskBitmap.getHeight()) - center.y;


        // 初始化矩阵为单位矩阵
        float[] translationTransform = new float[16];
        Matrix.setIdentityM(translationTransform, 0);
        Matrix.translateM(translationTransform, 0, dx, dy, 0);




        float[] rotationTransform = new float[16];
        Matrix.setIdentityM(rotationTransform, 0);

        // The eye-line slope is converted to degrees. Adding 180 when the left eye lies right of
        // the right eye covers the other half-plane, and the sign is negated for the flipped Y
        // axis. For example, eyes at (0.4, 0.5) and (0.6, 0.55) give about 14 degrees, which
        // becomes -14.
        double angle = Math.atan((double) (right.y - left.y) / (right.x - left.x)) * 180.0 / Math.PI;
        if (left.x > right.x){
            angle = 180 + angle;
        }

        angle = -angle;

        //旋转
        Matrix.rotateM(rotationTransform, 0, (float)angle, 0, 0, 1);

        // The face's eye distance (Y corrected by aspect ratio) is divided by the mask's eye span,
        // so the mask's eyes land on the face's eyes.
        float scaleFactor = (float) Math.sqrt(Math.pow(left.x - right.x, 2) + Math.pow((left.y - right.y) * frameHeight / (float) frameWidth, 2)) / (maskRight-maskLeft);
        float heightScale = scaleFactor;

        if (maskBitmap != null && this.columns > 0 && this.rows  > 0){
            float widthPerCell = maskBitmap.getWidth() / (float)this.columns;
            float heightPerCell = maskBitmap.getHeight() / (float)this.rows;

            // The height scale is divided by the cell's width/height ratio, so non-square cells
            // keep their shape. For example, a 512x256 sheet with 2 columns and 1 row has 256x256
            // cells, which leaves heightScale equal to scaleFactor.
            heightScale = scaleFactor / (widthPerCell / heightPerCell);
        }

        Matrix.scaleM(rotationTransform, 0, scaleFactor, heightScale , 0);


        float[] positionTransform = new float[16];
        Matrix.setIdentityM(positionTransform, 0);
        Matrix.translateM(positionTransform, 0, anchor.x, anchor.y, 0);

        Matrix.setIdentityM(faceTransform, 0);
        Matrix.multiplyMM(faceTransform, 0, positionTransform, 0, rotationTransform, 0);
        // Android's multiplyMM does not allow the result array to overlap an input, hence the
        // clone.
        Matrix.multiplyMM(faceTransform, 0, faceTransform.clone(), 0, translationTransform, 0);
    }

    /**
     * Advances the sprite cell at most once every 1000/frameCount ms, using integer division. For
     * example, 8 frames gives 125 ms, and more than 1000 frames gives 0, so the cell advances on
     * every call. Between advances the renderer keeps the previous texture matrix, and while
     * paused the cell stays where it is.
     */
    public void updateTextureMatrix(){
        if (this.columns == 0 || this.rows == 0 || this.frameCount == 0) {
            Log.e("GLFilterOverlayMask", "updateTextureMatrix, col or row is 0");
            return;
        }

        if (!paused && System.currentTimeMillis() - lastFrameTime > (1000/this.frameCount)){
            // Selects the cell of the current frame in the sprite sheet
            float[] texMatrix = new float[16];
            Matrix.setIdentityM(texMatrix, 0);

            float scaleX = 1.0f / this.columns;
            float scaleY = 1.0f / this.rows;

            // The cell column is currentFrame % columns and the row is currentFrame / columns. For
            // example, with 4 columns and 2 rows, frame 5 is column 1, row 1, which gives offset
            // (0.25, 0.5) and scale (0.25, 0.5).
            Matrix.translateM(texMatrix, 0, ((currentFrame % this.columns) * scaleX), (((int)( currentFrame / this.columns)) * scaleY), 0);
            Matrix.scaleM(texMatrix, 0, scaleX, scaleY, 1);


            renderer.textureMatrix = texMatrix;

            this.currentFrame++;
            if (currentFrame >= this.frameCount){
                currentFrame = 0;
            }

            lastFrameTime = System.currentTimeMillis();
        }
    }

    @Override
    public synchronized void destroy() {
        if (debugEnabled)
        {
            Log.d("GLFilterOverlayMask", "destroy");
        }
        recycleBitmap();

        // The handle is zeroed after deletion, so a later destroy or onPrepare does not act on the
        // deleted id.
        if (this.maskTexture != 0){
            GlUtil.deleteTexture(this.maskTexture);


            String text = "GlUtil.deleteTexture(mBitmapTexture) = " + this.maskTexture;
            this.maskTexture = 0;
            if (debugEnabled){
                Log.d("GLFilterOverlayMask", text);
            }
        }

        super.destroy();
    }


    public synchronized void recycleBitmap() {
        if (maskBitmap != null) {
            if (!maskBitmap.isRecycled()) {
                maskBitmap.recycle();
            }
            maskBitmap = null;
        }
    }

    @Override
    public synchronized  void draw() {
        // Draws into this filter's own framebuffer. With no faces detected, it only runs beginDraw
        // and no mask is drawn.
        int frameBufferId = getFramebufferId();

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);

        beginDraw();

        if (this.faceInfo != null && this.faceInfo.numDetectedFaces > 0){
            this.updateTextureMatrix();

            // 启用混合
            GLES20.glEnable(GLES20.GL_BLEND);

            // 设置混合函数
            // (1 * src) + ((1- src alpha) * dst)
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            for (int i = 0; i < this.faceInfo.numDetectedFaces; i++){
                this.applyFaceTransform(i, this.maskItem);

                // faceMatrix = projection × view × faceTransform. The clone again keeps
                // multiplyMM's output separate from its input.
                Matrix.multiplyMM(faceMatrix, 0, viewMatrix, 0, faceTransform, 0);
                Matrix.multiplyMM(faceMatrix, 0, this.projectionMatrix, 0, faceMatrix.clone(), 0);

                renderer.transformMatrix = faceMatrix;

                // The transform is still computed when the texture is not yet uploaded; only the
                // draw is skipped.
                if (this.maskTexture != 0) {
                    renderer.bindTexture(this.maskTexture, 0);
                    renderer.draw();
                }
            }

            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    public int detectionCount = 0;

    /**
     * Swaps the mask. The old texture is deleted later through runOnDraw, because this may
     * run off the GL thread; the new texture is made in onPrepare.
     */
    public synchronized FaceMaskFilter setOverlayMask(MaskCatalog.Mask maskItem){
        // maskItem is dereferenced at once, so it must not be null.
        String text = "setOverlayMask, mask id = " + maskItem.kind;
        if (debugEnabled) {
            Log.d("GLFilterOverlayMask", text);
        }

        // 当前的包
        PhotoUI.sCurrentItem = maskItem;
        recycleBitmap();

        if (this.maskTexture != 0){
            final int deleteTexture = this.maskTexture;

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    GlUtil.deleteTexture(deleteTexture);

                    String text = "GlUtil.deleteTexture(deleteTexture) = " + deleteTexture;
                    if (debugEnabled){
                        Log.d("GLFilterOverlayMask", text);
                    }
                }
            };

            if (this.runOnDraw == null){
                this.runOnDraw = new ArrayList<Runnable>();
            }

            this.runOnDraw.add(runnable);

            this.maskTexture = 0;
        }


        // Only the bitmap is loaded here; onPrepare turns it into a texture on the GL thread.
        this.maskBitmap = maskItem.loadResourceBitmap(context);

        this.maskItem = maskItem;

        // rows come from heightDivisor and columns from widthDivisor. Together with stepCount they
        // drive updateTextureMatrix.
        this.rows = maskItem.heightDivisor;
        this.columns = maskItem.widthDivisor;

        this.frameCount = maskItem.stepCount;

        this.currentFrame = 0;
        // Setting lastFrameTime to zero makes the first updateTextureMatrix call select frame 0
        // right away.
        this.lastFrameTime = 0;

        return this;
    }

    @Override
    public synchronized void reset() {
        super.reset();
        this.maskTexture = 0;

        this.faceInfo.numDetectedFaces = 0;
    }


    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onInit() {
        super.onInit();
    }


    @Override
    public synchronized void onPrepare(){
        if (this.maskTexture == 0 && this.maskBitmap!=null) {
            if (this.maskBitmap!=null && !this.maskBitmap.isRecycled()){
                this.maskTexture = GlUtil.createBitmapTexture(this.maskBitmap);
                Log.d("GLFilterOverlayMask", "GlUtil.createBitmapTexture = " + this.maskTexture);
            }
        }

        super.onPrepare();
    }

    public float[] faceMatrix = new float[16];
    @Override
    public void onOutputSizeChanged(int width, int height) {

        // Rebuilds the projection and view only when the size has changed. The check runs before
        // super so frameWidth and frameHeight still hold the old size.
        if (width > 0 && height > 0 && (width != this.frameWidth || height != this.frameHeight)){
            final float ratio = (float) height / (float) width;

            // 正交投影矩阵
            Matrix.orthoM(this.projectionMatrix, 0, -1, 1, -ratio, ratio, -2, 2);

            // 设置镜头
            Matrix.setLookAtM(viewMatrix, 0, 0, 0, 1, 0, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        }

        super.onOutputSizeChanged(width, height);
    }

    /**
     * Intentionally empty: the mask draws from its own texture and face data, not from a parent
     * filter's output.
     */
    @Override
    public void onSetInput(ShaderFilter parent){
    }
}
