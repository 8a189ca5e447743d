/*
 * Checks the proxy and main window together, end to end. The test points the proxy port at a free
 * port and starts the proxy and recording. It then sends two pipelined GETs through the proxy to a
 * local origin server, and sends one more request to a closed port. After that it checks the
 * recorded keep-alive flag and the throttling indicators, and opens capture files through the file
 * manager.
 */
package com.xk72.charles.gui;

import static org.junit.Assert.*;

import com.sun.net.httpserver.*;
import com.xk72.charles.*;
import com.xk72.charles.config.Configuration;
import com.xk72.charles.gui.session.AbstractSessionFrame;
import com.xk72.charles.model.*;
import com.xk72.proxy.http.HttpFields;
import com.xk72.proxy.io.*;

import java.io.*;
import java.net.*;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class CharlesFrameTest implements HttpHandler {
    int port;

    public void handle(HttpExchange exchange) throws IOException {
        // The declared length of 2 matches the two bytes of "ok" exactly.
        exchange.sendResponseHeaders(200, 2);
        exchange.getResponseBody().write("ok".getBytes());
        exchange.close();
    }

    /**
     * Each call opens a new loopback connection to the proxy and hands back its response stream.
     */
    InputStream send(String requests) throws IOException {
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
        socket.getOutputStream().write(requests.getBytes());
        return socket.getInputStream();
    }

    @Test
    public void proxyAndMainWindow() throws Exception {
        // With port still 0, this binds an ephemeral port; getLocalPort keeps returning it after
        // close, leaving a free port for the proxy.
        ServerSocket free = new ServerSocket(port);
        free.close();
        port = free.getLocalPort();
        new Configuration(File.createTempFile("config", null)).getUserInterfaceConfiguration().setIntProperty("proxy.port", port);
        ApplicationContext ctx = new ApplicationContext(Configuration.getInstance());
        CharlesFrame frame = new CharlesFrame(ctx);
        ctx.proxy.CMCp();
        ctx.setRecording(true);
        HttpServer origin = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        origin.createContext("/", this);
        origin.start();
        // The request line uses an absolute URL, the form a proxy receives.
        String get = "GET http://127.0.0.1:" + origin.getAddress().getPort() + "/ HTTP/1.1\r\nHost: h\r\n\r\n";
        // Both requests go down one connection, so the second response must come back over the
        // same kept-alive connection.
        ArEi reader = new ArEi(send(get + get));
        for (String request : new String[] {get, get}) reader.readBody(reader.EuUz(false), new HttpFields(request), new vmmH(), new vmmH());
        // The regex swaps the origin port for 1, where nothing listens; the proxy must then end
        // the stream with no bytes, so read returns -1.
        assertEquals(-1, send(get.replaceAll(":\\d+", ":1")).read());
        ModelNode host = ctx.getRecordingSession().getChildren().get(0);
        // Child 1 is the second pipelined request, the one sent over the reused connection.
        assertTrue(((Transaction) host.getChildren().get(1)).getEvent().isKeptAlive());
        ctx.setThrottling(true);
        assertEquals("Unstable (50%) Throttling Started true 1", frame.unstableIndicatorLabel.getText() + " " + frame.status.getText() + " "
                + frame.throttlingIndicatorLabel.isVisible() + " " + frame.desktop.getAllFrames().length);

        frame.fileManager.EuUz(new File[] {new File("src/test/resources/a.pcap")});
        frame.fileManager.LmLY(new File[] {new File("src/test/resources/a.snoop")});
        // Thread's own run does nothing, so each invokeAndWait just drains queued Swing events;
        // the second pass covers events queued by the first.
        for (int i = 0; i < 2; i++) SwingUtilities.invokeAndWait(new Thread());
        AbstractSessionFrame opened = (AbstractSessionFrame) frame.desktop.getSelectedFrame();
        host = opened.getSession().getChildren().get(0);
        assertEquals("a.pcap 4 true", opened.getTitle() + " " + host.getChildren().size() + " " + host.getChildren().get(2).getProperty("RecordingLimitListener.DontExpire"));
    }
}
