/*
 * Builds and stores the watermarks the camera stamps onto photos. Each TimeStamp is either a clock
 * or date pattern from PRESETS or a countdown to a target day, and renderBitmap turns either kind
 * into a centred multi-line text bitmap. loadAll returns the presets followed by the stored
 * countdowns, and saveAll writes back only countdowns. addDefaults seeds the store with
 * locale-dependent countdown examples through saveAll.
 */
package app.filter.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.sellatia.camera.main.AppSettings;

import app.util.SeekBarStyler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 카메라 시간표시 처리
 */

public class TimeStampManager {

    /**
     * Fixed clock layouts with one font size per line. Every list from loadAll shares these
     * instances, so the color renderBitmap writes stays on them.
     */
    public static TimeStamp[] PRESETS = {
            new TimeStamp ("a hh:mm", new float[]{17}),
            new TimeStamp ("hh:mm a\nEEEE", new float[]{17, 10}),
            new TimeStamp("a hh:mm\nMMM dd, yyyy", new float[]{17, 10}),
            new TimeStamp("EEEE\nMMM dd, yyyy", new float[]{17, 10}),
            new TimeStamp("MMM dd, yyyy\nEEEE", new float[]{17, 10}),
            new TimeStamp("a hh:mm\nEEEE\nMMM dd, yyyy",
                    new float[]{10, 10, 10}),
    };

    /**
     * 워터마크의 타입 정의
     */
    public enum WatermarkType {
        DATE_TIME,
        D_DAY
    }

    /**
     * Base fields that loadAll reads from stored entries to rebuild countdowns.
     */
    public static class WatermarkInfo {
        public String text;
        public String dateText;
        public boolean showDate;
    }

    public static class TimeStamp extends WatermarkInfo {
        public WatermarkType type;
        public float[] fontSizes;
        public int color;
        /**
         * Pattern parseDate uses for countdown targets; one instance is shared by all TimeStamps.
         */
        public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

        public TimeStamp(String text, float[] fontSizes) {
            this.type = WatermarkType.DATE_TIME;
            this.text = text;
            this.fontSizes = fontSizes;
        }

        /**
         * For countdowns text is the label line; the three sizes fit the label, day count and
         * optional target date lines.
         */
        public TimeStamp(String text, String date, boolean showDate) {
            this.type = WatermarkType.D_DAY;
            this.text = text;
            this.fontSizes = new float[]{10, 17, 10};
            this.dateText = date;
            this.showDate = showDate;
        }

        /**
         * Zeroes the time of day in the default time zone and divides by a day's millis, so
         * subtracting two results gives the day gap renderBitmap prints.
         */
        public final long getDayNumber(Date date) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            return (long) (float) (c.getTimeInMillis() / 86400000L);
        }

        /**
         * Returns null when no target is set or the text does not parse as yyyy-MM-dd;
         * renderBitmap then shows a Date placeholder line.
         */
        public Date parseDate() {
            if (dateText == null) {
                return (null);
            } else {
                try {
                    return (DATE_FORMAT.parse(dateText));
                } catch (ParseException e) {
                    e.printStackTrace();
                    return (null);
                }
            }
        }

        public boolean isCountdown() {
            return (type != WatermarkType.DATE_TIME);
        }

        /**
         * Also records color on this instance. Builds the full text first, then one StaticLayout
         * per line, stacked onto a bitmap at least 360 px wide.
         */
        public Bitmap renderBitmap(Context context, Date date, int color) {
            this.color = color;

            String text = null;
            if (type == WatermarkType.DATE_TIME) {
                // US formatting keeps month, weekday and AM/PM names in English whatever the
                // device locale; the result is uppercased.
                SimpleDateFormat timeStampFormat = new SimpleDateFormat(this.text, Locale.US);
                text = timeStampFormat.format(date).toUpperCase();
            } else {
                // D-day
                String text1 = this.text;
                Date targetDate = parseDate();
                if (targetDate != null) {
                    // Positive when the shown date is after the target. Example: two days before
                    // the target gives -2 and the line "- 2 Days"; one day after gives "+ 1 Day".
                    long diffInDay = getDayNumber(date) - getDayNumber(targetDate);
                    long displayDay = Math.abs(diffInDay);

                    if (diffInDay == 0) {
                        text1 += "\nD-Day";
                    } else {
                        String sign = "";
                        if (diffInDay > 0) sign = "+";
                        else if (diffInDay < 0) sign = "-";
                        String dayFormat = "%s %d Day";
                        if (displayDay > 1)
                            dayFormat += "s";
                        text1 += "\n" + String.format(dayFormat, sign, displayDay);
                    }

                    if (showDate) {
                        SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                        text1 += "\n" + df.format(targetDate).toUpperCase();
                    }
                    text = text1;
                } else {
                    // With no usable target, the label is followed by a Date placeholder instead
                    // of a count.
                    text = text1 + "\nDate";
                }
            }

            StaticLayout[] layouts = null;
            String[] lines;
            if (text != null && (lines = text.split("\n")) != null) {
                layouts = new StaticLayout[lines.length];
                for (int i = 0; i < lines.length; i++) {

                    // Lines past the end of fontSizes fall back to 17, and every size is scaled by
                    // 3, so 10 becomes 30 px and 17 becomes 51 px.
                    float fontSize = 17 * 3;
                    if (fontSizes != null && i < fontSizes.length) {
                        fontSize = fontSizes[i] * 3;
                    }
                    CharSequence source = lines[i];

                    TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(color);
                    paint.setTextSize(fontSize);
                    paint.setShadowLayer(1, 1, 1, 0xffcfcfcf);
                    paint.setFakeBoldText(true);
                    if(context != null ) {
                        paint.setTypeface(Typeface.SANS_SERIF);
                    }
                    StaticLayout l = new StaticLayout(source, paint, 360,
                            Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
                    layouts[i] = l;
                }
            }

            int padding = 30;
            float width = 0, height = 0;
            for (StaticLayout l : layouts) {
                if (l != null) {
                    width = Math.max(l.getLineWidth(0), width);
                    height += l.getHeight();
                }
            }

            int realWidth = (int) Math.ceil(width);
            int realHeight = (int) Math.ceil(height);

            // The 30 px of padding is split by the later translate into 15 px above and 15 px
            // below the text.
            Bitmap bm = Bitmap.createBitmap(
                    Math.max(realWidth, 360),
                    realHeight + padding,
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bm);

            // Narrower text is centred in the 360 px width; example: 300 px of text starts at x =
            // 30.
            float startX = (360 > realWidth ? (360 - realWidth) / 2 : 0);

            canvas.save();
            canvas.translate(startX, padding / 2);
            // Each layout is drawn at the current origin, then the canvas moves down by its
            // height, stacking the lines.
            for (StaticLayout l : layouts) {
                if (l != null) {
                    l.draw(canvas);
                    canvas.translate(0, l.getHeight());
                }
            }
            canvas.restore();
            return bm;
        }
    }

    /**
     * 디폴트 시간표시 추가
     * @param ctx Context 객체
     */
    public static void addDefaults(Context ctx) {
        // Countdowns built with an empty date get dateText reset to null, so parseDate returns
        // null and they render with the Date placeholder until a target is set.
        ArrayList<TimeStamp> list = new ArrayList<TimeStamp>();
        if (SeekBarStyler.isKoreanLocale(ctx)) {
            TimeStamp tx0 = new TimeStamp("2018 수능시험 날", "2017-11-16", true);
            list.add(tx0);
            TimeStamp tx1 = new TimeStamp("우리 사랑한 지~", "", true);
            tx1.dateText = null;
            list.add(tx1);
            TimeStamp tx2 = new TimeStamp("우리아이 처음 만난 날!", "", true);
            tx2.dateText = null;
            list.add(tx2);
        } else {
            TimeStamp tx0 = new TimeStamp("My birthday", "", true);
            tx0.dateText = null;
            list.add(tx0);
            // Targets the first of January of the year after the current one.
            TimeStamp tx1 = new TimeStamp("Happy new year!", String.format("%4d-01-01", (Calendar.getInstance().get(Calendar.YEAR) + 1)), true);
            list.add(tx1);
        }
        saveAll(ctx, list);
    }

    /**
     * 저장된 전체 시간표시 정보를 로드
     * @param ctx Context객체
     * @return List of TimeStamp 객체
     */
    public static ArrayList<TimeStamp> loadAll(Context ctx) {
        // Presets come first in fixed order; each stored entry is rebuilt through the countdown
        // constructor, so it gets the 10/17/10 countdown sizes.
        ArrayList<TimeStamp> list = new ArrayList<TimeStamp>();
        for (TimeStamp timeStamp : PRESETS) {
            list.add(timeStamp);
        }

        List<TimeStamp> list2 = AppSettings.getTimeStampList(ctx);
        for (WatermarkInfo info : list2) {
            TimeStamp timeStamp = new TimeStamp(info.text, info.dateText, info.showDate);
            list.add(timeStamp);
        }

        return list;
    }

    /**
     * 전체 시간표시를 저장한다.
     * @param ctx Context 객체
     */
    public static void saveAll(Context ctx, ArrayList<TimeStamp> list) {
        // Null entries and clock presets are dropped; only countdowns reach the store, which keeps
        // loadAll from listing presets twice.
        ArrayList<TimeStamp> filtered = new ArrayList<TimeStamp>();
        for (TimeStamp timeStamp : list) {
            if (timeStamp == null) {
                continue;
            }

            if (timeStamp.isCountdown()) {
                filtered.add(timeStamp);
            }
        }

        AppSettings.setTimeStampList(ctx, filtered);
    }
}
