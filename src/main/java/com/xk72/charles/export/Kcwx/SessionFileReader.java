package com.xk72.charles.export.Kcwx;

import com.xk72.charles.model.Session;
import com.xk72.proxy.http.HttpFields;
import com.xk72.proxy.io.ArEi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.netpreserve.jwarc.WarcCaptureRecord;
import org.netpreserve.jwarc.WarcReader;
import org.netpreserve.jwarc.WarcRecord;
import org.netpreserve.jwarc.WarcRequest;
import org.netpreserve.jwarc.WarcResponse;

/**
 * Reads captures (pcap, pcapng, snoop) and archives (HAR, SAZ, WARC) into a session. Every kind
 * goes through TcpStreamExporter, the archives as one segment a direction an exchange.
 */
public final class SessionFileReader {
    private SessionFileReader() {
    }

    public static void read(File file, Session session) throws IOException {
        byte[] data;
        try (InputStream in = new FileInputStream(file)) {
            data = ArEi.readAll(in);
        }
        if (data.length > 2 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
            data = ArEi.readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        int magic = data.length >= 4 ? buffer.getInt(0) : 0;
        String text = new String(data, 0, Math.min(data.length, 8), StandardCharsets.ISO_8859_1);
        Map<String, TcpStreamExporter> connections = new LinkedHashMap<String, TcpStreamExporter>();
        if (text.equals("snoop\0\0\0")) {
            readSnoop(buffer, connections);
        } else if (magic == 0xa1b2c3d4 || magic == 0xd4c3b2a1 || magic == 0xa1b23c4d || magic == 0x4d3cb2a1) {
            readPcap(buffer, magic, connections);
        } else if (magic == 0x0a0d0d0a) {
            readPcapng(buffer, connections);
        } else if (text.startsWith("PK\3\4")) {
            readSaz(data, session);
        } else if (text.startsWith("WARC/")) {
            readWarc(data, session);
        } else if (text.trim().startsWith("{")) {
            readHar(new String(data, StandardCharsets.UTF_8), session);
        } else {
            throw new IOException(file.getName() + " is not a capture or archive file that can be read");
        }
        for (TcpStreamExporter exporter : connections.values()) {
            exporter.export(session);
        }
    }

    private static void readPcap(ByteBuffer buffer, int magic, Map<String, TcpStreamExporter> connections) throws IOException {
        buffer.order(magic == 0xa1b2c3d4 || magic == 0xa1b23c4d ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        long fractions = magic == 0xa1b23c4d || magic == 0x4d3cb2a1 ? 1000000 : 1000;
        int linkType = buffer.getInt(20);
        for (int pos = 24; pos + 16 <= buffer.limit(); pos += 16 + buffer.getInt(pos + 8)) {
            long time = (buffer.getInt(pos) & 0xffffffffL) * 1000 + (buffer.getInt(pos + 4) & 0xffffffffL) / fractions;
            packet(buffer, pos + 16, buffer.getInt(pos + 8), linkType, time, connections);
        }
    }

    private static void readPcapng(ByteBuffer buffer, Map<String, TcpStreamExporter> connections) throws IOException {
        List<Integer> linkTypes = new ArrayList<Integer>();
        List<Long> resolutions = new ArrayList<Long>();
        for (int pos = 0, length; pos + 12 <= buffer.limit(); pos += length) {
            int type = buffer.getInt(pos);
            if (type == 0x0a0d0d0a) {
                buffer.order(ByteOrder.BIG_ENDIAN);
                buffer.order(buffer.getInt(pos + 8) == 0x1a2b3c4d ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
                linkTypes.clear();
                resolutions.clear();
            }
            length = buffer.getInt(pos + 4);
            if (length < 12) {
                throw new IOException("Bad pcapng block length " + length);
            }
            if (type == 1) {
                long resolution = 1000000;
                for (int option = pos + 16; option + 4 <= pos + length - 4 && buffer.getShort(option) != 0;
                        option += 4 + ((buffer.getShort(option + 2) & 0xffff) + 3) / 4 * 4) {
                    if (buffer.getShort(option) == 9) {
                        int exponent = buffer.get(option + 4);
                        resolution = (exponent & 0x80) != 0 ? 1L << (exponent & 0x7f) : (long) Math.pow(10, exponent);
                    }
                }
                linkTypes.add(buffer.getShort(pos + 8) & 0xffff);
                resolutions.add(resolution);
            } else if (type == 6) {
                int id = buffer.getInt(pos + 8);
                long stamp = (buffer.getInt(pos + 12) & 0xffffffffL) << 32 | (buffer.getInt(pos + 16) & 0xffffffffL);
                long resolution = resolutions.get(id);
                long time = resolution >= 1000 ? stamp / (resolution / 1000) : stamp * 1000 / resolution;
                packet(buffer, pos + 28, buffer.getInt(pos + 20), linkTypes.get(id), time, connections);
            }
        }
    }

    private static void readSnoop(ByteBuffer buffer, Map<String, TcpStreamExporter> connections) throws IOException {
        // snoop numbers its link types itself: 4 is Ethernet
        if (buffer.getInt(12) != 4) {
            throw new IOException("Unsupported snoop link type " + buffer.getInt(12));
        }
        for (int pos = 16; pos + 24 <= buffer.limit(); pos += buffer.getInt(pos + 8)) {
            if (buffer.getInt(pos + 8) < 24) {
                throw new IOException("Bad snoop record length");
            }
            long time = (buffer.getInt(pos + 16) & 0xffffffffL) * 1000 + buffer.getInt(pos + 20) / 1000;
            packet(buffer, pos + 24, buffer.getInt(pos + 4), 1, time, connections);
        }
    }

    /** Adds a captured frame's TCP segment to its connection. */
    private static void packet(ByteBuffer capture, int start, int length, int linkType, long time,
            Map<String, TcpStreamExporter> connections) throws IOException {
        ByteBuffer packet = ByteBuffer.wrap(capture.array(), start, Math.min(length, capture.limit() - start)).slice();
        int ip;
        if (linkType == 1) {
            ip = (packet.getShort(12) & 0xffff) == 0x8100 ? 18 : 14;
        } else if (linkType == 0 || linkType == 108) {
            ip = 4;
        } else if (linkType == 113 || linkType == 276) {
            ip = linkType == 113 ? 16 : 20;
        } else if (linkType == 101 || linkType == 12 || linkType == 14) {
            ip = 0;
        } else {
            throw new IOException("Unsupported link type " + linkType);
        }
        if (packet.limit() < ip + 40) {
            return;
        }
        int version = (packet.get(ip) >> 4) & 0xf;
        int protocol;
        int tcp;
        int end;
        InetAddress source;
        InetAddress destination;
        if (version == 4) {
            protocol = packet.get(ip + 9) & 0xff;
            source = address(packet, ip + 12, 4);
            destination = address(packet, ip + 16, 4);
            tcp = ip + (packet.get(ip) & 0xf) * 4;
            end = ip + (packet.getShort(ip + 2) & 0xffff);
        } else if (version == 6) {
            protocol = packet.get(ip + 6) & 0xff;
            source = address(packet, ip + 8, 16);
            destination = address(packet, ip + 24, 16);
            tcp = ip + 40;
            end = tcp + (packet.getShort(ip + 4) & 0xffff);
            while ((protocol == 0 || protocol == 43 || protocol == 60) && tcp + 8 <= packet.limit()) {
                protocol = packet.get(tcp) & 0xff;
                tcp += ((packet.get(tcp + 1) & 0xff) + 1) * 8;
            }
        } else {
            return;
        }
        if (protocol != 6 || tcp + 20 > packet.limit()) {
            return;
        }
        int sourcePort = packet.getShort(tcp) & 0xffff;
        int destinationPort = packet.getShort(tcp + 2) & 0xffff;
        int flags = packet.get(tcp + 13);
        int payload = tcp + ((packet.get(tcp + 12) >> 4) & 0xf) * 4;
        byte[] data = new byte[Math.max(0, Math.min(end, packet.limit()) - payload)];
        packet.position(Math.min(payload, packet.limit()));
        packet.get(data);
        IdTU segment = new IdTU(packet.getInt(tcp + 4) & 0xffffffffL, (flags & 2) != 0, data, time);

        String key = source.getHostAddress() + " " + sourcePort + " " + destination.getHostAddress() + " " + destinationPort;
        String reverse = destination.getHostAddress() + " " + destinationPort + " " + source.getHostAddress() + " " + sourcePort;
        TcpStreamExporter exporter = connections.get(key);
        boolean outgoing = exporter != null;
        if (!outgoing && (exporter = connections.get(reverse)) == null) {
            // the client is the side that sent the SYN; only a SYN-ACK comes from the server
            outgoing = (flags & 0x12) != 0x12;
            exporter = outgoing ? new TcpStreamExporter(new DQJW(source, sourcePort, destination, destinationPort))
                    : new TcpStreamExporter(new DQJW(destination, destinationPort, source, sourcePort));
            connections.put(outgoing ? key : reverse, exporter);
        }
        if (outgoing) {
            exporter.addOutgoingSegment(segment);
        } else {
            exporter.addIncomingSegment(segment);
        }
    }

    private static InetAddress address(ByteBuffer packet, int offset, int length) throws UnknownHostException {
        byte[] bytes = new byte[length];
        packet.position(offset);
        packet.get(bytes);
        return InetAddress.getByAddress(bytes);
    }

    /** An address written as an IP literal, or null. */
    private static InetAddress address(String ip) {
        try {
            return ip == null || ip.isEmpty() ? null : InetAddress.getByName(ip.replace("[", "").replace("]", ""));
        } catch (UnknownHostException e) {
            return null;
        }
    }

    private static int port(String url) {
        try {
            URL parsed = new URL(url);
            return parsed.getPort() != -1 ? parsed.getPort() : parsed.getDefaultPort();
        } catch (MalformedURLException e) {
            return 0;
        }
    }

    private static void readHar(String json, Session session) throws IOException {
        JSONArray entries = new JSONObject(json).getJSONObject("log").getJSONArray("entries");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            JSONObject request = entry.getJSONObject("request");
            JSONObject response = entry.getJSONObject("response");
            JSONObject post = request.optJSONObject("postData");
            JSONObject content = response.optJSONObject("content");
            String text = content != null ? content.optString("text") : "";
            Exchange exchange = new Exchange();
            exchange.requestTime = time(entry.getString("startedDateTime"), 0);
            exchange.responseTime = exchange.requestTime + (long) entry.optDouble("time", 0);
            exchange.remote = address(entry.optString("serverIPAddress"));
            exchange.remotePort = port(request.getString("url"));
            exchange.request = harMessage(request.getString("method") + " " + request.getString("url") + " " + harVersion(request),
                    request, post != null ? post.optString("text").getBytes(StandardCharsets.UTF_8) : new byte[0]);
            exchange.response = harMessage(harVersion(response) + " " + response.getInt("status") + " " + response.optString("statusText"),
                    response, content != null && "base64".equals(content.optString("encoding"))
                            ? Base64.getMimeDecoder().decode(text) : text.getBytes(StandardCharsets.UTF_8));
            exchange.export(session);
        }
    }

    private static String harVersion(JSONObject message) {
        String version = message.optString("httpVersion").toUpperCase();
        return version.startsWith("HTTP/") ? version : "HTTP/1.1";
    }

    /** The message with its decoded body, framed by Content-Length alone. */
    private static byte[] harMessage(String firstLine, JSONObject message, byte[] body) throws IOException {
        HttpFields header = new HttpFields(firstLine);
        JSONArray fields = message.optJSONArray("headers");
        for (int i = 0; fields != null && i < fields.length(); i++) {
            String name = fields.getJSONObject(i).getString("name");
            if (!name.startsWith(":") && !name.equalsIgnoreCase("Content-Length")
                    && !name.equalsIgnoreCase("Transfer-Encoding") && !name.equalsIgnoreCase("Content-Encoding")) {
                header.addField(name, fields.getJSONObject(i).optString("value"));
            }
        }
        if (body.length > 0 || header.isResponse()) {
            header.addField("Content-Length", String.valueOf(body.length));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        return out.toByteArray();
    }

    private static long time(String iso, long otherwise) {
        try {
            return OffsetDateTime.parse(iso).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            return otherwise;
        }
    }

    private static final Pattern SAZ_REQUEST = Pattern.compile("raw/0*(\\d+)_c\\.txt");

    private static void readSaz(byte[] data, Session session) throws IOException {
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        Map<Long, String> requests = new TreeMap<Long, String>();
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
            files.put(entry.getName(), ArEi.readAll(zip));
            Matcher matcher = SAZ_REQUEST.matcher(entry.getName());
            if (matcher.matches()) {
                requests.put(Long.parseLong(matcher.group(1)), entry.getName());
            }
        }
        for (String name : requests.values()) {
            String prefix = name.substring(0, name.length() - "c.txt".length());
            byte[] metadata = files.get(prefix + "m.xml");
            String xml = metadata != null ? new String(metadata, StandardCharsets.UTF_8) : "";
            Exchange exchange = new Exchange();
            exchange.request = files.get(name);
            exchange.response = files.get(prefix + "s.txt");
            exchange.requestTime = time(attribute(xml, "ClientBeginRequest=\""), 0);
            exchange.responseTime = time(attribute(xml, "ServerBeginResponse=\""), exchange.requestTime);
            exchange.client = address(attribute(xml, "\"x-clientip\" V=\""));
            String clientPort = attribute(xml, "\"x-clientport\" V=\"");
            exchange.clientPort = clientPort.isEmpty() ? 0 : Integer.parseInt(clientPort);
            exchange.remote = address(attribute(xml, "\"x-hostip\" V=\""));
            String[] line = new String(exchange.request, StandardCharsets.ISO_8859_1).split("[ \r\n]", 3);
            exchange.remotePort = port(line.length > 1 ? line[1] : "");
            exchange.export(session);
        }
    }

    /** The quoted value that follows the given text, or "". */
    private static String attribute(String xml, String before) {
        int start = xml.indexOf(before);
        return start < 0 ? "" : xml.substring(start + before.length(), xml.indexOf('"', start + before.length()));
    }

    private static void readWarc(byte[] data, Session session) throws IOException {
        Map<String, Exchange> byRecordId = new HashMap<String, Exchange>();
        List<Exchange> exchanges = new ArrayList<Exchange>();
        for (WarcRecord record : new WarcReader(new ByteArrayInputStream(data))) {
            if (!(record instanceof WarcRequest || record instanceof WarcResponse)) {
                continue;
            }
            WarcCaptureRecord capture = (WarcCaptureRecord) record;
            // a request and its response name each other (or one names the other) by record id
            List<String> ids = new ArrayList<String>();
            ids.add(capture.id().toString());
            for (java.net.URI id : capture.concurrentTo()) {
                ids.add(id.toString());
            }
            Exchange exchange = null;
            for (String id : ids) {
                exchange = exchange != null ? exchange : byRecordId.get(id);
            }
            if (exchange == null) {
                exchanges.add(exchange = new Exchange());
            }
            for (String id : ids) {
                byRecordId.put(id, exchange);
            }
            byte[] block = ArEi.readAll(capture.body().stream());
            if (record instanceof WarcRequest) {
                exchange.request = block;
                exchange.requestTime = capture.date().toEpochMilli();
            } else {
                exchange.response = block;
                exchange.responseTime = capture.date().toEpochMilli();
                exchange.remote = capture.ipAddress().orElse(null);
                exchange.remotePort = port(capture.target());
            }
        }
        for (Exchange exchange : exchanges) {
            exchange.export(session);
        }
    }

    /** A request and its response from an archive. */
    private static final class Exchange {
        byte[] request;
        byte[] response;
        long requestTime;
        long responseTime;
        InetAddress client;
        int clientPort;
        InetAddress remote;
        int remotePort;

        /** Exports the pair as a connection with one segment a direction: SYN at 0, data at 1. */
        void export(Session session) {
            if (request == null || response == null) {
                return;
            }
            TcpStreamExporter exporter = new TcpStreamExporter(new DQJW(client, clientPort, remote, remotePort));
            exporter.addOutgoingSegment(new IdTU(0, true, new byte[0], requestTime));
            exporter.addOutgoingSegment(new IdTU(1, false, request, requestTime));
            exporter.addIncomingSegment(new IdTU(0, true, new byte[0], responseTime));
            exporter.addIncomingSegment(new IdTU(1, false, response, responseTime));
            exporter.export(session);
        }
    }
}
