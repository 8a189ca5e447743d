package com.xk72.charles.export.Kcwx;

import static org.junit.Assert.assertEquals;

import com.xk72.charles.model.Host;
import com.xk72.charles.model.ModelNode;
import com.xk72.charles.model.Session;
import com.xk72.charles.model.Transaction;
import com.xk72.proxy.ProxyEvent;
import com.xk72.proxy.io.ArEi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Two exchanges on one keep-alive connection, read from each file family. */
public class SessionFileReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static final long T0 = 1767323045006L;
    static final String REQUEST1 = "GET /one HTTP/1.1\r\nHost: 127.0.0.1:8080\r\n\r\n";
    static final String REQUEST2 = "POST /two?x=1 HTTP/1.1\r\nHost: 127.0.0.1:8080\r\nContent-Length: 3\r\n\r\na=1";
    static final String RESPONSE2 = "HTTP/1.1 201 Created\r\nContent-Length: 4\r\n\r\ndone";
    static final String EXCHANGES = "http://127.0.0.1:8080: GET http://127.0.0.1:8080/one 200  hello world, "
            + "POST http://127.0.0.1:8080/two?x=1 201 a=1 done, ";

    static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (OutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        }
        return out.toByteArray();
    }

    /** A chunked, gzipped "hello world". */
    static String response1() throws IOException {
        String body = new String(gzip(bytes("hello world")), StandardCharsets.ISO_8859_1);
        return "HTTP/1.1 200 OK\r\nContent-Encoding: gzip\r\nTransfer-Encoding: chunked\r\n\r\n"
                + Integer.toHexString(body.length()) + "\r\n" + body + "\r\n0\r\n\r\n";
    }

    /** Reads the file; lists each host's transactions with their decoded bodies. */
    String read(String name, byte[] data) throws IOException {
        File file = folder.newFile(name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        Session session = new Session();
        SessionFileReader.read(file, session);
        StringBuilder text = new StringBuilder();
        for (ModelNode host : session.getChildren()) {
            text.append(((Host) host).getName()).append(": ");
            for (ModelNode node : host.getChildren()) {
                Transaction transaction = (Transaction) node;
                ProxyEvent event = transaction.getEvent();
                text.append(event.getMethod() + " " + event.getUrl() + " " + event.getStatus() + " ")
                        .append(new String(transaction.getDecodedRequestBody(), StandardCharsets.UTF_8) + " ")
                        .append(new String(ArEi.readAll(transaction.getDecodedResponseBodyStream()), StandardCharsets.UTF_8) + ", ");
            }
        }
        last = (Transaction) session.getChildren().get(0).getChildren().get(1);
        return text.toString();
    }

    Transaction last;

    /** An Ethernet frame with an IPv4 TCP segment between 127.0.0.3 and 127.0.0.1:8080. */
    static byte[] frame(boolean fromClient, int clientPort, long sequence, int flags, String payload) {
        ByteBuffer frame = ByteBuffer.allocate(54 + payload.length());
        frame.putShort(12, (short) 0x0800).put(14, (byte) 0x45).putShort(16, (short) (40 + payload.length())).put(23, (byte) 6);
        frame.position(26);
        byte[] client = { 127, 0, 0, 3 };
        byte[] server = { 127, 0, 0, 1 };
        frame.put(fromClient ? client : server).put(fromClient ? server : client);
        frame.putShort((short) (fromClient ? clientPort : 8080)).putShort((short) (fromClient ? 8080 : clientPort));
        frame.putInt((int) sequence).putInt(0).put((byte) 0x50).put((byte) flags).position(54);
        return frame.put(bytes(payload)).array();
    }

    @Test
    public void capturesAsPcapPcapngGzipAndSnoop() throws IOException {
        String response1 = response1();
        // the two exchanges, then a connection whose SYN was not captured
        byte[][] frames = { frame(true, 40000, 1000, 2, ""), frame(false, 40000, 5000, 0x12, ""),
                frame(true, 40000, 1001, 0x18, REQUEST1), frame(false, 40000, 5001, 0x18, response1),
                frame(true, 40000, 1001 + REQUEST1.length(), 0x18, REQUEST2),
                frame(false, 40000, 5001 + response1.length(), 0x18, RESPONSE2),
                frame(true, 40001, 7001, 0x18, REQUEST1), frame(false, 40001, 9001, 0x18, RESPONSE2) };
        ByteBuffer pcap = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        pcap.putInt(0xa1b2c3d4).putInt(0x40002).putLong(0).putInt(65535).putInt(1);
        ByteBuffer pcapng = ByteBuffer.allocate(4096);
        pcapng.putInt(0x0a0d0d0a).putInt(28).putInt(0x1a2b3c4d).putInt(0x10000).putLong(-1).putInt(28);
        pcapng.putInt(1).putInt(20).putInt(0x10000).putInt(0).putInt(20);
        ByteBuffer snoop = ByteBuffer.allocate(4096).put(bytes("snoop\0\0\0")).putInt(2).putInt(4);
        for (int i = 0; i < frames.length; i++) {
            long micros = (T0 + i) * 1000;
            int length = frames[i].length;
            int padded = (length + 3) / 4 * 4;
            pcap.putInt((int) (micros / 1000000)).putInt((int) (micros % 1000000)).putInt(length).putInt(length).put(frames[i]);
            pcapng.putInt(6).putInt(32 + padded).putInt(0).putLong(micros).putInt(length).putInt(length).put(frames[i]);
            pcapng.position(pcapng.position() + padded - length).putInt(32 + padded);
            snoop.putInt(length).putInt(length).putInt(24 + padded).putInt(0);
            snoop.putInt((int) (micros / 1000000)).putInt((int) (micros % 1000000)).put(frames[i]);
            snoop.position(snoop.position() + padded - length);
        }
        String times = "true /127.0.0.3:40000 /127.0.0.1:8080 " + (T0 + 4) + " " + (T0 + 5);
        for (String name : new String[] { "a.pcap", "a.pcapng.gz", "a.snoop" }) {
            ByteBuffer capture = name.endsWith("pcap") ? pcap : name.endsWith("gz") ? pcapng : snoop;
            byte[] data = Arrays.copyOf(capture.array(), capture.position());
            assertEquals(EXCHANGES, read(name, name.endsWith("gz") ? gzip(data) : data));
            ProxyEvent event = last.getEvent();
            assertEquals(times, event.isKeptAlive() + " " + event.getClientAddress() + ":" + event.getClientPort() + " "
                    + event.getRemoteAddress() + ":" + event.getRemotePort() + " " + event.getStartTime().getTime()
                    + " " + event.getEndTime().getTime());
        }
    }

    @Test
    public void har() throws IOException {
        String har = "{'log': {'entries': [{'startedDateTime': '2026-01-02T03:04:05.006Z', 'time': 5,"
                + "'request': {'method': 'GET', 'url': 'http://127.0.0.1:8080/one', 'httpVersion': 'HTTP/1.1', 'headers': []},"
                + "'response': {'status': 200, 'statusText': 'OK', 'httpVersion': 'HTTP/1.1', 'headers': ["
                + "{'name': 'Content-Encoding', 'value': 'gzip'}, {'name': 'Transfer-Encoding', 'value': 'chunked'}],"
                + "'content': {'text': 'hello world'}}}, {'startedDateTime': '2026-01-02T03:04:06.006Z', 'time': 1,"
                + "'request': {'method': 'POST', 'url': 'http://127.0.0.1:8080/two?x=1', 'httpVersion': 'h2', 'headers': [],"
                + "'postData': {'text': 'a=1'}}, 'response': {'status': 201, 'httpVersion': 'h2', 'headers': [],"
                + "'content': {'text': 'ZG9uZQ==', 'encoding': 'base64'}}}]}}";
        assertEquals(EXCHANGES, read("a.har", bytes(har.replace('\'', '"'))));
        assertEquals(T0 + 1000, last.getEvent().getStartTime().getTime());
    }

    @Test
    public void saz() throws IOException {
        ByteArrayOutputStream saz = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(saz)) {
            String[] files = { "raw/01_c.txt", REQUEST1, "raw/01_s.txt", response1(), "raw/02_c.txt", REQUEST2, "raw/02_s.txt",
                    RESPONSE2, "raw/02_m.xml", "<SessionTimers ClientBeginRequest=\"2026-01-02T04:04:05.006+01:00\" />" };
            for (int i = 0; i < files.length; i += 2) {
                zip.putNextEntry(new ZipEntry(files[i]));
                zip.write(bytes(files[i + 1]));
            }
        }
        assertEquals(EXCHANGES, read("a.saz", saz.toByteArray()));
        assertEquals(T0, last.getEvent().getStartTime().getTime());
    }

    static String warcRecord(String type, int id, int concurrentTo, String url, String block) {
        return "WARC/1.0\r\nWARC-Type: " + type + "\r\nWARC-Record-ID: <urn:uuid:" + id + ">\r\n"
                + (concurrentTo > 0 ? "WARC-Concurrent-To: <urn:uuid:" + concurrentTo + ">\r\n" : "")
                + "WARC-Date: 2026-01-02T03:04:05.006Z\r\nWARC-Target-URI: " + url + "\r\nContent-Type: application/http;msgtype="
                + type + "\r\nContent-Length: " + block.length() + "\r\n\r\n" + block + "\r\n\r\n";
    }

    @Test
    public void warcGzipped() throws IOException {
        String warc = warcRecord("response", 1, 0, "http://127.0.0.1:8080/one", response1())
                + warcRecord("request", 2, 1, "http://127.0.0.1:8080/one", REQUEST1)
                + warcRecord("request", 3, 0, "http://127.0.0.1:8080/two?x=1", REQUEST2)
                + warcRecord("response", 4, 3, "http://127.0.0.1:8080/two?x=1", RESPONSE2);
        assertEquals(EXCHANGES, read("a.warc.gz", gzip(bytes(warc))));
    }

    @Test(expected = IOException.class)
    public void unknownKindIsRefused() throws IOException {
        read("a.txt", bytes("hello"));
    }
}
