package com.xk72.proxy;

import com.xk72.proxy.io.ArEi;
import com.xk72.proxy.io.XyWk;

import java.net.Socket;

/**
 * A connection to a remote server: its socket (null when replaying a capture), the
 * "host:port" it is connected to, so it can be reused for that origin only, and its reader and
 * writer.
 */
public class wbQa {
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
