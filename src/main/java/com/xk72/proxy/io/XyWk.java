/*
 * Writes an HTTP head with the given first line to the wrapped stream as ISO-8859-1 bytes. Byte
 * arrays pass straight through in one call instead of one byte at a time.
 */
package com.xk72.proxy.io;

import com.xk72.proxy.http.HttpFields;

import java.io.*;
import java.nio.charset.StandardCharsets;

public class XyWk extends FilterOutputStream {
    public XyWk(OutputStream out) {
        super(out);
    }

    public final void writeHeader(HttpFields header, String firstLine) throws IOException {
        out.write(header.toString(firstLine).getBytes(StandardCharsets.ISO_8859_1));
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }
}
