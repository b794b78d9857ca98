// Stand-in for the UnionPay SDK's com.unionpay.UPPayAssistEx (not served by any registry). A billing
// stand-in: it hands the activity its result ("pay_result" = "cancel", unpaid) on the main thread,
// as the pay screen would; only a test's setPaid(true) makes it "success".
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

public class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;
    private static volatile boolean paid = false;

    /** For tests only: makes the following payments answer "success". */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void startPay(final Context context, String spId, String sysProvider, String tn, String mode) {
        Log.i("UPPayAssistEx", "startPay tn=" + tn + " mode=" + mode);
        final Intent data = new Intent().putExtra("pay_result", paid ? "success" : "cancel");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Calls the activity's onActivityResult by reflection instead of opening
                    // UnionPay's pay screen, so no activity is started and resultCode is always
                    // RESULT_OK.
                    Method result = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(context, REQUEST_CODE, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
