/*
 * Parses an AMF0 remoting packet. After the 16-bit version, each header's name, flag, length and
 * value are read only to advance the stream. Each body's target, response string and value then
 * become one call. A comparator orders events by start time, then arrival.
 */
package com.xk72.amf.rpc;

import com.xk72.amf.IdTU;
import com.xk72.charles.model.Transaction;
import com.xk72.charles.model.nbXx;

import java.io.*;
import java.util.*;

/** The calls of an AMF0 remoting packet. */
public final class AMFRPC {
    private final List<wnzi> calls = new ArrayList<wnzi>();

    public static final class AMFMethodList extends ArrayList<wnzi> {
        AMFMethodList(Collection<wnzi> calls) {
            super(calls);
        }
    }

    public static AMFRPC EuUz(byte[] data, IdTU resolver) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        AMFRPC packet = new AMFRPC();
        in.readUnsignedShort();
        for (int count = in.readUnsignedShort(); count > 0; count--) {
            IdTU.LmLY(in, in.readUnsignedShort());
            in.readBoolean();
            in.readInt();
            resolver.EuUz(in);
        }
        for (int count = in.readUnsignedShort(); count > 0; count--) {
            String target = IdTU.LmLY(in, in.readUnsignedShort());
            String response = IdTU.LmLY(in, in.readUnsignedShort());
            in.readInt();
            // The 32-bit length is skipped and the resolver reads the value itself. The stream
            // wraps a byte array, so available() gives the exact bytes left for its length checks.
            packet.calls.add(new wnzi(target, response, resolver.EuUz(in)));
        }
        return packet;
    }

    public static AMFMethodList EuUz(Transaction transaction, AMFRPC packet, Object context) {
        return new AMFMethodList(packet.calls);
    }

    /** Sequence order: by request start time, then by order of arrival. */
    public static int EuUz(nbXx a, nbXx b) {
        int order = Long.compare(a.getTime(), b.getTime());
        // Example: equal times of 100 with arrivals 5 and 3 give a positive result, so b sorts
        // first.
        return order != 0 ? order : Long.compare(a.getArrival(), b.getArrival());
    }
}
