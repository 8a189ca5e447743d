package com.xk72.proxy.lib;

import java.net.*;

public final class UrlUtil {
    private UrlUtil() {
    }

    /** Parses an absolute URL; a request string in origin-form ("/path") is malformed here. */
    public static URL EuUz(String url) throws MalformedURLException {
        return new URL(url);
    }
}
