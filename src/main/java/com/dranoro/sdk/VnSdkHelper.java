/*
 * Adapts the game's SDK interface to MobGameSDK. InitSdk fetches the SDK singleton, registers one
 * listener and records the session start, and that listener sends login and logout results to
 * Unity through the activity. SetActivity must run before InitSdk, and InitSdk before any method
 * that uses mobGameSDK. SubmitExtraData maps the shared TYPE_ codes to MobGame user config or
 * FunTrackingUtil tracking events. onDestroy reports the session length measured from InitSdk.
 */
package com.dranoro.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.dranoro.plugins.MTJMainActivity;
import com.crashlytics.android.Crashlytics;
import com.mobgame.MobGameListener;
import com.mobgame.MobGameSDK;
import com.mobgame.utils.FunTrackingUtil;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VnSdkHelper implements IBaseSdkHelper {
    private static final String TAG = "VnSdkHelper";
    private MTJMainActivity _context = null;
    /**
     * Wall-clock time of InitSdk in milliseconds; onDestroy subtracts it to get the session
     * length.
     */
    private long startSession = 0;
    /**
     * Both are set by onLoginSuccessful. An empty _token makes login go to MobGame even when
     * MobGame reports a logged-in session.
     */
    private String _accountID = "";
    private String _token = "";
    public MobGameSDK mobGameSDK;
    /**
     * The single listener for all MobGame results. A login success stores the account id and token
     * before telling Unity. Errors are logged and shown as a toast but not sent to Unity. A
     * payment success is only logged, so Unity gets no payment message from this class.
     */
    MobGameListener mOnLoginListener = new MobGameListener() {
        @Override
        public void onLoginFormClose() {
        }
        @Override
        public void onLoginSuccessful(String accountId, String accessToken) {
            Log.i(TAG,"onLoginSuccessful");
            _token = accessToken;
            _accountID = accountId;
            _context.UnitySendMessage("loginSuccess");
        }
        @Override
        public void onError(int code, String message) {
            Log.i(TAG,"onError: " +code +"; " + message);
            Toast.makeText(_context, "onError: " +code +"; " + message, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onPaySuccessful(String userId, String orderId, String orderProduct, String orderInfo,
                                    String orderTime, String platformPrice, String gamePrice, String state,
                                    String gameRoleId, String gameAreaId, String isSandbox) {
            Log.i(TAG,"onPaySuccessful userId = "+userId+" orderId = "+orderId +" orderpruduct"+orderProduct);
            Log.i(TAG," orderInfo "+orderInfo+" orderTime = "+orderTime);
            Log.i(TAG,"platformPrice,   "+platformPrice+" gamePrice  "+ gamePrice+  "  state "+state);
            Log.i(TAG,"game_role_id,  "+gameRoleId+"  game_area_id "+ gameAreaId+  " is_sandbox  "+isSandbox);
        }

        @Override
        public void onLogoutSucessful(String message) {
            // Unity hears of a logout only through this callback; logout and switchLogin send
            // nothing themselves.
            _context.UnitySendMessage("onSwitchAccount");
        }
    };

    @Override
    public int GetChannelId() {
        return 0;
    }

    @Override
    public int GetSubChannelID() {
        return 5000000;
    }

    @Override
    public String GetSubChannelSubName() {
        return "";
    }

    @Override
    public String GetSdkExtension() {
        return "";
    }

    @Override
    public String GetSDKVersionCode() {
        return "";
    }

    @Override
    public int GetEvn() {
        return 1;
    }

    @Override
    public int GetUserId() {
        return 0;
    }

    @Override
    public String GetUserName() {
        return "";
    }

    @Override
    public String GetSDKToken() {
        return _token;
    }

    @Override
    public int IsSupportSwitchLogin() {
        return 1;
    }

    @Override
    public int isSupportExit() {
        return 1;
    }

    /**
     * Reports every function as unsupported, whatever its name.
     */
    @Override
    public int isSupportFunc(String funcName) { return 0; }

    @Override
    public void login() {
        // When already logged in with a token from this process, success is sent at once. After a
        // restart the SDK's saved session has no token here yet, so login runs again to fetch one.
        if(mobGameSDK.isLoggedIn() && !_token.isEmpty())
        {
            Log.i(TAG,"IsLoggedIn");
            _context.UnitySendMessage("loginSuccess");

        }
        else
        {
            mobGameSDK.login();
        }
    }

    @Override
    public void logout() {
        mobGameSDK.logout();
    }

    @Override
    public void exit() {

    }

    @Override
    public void Pay(String payData) throws JSONException{
        Log.i(TAG,payData);
        // throws if the payment data is not valid JSON
        new JSONObject(payData);

        // MobGame receives the raw string, not the parsed object.
        mobGameSDK.payment(payData);
    }

    @Override
    public void onStart(){

    }

    @Override
    public void onStop(){

    }

    @Override
    public void onRestart()
    {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Calls the singleton getter directly rather than going through the mobGameSDK field.
        MobGameSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onDestroy() {
        // The session length is in milliseconds. For example, InitSdk at 1000000 and destroy at
        // 1600000 reports 600000.
        long endSession = System.currentTimeMillis();
        Log.d(TAG, "onDestroy Vao day");
        mobGameSDK.endSession(endSession - startSession);
        // On Android 8.0 (API 26) and later the process is also ended once the session has been
        // reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            System.gc();
            System.exit(0);
        }
    }

    @Override
    public void switchLogin() {
        mobGameSDK.logout();
    }

    @Override
    public void InitSdk() {
        Log.d(TAG,"初始化");
        Fabric.with(_context, new Crashlytics());
        // The singleton is kept in mobGameSDK, which login, logout, Pay, onDestroy,
        // SubmitExtraData and onActivityResult use, so InitSdk must run before them.
        mobGameSDK = MobGameSDK.getInstance();
        mobGameSDK.init(_context, "YOUR_MOBGAME_APP_KEY");

        mobGameSDK.setMobGameListener(mOnLoginListener);
        startSession = System.currentTimeMillis();
    }

    @Override
    public void ShowAccountCenter() {

    }
    /**
     * Event type codes passed to SubmitExtraData. TaiYouSdkHelper reads its create role, enter
     * game and level up codes from here too.
     */
    public static final int TYPE_SELECT_SERVER = 1;
    public static final int TYPE_CREATE_ROLE = 2;
    public static final int TYPE_ENTER_GAME = 3;
    public static final int TYPE_LEVEL_UP = 4;
    public static final int TYPE_EXIT_GAME = 5;

    public static final int TYPE_DOWNLOAD_RESOURCE_START = 6;
    public static final int TYPE_DOWNLOAD_RESOURCE_END = 7;
    public static final int TYPE_VIP_LEVEL_UP = 8;
    public static final int TYPE_EXTRACT_START = 9;
    public static final int TYPE_EXTRACT_FINISH = 10;
    public static final int TYPE_DOWN_FIRSTBYTE = 11;
    public static final int TYPE_DOWN_PERCENT = 12;
    public static final int TYPE_START_GAME = 13;
    public static final int TYPE_TUTORIALCOMPLETE = 14;

    @Override
    public void SubmitExtraData(String extraData, int type) throws JSONException {
        Log.i(TAG,"SubmitExtraData = "+extraData);
        JSONObject jsonObject = null;
        String roleId = "";String serverID = "";
        if(extraData != null && !extraData.isEmpty())
        {
            jsonObject = new JSONObject(extraData);
            Log.i(TAG," has roleid = "+ jsonObject.has("roleID"));
            if(jsonObject.has("roleID"))
            {
                roleId = jsonObject.getString("roleID");
                serverID = jsonObject.getString("serverID");
            }
        }
        switch (type) {
            case TYPE_SELECT_SERVER:
                break;
            case TYPE_CREATE_ROLE:
                FunTrackingUtil.getInstance().trackCreateCharactor(_context, roleId, serverID);
                break;
            case TYPE_ENTER_GAME:
                mobGameSDK.setUserConfig(jsonObject.getString("serverID"),
                        jsonObject.getString("serverName"),
                        jsonObject.getString("roleID"),
                        jsonObject.getString("roleName"));
                break;
            case TYPE_LEVEL_UP:
                String levelInfo = jsonObject.getString("roleLevel");
                // The level is passed on as its string value.
                FunTrackingUtil.getInstance().trackReachALevel(_context, roleId, serverID, levelInfo);
                break;
            case TYPE_EXIT_GAME:
                break;
            case TYPE_DOWNLOAD_RESOURCE_START:
                FunTrackingUtil.getInstance().trackDownloadResourceStarted(_context);
                break;
            case TYPE_DOWNLOAD_RESOURCE_END:
                FunTrackingUtil.getInstance().trackDownloadResourceFinished(_context);
                break;
            case TYPE_VIP_LEVEL_UP:
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("roleID", roleId);
                params.put("serverID", serverID);
                // vip must be a number. It goes into the tracking map as levelVip, alongside the
                // role and server ids.
                params.put("levelVip", jsonObject.getInt("vip"));
                FunTrackingUtil.getInstance().trackEvent(_context, "trackVipLevel", params);
                break;
            case TYPE_EXTRACT_START:
                FunTrackingUtil.getInstance().startExtractData(_context);
                break;
            case TYPE_EXTRACT_FINISH:
                FunTrackingUtil.getInstance().finishExtractData(_context);
                break;
            case TYPE_DOWN_FIRSTBYTE:
                FunTrackingUtil.getInstance().firstByteDownloadResource(_context);
                break;
            case TYPE_DOWN_PERCENT:
                // round the progress down to a multiple of 10
                float p = Float.parseFloat(jsonObject.get("p").toString());
                // Example: p = 47.5 gives 47.5 % 10 = 7.5, so n = 40 and "40" is sent. Calling
                // get(...).toString() accepts p as either a JSON number or a string.
                float n = p - p % 10;
                Log.i(TAG,"downloadResourceByPercent = "+(int)n);
                FunTrackingUtil.getInstance().downloadResourceByPercent(_context, "" + (int)n);
                break;
            case TYPE_START_GAME:
                FunTrackingUtil.getInstance().showStartGameScreen(_context);
                break;
            case TYPE_TUTORIALCOMPLETE:
                FunTrackingUtil.getInstance().trackFinishTutorial(_context);
                break;
        }
    }

    @Override
    public void SetActivity(Context context) {
        _context = (MTJMainActivity) context;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each activity result is forwarded to MobGame unchanged.
        mobGameSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

}
