/*
 * Checks CountDownTimer through a callback that queues each tick: one tick a second from 59 down
 * to -1, a restart while running that keeps the count going, and a start after the end or after a
 * stop that begins at 59 again. Poll timeouts give each tick some slack around its second.
 */
package com.zaldarix.single.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CountDownTimerTest {

    @Test
    public void ticksOnceASecondAndEachNewCountdownStartsFrom60() throws Exception {
        BlockingQueue<Long> ticks = new LinkedBlockingQueue<>();
        CountDownTimer timer = CountDownTimer.getInstance(ticks::add);
        timer.startCountDown();
        assertEquals(59L, (long) ticks.poll(900, TimeUnit.MILLISECONDS));
        Thread.sleep(500);
        // a second start replaces the running countdown: still one tick a second
        timer.startCountDown();
        assertEquals(58L, (long) ticks.poll(400, TimeUnit.MILLISECONDS));
        // Nothing arrives in the next 700 ms, so the restart did not add a second ticker.
        assertNull(ticks.poll(700, TimeUnit.MILLISECONDS));
        // The count runs on to -1, so one full countdown gives 61 ticks, from 59 through -1.
        for (long rest = 57; rest >= -1; rest--) {
            assertEquals(rest, (long) ticks.poll(1200, TimeUnit.MILLISECONDS));
        }
        assertNull(ticks.poll(1500, TimeUnit.MILLISECONDS));

        // after one ran to its end, and after a stop, a start counts from 60 again
        timer.startCountDown();
        assertEquals(59L, (long) ticks.poll(900, TimeUnit.MILLISECONDS));
        timer.stopCountDown();
        // No tick within 1.2 s shows the stop took effect.
        assertNull(ticks.poll(1200, TimeUnit.MILLISECONDS));
        CountDownTimer.getInstance(ticks::add).startCountDown();
        assertEquals(59L, (long) ticks.poll(900, TimeUnit.MILLISECONDS));
        timer.stopCountDown();
    }
}
