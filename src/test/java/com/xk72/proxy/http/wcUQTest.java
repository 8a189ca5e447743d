package com.xk72.proxy.http;

import static org.junit.Assert.*;

import com.xk72.proxy.*;
import com.xk72.proxy.io.ArEi;
import com.xk72.proxy.io.XyWk;

import java.io.*;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The connector's body framing and whether the connection closes after an exchange. */
public class wcUQTest {
    private final ProxyEvent event = new ProxyEvent(null);

    /** Relays one exchange; returns "closed|response body|what the client got|bytes left on the remote stream". */
    private String exchange(String request, String response) throws IOException {
        ByteArrayOutputStream client = new ByteArrayOutputStream();
        ByteArrayOutputStream remoteOut = new ByteArrayOutputStream();
        ByteArrayInputStream remoteIn = new ByteArrayInputStream(response.getBytes(StandardCharsets.ISO_8859_1));
        ArEi clientReader = new ArEi(new ByteArrayInputStream(request.getBytes(StandardCharsets.ISO_8859_1)));
        wcUQ connector = new wcUQ(null, event, clientReader, new XyWk(client), new wbQa(null, null, new ArEi(remoteIn),
                new XyWk(remoteOut)), false, true);
        HttpFields header = clientReader.EuUz(true);
        connector.EuUz(header, false, true);
        assertEquals(request, remoteOut.toString("ISO-8859-1"));
        boolean closed = connector.EuUz(header, connector.EuUz(true), false, true, true);
        return closed + "|" + new String(event.getResponseBody(), StandardCharsets.ISO_8859_1) + "|" + client.toString("ISO-8859-1")
                + "|" + remoteIn.available();
    }

    private static final String GET = "GET / HTTP/1.1\r\nHost: h\r\n\r\n";

    @Test
    public void framing() throws IOException {
        String fixed = "HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nhello";
        assertEquals("false|hello|" + fixed + "|4", exchange(GET, fixed + "next"));
        String chunked = "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n6\r\nhello \r\n5;x=1\r\nworld\r\n0\r\nT: 1\r\n\r\n";
        assertEquals("false|hello world|" + chunked + "|4", exchange(GET, chunked + "next"));
        assertEquals("true|hello|HTTP/1.1 200 OK\r\n\r\nhello|0", exchange(GET, "HTTP/1.1 200 OK\r\n\r\nhello"));
        String head = "HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\n";
        assertEquals("false||" + head + "|4", exchange("HEAD / HTTP/1.1\r\n\r\n", head + "next"));
        String interim = "HTTP/1.1 100 Continue\r\n\r\nHTTP/1.1 201 Created\r\nContent-Length: 2\r\n\r\nok";
        assertEquals("false|ok|" + interim + "|0", exchange("POST / HTTP/1.1\r\nTransfer-Encoding: chunked\r\n\r\n3\r\na=1\r\n0\r\n\r\n", interim));
        assertEquals("a=1 201", new String(event.getRequestBody(), StandardCharsets.ISO_8859_1) + " " + event.getStatus());
    }

    @Test
    public void keepAliveOrClose() throws IOException {
        assertTrue(exchange(GET, "HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: 0\r\n\r\n").startsWith("true"));
        assertTrue(exchange("GET / HTTP/1.1\r\nConnection: close\r\n\r\n", "HTTP/1.1 204 No Content\r\n\r\n").startsWith("true"));
        assertTrue(exchange(GET, "HTTP/1.0 200 OK\r\nContent-Length: 0\r\n\r\n").startsWith("true"));
        assertTrue(exchange(GET, "HTTP/1.0 200 OK\r\nConnection: Keep-Alive\r\nContent-Length: 0\r\n\r\n").startsWith("false"));
    }
}
