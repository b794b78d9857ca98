// Stand-in for the JoySDK host's model.JoySDKParams (not served by any registry): the plug-in's
// settings, read from the key/value pairs the host was given. A missing key reads as null, 0, false.
package com.melsalia.mixsdk.model;

import java.util.HashMap;
import java.util.Map;

public class JoySDKParams {
    private final Map<String, String> values;

    public JoySDKParams(Map<String, String> values) {
        this.values = new HashMap<String, String>(values);
    }

    public String getString(String key) {
        return values.get(key);
    }

    public int getInt(String key) {
        String value = values.get(key);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(values.get(key));
    }
}
