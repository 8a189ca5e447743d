/*
 * Reads a capture file in snoop, pcap or pcapng form, gzipped or not, and rebuilds its TCP
 * connections. Each format reader walks its records and hands every frame to packet. packet strips
 * the link, IP and TCP headers and files the segment under its connection, client-to-server or the
 * reverse. Connections are exported in first-seen order, only after the whole file is read.
 */
package com.xk72.charles.export.Kcwx;

import com.xk72.charles.model.Session;
import com.xk72.proxy.io.ArEi;

import java.io.*;
import java.net.*;
import java.nio.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.zip.GZIPInputStream;

public final class SessionFileReader {
    private final Map<String, TcpStreamExporter> connections = new LinkedHashMap<String, TcpStreamExporter>();

    public static void read(File file, Session session) throws IOException {
        byte[] data;
        try (InputStream in = new FileInputStream(file)) {
            data = ArEi.readAll(in);
        }
        // Gzip data starts with 0x1f 0x8b. The unpacked bytes are then sniffed again.
        if (data.length > 2 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
            data = ArEi.readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // Read big-endian, the ByteBuffer default, which is why both byte orders of each pcap
        // magic are listed.
        int magic = data.length >= 4 ? buffer.getInt(0) : 0;
        String text = new String(data, 0, Math.min(data.length, 8), StandardCharsets.ISO_8859_1);
        SessionFileReader reader = new SessionFileReader();
        if (text.equals("snoop\0\0\0")) {
            reader.readSnoop(buffer);
        } else if (magic == 0xa1b2c3d4 || magic == 0xd4c3b2a1 || magic == 0xa1b23c4d || magic == 0x4d3cb2a1) {
            reader.readPcap(buffer, magic);
        } else if (magic == 0x0a0d0d0a) {
            reader.readPcapng(buffer);
        } else {
            throw new IOException(file.getName() + " is not a capture file that can be read");
        }
        for (TcpStreamExporter exporter : reader.connections.values()) {
            exporter.export(session);
        }
    }

    private void readPcap(ByteBuffer buffer, int magic) throws IOException {
        buffer.order(magic == 0xa1b2c3d4 || magic == 0xa1b23c4d ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // The 0xa1b23c4d magics mark nanosecond fractions. Example: 10 s plus 500000 µs gives
        // 10000 + 500 = 10500 ms.
        long fractions = magic == 0xa1b23c4d || magic == 0x4d3cb2a1 ? 1000000 : 1000;
        // The global header is 24 bytes and holds the link type at offset 20. Each record header
        // is 16 bytes, with the captured length at offset 8.
        for (int pos = 24; pos + 16 <= buffer.limit(); pos += 16 + buffer.getInt(pos + 8)) {
            long time = (buffer.getInt(pos) & 0xffffffffL) * 1000 + (buffer.getInt(pos + 4) & 0xffffffffL) / fractions;
            packet(buffer, pos + 16, buffer.getInt(pos + 8), buffer.getInt(20), time);
        }
    }

    private void readPcapng(ByteBuffer buffer) throws IOException {
        List<Integer> linkTypes = new ArrayList<Integer>();
        for (int pos = 0, length; pos + 12 <= buffer.limit(); pos += length) {
            int type = buffer.getInt(pos);
            // The section header type reads the same in either byte order, so it is found before
            // the order is known. The byte-order magic then sets the order.
            if (type == 0x0a0d0d0a) {
                buffer.order(ByteOrder.BIG_ENDIAN);
                buffer.order(buffer.getInt(pos + 8) == 0x1a2b3c4d ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
                linkTypes.clear();
            }
            if ((length = buffer.getInt(pos + 4)) < 12) {
                throw new IOException("Bad pcapng block length " + length);
            }
            // Type 1 blocks add link types in interface order. Type 6 packets give their interface
            // index at offset 8.
            if (type == 1) {
                linkTypes.add(buffer.getShort(pos + 8) & 0xffff);
            } else if (type == 6) {
                // Dividing by 1000 turns the default microsecond units into milliseconds.
                long stamp = (buffer.getInt(pos + 12) & 0xffffffffL) << 32 | (buffer.getInt(pos + 16) & 0xffffffffL);
                packet(buffer, pos + 28, buffer.getInt(pos + 20), linkTypes.get(buffer.getInt(pos + 8)), stamp / 1000);
            }
        }
    }

    private void readSnoop(ByteBuffer buffer) throws IOException {
        // snoop numbers its link types itself: 4 is Ethernet
        if (buffer.getInt(12) != 4) {
            throw new IOException("Unsupported snoop link type " + buffer.getInt(12));
        }
        // The file header is 16 bytes. Each record header is 24 bytes: included length at 4,
        // record length at 8, seconds at 16 and microseconds at 20.
        for (int pos = 16; pos + 24 <= buffer.limit(); pos += buffer.getInt(pos + 8)) {
            if (buffer.getInt(pos + 8) < 24) {
                throw new IOException("Bad snoop record length");
            }
            long time = (buffer.getInt(pos + 16) & 0xffffffffL) * 1000 + buffer.getInt(pos + 20) / 1000;
            packet(buffer, pos + 24, buffer.getInt(pos + 4), 1, time);
        }
    }

    private void packet(ByteBuffer capture, int start, int length, int linkType, long time) throws IOException {
        // The slice is clamped to the bytes present, so a truncated final record cannot read past
        // the capture.
        ByteBuffer packet = ByteBuffer.wrap(capture.array(), start, Math.min(length, capture.limit() - start)).slice();
        int ip;
        if (linkType == 1) {
            // Ethernet is 14 bytes, or 18 with an 802.1Q tag. Null/loopback is 4, Linux cooked is
            // 16 or 20, and raw IP is 0.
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
        // 40 bytes is the smallest IPv4 header plus TCP header. Shorter frames are skipped.
        if (packet.limit() < ip + 40) {
            return;
        }
        int version = (packet.get(ip) >> 4) & 0xf;
        if (version != 4 && version != 6) {
            return;
        }
        int protocol = packet.get(ip + (version == 4 ? 9 : 6)) & 0xff;
        int tcp = ip + (version == 4 ? (packet.get(ip) & 0xf) * 4 : 40);
        // IPv4 total length counts from the IP header. IPv6 payload length counts from after the
        // fixed 40-byte header, which tcp marks at this point.
        int end = version == 4 ? ip + (packet.getShort(ip + 2) & 0xffff) : tcp + (packet.getShort(ip + 4) & 0xffff);
        InetAddress source = address(packet, ip + (version == 4 ? 12 : 8), version == 4 ? 4 : 16);
        InetAddress destination = address(packet, ip + (version == 4 ? 16 : 24), version == 4 ? 4 : 16);
        // IPv6 extension headers: hop-by-hop, routing, destination options
        while (version == 6 && (protocol == 0 || protocol == 43 || protocol == 60) && tcp + 8 <= packet.limit()) {
            protocol = packet.get(tcp) & 0xff;
            // The extension length is given in 8-byte units beyond the first 8.
            tcp += ((packet.get(tcp + 1) & 0xff) + 1) * 8;
        }
        if (protocol != 6 || tcp + 20 > packet.limit()) {
            return;
        }
        int sourcePort = packet.getShort(tcp) & 0xffff;
        int destinationPort = packet.getShort(tcp + 2) & 0xffff;
        int flags = packet.get(tcp + 13);
        int payload = tcp + ((packet.get(tcp + 12) >> 4) & 0xf) * 4;
        // The payload is capped by the IP length and the captured bytes and floored at 0. This
        // drops Ethernet padding and keeps whatever a truncated frame holds.
        byte[] data = new byte[Math.max(0, Math.min(end, packet.limit()) - payload)];
        // address moved the position, so it is set again here before the payload is copied.
        packet.position(Math.min(payload, packet.limit()));
        packet.get(data);
        IdTU segment = new IdTU(packet.getInt(tcp + 4) & 0xffffffffL, (flags & 2) != 0, data, time);

        String key = source.getHostAddress() + " " + sourcePort + " " + destination.getHostAddress() + " " + destinationPort;
        String reverse = destination.getHostAddress() + " " + destinationPort + " " + source.getHostAddress() + " " + sourcePort;
        TcpStreamExporter exporter = connections.get(key);
        boolean outgoing = exporter != null;
        // Example: a SYN-ACK seen first from B:80 to A:5000 matches neither key. A becomes the
        // client, the connection is stored under the reverse key, and the segment counts as
        // incoming.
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
}
