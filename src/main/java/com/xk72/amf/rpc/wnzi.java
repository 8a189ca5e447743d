package com.xk72.amf.rpc;

/** One call of an AMF packet. */
public class wnzi {
    private final String target;
    private final String response;
    private final Object body;

    /**
     * The body is the decoded value: a map, list, string, number, boolean, date or null.
     */
    public wnzi(String target, String response, Object body) {
        this.target = target;
        this.response = response;
        this.body = body;
    }

    /** The method name: the call's target URI. */
    public String EuUz() {
        return target;
    }
}
