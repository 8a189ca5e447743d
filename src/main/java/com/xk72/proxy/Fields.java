/*
 * Holds header fields as ordered name and value pairs, keeping duplicates, and looks them up by
 * name ignoring case.
 */
package com.xk72.proxy;

import java.util.*;

public class Fields {
    private final List<String[]> fields = new ArrayList<String[]>();

    public final List<String[]> getFields() {
        return fields;
    }

    public final String getField(String name) {
        for (String[] field : fields) {
            // Only the first matching field counts; later duplicates are never returned.
            if (field[0].equalsIgnoreCase(name)) {
                return field[1];
            }
        }
        return null;
    }

    public final void addField(String name, String value) {
        fields.add(new String[] { name, value });
    }

    public final boolean hasToken(String name, String token) {
        String value = getField(name);
        // The value is lower-cased and searched as a substring, so the token must be given in
        // lower case.
        return value != null && value.toLowerCase().contains(token);
    }
}
