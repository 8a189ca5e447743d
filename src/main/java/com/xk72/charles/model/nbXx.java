package com.xk72.charles.model;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A leaf node that the sequence view lists. Its time and order of arrival are fixed when it is
 * created, so a sorted list can find it again.
 */
public abstract class nbXx extends ModelNode {
    private static final AtomicLong arrivals = new AtomicLong();

    private final long time;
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
