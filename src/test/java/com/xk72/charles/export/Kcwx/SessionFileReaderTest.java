/*
 * Checks three things. Captures in three formats must each yield one host holding both
 * transactions, with their decoded bodies and client endpoints. A file of another kind must be
 * refused. TcpStreamExporter must rebuild a request from segments that are out of order, repeated
 * and numbered across 2^32.
 */
package com.xk72.charles.export.Kcwx;

import static org.junit.Assert.assertEquals;

import com.xk72.charles.model.*;
import com.xk72.proxy.ProxyEvent;

import java.io.*;
import java.util.*;

import org.junit.Test;

/** a.*: GET /one (chunked, gzipped) and POST /two?x=1 on one connection, then one without SYN. */
public class SessionFileReaderTest {
    @Test
    public void capturesOfEachKind() throws IOException {
        for (String name : new String[] {"a.pcap", "a.pcapng.gz", "a.snoop"}) {
            Session session = new Session();
            SessionFileReader.read(new File("src/test/resources/" + name), session);
            String text = "";
            for (ModelNode node : session.getChildren().get(0).getChildren()) {
                ProxyEvent e = ((Transaction) node).getEvent();
                text += e.getUrl() + " " + e.getStatus() + " " + new String(((Transaction) node).getDecodedRequestBody()) + " "
                        + new Scanner(((Transaction) node).getDecodedResponseBodyStream()).nextLine() + " " + e.isKeptAlive() + " "
                        + e.getClientAddress() + ":" + e.getClientPort() + " " + e.getStartTime().getTime() % 100 + ", ";
            }
            // Each transaction gives its URL, status, decoded request body, first response line,
            // keep-alive flag, client endpoint and start time modulo 100 ms; the leading 1 is the
            // host count.
            assertEquals("1 http://127.0.0.1:8080/one 200  hello world false /127.0.0.3:40000 8, "
                    + "http://127.0.0.1:8080/two?x=1 201 a=1 done true /127.0.0.3:40000 10, ", session.getChildren().size() + " " + text);
        }
    }

    @Test(expected = IOException.class)
    public void otherKindIsRefused() throws IOException {
        SessionFileReader.read(new File("pom.xml"), new Session());
    }

    static final byte[] REQUEST = "POST /p HTTP/1.1\r\nHost: h\r\nContent-Length: 3\r\n\r\nabc".getBytes();

    /** The request's bytes from..to at time from, numbered past 2^32. */
    static IdTU part(int from, int to) {
        // The sequence number is 2^32 - 15 + from, masked to 32 bits, so it wraps from 15 on: from
        // 10 gives 0xfffffffb and from 30 gives 15.
        return new IdTU(0xfffffff1L + from & 0xffffffffL, from < 0, Arrays.copyOfRange(REQUEST, Math.max(from, 0), to), from);
    }

    @Test
    public void outOfOrderRetransmittedAndWrappingSegments() throws Exception {
        TcpStreamExporter exporter = new TcpStreamExporter(new DQJW(null, 0, null, 80));
        // Bytes 0..10 come first, then 30..end, then 10..30, then 0..10 again. The expected
        // completion time 30 is the time given to the segment that ends the request.
        for (IdTU segment : new IdTU[] {part(-1, 0), part(0, 10), part(30, REQUEST.length), part(10, 30), part(0, 10)}) {
            exporter.addOutgoingSegment(segment);
        }
        exporter.addIncomingSegment(new IdTU(0, true, null, 0));
        exporter.addIncomingSegment(new IdTU(1, false, "HTTP/1.1 200 OK\r\n\r\n".getBytes(), 0));
        Session session = new Session();
        exporter.export(session);
        Transaction transaction = (Transaction) session.getChildren().get(0).getChildren().get(0);
        assertEquals("http://h/p abc 30", transaction.getEvent().getUrl() + " " + new String(transaction.getDecodedRequestBody()) + " "
                + transaction.getEvent().getRequestCompleteTime().getTime());
    }
}
