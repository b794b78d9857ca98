/*
 * Computes MD5 hex digests. encode digests one string; sign builds a canonical text from a
 * parameter map and the app key, then digests that. For non-null input the result is 32 lower-case
 * hex characters.
 */
package com.melsalia.utils.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Digests for passwords and request signatures.
 */
public class EncodeUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 text; null gives "".
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Each byte gives two digits, high nibble first. The masks undo sign extension, so
            // byte 0xAB (-85) gives 'a' then 'b'.
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16))
                        .append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on Java platforms, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The scheme SdkApi writes out by hand for its "sign" fields: the fields as key=value joined
     * by '&' in key order, followed directly by encode(appKey), all of it encoded.
     */
    public static String sign(Map params, String appKey) {
        ArrayList<String> keys = new ArrayList<String>();
        for (Object key : params.keySet()) {
            keys.add(String.valueOf(key));
        }
        // Keys are sorted as strings, so "10" comes before "9".
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // params.get uses the String form of the key, which finds the value only when the
            // map's keys are Strings. A null value is written as "null".
            sb.append(key).append('=').append(params.get(key));
        }
        // For example, {b=2, a=1} gives encode("a=1&b=2" + encode(appKey)). An empty map digests
        // just encode(appKey).
        return encode(sb.append(encode(appKey)).toString());
    }
}
