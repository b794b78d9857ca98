/*
 * The Unity build's activity. onCreate reads the "mtj.sdkHelper" meta-data, builds the matching
 * channel helper, gives it this activity and inits it. Every lifecycle, focus, intent,
 * activity-result and permission callback is then forwarded to that helper. Engine scripts reach
 * the helper through getSdkHelper, and helper results return through UnitySendMessage to one fixed
 * game object and method.
 */
package com.dranoro.plugins;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.dranoro.sdk.IBaseSdkHelper;
import com.dranoro.sdk.TaiYouSdkHelper;
import com.dranoro.sdk.VnSdkHelper;
import com.unity3d.player.UnityPlayer;

/**
 * The game's activity, the start of the Unity build. The manifest meta-data "mtj.sdkHelper" picks
 * the channel helper: "vn" (MobGame) or "taiyou" (Gtv3); "taiyou:0" runs Gtv3 in test mode. Unity
 * reaches the helper through getSdkHelper, and the helpers answer through UnitySendMessage.
 */
public class MTJMainActivity extends Activity {
    private static final String TAG = "MTJMainActivity";
    public static final String META_SDK_HELPER = "mtj.sdkHelper";
    /** The engine's game object and method that receive the SDK messages. */
    public static final String UNITY_OBJECT = "SdkManager";
    public static final String UNITY_METHOD = "OnSdkMessage";

    private IBaseSdkHelper mSdkHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must exist before onStart, because every forward below dereferences it
        // without a null check.
        mSdkHelper = createSdkHelper(readSetting());
        // SetActivity comes before InitSdk so the helper has its context when it inits.
        mSdkHelper.SetActivity(this);
        mSdkHelper.InitSdk();
    }

    private String readSetting() {
        try {
            Bundle meta = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // No meta-data bundle or no such key yields null, which createSdkHelper rejects.
            return meta == null ? null : meta.getString(META_SDK_HELPER);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static IBaseSdkHelper createSdkHelper(String setting) {
        // Null becomes one empty part that matches neither name. "taiyou:0" splits to ["taiyou",
        // "0"] and builds TaiYouSdkHelper(0); plain "taiyou" uses 1. Text after the colon that is
        // not a number throws NumberFormatException, and only the ends of the setting are trimmed.
        String[] parts = setting == null ? new String[]{""} : setting.trim().split(":");
        if ("vn".equals(parts[0])) {
            return new VnSdkHelper();
        } else if ("taiyou".equals(parts[0])) {
            return new TaiYouSdkHelper(parts.length > 1 ? Integer.parseInt(parts[1]) : 1);
        }
        // An unknown or missing setting stops onCreate at once.
        throw new IllegalStateException("meta-data " + META_SDK_HELPER + " must be vn or taiyou, not " + setting);
    }

    public IBaseSdkHelper getSdkHelper() {
        return mSdkHelper;
    }

    /**
     * Passes an SDK result ("loginSuccess", "payFail", ...) to the engine.
     */
    public void UnitySendMessage(String msg) {
        Log.i(TAG, "UnitySendMessage " + msg);
        // Every message goes to the same object and method; only the message text varies.
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_METHOD, msg);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSdkHelper.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mSdkHelper.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSdkHelper.onResume();
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy reach the helper before super, while start, restart and resume
        // reach it after super.
        mSdkHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mSdkHelper.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mSdkHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mSdkHelper.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent before the helper sees it.
        setIntent(intent);
        mSdkHelper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mSdkHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mSdkHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
