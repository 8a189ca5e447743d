package com.xk72.charles.export.Kcwx;

/** One TCP segment. A SYN or a bare ACK has an empty or null payload. */
final class IdTU {
    /** The raw 32-bit sequence number. */
    final long njic;
    long mngo;
    final boolean yDNb;
    final byte[] yxGO;
    /** Capture time in milliseconds. */
    final long CMCp;

    IdTU(long sequence, boolean syn, byte[] payload, long time) {
        this.njic = sequence;
        // syn is true when the SYN flag bit (0x02) was set.
        this.yDNb = syn;
        this.yxGO = payload;
        this.CMCp = time;
    }
}
