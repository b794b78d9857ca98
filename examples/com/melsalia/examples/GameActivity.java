/*
 * A sample game screen that drives the AFSDK singleton from nine buttons and writes every outcome
 * as one line in a text view placed under them. onCreate wires the buttons and creates the log.
 * onClick builds the config, pay or role objects and calls the matching AFSDK method, with this
 * activity as the init, login and pay callback. The lifecycle, activity-result and permission
 * hooks forward to the same AFSDK instance so it can follow the screen. Callbacks may arrive off
 * the main thread, so every line goes through show.
 */
package com.melsalia.examples;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranoro.mtj.aofei.R;
import com.melsalia.constants.AFConfig;
import com.melsalia.listener.InitCallback;
import com.melsalia.listener.LoginCallback;
import com.melsalia.listener.PayCallback;
import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.AFPayInfo;
import com.melsalia.model.AFRoleInfo;
import com.melsalia.sdk.AFSDK;

/**
 * Example: a game's activity on the SDK (layout activity_main). Its buttons do what a game does:
 * init, login, pay, show and hide the float button, open the user center, submit the role, read
 * the current user and log out; each callback's result is added to the log under the buttons.
 * The SDK talks to the servers in ServerUrls (ExampleTour points them at the stand-in).
 */
public class GameActivity extends Activity implements View.OnClickListener, InitCallback, LoginCallback,
        PayCallback {
    /**
     * The id and key sent in AFConfig at init; they are public so other code can reuse the same
     * values.
     */
    public static final String APP_ID = "1001";
    public static final String APP_KEY = "key-1001";
    /**
     * onCreate gives every id here this activity as its click listener; an id missing from
     * activity_main makes findViewById return null and onCreate throw.
     */
    private static final int[] BUTTONS = {R.id.page_main_btn_init, R.id.page_main_btn_login, R.id.page_main_btn_pay,
            R.id.page_main_btn_float_show, R.id.page_main_btn_float_hide, R.id.page_main_btn_open_user,
            R.id.page_main_btn_submit_role_info, R.id.page_main_btn_get_userinfo, R.id.page_main_btn_exit};

    private TextView log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
        // The log is built in code and appended as the last child of the main linear layout, so it
        // sits below the buttons.
        log = new TextView(this);
        ((ViewGroup) findViewById(R.id.page_main_ll_main)).addView(log);
    }

    /** The log of results, newest last. */
    public CharSequence log() {
        // Reads what the log view holds at the time of the call; it is empty until the first
        // result arrives.
        return log.getText();
    }

    private void show(String result) {
        // Posting the append keeps view changes on the UI thread whichever thread the callback ran
        // on; the newline gives each result its own line.
        runOnUiThread(() -> log.append(result + "\n"));
    }

    @Override
    public void onClick(View v) {
        AFSDK sdk = AFSDK.instance();
        int id = v.getId();
        if (id == R.id.page_main_btn_init) {
            AFConfig config = new AFConfig();
            config.setAppId(APP_ID);
            config.setAppKey(APP_KEY);
            config.setGameName("Example Game");
            // this is both the activity the SDK works with and the InitCallback that gets
            // onSuccess or onError.
            sdk.init(this, config, this);
        } else if (id == R.id.page_main_btn_login) {
            sdk.login(this, this);
        } else if (id == R.id.page_main_btn_pay) {
            AFPayInfo pay = new AFPayInfo();
            // The price is read from the price field; empty or non-numeric text makes parseFloat
            // throw NumberFormatException, which this handler does not catch.
            pay.setPrice(Float.parseFloat(((TextView) findViewById(R.id.page_main_price)).getText().toString()));
            pay.setCoin(60);
            pay.setProductId("gems60");
            pay.setProductName("60 gems");
            pay.setProductDesc("A pouch of 60 gems");
            // The order id is "game-" plus the current millisecond count, so taps in different
            // milliseconds give different ids.
            pay.setCpOrderId("game-" + System.currentTimeMillis());
            sdk.pay(this, pay, this);
        } else if (id == R.id.page_main_btn_float_show) {
            sdk.showFloatingView();
        } else if (id == R.id.page_main_btn_float_hide) {
            sdk.hideFloatingView();
        } else if (id == R.id.page_main_btn_open_user) {
            sdk.openUserCenter(this);
        } else if (id == R.id.page_main_btn_submit_role_info) {
            AFRoleInfo role = new AFRoleInfo();
            role.setRoleId("role-1");
            role.setRoleName("Hero");
            role.setRoleLevel(10);
            role.setServerId("1");
            role.setServerName("Server 1");
            // The role is stored first and then submitted; the log line below is written at once,
            // not on a server reply.
            sdk.setRoleInfo(role);
            sdk.submitRoleInfo();
            show("role submitted: Hero");
        } else if (id == R.id.page_main_btn_get_userinfo) {
            AFAccountEntity user = sdk.getCurrentUser();
            // getCurrentUser returns null before login or after logout, which is logged as "none"
            // instead of dereferenced.
            show(user == null ? "current user: none" : "current user: " + user.username + " (" + user.userId + ")");
        } else if (id == R.id.page_main_btn_exit) {
            // The logout outcome comes back through onLogout.
            sdk.logout(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AFSDK.instance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AFSDK.instance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy, while the activity is still intact.
        AFSDK.instance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AFSDK.instance().onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AFSDK.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The overloads are told apart by their parameters: no arguments is init success, three
     * strings is login, one string is pay.
     */
    public void onSuccess() { show("init: success"); }
    public void onSuccess(String userId, String token, String username) { show("login: " + username + " (" + userId + ")"); }
    public void onSwitchAccount(String userId, String token, String username) { show("switched to: " + username); }
    public void onError(String errorMsg) { show("error: " + errorMsg); }
    /**
     * Spelled as the callback interfaces declare it; renaming it would stop it overriding.
     */
    public void onCancle() { show("cancelled"); }
    public void onLogout() { show("logout"); }
    public void onTeenager() { show("play-time check (minor)"); }
    public void onSuccess(String msg) { show("pay: " + msg); }
}
