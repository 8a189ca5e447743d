package com.xk72.proxy;

import com.xk72.proxy.io.*;

import java.net.Socket;

/** A connection to a remote "host:port" (no socket when replaying a capture), reused for that origin only. */
public class wbQa {
    /**
     * Null when replaying a capture; reader and writer still carry the exchange.
     */
    public final Socket socket;
    public final String origin;
    public final ArEi reader;
    public final XyWk writer;

    public wbQa(Socket socket, String origin, ArEi reader, XyWk writer) {
        this.socket = socket;
        this.origin = origin;
        this.reader = reader;
        this.writer = writer;
    }
}
