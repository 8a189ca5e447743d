package com.xk72.charles.model;

import java.util.concurrent.atomic.AtomicLong;

/** A leaf that the sequence view lists; its time and arrival are fixed, so a sorted list finds it again. */
public abstract class nbXx extends ModelNode {
    private static final AtomicLong arrivals = new AtomicLong();

    private final long time;
    /**
     * Counted from 1 across all leaves; it orders leaves whose times are equal.
     */
    private final long arrival = arrivals.incrementAndGet();

    protected nbXx(long time) {
        this.time = time;
    }

    public final long getTime() {
        return time;
    }

    public final long getArrival() {
        return arrival;
    }
}
