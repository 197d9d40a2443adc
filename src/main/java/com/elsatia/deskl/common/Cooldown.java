/*
 * Tracks whether a fixed number of milliseconds has passed since construction or the last reset,
 * using wall-clock time. update only reports this; callers must call reset to start a new period.
 */
package com.elsatia.deskl.common;

public class Cooldown {
    private final long cooldown;
    private long lastTime;

    public Cooldown(long cooldown) {
        this.cooldown = cooldown;
        this.lastTime = System.currentTimeMillis();
    }

    public void reset() {
        this.lastTime = System.currentTimeMillis();
    }

    public boolean update() {
        // The comparison is strict. With a cooldown of 1000, update is still false after exactly
        // 1000 ms, even though left already returns 0.
        return System.currentTimeMillis() - lastTime > cooldown;
    }

    public long left() {
        // The time still left of the period, 0 once it has passed.
        return Math.max(0, cooldown - (System.currentTimeMillis() - lastTime));
    }
}
