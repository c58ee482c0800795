/*
 * A Robolectric test that builds a MultiToggleButton from an attribute set naming a state array.
 * It clicks the button three times, then checks the shown label, the indices its listener heard
 * and the final index.
 */
package com.sellatia.camera.main.ui.toggle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiToggleButtonTest {

    /** Each click moves to the next of the layout's states and wraps around; the listener hears each. */
    @Test
    public void clicksCycleThroughTheLayoutsStates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The entries attribute points the button at the photo_frame_states array, and it starts
        // on index 0, the array's first label.
        MultiToggleButton button = new MultiToggleButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.entries, "@array/photo_frame_states").build());
        final List<Integer> heard = new ArrayList<>();
        button.setOnSelectedChangeListener(new MultiToggleButton.OnSelectedChangeListener() {
            @Override
            public void onSelectedChange(int index) {
                heard.add(index);
            }
        });
        assertEquals("No frame", button.getText().toString());
        button.performClick();
        assertEquals("White frame", button.getText().toString());
        button.performClick();
        button.performClick();
        // Three clicks from 0 give 1 and 2, then wrap to 0, so the array holds three states. The
        // listener is not called for the starting state.
        assertEquals(Arrays.asList(1, 2, 0), heard);
        assertEquals(0, button.getSelectIndex());
    }
}
