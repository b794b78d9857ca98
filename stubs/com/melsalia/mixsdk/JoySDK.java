// Stand-in for the JoySDK mix-SDK host that loads AofeiUser (not served by any registry). The host
// is given the game's activity and params (init), keeps the activity callbacks the plug-in
// registers and hands the activity's lifecycle on to them, and records and prints every result
// the plug-in reports.
package com.melsalia.mixsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.melsalia.mixsdk.model.JoySDKParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JoySDK {
    private static JoySDK instance;
    private Activity context;
    private JoySDKParams params;
    private final List<ActivityCallbackAdapter> callbacks = new ArrayList<ActivityCallbackAdapter>();
    /** Results in order: "result CODE MSG", "loginResult JSON", "switchAccount JSON", "logout", "exit". */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    public static synchronized JoySDK getInstance() {
        if (instance == null) {
            instance = new JoySDK();
        }
        return instance;
    }

    /** The host's part: the game's activity and the params the plug-in reads. */
    public void init(Activity context, JoySDKParams params) {
        this.context = context;
        this.params = params;
    }

    public Activity getContext() {
        return context;
    }

    public JoySDKParams getSDKParams() {
        return params;
    }

    public List<String> getResults() {
        return results;
    }

    private void record(String result) {
        results.add(result);
        System.out.println("JoySDK " + result);
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        callbacks.add(callback);
    }

    public void onResult(int code, String msg) {
        record("result " + code + " " + msg);
    }

    public void onLoginResult(String data) {
        record("loginResult " + data);
    }

    public void onSwitchAccount(String data) {
        record("switchAccount " + data);
    }

    public void onLogout() {
        record("logout");
    }

    public void exitSDK() {
        record("exit");
        if (context != null) {
            context.finish();
        }
    }

    public void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    // The host activity's lifecycle, handed on to every registered callback.

    public void onPause() {
        for (ActivityCallbackAdapter callback : callbacks) {
            callback.onPause();
        }
    }

    public void onResume() {
        for (ActivityCallbackAdapter callback : callbacks) {
            callback.onResume();
        }
    }

    public void onDestroy() {
        for (ActivityCallbackAdapter callback : callbacks) {
            callback.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityCallbackAdapter callback : callbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityCallbackAdapter callback : callbacks) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
