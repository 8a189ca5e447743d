package com.xk72.charles.export.Kcwx;

/** Turns one direction's 32-bit sequence numbers, which wrap around, into a growing 64-bit number. */
final class BbEB {
    private Long last;

    long EuUz(long raw) {
        // Casting the difference to int gives the signed step, so a wrap moves forward: going from
        // 4294967290 to 5 is +11, giving 4294967301.
        last = last == null ? raw : last + (int) (raw - last);
        return last;
    }
}
