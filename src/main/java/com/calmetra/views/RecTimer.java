/*
 * Counts recording time in half-second steps. start resets the count, shows 00:00 and posts a
 * TickRunnable 500 ms later. Each tick adds 500 ms, redraws the text and schedules the next tick,
 * so the chain runs until stop removes it. The icon is visible on whole seconds and hidden on half
 * seconds, which makes it blink.
 */
package com.calmetra.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmetra.R;

/**
 * Timer widget that displays the audio recording time (minutes and seconds) with a blinking icon.
 */
public class RecTimer extends FrameLayout {

    public int elapsedMillis = 0;
    public ImageView icon;
    public TextView timeText;
    public Handler handler;

    public static class TickRunnable implements Runnable {

        public final RecTimer timer;

        public TickRunnable(RecTimer timer) {
            this.timer = timer;
        }

        @Override
        public void run() {
            timer.elapsedMillis += 500;
            timer.updateDisplay();
            timer.scheduleTick();
        }
    }

    public final void updateDisplay() {
        // At 61500 ms the icon is hidden because 61500 % 1000 is 500, and the text reads 01:01.
        icon.setVisibility(elapsedMillis % 1000 == 0 ? VISIBLE : INVISIBLE);
        int sec = elapsedMillis / 1000;
        timeText.setText(String.format("%02d:%02d", sec / 60, sec % 60));
    }

    public final void scheduleTick() {
        // A new Handler is made for each tick, and the field keeps only the newest one.
        handler = new Handler();
        handler.postDelayed(new TickRunnable(this), 500);
    }

    public void stop() {
        // This uses handler directly, so start must have run before stop.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        setAlpha(1.0f);

        // The UI is now reset.
        icon.setVisibility(VISIBLE);
        timeText.setText("00:00");
    }

    public void start() {
        elapsedMillis = 0;
        updateDisplay();
        scheduleTick();
        // Restores full opacity after a slide to cancel has faded the timer.
        setAlpha(1.0f);
    }

    public final void inflateViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.rec_timer, this);
        icon = (ImageView) findViewById(R.id.icon);
        timeText = (TextView) findViewById(R.id.text_view);
    }

    public RecTimer(Context context) {
        super(context);
        inflateViews();
    }

    public RecTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    public RecTimer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateViews();
    }

    public RecTimer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateViews();
    }

    @Override
    public void setAlpha(float alpha) {
        // The value is clamped to the range 0 to 1, because the slide gesture can pass in negative
        // values. It is applied only to the icon, not to the whole layout.
        if (alpha < 0) {
            alpha = 0;
        }
        else if (alpha > 1) {
            alpha = 1;
        }
        icon.setAlpha(alpha);
    }
}
