// Stand-in for the MobGame sign-in/billing SDK's com.mobgame.MobGameSDK (not served by any
// registry). login hands back a new account id and token at once; payment answers unpaid (onError)
// unless a test calls setPaid(true). Every call is recorded in calls and logged.
package com.mobgame;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MobGameSDK {
    public static final int ERROR_PAYMENT = 3;
    private static MobGameSDK instance;
    private static volatile boolean paid = false;
    private static int accounts = 0;

    /** Calls made, e.g. "endSession 60000", oldest first. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private MobGameListener listener;
    private String accountId;

    public static synchronized MobGameSDK getInstance() {
        if (instance == null) {
            instance = new MobGameSDK();
        }
        return instance;
    }

    /** For tests only: makes the following payments succeed. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    private void record(String call) {
        calls.add(call);
        Log.i("MobGameSDK", call);
    }

    public void init(Activity activity, String appKey) {
        record("init " + appKey);
    }

    public void setMobGameListener(MobGameListener listener) {
        this.listener = listener;
    }

    public boolean isLoggedIn() {
        return accountId != null;
    }

    public void login() {
        accountId = "mg" + (++accounts);
        String token = UUID.randomUUID().toString();
        record("login " + accountId);
        listener.onLoginSuccessful(accountId, token);
    }

    public void logout() {
        record("logout " + accountId);
        accountId = null;
        listener.onLogoutSucessful("logout success");
    }

    public void payment(String payData) throws JSONException {
        record("payment " + payData);
        if (accountId == null || !paid) {
            listener.onError(ERROR_PAYMENT, accountId == null ? "not logged in" : "payment cancelled");
            return;
        }
        JSONObject json = new JSONObject(payData);
        String orderId = UUID.randomUUID().toString();
        String price = json.optString("price");
        listener.onPaySuccessful(accountId, orderId, json.optString("productId"), payData,
                String.valueOf(System.currentTimeMillis()), price, price, "1",
                json.optString("roleID"), json.optString("serverID"), "0");
    }

    public void setUserConfig(String serverId, String serverName, String roleId, String roleName) {
        record("setUserConfig " + serverId + "," + serverName + "," + roleId + "," + roleName);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        record("onWindowFocusChanged " + hasFocus);
    }

    public void endSession(long sessionMillis) {
        record("endSession " + sessionMillis);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        record("onActivityResult " + requestCode + "," + resultCode);
    }
}
