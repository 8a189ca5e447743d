package com.xk72.proxy.http;

import com.xk72.proxy.*;
import com.xk72.proxy.io.ArEi;
import com.xk72.proxy.io.XyWk;

import java.io.*;
import java.util.Date;

/** Carries one exchange between client and remote server, recording it on the event. */
public class wcUQ {
    /** The rate, in bytes a second, that a throttled relay keeps to; 0 for none. */
    public static volatile int throttleRate;

    private final ProxyEvent event;
    private final ArEi clientReader;
    private final XyWk clientWriter;
    private final wbQa remote;
    private final boolean throttle;
    private final boolean keepAlive;

    /** Without keepAlive each exchange closes the connection. */
    public wcUQ(com.xk72.proxy.Kcwx.ArEi listener, ProxyEvent event, ArEi clientReader, XyWk clientWriter, wbQa remote,
            boolean throttle, boolean keepAlive) {
        this.event = event;
        this.clientReader = clientReader;
        this.clientWriter = clientWriter;
        this.remote = remote;
        this.throttle = throttle;
        this.keepAlive = keepAlive;
    }

    /** Sends the request; originForm rewrites its line to path and query, as an origin server expects. */
    public void EuUz(HttpFields request, boolean originForm, boolean flush) throws IOException {
        remote.writer.writeHeader(request, originForm
                ? request.getRequestMethod() + " " + event.getFile() + " " + request.getRequestProtocolVersion()
                : request.getFirstLine());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The body goes to the remote as read; body keeps an unchunked copy for the event.
        clientReader.readBody(request, null, remote.writer, body);
        if (flush) {
            remote.writer.flush();
        }
        event.setRequestBody(body.toByteArray());
        // Counts the header as toString renders it, with its first line as received, plus
        // unchunked body bytes.
        event.setRequestSize(request.toString().length() + body.size());
        event.setRequestCompleteTime(new Date());
    }

    /** Reads the response header; interim 1xx responses are skipped, and passed on when relayInterim. */
    public HttpFields EuUz(boolean relayInterim) throws IOException {
        HttpFields response;
        // 101 ends the loop so a protocol switch reaches the caller; other 1xx responses are read
        // past.
        while ((response = remote.reader.EuUz(false)).getResponseStatus() / 100 == 1 && response.getResponseStatus() != 101) {
            if (relayInterim) {
                clientWriter.writeHeader(response, response.getFirstLine());
                clientWriter.flush();
            }
        }
        event.setResponseHeader(response);
        event.setResponseBeginTime(new Date());
        return response;
    }

    /** Relays the response; true when the connection closes after it, as it always does with forceClose. */
    public boolean EuUz(HttpFields request, HttpFields response, boolean forceClose, boolean writeHeader, boolean flush)
            throws IOException {
        if (writeHeader) {
            clientWriter.writeHeader(response, response.getFirstLine());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Only the client side is slowed; the recorded copy is not.
        boolean untilClose = remote.reader.readBody(response, request, throttle ? new Throttled(clientWriter) : clientWriter, body);
        if (flush) {
            clientWriter.flush();
        }
        event.setResponseBody(body.toByteArray());
        event.setResponseSize(response.toString().length() + body.size());
        event.setEndTime(new Date());
        // A close token, HTTP/1.0 without keep-alive on either side, or a body read to end of
        // stream all close.
        return forceClose || !keepAlive || untilClose || !request.isPersistent() || !response.isPersistent();
    }

    private static final class Throttled extends FilterOutputStream {
        private final long start = System.currentTimeMillis();
        private long written;

        Throttled(OutputStream out) {
            super(out);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            // Flushed on each write so the client gets each piece as the pace allows.
            out.flush();
            written += len;
            // Read once per write, so a new rate applies from the next write; 0 or less never
            // waits.
            int rate = throttleRate;
            // Waits until the average since start is back down to rate: 16000 bytes at 8000 a
            // second may not finish before start plus 2000 ms.
            long wait = rate > 0 ? start + written * 1000 / rate - System.currentTimeMillis() : 0;
            try {
                if (wait > 0) {
                    Thread.sleep(wait);
                }
            } catch (InterruptedException e) {
                // An interrupt ends the relay as an I/O failure.
                throw new InterruptedIOException();
            }
        }
    }
}
