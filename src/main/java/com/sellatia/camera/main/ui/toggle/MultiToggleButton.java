package com.sellatia.camera.main.ui.toggle;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import colory.halloween.selfie.live.camera.R;

/**
 * A button that steps through a fixed list of states on each click, showing the current state's
 * word. The states come from android:entries in the layout (the timer's seconds, the photo
 * frame's colours).
 */
public class MultiToggleButton extends Button {

    public interface OnSelectedChangeListener {
        void onSelectedChange(int index);
    }

    public CharSequence[] states;
    public int selectIndex = 0;
    public OnSelectedChangeListener listener;

    public MultiToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiToggleButton);
        states = a.getTextArray(R.styleable.MultiToggleButton_android_entries);
        a.recycle();
        if (states == null) {
            states = new CharSequence[]{""};
        }
        setText(states[0]);
    }

    /**
     * A click moves to the next state, wrapping around after the last.
     */
    @Override
    public boolean performClick() {
        setSelectIndex((selectIndex + 1) % states.length);
        return super.performClick();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * The listener hears only real changes, whether they come from a click or from the code.
     */
    public void setSelectIndex(int index) {
        if (index < 0 || index >= states.length || index == selectIndex) {
            return;
        }
        selectIndex = index;
        setText(states[index]);
        if (listener != null) {
            listener.onSelectedChange(index);
        }
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.listener = listener;
    }
}
