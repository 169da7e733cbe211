/*
 * Calls onTick on the main thread a fixed number of times, one call per interval. The Timer task
 * only posts to a main-looper Handler, so counting and callbacks run on the UI thread. start
 * begins a run, and cancel stops it, optionally finishing with onTick(maxCount).
 */
package com.dalvobex.business.ui.helper;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public abstract class CountDown {
    private Handler handler;
    private int currentCount, maxCount, duration;
    private Timer timer;
    private TimerTask task;

    /**
     * @param maxCount 计数次数
     * @param duration 每次的间隔时间
     */
    public CountDown(int maxCount, int duration) {
        this.handler = new Handler(Looper.getMainLooper());
        this.maxCount = maxCount;
        this.duration = duration;
    }

    public CountDown start(int delay) {
        if (maxCount < 1) {
            return this;
        }
        // A second start during an active run is ignored, so cancel must be called before
        // restarting.
        if (task != null || timer != null) {
            return this;
        }
        currentCount = 0;
        timer = new Timer();
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                currentCount++;
                onTick(currentCount);
                // Example: with maxCount 3 the ticks are onTick(1), onTick(2) and onTick(3), and
                // then cancel(false) stops the timer with no extra tick.
                if (currentCount >= maxCount) {
                    cancel(false);
                }
            }
        };
        task = new TimerTask() {
            @Override
            public void run() {
                handler.post(run);
            }
        };
        timer.schedule(task, delay, duration);
        return this;
    }

    public void cancel(boolean callFinish) {//callFinish决定是否中断后再调用onTick(maxCount)
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Only a run stopped early gets the final tick, so a run cut at 2 of 5 still ends with
        // onTick(5).
        if (callFinish && currentCount < maxCount) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onTick(maxCount);
                }
            });
        }
    }


    public abstract void onTick(int count);
}
