package com.xk72.proxy.lib;

import com.xk72.proxy.Fields;

import java.net.URLConnection;
import java.nio.charset.*;
import java.util.Locale;

/** Content types and charsets of messages. */
public final class wnzi {
    private wnzi() {
    }

    /** The content type, lower case without parameters; a response without one is typed by its path's extension. */
    public static String EuUz(Fields fields, boolean request, String path) {
        String type = fields.getField("Content-Type");
        if (type == null) {
            // Requests are never guessed; a response may be typed by its path's extension, else
            // null.
            return request || path == null ? null : URLConnection.guessContentTypeFromName(path);
        }
        int semicolon = type.indexOf(';');
        // "Text/HTML; charset=UTF-8" becomes "text/html".
        return (semicolon < 0 ? type : type.substring(0, semicolon)).trim().toLowerCase(Locale.ROOT);
    }

    /** The body as text in the Content-Type charset, UTF-8 when it names none or one unknown here. */
    public static String LmLY(Fields fields, byte[] body) {
        String type = fields.getField("Content-Type");
        int at = type == null ? -1 : type.toLowerCase(Locale.ROOT).indexOf("charset=");
        Charset charset = StandardCharsets.UTF_8;
        if (at >= 0) {
            try {
                // charset="utf-8"; x gives utf-8; an unsupported or illegal name falls back to
                // UTF-8.
                charset = Charset.forName(type.substring(at + 8).split(";")[0].replace("\"", "").trim());
            } catch (IllegalArgumentException e) {
                charset = StandardCharsets.UTF_8;
            }
        }
        return new String(body, charset);
    }
}
