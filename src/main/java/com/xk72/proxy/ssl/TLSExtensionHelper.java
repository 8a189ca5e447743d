/*
 * EuUz(InputStream) checks the three-byte signature. LmLY expects a stream at its first byte: it
 * takes the version from the 8-byte header, inflates the rest when the signature starts with 'C',
 * then decodes the frame rectangle and rate that the getters return.
 */
package com.xk72.proxy.ssl;

import java.io.*;
import java.util.zip.InflaterInputStream;

/** Reads a Flash movie's header: version, frame size and frame rate. */
public class TLSExtensionHelper {
    private int version;
    private Frame frame;
    private int rate;

    public static final class Frame {
        private final int width;
        private final int height;

        Frame(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int EuUz() {
            return width;
        }

        public int LmLY() {
            return height;
        }
    }

    /** True for an uncompressed (FWS) or zlib-compressed (CWS) movie. */
    public static boolean EuUz(InputStream in) throws IOException {
        byte[] signature = new byte[3];
        new DataInputStream(in).readFully(signature);
        return (signature[0] == 'F' || signature[0] == 'C') && signature[1] == 'W' && signature[2] == 'S';
    }

    public void LmLY(InputStream in) throws IOException {
        byte[] head = new byte[8];
        new DataInputStream(in).readFully(head);
        version = head[3] & 0xff;
        DataInputStream data = new DataInputStream(head[0] == 'C' ? new InflaterInputStream(in) : in);
        byte[] bits = new byte[17];
        bits[0] = data.readByte();
        // The rectangle begins with a 5-bit width nbits, then four signed nbits values. (5 +
        // 4*nbits + 7) / 8 bytes hold them, at most 17 when nbits is 31.
        int size = (bits[0] & 0xff) >> 3;
        data.readFully(bits, 1, (5 + 4 * size + 7) / 8 - 1);
        int[] rect = new int[4];
        for (int i = 0, at = 5; i < 4; i++) {
            for (int n = 0; n < size; n++, at++) {
                rect[i] = rect[i] << 1 | (bits[at >> 3] >> (7 - (at & 7)) & 1);
            }
            // Sign-extends each value by shifting it to the top of the int and back; with nbits 4,
            // bits 1111 give -1.
            rect[i] = size == 0 ? 0 : rect[i] << (32 - size) >> (32 - size);
        }
        // Width is xmax minus xmin and height is ymax minus ymin, in the header's own units.
        frame = new Frame(rect[1] - rect[0], rect[3] - rect[2]);
        // The rate's first byte is its fraction and is skipped.
        data.readUnsignedByte();
        rate = data.readUnsignedByte();
    }

    public Frame scMU() {
        return frame;
    }

    public int EuUz() {
        return version;
    }

    /** Frames a second, the whole part of the header's 8.8 fixed-point rate. */
    public int zwNx() {
        return rate;
    }
}
