/*
 * A self-timer driven by one main-looper handler message: startCount sets the count, and each
 * message lowers it by one and schedules the next, one second apart, until it reaches zero. At
 * zero the view hides and the listener is told.
 */
package com.sellatia.camera.camera.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import colory.halloween.selfie.live.camera.R;

/**
 * The self-timer: shows the seconds left, ticks once a second (with a beep when playSound is
 * set), and tells its listener when the count reaches zero.
 */
public class CountDownView extends FrameLayout {
    public static final int SET_TIMER_TEXT = 1;

    public interface CountDownListener {
        void onCountDownFinished();
    }

    /**
     * Current count; each handler message reads it and stores one less.
     */
    public int remainingSeconds = 0;
    public boolean playSound;
    public CountDownListener listener;
    public TextView remainingSecondsView;
    public ToneGenerator toneGenerator;
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == SET_TIMER_TEXT) {
                // Example: startCount(3) shows 3 at once, 2 after one second and 1 after two;
                // after three seconds the count reaches 0, the view hides and the listener runs,
                // with three beeps in all.
                remainingSecondsChanged(remainingSeconds - 1);
            }
        }
    };

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        remainingSecondsView = (TextView) findViewById(R.id.remaining_seconds);
    }

    public void setCountDownFinishedListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void setText(int seconds) {
        remainingSecondsView.setText(String.valueOf(seconds));
    }

    public void startCount(int seconds) {
        // A count of zero or less does nothing, and the listener is not called.
        if (seconds > 0) {
            remainingSecondsChanged(seconds);
        }
    }

    private void remainingSecondsChanged(int seconds) {
        remainingSeconds = seconds;
        if (seconds <= 0) {
            // Nothing in this class makes the view visible again.
            setVisibility(INVISIBLE);
            if (listener != null) {
                listener.onCountDownFinished();
            }
        } else {
            setText(seconds);
            if (playSound) {
                if (toneGenerator == null) {
                    // Created on the first beep and kept for later counts; the volume is 100 on
                    // ToneGenerator's 0 to 100 scale.
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
                }
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
            }
            // Each tick posts only the next one, so the count advances one second at a time.
            handler.sendEmptyMessageDelayed(SET_TIMER_TEXT, 1000);
        }
    }
}
