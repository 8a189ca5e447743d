/*
 * Wraps one ProxyEvent as a timed model leaf. Headers, path and bodies come from the event, and a
 * gzip or deflate content encoding is removed when a body is asked for decoded.
 */
package com.xk72.charles.model;

import com.xk72.proxy.*;

import java.io.*;
import java.util.zip.*;

public class Transaction extends nbXx {
    private final ProxyEvent event;

    public Transaction(ProxyEvent event) {
        // The leaf's time is the event's start time in milliseconds, or the current time when the
        // event has no start time yet.
        super(event.getStartTime() != null ? event.getStartTime().getTime() : System.currentTimeMillis());
        this.event = event;
    }

    public final ProxyEvent getEvent() {
        return event;
    }

    public String toString() {
        // Shows the origin-form path and query, so an empty path shows as "/".
        return event.getFile();
    }

    public Fields getRequestHeader() {
        return event.getRequestHeader();
    }

    public Fields getResponseHeader() {
        return event.getResponseHeader();
    }

    public boolean hasRequestBody() {
        return event.getRequestBody() != null && event.getRequestBody().length > 0;
    }

    public boolean hasResponseBody() {
        return event.getResponseBody() != null && event.getResponseBody().length > 0;
    }

    public String getPath() {
        return event.getPath();
    }

    public byte[] getDecodedRequestBody() throws IOException {
        // Reads the whole decoded stream into memory; a null body decodes to an empty array.
        return com.xk72.proxy.io.ArEi.readAll(decode(getRequestHeader(), event.getRequestBody()));
    }

    public InputStream getDecodedResponseBodyStream() throws IOException {
        return decode(getResponseHeader(), event.getResponseBody());
    }

    /** The body with its gzip or deflate content encoding removed; chunking is gone already. */
    private static InputStream decode(Fields header, byte[] body) throws IOException {
        InputStream in = new ByteArrayInputStream(body != null ? body : new byte[0]);
        if (header.hasToken("Content-Encoding", "gzip")) {
            return new GZIPInputStream(in);
        }
        // gzip is checked first, so a header naming both encodings is decoded as gzip only; any
        // other encoding returns the bytes unchanged.
        return header.hasToken("Content-Encoding", "deflate") ? new InflaterInputStream(in) : in;
    }
}
