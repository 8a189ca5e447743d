package com.xk72.proxy.io;

import com.xk72.proxy.http.HttpFields;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads HTTP/1.x messages. It reads no further than the end of each message, so the position of
 * the stream beneath is the start of the next one.
 */
public class ArEi {
    private final InputStream in;

    public ArEi(InputStream in) {
        this.in = in;
    }

    /** Reads a line without its CR LF, or null when the stream ends before it starts. */
    private String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b == -1) {
                if (line.size() == 0) {
                    return null;
                }
                throw new EOFException("Stream ended within a line");
            }
            line.write(b);
        }
        String text = line.toString("ISO-8859-1");
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }

    /** Reads a start line and the header fields after it. */
    public HttpFields EuUz(boolean request) throws IOException {
        String line;
        do {
            line = readLine();
            if (line == null) {
                throw new EOFException();
            }
        } while (line.isEmpty());
        HttpFields fields = new HttpFields(line);
        if (fields.isResponse() == request || line.split(" ").length < (request ? 3 : 2)) {
            throw new IOException("Not an HTTP " + (request ? "request" : "response") + ": " + line);
        }
        String[] last = null;
        while (!(line = readLine()).isEmpty()) {
            if (last != null && (line.charAt(0) == ' ' || line.charAt(0) == '\t')) {
                last[1] += " " + line.trim();
                continue;
            }
            int colon = line.indexOf(':');
            if (colon <= 0) {
                throw new IOException("Bad header line: " + line);
            }
            fields.addField(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            last = fields.getFields().get(fields.getFields().size() - 1);
        }
        return fields;
    }

    /**
     * Reads the body of the given message, writing the bytes as they came to raw and the body
     * without its chunk framing to content. request is the request a response answers, null
     * when the message is a request. Returns true when the body ran until the stream closed.
     */
    public boolean readBody(HttpFields header, HttpFields request, OutputStream raw, OutputStream content) throws IOException {
        if (request != null) {
            int status = header.getResponseStatus();
            if ("HEAD".equals(request.getRequestMethod()) || status / 100 == 1 || status == 204 || status == 304) {
                return false;
            }
        }
        if (header.hasToken("Transfer-Encoding", "chunked")) {
            long size;
            do {
                String line = readLine();
                if (line == null) {
                    throw new EOFException("Stream ended before a chunk");
                }
                raw.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                int semicolon = line.indexOf(';');
                size = Long.parseLong((semicolon < 0 ? line : line.substring(0, semicolon)).trim(), 16);
                copy(size, raw, content);
                String end;
                while ((end = readLine()) != null && !end.isEmpty()) {
                    raw.write((end + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                }
                if (end == null) {
                    throw new EOFException("Stream ended within a chunk");
                }
                raw.write(CRLF);
            } while (size > 0);
            return false;
        }
        String length = header.getField("Content-Length");
        if (length != null) {
            copy(Long.parseLong(length.trim()), raw, content);
            return false;
        }
        if (request == null) {
            return false;
        }
        copy(Long.MAX_VALUE, raw, content);
        return true;
    }

    private static final byte[] CRLF = { '\r', '\n' };

    /** Copies n bytes, or all that is left when n is Long.MAX_VALUE. */
    private void copy(long n, OutputStream raw, OutputStream content) throws IOException {
        byte[] buffer = new byte[8192];
        while (n > 0) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, n));
            if (read == -1) {
                if (n == Long.MAX_VALUE) {
                    return;
                }
                throw new EOFException("Stream ended within a body");
            }
            raw.write(buffer, 0, read);
            content.write(buffer, 0, read);
            if (n != Long.MAX_VALUE) {
                n -= read;
            }
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ArEi(in).copy(Long.MAX_VALUE, out, new vmmH());
        return out.toByteArray();
    }
}
