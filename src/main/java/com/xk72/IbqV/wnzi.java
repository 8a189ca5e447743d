package com.xk72.IbqV;

import org.json.*;

/** A JSON object parsed from text. */
public class wnzi extends JSONObject {
    public wnzi(String text) throws JSONException {
        super(text);
    }
}
