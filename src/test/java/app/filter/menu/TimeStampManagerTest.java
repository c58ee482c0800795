/*
 * Checks TimeStampManager's storage and day counting. saveAll keeps only the user's D-day stamps
 * and drops nulls, and loadAll puts the preset stamps before whatever was stored. getDayNumber
 * depends on the calendar date alone, not on the time of day.
 */
package app.filter.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TimeStampManagerTest {

    /** Only the user's D-day stamps are stored; the presets always come first when loading. */
    @Test
    public void savingKeepsOnlyDDayStampsAndLoadingPutsPresetsFirst() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<TimeStampManager.TimeStamp> stamps = TimeStampManager.loadAll(context);
        // The presets loaded above and a null are saved together with the new stamp on purpose,
        // and after loading only the one new stamp comes back beyond the presets.
        stamps.addAll(Arrays.asList(new TimeStampManager.TimeStamp("Exam", "2030-06-01", false), null));
        TimeStampManager.saveAll(context, stamps);

        ArrayList<TimeStampManager.TimeStamp> loaded = TimeStampManager.loadAll(context);
        assertEquals(TimeStampManager.PRESETS.length + 1, loaded.size());
        // assertSame shows that the presets come back as the very same objects, not as stored
        // copies.
        assertSame(TimeStampManager.PRESETS[0], loaded.get(0));
        TimeStampManager.TimeStamp dDay = loaded.get(TimeStampManager.PRESETS.length);
        assertEquals("Exam", dDay.text);
        assertEquals("2030-06-01", dDay.dateText);
    }

    @Test
    public void dayNumbersCountCalendarDays() throws Exception {
        TimeStampManager.TimeStamp stamp = new TimeStampManager.TimeStamp("Exam", "2030-06-01", true);
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
        // 23:59 and 00:01 on the same day give one number, and June 3 counts as two days after the
        // stamp's own date of June 1.
        long late = stamp.getDayNumber(format.parse("2030-06-03 23:59"));
        long early = stamp.getDayNumber(format.parse("2030-06-03 00:01"));
        assertEquals(2, late - stamp.getDayNumber(stamp.parseDate()));
        assertEquals(late, early);
    }
}
