/*
 * Turns a button into a countdown. start shows the remaining seconds through a format string,
 * disables the button, and ticks every second on a single-thread scheduler. Each tick posts update
 * or reset to a shared Handler; reset restores the saved text and re-enables the button once the
 * count reaches maxWaitTime. stop ends the countdown early and leaves the button disabled.
 */
package com.plugin.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TimeButton extends AppCompatButton {
    /**
     * Static, so every instance shares it; it is bound to the looper of the thread that loads this
     * class, and the Runnables run there.
     */
    private static final Handler handler = new Handler();
    private static final int WAIT_TIME_DEFAULT = 60;
    private int maxWaitTime = WAIT_TIME_DEFAULT;
    private int curWaitTime = 0;
    private String format;
    private String oldText;

    public TimeButton(Context context) {
        super(context);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxWaitTime(int waitTime) {
        // Zero or negative values are ignored and the previous limit stays.
        if (waitTime > 0) {
            this.maxWaitTime = waitTime;
        }
    }

    /**
     * The format gets one string argument, the seconds left: "%ss" with a limit of 60 shows "60s"
     * on a fresh button. old is saved for the reset.
     */
    public void start(String format, String old) {
        this.format = format;
        formatText();
        this.oldText = old;
        startWait();
    }

    public void stop(String text) {
        try {
            // Null or empty text falls back to the text saved by start.
            if (TextUtils.isEmpty(text)) {
                setText(oldText);
            } else {
                setText(text);
            }
            // Shuts the scheduler and drops queued posts so no later tick overwrites the text set
            // above.
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdown();
                scheduledExecutorService = null;
                handler.removeCallbacks(update);
                handler.removeCallbacks(reset);
            }
            setEnabled(false);
            setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ScheduledExecutorService scheduledExecutorService;

    private void startWait() {
        try {
            // Ends any running countdown first so two schedulers never tick at once.
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdown();
                scheduledExecutorService = null;
                handler.removeCallbacks(update);
                handler.removeCallbacks(reset);
            }
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
            setEnabled(false);
            setClickable(false);
            curWaitTime = 0;
            // First tick at delay 0, then once per second.
            scheduledExecutorService.scheduleAtFixedRate(timer, 0, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Runnable timer = new Runnable() {
        @Override
        public void run() {
            // Runs on the scheduler thread; the first tick makes the count 1. With a limit of 60,
            // ticks 1 to 59 post update, showing 59 down to 1, and tick 60 posts reset.
            curWaitTime++;
            if (curWaitTime >= maxWaitTime) {
                handler.post(reset);
            } else {
                handler.post(update);
            }
        }
    };
    Runnable update = new Runnable() {
        @Override
        public void run() {
            formatText();
        }
    };
    Runnable reset = new Runnable() {
        @Override
        public void run() {
            // Skips a reset posted before stop or a restart ran.
            if (scheduledExecutorService == null || curWaitTime < maxWaitTime) {
                return;
            }
            setEnabled(true);
            setClickable(true);
            setText(oldText);
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
            handler.removeCallbacks(update);
            handler.removeCallbacks(reset);
        }
    };

    private void formatText() {
        // Seconds left is maxWaitTime minus curWaitTime, passed as a string.
        String text = String.format(this.format,
                Integer.toString(maxWaitTime - curWaitTime));
        setText(text);
    }

}
