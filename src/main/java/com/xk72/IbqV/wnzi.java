package com.xk72.IbqV;

import org.json.*;

public class wnzi extends JSONObject {
    public wnzi(String text) throws JSONException {
        super(text);
    }
}
