package com.xk72.charles.gui.transaction.viewers.json;

import com.xk72.proxy.Fields;

public final class wbQa {
    private wbQa() {
    }

    /** True when the content type is one of JSON's. */
    public static boolean EuUz(String type, Fields fields, Object body) {
        return type != null && (type.equals("application/json") || type.endsWith("+json") || type.equals("text/json") || type.equals("application/json-rpc"));
    }
}
