/*
 * A checked exception, carrying only a message, that the stage listener methods may throw.
 */
package com.xk72.proxy;

public class ProxyException extends Exception {
    public ProxyException(String message) {
        super(message);
    }
}
