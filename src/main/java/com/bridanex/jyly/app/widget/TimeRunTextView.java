package com.bridanex.jyly.app.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Timer text: counts up or down once a second and shows the time ("mm:ss", "HH:mm:ss" from one
 * hour on, or always "HH:mm:ss" with the "hms" format) after an optional prefix. It can be paused,
 * resumed and cancelled, reports every tick to OnTimeRunningListener, and start and end (a
 * countdown reaching zero) to OnTimeViewListener.
 */
public class TimeRunTextView extends AppCompatTextView {

    private static final long TICK = 1000L;

    /**
     * The main looper makes ticks run on the UI thread, where setText and the listeners are
     * called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long millis;
    private boolean countDown;
    private boolean running;
    private String format = "";
    private String prefix = "";
    private OnTimeViewListener timeViewListener;
    private OnTimeRunningListener timeRunningListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick already under way after stop() returns without counting.
            if (!running) {
                return;
            }
            if (countDown) {
                // A countdown never goes below 0.
                millis = Math.max(0L, millis - TICK);
            } else {
                millis += TICK;
            }
            show();
            if (timeRunningListener != null) {
                timeRunningListener.onTimeRunning(millis);
            }
            // The end is reported after the zero value has been shown and passed to onTimeRunning.
            // No further tick is posted.
            if (countDown && millis <= 0L) {
                running = false;
                if (timeViewListener != null) {
                    timeViewListener.onTimeEnd();
                }
                return;
            }
            handler.postDelayed(this, TICK);
        }
    };

    public TimeRunTextView(Context context) {
        super(context);
    }

    public TimeRunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeViewListener(OnTimeViewListener listener) {
        this.timeViewListener = listener;
    }

    public void setOnTimeRunningListener(OnTimeRunningListener listener) {
        this.timeRunningListener = listener;
    }

    /**
     * Starts from millis, counting down when countDown is true and up otherwise.
     */
    public void startTime(boolean countDown, long millis) {
        // Clears the format and prefix so that a previous countdown's settings do not carry over.
        this.format = "";
        this.prefix = "";
        begin(countDown, millis);
    }

    /** Counts down from millis. */
    public void countdown(long millis) {
        countdown(millis, "", "");
    }

    /** Counts down from millis, shown with format ("hms" for HH:mm:ss) after prefix. */
    public void countdown(long millis, String format, String prefix) {
        this.format = format == null ? "" : format;
        this.prefix = prefix == null ? "" : prefix;
        begin(true, millis);
    }

    private void begin(boolean countDown, long millis) {
        // Removes any queued tick first, so two tick chains never run at once.
        stop();
        this.countDown = countDown;
        // Negative values count as 0. A countdown from 0 only shows the zero time; start() then
        // does nothing, so neither onTimeStart nor onTimeEnd fires.
        this.millis = Math.max(0L, millis);
        show();
        start();
    }

    /** Resumes ticking after pause(); nothing happens while running or after a countdown ended. */
    public void start() {
        if (running || (countDown && millis <= 0L)) {
            return;
        }
        running = true;
        if (timeViewListener != null) {
            // Fires on every start, including resuming after pause or after reattaching.
            timeViewListener.onTimeStart();
        }
        // The first tick comes one second later, so the start value stays shown for a full second.
        handler.postDelayed(tick, TICK);
    }

    public void pause() {
        // Clears the reattach flag so a timer paused while detached does not resume on attach.
        resumeOnAttach = false;
        stop();
    }

    private void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /** Stops the timer for good (until it is started again with startTime or countdown). */
    public void cancle() {
        pause();
    }

    private void show() {
        // For example, 3725000 ms is 3725 s, shown as 01:02:05, while 125000 ms is shown as 02:05.
        long seconds = millis / 1000L;
        long h = seconds / 3600L;
        long m = (seconds % 3600L) / 60L;
        long s = seconds % 60L;
        String text;
        // The text switches to HH:mm:ss from one hour on, so its length changes when a countdown
        // passes the hour.
        if ("hms".equals(format) || h > 0) {
            // A fixed locale keeps the digits the same whatever the device language.
            text = String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
        } else {
            text = String.format(Locale.CHINA, "%02d:%02d", m, s);
        }
        setText(prefix + text);
    }

    /** A timer that was running when the view left the window goes on when it comes back. */
    private boolean resumeOnAttach;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Saves the running state before stop() clears it.
        resumeOnAttach = running;
        stop();
    }

    public interface OnTimeViewListener {
        void onTimeStart();

        void onTimeEnd();
    }

    public interface OnTimeRunningListener {
        void onTimeRunning(long millis);
    }
}
