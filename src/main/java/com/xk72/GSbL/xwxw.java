/*
 * Wraps a stream and keeps a running total of the bytes its read methods deliver. End of stream
 * (-1) and zero-byte reads add nothing. read(byte[]) also counts, because it ends up in the
 * overridden three-argument read.
 */
package com.xk72.GSbL;

import java.io.*;

/** Counts the bytes read through it. */
public class xwxw extends FilterInputStream {
    private long count;

    public xwxw(InputStream in) {
        super(in);
    }

    /**
     * For example, this returns 100 after reads of 60 and 40 bytes.
     */
    public final long EuUz() {
        return count;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b != -1) {
            count++;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        if (n > 0) {
            count += n;
        }
        return n;
    }
}
