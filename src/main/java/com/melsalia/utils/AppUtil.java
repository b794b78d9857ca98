/*
 * Every screen launch goes through two private helpers: web builds an AFWebActivity intent
 * carrying a page type and a URL, and start adds FLAG_ACTIVITY_NEW_TASK when the context is not an
 * activity. The pages whose outcome matters, real-name and pay, are instead started for a result
 * on an activity with the request codes below, so the caller's onActivityResult receives them.
 * Several public methods are aliases that only forward to another method.
 */
package com.melsalia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melsalia.activity.AFAccountActivity;
import com.melsalia.activity.AFPayActivity;
import com.melsalia.activity.AFWebActivity;
import com.melsalia.constants.ApiEndpoints;
import com.melsalia.model.AFPayInfo;

/**
 * Starts the SDK's screens and web pages.
 */
public class AppUtil {

    /**
     * Request code of the ID-auth page; AFAccountActivity.onActivityResult finishes the login on
     * it.
     */
    public static final int REQUEST_ID_AUTH = 1999;

    /**
     * Request code of the pay pages: the page's result ("resultCode") goes back to the pay screen.
     */
    public static final int REQUEST_PAY_PAGE = 2000;

    /**
     * Opens AFAccountActivity without the auto-login extra, from any kind of context.
     */
    public static void startLogin(Context context) {
        start(context, new Intent(context, AFAccountActivity.class));
    }

    /**
     * The login screen again after the user left ID auth undone: no auto-login this time, so
     * another account can be chosen.
     */
    public static void restartLogin(Activity activity) {
        start(activity, new Intent(activity, AFAccountActivity.class)
                .putExtra(ViewContainer.EXTRA_AUTO_LOGIN, false));
    }

    /**
     * Alias of restartLogin, so it also turns auto-login off.
     */
    public static void showLogin(Activity activity) {
        restartLogin(activity);
    }

    public static void startPay(Context context, AFPayInfo payInfo) {
        // payInfo travels in the intent as an extra, so AFPayInfo has to be Parcelable or
        // Serializable.
        start(context, new Intent(context, AFPayActivity.class).putExtra(AFPayActivity.EXTRA_PAY_INFO, payInfo));
    }

    public static void openUserCenter(Context context) {
        start(context, web(context, AFWebActivity.TYPE_USER_CENTER, ApiEndpoints.h5PageUrl));
    }

    /**
     * The passport page where a visitor binds a phone; it talks to the user-center bridge.
     */
    public static void openAccountBinding(Activity activity) {
        start(activity, web(activity, AFWebActivity.TYPE_USER_CENTER, ApiEndpoints.passportPageUrl));
    }

    public static void openBindAccount(Activity activity) {
        openAccountBinding(activity);
    }

    /**
     * The real-name page, for a result: AFAccountActivity completes or restarts the login when it
     * closes.
     */
    public static void openRealNameAuth(Activity activity) {
        // Called on the activity directly rather than through start, so it needs an activity and
        // never gets the new-task flag.
        activity.startActivityForResult(web(activity, AFWebActivity.TYPE_ID_AUTH, ApiEndpoints.realNamePageUrl),
                REQUEST_ID_AUTH);
    }

    public static void openIdAuth(Activity activity) {
        openRealNameAuth(activity);
    }

    /**
     * The customer-service (GM) page.
     */
    public static void openCustomerService(Activity activity) {
        start(activity, web(activity, AFWebActivity.TYPE_OFFICIAL, ApiEndpoints.gmPageUrl));
    }

    public static void openHelp(Activity activity) {
        openCustomerService(activity);
    }

    public static void openAgreement(Context context) {
        start(context, web(context, AFWebActivity.TYPE_OFFICIAL, ApiEndpoints.agreementUrl));
    }

    /**
     * The Alipay web pay page; link holds the order's query string.
     */
    public static void openWebPay(Activity activity, String link, String orderId) {
        // link is appended to aliPayOrderUrl without any encoding, so it must already be a valid
        // query string.
        openPayUrl(activity, ApiEndpoints.aliPayOrderUrl + link, orderId);
    }

    /**
     * A pay page given by the server (WeChat H5).
     */
    public static void openPayUrl(Activity activity, String url, String orderId) {
        // Both pay routes end here with REQUEST_PAY_PAGE, so the caller tells pay pages apart from
        // ID auth by request code.
        activity.startActivityForResult(web(activity, AFWebActivity.TYPE_PAY, url)
                .putExtra(AFWebActivity.EXTRA_ORDER_ID, orderId), REQUEST_PAY_PAGE);
    }

    private static Intent web(Context context, int type, String url) {
        return new Intent(context, AFWebActivity.class)
                .putExtra(AFWebActivity.EXTRA_TYPE, type)
                .putExtra(AFWebActivity.EXTRA_URL, url);
    }

    private static void start(Context context, Intent intent) {
        // Starting from something that is not an activity, such as the application context,
        // requires the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
