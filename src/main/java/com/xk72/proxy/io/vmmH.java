package com.xk72.proxy.io;

import java.io.OutputStream;

/** An output stream that discards what is written to it. */
public class vmmH extends OutputStream {
    /**
     * Both overloads are overridden so bulk writes skip the per-byte loop.
     */
    @Override
    public void write(int b) {
        // discarded
    }

    @Override
    public void write(byte[] b, int off, int len) {
        // discarded
    }
}
