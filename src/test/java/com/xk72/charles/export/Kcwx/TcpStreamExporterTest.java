package com.xk72.charles.export.Kcwx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xk72.charles.model.Session;
import com.xk72.charles.model.Transaction;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class TcpStreamExporterTest {
    static final String REQUEST = "POST /p HTTP/1.1\r\nHost: h\r\nContent-Length: 10\r\n\r\n0123456789";

    /** The request's bytes from..to, as a segment whose sequence number starts past 2^32 - 16. */
    static IdTU part(int from, int to, long time) {
        byte[] payload = Arrays.copyOfRange(REQUEST.getBytes(StandardCharsets.ISO_8859_1), from, to);
        return new IdTU((0xfffffff1L + from) & 0xffffffffL, false, payload, time);
    }

    @Test
    public void outOfOrderRetransmittedAndWrappingSegments() throws IOException {
        TcpStreamExporter exporter = new TcpStreamExporter(new DQJW(null, 0, null, 80));
        int length = REQUEST.length();
        exporter.addOutgoingSegment(new IdTU(0xfffffff0L, true, new byte[0], 1));
        exporter.addOutgoingSegment(part(0, 10, 2));
        exporter.addOutgoingSegment(part(30, length, 4));
        exporter.addOutgoingSegment(part(10, 30, 3));
        exporter.addOutgoingSegment(part(0, 10, 5));
        exporter.addIncomingSegment(new IdTU(100, true, new byte[0], 6));
        exporter.addIncomingSegment(new IdTU(101, false, "HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok".getBytes(StandardCharsets.ISO_8859_1), 7));
        Session session = new Session();
        assertTrue(exporter.export(session));
        Transaction transaction = (Transaction) session.getChildren().get(0).getChildren().get(0);
        assertEquals("http://h/p 200", transaction.getEvent().getUrl() + " " + transaction.getEvent().getStatus());
        assertEquals("0123456789", new String(transaction.getDecodedRequestBody(), StandardCharsets.ISO_8859_1));
        assertEquals(2, transaction.getEvent().getStartTime().getTime());
        assertEquals(4, transaction.getEvent().getRequestCompleteTime().getTime());
    }
}
