package com.zaldarix.single.model;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时
 */
public class CountDownTimer {

    /**
     * Shared by every instance and every start; each tick lowers it, and stopCountDown or the end
     * of a countdown sets it back to 60.
     */
    private static int recordTimer = 60;
    private static final int TIMER_UNIT = 1000;

    private static long timer_count = 0L;
    private static long timer_rest = 0L;

    private Timer timer;
    private MyCountTimerTask timerTask;

    private static CountDownTimer countDownTimer;
    private static TimerCountListener timerCountListener;

    private CountDownTimer() {

    }

    /**
     * The single instance is kept, but the listener is swapped for whichever was passed last.
     */
    public static CountDownTimer getInstance(TimerCountListener listener) {
        if (countDownTimer == null) countDownTimer = new CountDownTimer();
        setCountListener(listener);
        return countDownTimer;
    }

    private static void setCountListener(TimerCountListener listener) {
        timerCountListener = listener;
    }

    public void startCountDown() {
        startTimer();
    }

    public void pauseCountDown() {
        // Throws if called before startCountDown, since timer is only assigned in startTimer.
        timer.cancel();
    }

    public void stopCountDown() {
        if (timer != null) timer.cancel();
        if (timerTask != null) timerTask.cancel();
        recordTimer = 60;
    }


    /**
     * Ticks reach the listener down to -1; the next tick at -2 resets the counter and cancels the
     * task and its Timer without reporting.
     */
    private class MyCountTimerTask extends TimerTask {
        @Override
        public void run() {
            recordTimer--;
            timer_rest = recordTimer;
            if (timer_rest < -1) {
                recordTimer = 60;
                cancel();
                timer.cancel();
            } else {
                timerCountListener.onRestTimeRecord(timer_rest);
            }
        }

    }

    /**
     * Each start cancels the Timer before it and makes a fresh one, so only one task ticks.
     */
    private void startTimer() {
        if (timer != null) timer.cancel();
        timer = new Timer();
        timerTask = new MyCountTimerTask();
        // The first tick runs at once, then one tick per second on the Timer thread, not the UI
        // thread.
        timer.schedule(timerTask, 0, TIMER_UNIT);
    }

    public interface TimerCountListener {
        void onRestTimeRecord(long record);
    }

}
