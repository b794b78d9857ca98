// Stand-in for the JoySDK host's utils.Arrays (not served by any registry).
package com.melsalia.mixsdk.utils;

public class Arrays {
    public static boolean contain(String[] values, String value) {
        for (String item : values) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
