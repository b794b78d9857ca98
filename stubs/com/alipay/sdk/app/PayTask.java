// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served by any registry). A billing
// stand-in: every payment answers "6001" (cancelled, unpaid) unless a test calls setPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    private static volatile boolean paid = false;
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: makes the following payments answer "9000" (paid). */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Blocking call, run off the main thread. Answers Alipay's result text:
     * resultStatus={...};memo={...};result={...}.
     */
    public String pay(String orderInfo, boolean showPayLoading) {
        Log.i("PayTask", "pay from " + activity.getClass().getSimpleName() + ": " + orderInfo);
        // Answers at once from the paid flag and ignores orderInfo, instead of blocking on
        // Alipay's pay screen.
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
