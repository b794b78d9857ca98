/*
 * Assembles the Alipay order string from the caller's fields and the stored notify url, then
 * appends an MD5 signature keyed with SdkState.appKey. buildOrderInfo must run first, and its
 * result must go unchanged into buildOrderParam, because the signature covers exactly that text.
 */
package com.melsalia.utils;

import com.melsalia.constants.ApiEndpoints;
import com.melsalia.constants.SdkState;
import com.melsalia.utils.crypto.EncodeUtils;

/**
 * Builds the order text handed to the Alipay SDK.
 */
public class PayUtils {

    /**
     * The order as key="value" pairs; the notify url is the one the order query returned
     * (ApiEndpoints.alipayNotifyUrl).
     */
    public static String buildOrderInfo(String subject, String body, String price, String orderId) {
        // Values go in as given, between double quotes, in this fixed order. it_b_pay sets a
        // 30-minute payment timeout.
        return "out_trade_no=\"" + orderId + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + price + "\""
                + "&notify_url=\"" + ApiEndpoints.alipayNotifyUrl + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\"";
    }

    /**
     * The order text followed by its signature, made the way the SDK signs its own requests:
     * encode(orderInfo + encode(appKey)).
     */
    public static String buildOrderParam(String orderInfo) {
        String sign = EncodeUtils.encode(orderInfo + EncodeUtils.encode(SdkState.appKey));
        // sign and sign_type come after the signed text, so they are not part of what was
        // digested.
        return orderInfo + "&sign=\"" + sign + "\"&sign_type=\"MD5\"";
    }
}
