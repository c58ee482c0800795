/*
 * Renders hashtag stickers and supplies the preset styles and placements they use. renderSticker
 * builds a bitmap in layers: a rounded box, an optional triangular pointer on one side, an
 * optional pattern fill, an optional shadow, and then centered wrapped text, all styled by a
 * FaceShape. EyePosition holds three float coordinates per placement, and PhotoSetting pairs an id
 * and text with a FaceShape and an EyePosition. addDefaultHashtags builds a list of PhotoSetting
 * entries and hands it to AppSettings.saveHashtagList; a Korean set comes first when
 * SeekBarStyler.isKoreanLocale is true. The static padding, derived from textWidth, sizes both the
 * margins and the pointer.
 */
package app.filter.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import colory.halloween.selfie.live.camera.R;

import com.sellatia.camera.main.AppSettings;

import app.util.SeekBarStyler;

import java.io.Serializable;
import java.util.ArrayList;

public class FaceSettings {
    /**
     * Each constant stores a left-eye X, a right-eye X and an eye Y, in that order. OutsideLeft's
     * left X comes from shrinkByOffset(-0.6f), which is -0.6 - 0.2 = -0.8.
     */
    public enum EyePosition {
        OutsideLeft(shrinkByOffset(-0.6f), -0.40000004f, 0.0f),     // 0
        OutsideRight(1.4f, 1.8000001f, 0.0f),	     // 1
        OutsideTop(0.3f, 0.7f, 2.1f),        // 2
        OutsideBottom(0.3f, 0.7f, -1.1f)	 // 3
        ;

        public float mLeftEyeX;
        public float mRightEyeX;
        public float mEyeY;

        EyePosition(float left, float right, float y) {
            mLeftEyeX = left;
            mRightEyeX = right;
            mEyeY = y;
        }

        /**
         * PhotoSetting uses this as its field default.
         */
        public static EyePosition getDefault() {
            return EyePosition.OutsideTop;
        }
    }

    // 박스부분만 패턴이미지가 매핑된다.
    public enum ColorType {
        COLOR,
        PATTERN_REPEAT,
        PATTERN_STRETCH,
    }

    /**
     * background holds a color int for COLOR styles but a drawable resource id for pattern styles.
     * Read it through getColor or getPatternId, which tell the two cases apart. Styles built with
     * no font color get 0xff574759 from the shorter constructors.
     */
    public enum FaceShape {
        Style_1(0xafffffff),  // 0
        Style_2(0xaff4f1ce),
        Style_3(0xaff7cdde),
        Style_4(0xaf9dd4ea),
        Style_5(0xafe0cce2),
        Style_6(0xaf494949, 0xffffffff),
        Style_7(ColorType.PATTERN_REPEAT, R.drawable.hashtag_pattern1, 0xff000000),
        Style_8(ColorType.PATTERN_STRETCH, R.drawable.hashtag_pattern2, 0xff000000),
        Style_9(ColorType.PATTERN_STRETCH, R.drawable.hashtag_pattern3, 0xffffffff),
        Style_10(ColorType.PATTERN_REPEAT, R.drawable.hashtag_pattern4),
        Style_11(ColorType.PATTERN_STRETCH, R.drawable.hashtag_pattern5, 0xffffffff),


        /**
         * With background 0, getColor returns 0, which is a fully transparent box and pointer.
         * renderSticker also turns on the text shadow for this style.
         */
        Style_None(0)
        ;
        public int fontColor;
        public int background;
        /**
         * Only the two pattern constructors change type from COLOR.
         */
        public ColorType type = ColorType.COLOR;

        FaceShape(int background) {
            this(background, 0xff574759);
        }

        FaceShape(int background, int fontcolor) {
            this.background = background;
            this.fontColor = fontcolor;
        }

        FaceShape(ColorType type, int pattern) {
            this(type, pattern, 0xff574759);
        }

        FaceShape(ColorType type, int pattern, int fontcolor) {
            this.type = type;
            this.background = pattern;
            this.fontColor = fontcolor;
        }

        public static FaceShape getDefault() {
            return FaceShape.Style_1;
        }

        public boolean isPattern() {
            return type != ColorType.COLOR;
        }

        public boolean isPatternRepeat() {
            return type == ColorType.PATTERN_REPEAT;
        }

        /**
         * Pattern styles return a fixed color instead of the resource id. That color fills the box
         * and pointer shapes, which the pattern pass in renderSticker then paints over.
         */
        public int getColor() {
            if (type != ColorType.COLOR) {
                return 0xafffffff;
            } else
                return background;
        }

        /**
         * This is a resource id only when isPattern is true; for COLOR styles it returns the color
         * int.
         */
        public int getPatternId() {
            return background;
        }
    }

    public enum EyeDirection {
        NONE,
        UP,
        DOWN,
        LEFT,
        RIGHT,
    }

    /**
     * (int)(8.5f * 25) truncates 212.5 to 212. padding is then 212 / 15 = 14 by integer division.
     * padding is not final, so changing it alters the margins and pointer size of every later
     * sticker.
     */
    public static final int defaultWidth = (int) (8.5f * 25);
    public static final int textWidth = defaultWidth;
    public static int padding = textWidth / 15;

    /**
     * Returns null for null text. A width of 0 or less means the width is measured from the text.
     * The drawing order matters: the box and pointer go down first, so the SRC_IN pattern pass has
     * shapes to fill, and the text is drawn last so nothing covers it.
     */
    public static Bitmap renderSticker(Context context, String text, int width, FaceShape faceShape, EyeDirection eyeDirection, int textPadding, boolean enableShadow) {
        // This flag becomes the shadow argument of createTextPaint. It is true for Style_None and
        // for every pattern style.
        boolean enableShadowColor = false;

        // Integer division first: 14 / 2 = 7, so both margins are 7.0.
        float horizontalMargin = padding / 2;
        float verticalMargin = padding / 2;

        RectF margin = new RectF(horizontalMargin, horizontalMargin, horizontalMargin, verticalMargin);
        // The side that gets the pointer gets the full padding and the opposite side gets 0; the
        // other axis keeps 7. For UP: top 0, bottom 14, left and right 7, and the pointer is later
        // drawn below the box into that 14-pixel strip. NONE keeps 7 on all four sides.
        switch (eyeDirection) {
            case UP:
                margin.top = margin.bottom = 0;
                margin.bottom = padding;
                break;
            case DOWN:
                margin.top = margin.bottom = 0;
                margin.top = padding;
                break;
            case LEFT:
                margin.left = margin.right = 0;
                margin.right = padding;
                break;
            case RIGHT:
                margin.left = margin.right = 0;
                margin.left = padding;
                break;
        }


        if (faceShape.type == ColorType.COLOR) {
            if (faceShape == FaceShape.Style_None) {
                enableShadowColor = true;
            }
        } else {
            enableShadowColor = true;
        }

        if (text == null)
            return null;
        // The text is laid out once at textWidth (212) to find its widest line. width becomes the
        // ceiling of that plus textPadding on both sides; a widest line of 120.3 with textPadding
        // 5 gives 121 + 10 = 131.
        if (width <= 0) {
            StaticLayout layout = new StaticLayout(text, createTextPaint(context, 25, faceShape.fontColor, enableShadowColor), textWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
            float maxLineWidth = getMaxLineWidth(layout);
            width = (int) Math.ceil(maxLineWidth);
            width += textPadding * 2;
        }

        int layoutWidth = width;

        // The layout width leaves out both text paddings, so a measured width re-wraps the text
        // exactly as the measuring pass did.
        StaticLayout layout = new StaticLayout(text, createTextPaint(context, 25, faceShape.fontColor, enableShadowColor), layoutWidth - textPadding * 2, Layout.Alignment.ALIGN_CENTER, 1, 0, false);

        float textBoxHeight = layout.getHeight();
        float textRealWidth = getMaxLineWidth(layout);
        float layoutTextWidth = layout.getWidth();

        // With width 131, textPadding 5 and NONE margins of 7, totalWidth is 131 + 14 = 145 and
        // totalHeight is 10 + text height + 14.
        int totalWidth = (int) (layoutWidth + margin.left + margin.right);
        int totalHeight = (int) (textPadding * 2 + textBoxHeight + margin.top + margin.bottom);
        Rect textBoxArea = new Rect((int) margin.left, (int) margin.top, (int) (totalWidth - margin.right), (int) (totalHeight - margin.bottom));
        // Lines are centered inside the layout width, so trimming half the unused width from each
        // side fits the box to the widest line. A layout 200 wide with a widest line of 150 trims
        // 25 from each side.
        float lineMargin = (layoutTextWidth - textRealWidth) / 2;
        textBoxArea.left = (int) (textBoxArea.left + lineMargin);
        textBoxArea.right = (int) (textBoxArea.right - lineMargin);

        int background = 0;

        // For pattern styles this is getColor's fixed color, never the pattern id.
        background = faceShape.getColor();
        Bitmap stickerImage = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);

        // draw background
        if (stickerImage != null) {
            Canvas canvas = new Canvas(stickerImage);
            float radius = 7;
            GradientDrawable backgroundDraw = new GradientDrawable();
            backgroundDraw.setShape(GradientDrawable.RECTANGLE);
            backgroundDraw.setCornerRadius(radius);
            backgroundDraw.setColor(background);
            backgroundDraw.setBounds(textBoxArea);
            backgroundDraw.draw(canvas);
        }

        // draw arrow at face
        {
            Canvas canvas = new Canvas(stickerImage);
            int polyColor = faceShape.getColor();
            // With NONE no pointer is drawn, and the margins computed earlier stay symmetric.
            if (eyeDirection != EyeDirection.NONE) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStrokeWidth(2);
                paint.setColor(polyColor);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);

                Path poly = new Path();
                poly.setFillType(Path.FillType.EVEN_ODD);
                // The triangle's base is 2 * polySize = 14 wide and its height is padding = 14.
                float polySize = padding / 2;

                PointF polyPosition = new PointF(textBoxArea.centerX(), textBoxArea.centerY());

                // The base is centered on one box edge and the tip points padding pixels away into
                // the widened margin. DOWN puts the tip above the top edge, UP below the bottom,
                // RIGHT left of the left edge, and LEFT right of the right edge.
                switch (eyeDirection) {
                    case DOWN:
                        polyPosition.y = textBoxArea.top;
                        poly.moveTo(polyPosition.x, polyPosition.y - padding);
                        poly.lineTo(polyPosition.x - polySize, polyPosition.y);
                        poly.lineTo(polyPosition.x + polySize, polyPosition.y);
                        poly.lineTo(polyPosition.x, polyPosition.y - padding);
                        break;
                    case UP:
                        polyPosition.y = textBoxArea.bottom;
                        poly.moveTo(polyPosition.x, polyPosition.y + padding);
                        poly.lineTo(polyPosition.x - polySize, polyPosition.y);
                        poly.lineTo(polyPosition.x + polySize, polyPosition.y);
                        poly.lineTo(polyPosition.x, polyPosition.y + padding);
                        break;
                    case RIGHT:
                        polyPosition.x = textBoxArea.left;
                        poly.moveTo(polyPosition.x - padding, polyPosition.y);
                        poly.lineTo(polyPosition.x, polyPosition.y - polySize);
                        poly.lineTo(polyPosition.x, polyPosition.y + polySize);
                        poly.lineTo(polyPosition.x - padding, polyPosition.y);
                        break;
                    case LEFT:
                        polyPosition.x = textBoxArea.right;
                        poly.moveTo(polyPosition.x + padding, polyPosition.y);
                        poly.lineTo(polyPosition.x, polyPosition.y - polySize);
                        poly.lineTo(polyPosition.x, polyPosition.y + polySize);
                        poly.lineTo(polyPosition.x + padding, polyPosition.y);
                        break;
                }
                poly.close();

                canvas.drawPath(poly, paint);
            }
        }

        // 패턴 배경 처리
        if (faceShape.type != ColorType.COLOR) {
            Canvas canvas = new Canvas(stickerImage);
            int patternId = faceShape.getPatternId();

            // repeat is true only for PATTERN_REPEAT; PATTERN_STRETCH gives false.
            boolean repeat = true;
            if (faceShape.type == ColorType.PATTERN_REPEAT)
                repeat = true;
            else
                repeat = false;

            // With a null context, or a resource that fails to decode, no pattern is drawn and the
            // shapes keep getColor's color.
            if (context != null) {
                int cw = canvas.getWidth();
                int ch = canvas.getHeight();
                Bitmap original = BitmapFactory.decodeResource(context.getResources(), patternId);
                if (original != null) {
                    // A stretch pattern narrower than the canvas is scaled to the canvas width,
                    // keeping its aspect ratio: 50x20 on a 200-wide canvas becomes 200x80. CLAMP
                    // then repeats the edge pixels past the bitmap. Patterns already at least as
                    // wide as the canvas are not scaled.
                    if (!repeat && original.getWidth() < cw) {
                        int newHeight = cw * original.getHeight() / original.getWidth();
                        Bitmap scaled = Bitmap.createScaledBitmap(original, cw, newHeight, true);
                        // The decoded bitmap is recycled once it has been copied; original now
                        // refers to the scaled copy, which is recycled after drawing.
                        original.recycle();
                        original = scaled;
                    }

                    Shader.TileMode tile = Shader.TileMode.CLAMP;
                    if (repeat) {
                        tile = Shader.TileMode.REPEAT;
                    }
                    BitmapShader shader = new BitmapShader(original, tile, tile);

                    Paint pt = new Paint();
                    pt.setAntiAlias(true);
                    pt.setDither(true);
                    pt.setShader(shader);
                    pt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawRect(0, 0, cw, ch, pt);
                    original.recycle();
                }
            }
        }

        // The offsets passed to SeekBarStyler.drawShadow are (-4, 4) for RIGHT, (4, -4) for DOWN
        // and (4, 4) otherwise. The sign flips on the axis where the pointer sits: left of the box
        // for RIGHT, above it for DOWN.
        int shadowColor = 0xafcfcfcf;
        if (enableShadow) {
            if (eyeDirection == EyeDirection.RIGHT)
                SeekBarStyler.drawShadow(stickerImage, -4, 4, shadowColor);
            else if (eyeDirection == EyeDirection.DOWN)
                SeekBarStyler.drawShadow(stickerImage, 4, -4, shadowColor);
            else
                SeekBarStyler.drawShadow(stickerImage, 4, 4, shadowColor);
        }

        // draw layout text
        {
            // The text origin is the margin plus textPadding, not the trimmed textBoxArea. Because
            // the layout centers each line, the lines still fall inside the trimmed box.
            float textBoxX = margin.left, textBoxY = margin.top;
            Canvas canvas = new Canvas(stickerImage);
            canvas.save();
            canvas.translate(textBoxX + textPadding, textBoxY + textPadding);
            layout.draw(canvas);
            canvas.restore();
        }

        return stickerImage;
    }

    /**
     * Scans every line and keeps the largest width. It returns 0 when there are no lines.
     * renderSticker uses it both to measure width and to trim the box.
     */
    static public float getMaxLineWidth(StaticLayout layout) {
        float maxLineWidth = 0;
        final int count = layout.getLineCount();
        for (int i = 0; i < count; ++i) {
            float w = layout.getLineWidth(i);
            if (w > maxLineWidth)
                maxLineWidth = w;
        }
        return maxLineWidth;
    }

    /**
     * The text is always fake bold. The typeface is set to SANS_SERIF only when context is
     * non-null; otherwise the paint's default typeface stays. The shadow flag adds a small shadow
     * layer offset by 0.5 on each axis.
     */
    public static TextPaint createTextPaint(Context context, float fontSize, int color, boolean shadow) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextSize(fontSize);
        if (shadow)
            textPaint.setShadowLayer(0.2f, 0.5f, 0.5f, 0xffcfcfcf);
        textPaint.setFakeBoldText(true);
        if (context != null)
            textPaint.setTypeface(Typeface.SANS_SERIF);
        return textPaint;
    }

    /**
     * Subtracts 0.2: -0.6 becomes -0.8.
     */
    public static float shrinkByOffset(float value) {
        return value - 0.2f;
    }


    /**
     * The constructor overwrites the field defaults, so passing a null style or position leaves
     * that field null rather than falling back to getDefault.
     */
    public static class PhotoSetting implements Serializable {
        public int id;
        public String text;
        public EyePosition position = EyePosition.getDefault();
        public FaceShape style = FaceShape.getDefault();

        public PhotoSetting(int id, String text, FaceShape style, EyePosition position) {
            this.id = id;
            this.text = text;
            this.style = style;
            this.position = position;
        }
    }


    /**
     * Ids rise from 10000 in insertion order. When SeekBarStyler.isKoreanLocale is true, the ten
     * Korean entries take 10000 to 10009 and the ten shared ones take 10010 to 10019. Otherwise
     * the shared ones take 10000 to 10009, so the same hashtag gets a different id depending on
     * locale.
     */
    static public void addDefaultHashtags(Context context) {
        ArrayList<FaceSettings.PhotoSetting> infoList = new ArrayList<>();

        int lastId = 10000; // 고유값. 앞으로 추가 될지 모르니까 중간에 끼어드는 값은 새로운 숫자 형태로 추가하지 말기
        if (SeekBarStyler.isKoreanLocale(context)) {
            infoList.add(new PhotoSetting(lastId++, "#존예", FaceShape.Style_9, FaceSettings.EyePosition.OutsideTop));
            infoList.add(new PhotoSetting(lastId++, "#안녕", FaceShape.Style_2, FaceSettings.EyePosition.OutsideLeft));
            infoList.add(new PhotoSetting(lastId++, "#인생샷", FaceShape.Style_3, FaceSettings.EyePosition.OutsideBottom));
            infoList.add(new PhotoSetting(lastId++, "#셀스타그램", FaceShape.Style_4, FaceSettings.EyePosition.OutsideTop));
            infoList.add(new PhotoSetting(lastId++, "#일상스타그램", FaceShape.Style_5, FaceSettings.EyePosition.OutsideTop));
            infoList.add(new PhotoSetting(lastId++, "#운동하는여자", FaceShape.Style_6, FaceSettings.EyePosition.OutsideTop));
            infoList.add(new PhotoSetting(lastId++, "#땡땡이타임", FaceShape.Style_1, FaceSettings.EyePosition.OutsideTop));
            infoList.add(new PhotoSetting(lastId++, "#개심심", FaceShape.Style_7, FaceSettings.EyePosition.OutsideTop));
            infoList.add(new PhotoSetting(lastId++, "#운동이필요한나", FaceShape.Style_8, FaceSettings.EyePosition.OutsideTop));
            infoList.add(new PhotoSetting(lastId++, "#설레임을주는여자", FaceShape.Style_9, FaceSettings.EyePosition.OutsideTop));
        }

        infoList.add(new PhotoSetting(lastId++, "#daily", FaceShape.Style_10, FaceSettings.EyePosition.OutsideTop));
        infoList.add(new PhotoSetting(lastId++, "#followme", FaceShape.Style_11, FaceSettings.EyePosition.OutsideTop));
        infoList.add(new PhotoSetting(lastId++, "#selfie", FaceShape.Style_7, FaceSettings.EyePosition.OutsideTop));
        infoList.add(new PhotoSetting(lastId++, "#ootd", FaceShape.Style_8, FaceSettings.EyePosition.OutsideTop));
        infoList.add(new PhotoSetting(lastId++, "#f4f", FaceShape.Style_9, FaceSettings.EyePosition.OutsideTop));
        infoList.add(new PhotoSetting(lastId++, "#dailylook", FaceShape.Style_10, FaceSettings.EyePosition.OutsideTop));
        infoList.add(new PhotoSetting(lastId++, "#swag", FaceShape.Style_1, FaceSettings.EyePosition.OutsideTop));
        infoList.add(new PhotoSetting(lastId++, "#bestoftheday", FaceShape.Style_11, FaceSettings.EyePosition.OutsideTop));
        infoList.add(new PhotoSetting(lastId++, "#makeup", FaceShape.Style_1, FaceSettings.EyePosition.OutsideTop));
        infoList.add(new PhotoSetting(lastId++, "#love", FaceShape.Style_6, FaceSettings.EyePosition.OutsideTop));
        // The whole built list is passed to AppSettings.saveHashtagList along with the context.
        AppSettings.saveHashtagList(context, infoList);
    }
}
