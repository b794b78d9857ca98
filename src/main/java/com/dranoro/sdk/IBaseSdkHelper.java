/*
 * The contract MTJMainActivity uses for one channel SDK. The activity creates the helper, calls
 * SetActivity, then InitSdk, and afterwards forwards its lifecycle, intent, result and permission
 * callbacks. Unity code calls login, Pay, SubmitExtraData and the getters through the activity's
 * getSdkHelper.
 */
package com.dranoro.sdk;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;

/**
 * One channel SDK behind the Unity build. MTJMainActivity creates the helper, calls SetActivity and
 * InitSdk, then hands on its lifecycle calls; results go back to the engine through
 * MTJMainActivity.UnitySendMessage.
 */
public interface IBaseSdkHelper {
    int GetChannelId();

    int GetSubChannelID();

    String GetSubChannelSubName();

    String GetSdkExtension();

    String GetSDKVersionCode();

    int GetEvn();

    int GetUserId();

    String GetUserName();

    String GetSDKToken();

    int IsSupportSwitchLogin();

    int isSupportExit();

    int isSupportFunc(String funcName);

    void login();

    void logout();

    void exit();

    /**
     * payData is an order as a JSON string; a parse failure reaches the caller as JSONException.
     */
    void Pay(String payData) throws JSONException;

    void onStart();

    void onStop();

    void onRestart();

    void onResume();

    void onPause();

    void onWindowFocusChanged(boolean hasFocus);

    void onDestroy();

    void switchLogin();

    void InitSdk();

    void ShowAccountCenter();

    /**
     * extraData is role JSON, and type picks the event, such as the create-role, enter-game and
     * level-up constants in VnSdkHelper.
     */
    void SubmitExtraData(String extraData, int type) throws JSONException;

    /**
     * Called before InitSdk.
     */
    void SetActivity(Context context);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
