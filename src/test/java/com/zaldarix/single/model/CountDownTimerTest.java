package com.zaldarix.single.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CountDownTimerTest {

    @Test
    public void ticksEverySecondStopsAndRestartsTheSharedCounterFrom16() throws Exception {
        BlockingQueue<Long> ticks = new LinkedBlockingQueue<>();
        CountDownTimer timer = CountDownTimer.getInstance(ticks::add);
        timer.startCountDown();
        long first = ticks.poll(900, TimeUnit.MILLISECONDS);
        assertNull(ticks.poll(700, TimeUnit.MILLISECONDS));
        assertEquals(first - 1, (long) ticks.poll(1000, TimeUnit.MILLISECONDS));
        timer.stopCountDown();
        assertNull(ticks.poll(1200, TimeUnit.MILLISECONDS));

        CountDownTimer.getInstance(ticks::add).startCountDown();
        assertEquals(15L, (long) ticks.poll(900, TimeUnit.MILLISECONDS));
        timer.stopCountDown();
    }
}
