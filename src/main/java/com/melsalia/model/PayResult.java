/*
 * Parses the raw result once in the constructor and exposes only the status. The status stays null
 * for empty input or when no part matches.
 */
package com.melsalia.model;

import android.text.TextUtils;

/**
 * Reads the Alipay result text "resultStatus={9000};result={...};memo={...}": the status is the
 * text inside the braces of the resultStatus part ("9000" paid, "8000" processing).
 */
public class PayResult {
    private static final String STATUS_PREFIX = "resultStatus={";
    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // lastIndexOf finds the closing brace: in "resultStatus={9000}" it sits at 18, and end
            // must be at least 14 so the substring is never reversed. A later matching part
            // overwrites an earlier one.
            int end = part.lastIndexOf('}');
            if (part.startsWith(STATUS_PREFIX) && end >= STATUS_PREFIX.length()) {
                resultStatus = part.substring(STATUS_PREFIX.length(), end);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
