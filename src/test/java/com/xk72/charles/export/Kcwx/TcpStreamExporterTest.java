package com.xk72.charles.export.Kcwx;

import static org.junit.Assert.assertEquals;

import com.xk72.charles.model.*;

import java.util.Arrays;

import org.junit.Test;

public class TcpStreamExporterTest {
    static final byte[] REQUEST = "POST /p HTTP/1.1\r\nHost: h\r\nContent-Length: 3\r\n\r\nabc".getBytes();

    /** The request's bytes from..to at time from, numbered past 2^32. */
    static IdTU part(int from, int to) {
        return new IdTU(0xfffffff1L + from & 0xffffffffL, from < 0, Arrays.copyOfRange(REQUEST, Math.max(from, 0), to), from);
    }

    @Test
    public void outOfOrderRetransmittedAndWrappingSegments() throws Exception {
        TcpStreamExporter exporter = new TcpStreamExporter(new DQJW(null, 0, null, 80));
        for (IdTU segment : new IdTU[] {part(-1, 0), part(0, 10), part(30, REQUEST.length), part(10, 30), part(0, 10)}) {
            exporter.addOutgoingSegment(segment);
        }
        exporter.addIncomingSegment(new IdTU(0, true, new byte[0], 0));
        exporter.addIncomingSegment(new IdTU(1, false, "HTTP/1.1 200 OK\r\n\r\n".getBytes(), 0));
        Session session = new Session();
        exporter.export(session);
        Transaction transaction = (Transaction) session.getChildren().get(0).getChildren().get(0);
        assertEquals("http://h/p abc 30", transaction.getEvent().getUrl() + " " + new String(transaction.getDecodedRequestBody()) + " "
                + transaction.getEvent().getRequestCompleteTime().getTime());
    }
}
