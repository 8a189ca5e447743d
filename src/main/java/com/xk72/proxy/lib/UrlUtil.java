/*
 * Parses a string into a java.net.URL; malformed input throws MalformedURLException.
 */
package com.xk72.proxy.lib;

import java.net.*;

public final class UrlUtil {
    private UrlUtil() {
    }

    public static URL EuUz(String url) throws MalformedURLException {
        return new URL(url);
    }
}
