package com.xk72.util;

public final class yNLn {
    /** The throwable's message, else its class. */
    public static String EuUz(Throwable throwable) {
        // An EOFException without a message gives "EOFException".
        return throwable.getMessage() != null ? throwable.getMessage() : throwable.getClass().getSimpleName();
    }
}
