/*
 * Maps a URL scheme, ignoring case, to its default port: 80 for http and 443 for https. Any other
 * scheme, including null, throws UnsupportedProtocolException.
 */
package com.xk72.proxy.http;

public final class HttpUtils {
    private HttpUtils() {
    }

    public static int LmLY(String protocol) throws UnsupportedProtocolException {
        if ("http".equalsIgnoreCase(protocol)) {
            return 80;
        }
        if ("https".equalsIgnoreCase(protocol)) {
            return 443;
        }
        throw new UnsupportedProtocolException(protocol);
    }

    public static class UnsupportedProtocolException extends Exception {
        UnsupportedProtocolException(String protocol) {
            super("Unsupported protocol: " + protocol);
        }
    }
}
