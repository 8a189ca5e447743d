/*
 * Decodes one AMF0 value from a DataInputStream. It picks a branch by the leading marker byte and
 * recurses for object members and array elements. Objects and arrays join a reference table as
 * they start, so marker 7 can point back to them. The table is emptied at each top-level call, so
 * references only reach values decoded in that call.
 */
package com.xk72.amf;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

/** Reads AMF0 values: objects as maps (a typed one's class under "_explicitType"), arrays as lists. */
public class IdTU {
    /**
     * Reference table indexed by marker 7. An object is added before its members are read, so a
     * member can refer to its parent.
     */
    private final List<Object> objects = new ArrayList<Object>();

    public Object EuUz(DataInputStream in) throws IOException {
        objects.clear();
        return value(in);
    }

    private Object value(DataInputStream in) throws IOException {
        int marker = in.readUnsignedByte();
        switch (marker) {
            case 0:
                return in.readDouble();
            case 1:
                return in.readBoolean();
            case 2:
                // Marker 2 carries a 16-bit length. Markers 12 and 15 carry a 32-bit one.
                return LmLY(in, in.readUnsignedShort());
            case 12:
            case 15:
                return LmLY(in, in.readInt());
            case 5:
            case 6:
                return null;
            case 7:
                int reference = in.readUnsignedShort();
                if (reference >= objects.size()) {
                    throw new IOException("AMF0 reference " + reference + " to no object");
                }
                return objects.get(reference);
            case 8:
                // Marker 8 skips its 32-bit count and falls through to read members like an
                // anonymous object.
                in.readInt();
            case 3:
            case 16:
                Map<String, Object> object = new LinkedHashMap<String, Object>();
                if (marker == 16) {
                    object.put("_explicitType", LmLY(in, in.readUnsignedShort()));
                }
                objects.add(object);
                // Members continue until an empty name followed by marker 9. The marker byte is
                // read only when the name is empty.
                for (String name = LmLY(in, in.readUnsignedShort()); !name.isEmpty() || in.readUnsignedByte() != 9; name = LmLY(in, in.readUnsignedShort())) {
                    object.put(name, value(in));
                }
                return object;
            case 10:
                List<Object> array = new ArrayList<Object>();
                objects.add(array);
                // The count is masked to unsigned, so 0xffffffff stays positive instead of
                // becoming -1.
                for (long count = in.readInt() & 0xffffffffL; count > 0; count--) {
                    array.add(value(in));
                }
                return array;
            case 11:
                Date date = new Date((long) in.readDouble());
                in.readShort();
                return date;
            default:
                throw new IOException("Unsupported AMF0 type " + marker);
        }
    }

    public static String LmLY(DataInputStream in, int length) throws IOException {
        // Throws EOFException before allocating when the length is negative (as a 32-bit length
        // above 2^31 gives) or larger than the bytes available.
        if (length < 0 || length > in.available()) {
            throw new EOFException();
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
