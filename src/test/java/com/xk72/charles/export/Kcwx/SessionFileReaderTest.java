package com.xk72.charles.export.Kcwx;

import static org.junit.Assert.assertEquals;

import com.xk72.charles.model.*;
import com.xk72.proxy.ProxyEvent;
import com.xk72.proxy.io.ArEi;

import java.io.*;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Each file in src/test/resources holds two exchanges with 127.0.0.1:8080 on one connection, from
 * 2026-01-02T03:04:05.006Z: GET /one answered by a chunked, gzipped "hello world", then POST /two?x=1
 * with "a=1" answered by 201 "done". The captures (pcap, pcapng.gz, snoop) have the client at
 * 127.0.0.3:40000, a packet a millisecond, and then a second connection whose SYN was not captured.
 */
public class SessionFileReaderTest {
    static final long T0 = 1767323045006L;
    static final String EXCHANGES = "http://127.0.0.1:8080: GET http://127.0.0.1:8080/one 200  hello world, "
            + "POST http://127.0.0.1:8080/two?x=1 201 a=1 done, ";
    ProxyEvent last;

    /** Reads the file; lists each host's transactions with their decoded bodies. */
    String read(String name) throws IOException {
        Session session = new Session();
        SessionFileReader.read(new File("src/test/resources/" + name), session);
        String text = "";
        for (ModelNode host : session.getChildren()) {
            text += ((Host) host).getName() + ": ";
            for (ModelNode node : host.getChildren()) {
                Transaction transaction = (Transaction) node;
                last = transaction.getEvent();
                text += last.getMethod() + " " + last.getUrl() + " " + last.getStatus() + " "
                        + new String(transaction.getDecodedRequestBody(), StandardCharsets.UTF_8) + " "
                        + new String(ArEi.readAll(transaction.getDecodedResponseBodyStream()), StandardCharsets.UTF_8) + ", ";
            }
        }
        return text;
    }

    @Test
    public void capturesAsPcapPcapngGzipAndSnoop() throws IOException {
        for (String name : new String[] {"a.pcap", "a.pcapng.gz", "a.snoop"}) {
            assertEquals(EXCHANGES, read(name));
            assertEquals("true /127.0.0.3:40000 /127.0.0.1:8080 " + (T0 + 4) + " " + (T0 + 5), last.isKeptAlive() + " "
                    + last.getClientAddress() + ":" + last.getClientPort() + " " + last.getRemoteAddress() + ":"
                    + last.getRemotePort() + " " + last.getStartTime().getTime() + " " + last.getEndTime().getTime());
        }
    }

    /** The HAR's second entry starts a second later; the SAZ has a start time for the second only. */
    @Test
    public void archivesAsHarSazAndWarc() throws IOException {
        assertEquals(EXCHANGES, read("a.har.gz"));
        assertEquals(T0 + 1000, last.getStartTime().getTime());
        assertEquals(EXCHANGES, read("a.saz"));
        assertEquals(T0, last.getStartTime().getTime());
        assertEquals(EXCHANGES, read("a.warc.gz"));
    }

    @Test(expected = IOException.class)
    public void unknownKindIsRefused() throws IOException {
        SessionFileReader.read(new File("pom.xml"), new Session());
    }
}
