/*
 * Parses HTTP/1.x message heads and bodies from one stream without reading past a message's end,
 * so messages on one connection can be read in turn. EuUz reads the start line and header fields,
 * readBody copies the body those fields describe, and copy moves the bytes for both readBody and
 * readAll.
 */
package com.xk72.proxy.io;

import com.xk72.proxy.http.HttpFields;

import java.io.*;
import java.nio.charset.StandardCharsets;

/** Reads HTTP/1.x messages, each up to its end only, so the next one can follow. */
public class ArEi {
    private final InputStream in;

    public ArEi(InputStream in) {
        this.in = in;
    }

    /**
     * Reads byte by byte up to LF and copies the whole line, terminator included, to raw. It
     * returns the line without CRLF or bare LF, or null when the stream ends before any byte.
     */
    private String readLine(OutputStream raw) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; line.write(b)) {
            if (b == -1) {
                if (line.size() == 0) {
                    return null;
                }
                throw new EOFException("Stream ended within a line");
            }
        }
        line.write('\n');
        line.writeTo(raw);
        String text = line.toString("ISO-8859-1");
        return text.substring(0, text.length() - (text.endsWith("\r\n") ? 2 : 1));
    }

    public HttpFields EuUz(boolean request) throws IOException {
        String line;
        // Blank lines before the start line are skipped; if the stream ends first, EOFException is
        // thrown.
        do {
            if ((line = readLine(new vmmH())) == null) {
                throw new EOFException();
            }
        } while (line.isEmpty());
        HttpFields fields = new HttpFields(line);
        // Rejects a head of the wrong kind, a request line of fewer than three words, or a status
        // line of fewer than two.
        if (fields.isResponse() == request || line.split(" ").length < (request ? 3 : 2)) {
            throw new IOException("Not an HTTP " + (request ? "request" : "response") + ": " + line);
        }
        while (!(line = bodyLine(new vmmH())).isEmpty()) {
            int colon = line.indexOf(':');
            // A line starting with space or tab continues the previous field, joined with one
            // space. Such a line before any field falls through to the checks below.
            if ((line.startsWith(" ") || line.startsWith("\t")) && !fields.getFields().isEmpty()) {
                String[] last = fields.getFields().get(fields.getFields().size() - 1);
                last[1] += " " + line.trim();
            } else if (colon > 0) {
                fields.addField(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            } else {
                throw new IOException("Bad header line: " + line);
            }
        }
        return fields;
    }

    private String bodyLine(OutputStream raw) throws IOException {
        String line = readLine(raw);
        if (line == null) {
            throw new EOFException("Stream ended within a message");
        }
        return line;
    }

    /**
     * Writes the body as it came to raw and unchunked to content; request is the one a response
     * answers, else null. True when the body ran until the stream closed.
     */
    public boolean readBody(HttpFields header, HttpFields request, OutputStream raw, OutputStream content) throws IOException {
        if (request != null) {
            int status = header.getResponseStatus();
            // These responses never carry a body, whatever their headers say.
            if ("HEAD".equals(request.getRequestMethod()) || status / 100 == 1 || status == 204 || status == 304) {
                return false;
            }
        }
        String length = header.getField("Content-Length");
        if (header.hasToken("Transfer-Encoding", "chunked")) {
            long size;
            do {
                // The chunk size is hex, read before any ';' extension, so "1a;x=y" gives 26. A
                // zero size ends the loop once its trailer lines are read.
                size = Long.parseLong(bodyLine(raw).split(";")[0].trim(), 16);
                copy(size, raw, content);
                while (!bodyLine(raw).isEmpty()) {
                    // the CRLF after a chunk; after the last one, trailer fields up to an empty line
                }
            } while (size > 0);
        } else if (length != null) {
            copy(Long.parseLong(length.trim()), raw, content);
        } else if (request != null) {
            copy(Long.MAX_VALUE, raw, content);
            return true;
        }
        return false;
    }

    /** Copies n bytes, or all that is left when n is Long.MAX_VALUE. */
    private void copy(long n, OutputStream raw, OutputStream content) throws IOException {
        byte[] buffer = new byte[8192];
        // Long.MAX_VALUE is never counted down, so it copies until end of stream; any other n must
        // be met exactly or EOFException is thrown.
        for (int read; n > 0; n -= n == Long.MAX_VALUE ? 0 : read) {
            if ((read = in.read(buffer, 0, (int) Math.min(buffer.length, n))) == -1) {
                if (n == Long.MAX_VALUE) {
                    return;
                }
                throw new EOFException("Stream ended within a body");
            }
            raw.write(buffer, 0, read);
            content.write(buffer, 0, read);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The content copy is discarded; raw collects every byte until end of stream.
        new ArEi(in).copy(Long.MAX_VALUE, out, new vmmH());
        return out.toByteArray();
    }
}
