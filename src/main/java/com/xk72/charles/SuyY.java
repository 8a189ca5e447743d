/*
 * Runs a local HTTP proxy. One thread accepts on a loopback server socket and starts a Client
 * thread per connection. Each Client reads requests in a loop and fills a ProxyEvent. It keeps or
 * replaces its upstream connection per origin, hands the exchange to a wcUQ, and tells a listener
 * at each stage. While recording, that listener feeds the recording session. Upstream connects go
 * through connect, which also reports the recent success rate.
 */
package com.xk72.charles;

import com.xk72.charles.model.*;
import com.xk72.proxy.*;
import com.xk72.proxy.http.*;
import com.xk72.proxy.http.wcUQ;
import com.xk72.proxy.io.*;
import com.xk72.proxy.io.ArEi;

import java.io.*;
import java.net.*;
import java.util.*;

/** The proxy server on the configured loopback port, recording into the recording session. */
public class SuyY implements Runnable {
    private final ApplicationContext ctx;
    /**
     * Outcomes of the latest upstream connects, oldest first, at most 10. It is shared by all
     * client threads, so it is guarded by its own lock.
     */
    private final LinkedList<Boolean> connects = new LinkedList<Boolean>();
    private ServerSocket server;

    SuyY(ApplicationContext ctx) {
        this.ctx = ctx;
    }

    /** Re-applies the configuration: the listener starts again. */
    public synchronized void CMCp() {
        int port = ctx.getConfiguration().getProxyConfiguration().getPort();
        wcUQ.throttleRate = ctx.getConfiguration().getProxyConfiguration().getThrottleRate();
        try {
            // Closing the old socket makes its accept loop throw and end, so one accept thread
            // stays alive after a restart.
            if (server != null) server.close();
            // Backlog of 50, bound to the loopback address only.
            server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            new Thread(this).start();
            ctx.status("Proxy listening on port " + port);
        } catch (IOException e) {
            ctx.status("Proxy cannot listen on port " + port + ": " + e.getMessage());
        }
    }

    public void run() {
        try {
            // The server socket is read once, so a thread keeps the socket it started with after
            // CMCp swaps in another.
            for (ServerSocket listener = server; ; ) new Thread(new Client(this, listener.accept())).start();
        } catch (IOException closed) {
        }
    }

    /** Connects upstream; "tunnel" gets the percent of the last 10 connects that succeeded. */
    wbQa connect(String host, int port) throws IOException {
        Socket socket = null;
        try {
            socket = new Socket(host, port);
            return new wbQa(socket, host + ":" + port, new ArEi(new BufferedInputStream(socket.getInputStream())),
                    new XyWk(new BufferedOutputStream(socket.getOutputStream())));
        } finally {
            synchronized (connects) {
                // A null socket means the Socket constructor threw. The finally block records
                // failures as well as successes.
                connects.add(socket != null);
                if (connects.size() > 10) connects.remove();
                // Integer percent: 7 of 10 gives 70, and 2 of 3 gives 66.
                ctx.firePropertyChange("tunnel", null, 100 * Collections.frequency(connects, true) / connects.size());
            }
        }
    }

    static final class Client implements Runnable {
        private final SuyY proxy;
        private final Socket socket;

        Client(SuyY proxy, Socket socket) {
            this.proxy = proxy;
            this.socket = socket;
        }

        public void run() {
            wbQa remote = null;
            com.xk72.proxy.http.ArEi listener = null;
            ProxyEvent event = null;
            try {
                ArEi reader = new ArEi(new BufferedInputStream(socket.getInputStream()));
                XyWk writer = new XyWk(new BufferedOutputStream(socket.getOutputStream()));
                // Runs one iteration per request on this client connection. The event is reset
                // after each one, so the finally block sees only a request that was cut short.
                for (boolean closed = false; !closed; event = null) {
                    HttpFields request = reader.EuUz(true);
                    Session session = proxy.ctx.getRecordingSession();
                    listener = new com.xk72.proxy.http.ArEi();
                    if (session != null) listener.EuUz(new Vexl(session));
                    event = new ProxyEvent(listener);
                    event.setStartTime(new Date());
                    event.setClientAddress(socket.getInetAddress());
                    event.setClientPort(socket.getPort());
                    // True when an upstream connection remains from an earlier request on this
                    // client connection.
                    event.setKeptAlive(remote != null);
                    listener.b_(event);
                    event.setRequestHeader(request);
                    event.setMethod(request.getRequestMethod());
                    event.setProtocolVersion(request.getRequestProtocolVersion());
                    URL url = com.xk72.proxy.lib.UrlUtil.EuUz(request.getRequestString());
                    event.setProtocol(url.getProtocol());
                    event.setHost(url.getHost());
                    event.setPort(url.getPort());
                    event.setFile(url.getFile());
                    event.setDefaultPort(HttpUtils.LmLY(url.getProtocol()));
                    listener.LmLY(event);
                    listener.scMU(event);
                    listener.zwNx(event);
                    // With no explicit port, the scheme's default is used, e.g. 80 for http.
                    int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
                    // The upstream connection is reused while requests target the same host:port.
                    // A different origin closes it and opens a new one.
                    if (remote == null || !remote.origin.equals(url.getHost() + ":" + port)) {
                        if (remote != null) remote.socket.close();
                        remote = proxy.connect(url.getHost(), port);
                    }
                    event.setRemoteAddress(remote.socket.getInetAddress());
                    event.setRemotePort(port);
                    wcUQ connector = new wcUQ(listener, event, reader, writer, remote, proxy.ctx.isThrottling(), true);
                    connector.EuUz(request, true, true);
                    // The loop ends once this call returns true.
                    closed = connector.EuUz(request, connector.EuUz(true), false, true, true);
                    listener.mngo(event);
                }
            } catch (Exception e) {
                // An exception raised before the event exists, such as while reading a request, is
                // not recorded.
                if (event != null) event.setException(e);
            } finally {
                try {
                    // Reports the unfinished event to the listener, then closes the client socket
                    // and then the upstream one.
                    if (event != null) listener.yxGO(event);
                    socket.close();
                    if (remote != null) remote.socket.close();
                } catch (Exception ignore) {
                }
            }
        }
    }
}
