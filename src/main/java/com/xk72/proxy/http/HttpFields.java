/*
 * Adds an HTTP message's first line to its fields. It splits that line into method, target and
 * version for a request, or version and status for a response. It also decides whether the
 * connection persists, and renders the head as CRLF-terminated text ending in a blank line.
 */
package com.xk72.proxy.http;

import com.xk72.proxy.Fields;

public class HttpFields extends Fields {
    private final String firstLine;

    public HttpFields(String firstLine) {
        this.firstLine = firstLine;
    }

    public final String getFirstLine() {
        return firstLine;
    }

    private String part(int index) {
        // Splits into at most three parts, so a reason phrase with spaces stays whole in part 2; a
        // missing part gives null.
        String[] parts = firstLine.split(" ", 3);
        return index < parts.length ? parts[index] : null;
    }

    public final boolean isResponse() {
        return firstLine.startsWith("HTTP/");
    }

    public final String getRequestMethod() {
        return part(0);
    }

    public final String getRequestString() {
        return part(1);
    }

    public final String getRequestProtocolVersion() {
        return part(2);
    }

    public final int getResponseStatus() {
        return Integer.parseInt(part(1).trim());
    }

    public final String getHost() {
        return getField("Host");
    }

    public final boolean isPersistent() {
        if (hasToken("Connection", "close")) {
            return false;
        }
        String version = isResponse() ? part(0) : getRequestProtocolVersion();
        // HTTP/1.0 persists only with keep-alive; any other version persists unless Connection has
        // close. For example, "HTTP/1.1 200 OK" with no Connection field gives true.
        return !"HTTP/1.0".equals(version) || hasToken("Connection", "keep-alive");
    }

    public final String toString(String line) {
        StringBuilder text = new StringBuilder(line).append("\r\n");
        for (String[] field : getFields()) {
            text.append(field[0]).append(": ").append(field[1]).append("\r\n");
        }
        return text.append("\r\n").toString();
    }

    @Override
    public String toString() {
        return toString(firstLine);
    }
}
