// Stand-in for the Gtv3 sign-in/billing SDK's taiyou.Gtv3 (not served by any registry).
// startInitialize runs the init and language callbacks; login (once initialised) hands back a new
// user id and token; billing answers unpaid unless a test calls setPaid(amount). Every call is
// recorded in calls and logged.
package taiyou;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import taiyou.inf.Executable;
import taiyou.inf.StringCallback;

public class Gtv3 {
    public static final int ERROR_NOT_INITIALIZED = 1;
    public static final int ERROR_UNPAID = 2;
    /** Calls made, e.g. "achievedLevel 12", oldest first. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private static volatile String paidAmount;
    private static boolean initialized;
    private static int users;
    private static String userId;
    private static Executable initEnd;
    private static StringCallback languageEnd;

    /** For tests only: following purchases are paid with this amount; null (the default) is unpaid. */
    public static void setPaid(String amount) {
        paidAmount = amount;
    }

    private static void record(String call) {
        calls.add(call);
        Log.i("Gtv3", call);
    }

    public static void onCreate(Activity activity) {
        record("onCreate " + activity.getClass().getSimpleName());
    }

    public static void setTestMode(boolean testMode) {
        record("setTestMode " + testMode);
    }

    public static void setPressBackCallback(GtCallback.PressBackEnd callback) {
        record("setPressBackCallback");
    }

    public static void setAes(String key, String iv, String md5Key) {
        record("setAes " + key + "," + iv + "," + md5Key);
    }

    public static void setInitEndCallback(Executable callback) {
        initEnd = callback;
    }

    public static void setLanguageEndCallback(StringCallback callback) {
        languageEnd = callback;
    }

    public static void startInitialize(boolean showLog, String language, Activity activity) {
        record("startInitialize " + language);
        initialized = true;
        if (initEnd != null) {
            initEnd.execute();
        }
        if (languageEnd != null) {
            languageEnd.onCall(language);
        }
    }

    public static void startLogin(GtCallback.LoginEnd callback) {
        if (!initialized) {
            record("startLogin refused");
            callback.error(new GtCallback.Error(ERROR_NOT_INITIALIZED, "Gtv3 is not initialized"));
            return;
        }
        userId = "gt" + (++users);
        record("startLogin " + userId);
        callback.success(userId, UUID.randomUUID().toString());
    }

    public static void logout() {
        record("logout " + userId);
        userId = null;
    }

    public static void startGoogleBilling(int serverId, String productId, String orderId,
                                          GtCallback.GoogleBillingEnd callback) {
        record("startGoogleBilling " + serverId + "," + productId + "," + orderId);
        String amount = paidAmount;
        if (userId == null || amount == null) {
            callback.error(new GtCallback.Error(ERROR_UNPAID, userId == null ? "not logged in" : "unpaid"));
        } else {
            callback.success("GPA." + orderId, amount);
        }
    }

    /** The APK billing reports only success: an unpaid purchase calls nothing back. */
    public static void startGtBilling(int serverId, String productId, String roleId, String roleName,
                                      GtCallback.APKBillingEnd callback) {
        record("startGtBilling " + serverId + "," + productId + "," + roleId + "," + roleName);
        if (userId != null && paidAmount != null) {
            callback.success();
        }
    }

    public static void createRole() {
        record("createRole");
    }

    public static void loginWithServerId(String roleId, int serverId) {
        record("loginWithServerId " + roleId + "," + serverId);
    }

    public static void setFloatingMenuVisible(boolean visible) {
        record("setFloatingMenuVisible " + visible);
    }

    public static void achievedLevel(int level) {
        record("achievedLevel " + level);
    }

    public static void onStart(Activity activity) {
        record("onStart");
    }

    public static void onStop() {
        record("onStop");
    }

    public static void onAppResume(Activity activity) {
        record("onAppResume");
    }

    public static void onAppPause(Activity activity) {
        record("onAppPause");
    }

    public static void onDestroy() {
        record("onDestroy");
        initialized = false;
    }
}
