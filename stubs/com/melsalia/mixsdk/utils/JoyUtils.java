// Stand-in for the JoySDK host's utils.JoyUtils (not served by any registry).
package com.melsalia.mixsdk.utils;

import org.json.JSONObject;

import java.util.Map;

public class JoyUtils {
    /** The map as a JSON object's text. */
    public static String createJsonDataFormHashMap(Map<String, Object> data) {
        return new JSONObject(data).toString();
    }
}
