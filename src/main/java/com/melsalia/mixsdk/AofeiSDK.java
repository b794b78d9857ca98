/*
 * Adapts AFSDK to the JoySDK host layer. Settings read from JoySDKParams are copied into an
 * AFConfig, and init, login and pay are delegated to AFSDK. Each AFSDK callback becomes a
 * JoySDK.onResult code: 1/2 for init, 4/5 for login and 10/11 for pay. A lazily created singleton
 * holds the parsed settings and the AFSDK reference, so initSDK must run before login, pay,
 * showAccountCenter, setFloatStatus or submitExtraData, which all use mSdk. An inner
 * ActivityCallback, registered once with JoySDK, forwards pause, resume, destroy, activity-result
 * and permission events to AFSDK.
 */
package com.melsalia.mixsdk;

import android.app.Activity;
import android.content.Intent;

import com.melsalia.constants.AFConfig;
import com.melsalia.listener.InitCallback;
import com.melsalia.listener.LoginCallback;
import com.melsalia.listener.PayCallback;
import com.melsalia.mixsdk.constants.JoyStatus;
import com.melsalia.mixsdk.constants.JoyStatusLogin;
import com.melsalia.mixsdk.model.JoySDKParams;
import com.melsalia.mixsdk.model.PayParams;
import com.melsalia.mixsdk.model.UserExtraData;
import com.melsalia.mixsdk.utils.JoyUtils;
import com.melsalia.model.AFPayInfo;
import com.melsalia.model.AFRoleInfo;
import com.melsalia.sdk.AFSDK;

import java.util.HashMap;
import java.util.Map;

public class AofeiSDK {
    /**
     * Settings filled by parseSDKParams and copied into AFConfig by initSDK.
     */
    private boolean is_debug;
    private String appId;
    private String appKey;
    private String gameName;
    private String subChannel;
    private int orientation;
    private int subChannelId;
    private int channel;
    private boolean backPressedInValid;
    /**
     * Assigned in initSDK and null before that. logout and showFloatView call AFSDK.instance()
     * directly instead.
     */
    private AFSDK mSdk;
    private final String sdkVersion = "20190212";

    private AofeiSDK() {
        this.orientation = 0;
        this.backPressedInValid = false;
        this.activityCallback = null;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static AofeiSDK getInstance() {
        if (instance == null) {
            instance = new AofeiSDK();
        }

        return instance;
    }

    private void parseSDKParams(JoySDKParams params) {
        // isHorizontal holds a name, not a flag. "landscape" gives 0 and "portrait" gives 1,
        // compared ignoring case, so "Portrait" gives 1. Any other value, including null, falls
        // back to 0.
        String orientationName = params.getString("isHorizontal");
        if ("landscape".equalsIgnoreCase(orientationName)) {
            this.orientation = 0;
        } else if ("portrait".equalsIgnoreCase(orientationName)) {
            this.orientation = 1;
        } else {
            this.orientation = 0;
        }

        // Values are stored as read, with no checks before they go into AFConfig.
        this.appId = params.getString("AoFei_AppID");
        this.appKey = params.getString("AoFei_AppKEY");
        this.channel = params.getInt("JOY_Channel");
        this.gameName = params.getString("gameName");
        this.is_debug = params.getBoolean("is_debug");
        this.backPressedInValid = params.getBoolean("BackPressedInValid");
        this.subChannel = params.getString("subChannel");
        this.subChannelId = params.getInt("Joy_ChannelSub");
    }

    /**
     * Parses first so the overload below builds AFConfig from these parameters. Calling
     * initSDK(Activity) alone uses whatever the fields already hold.
     */
    public void initSDK(Activity context, JoySDKParams params) {
        this.parseSDKParams(params);
        this.initSDK(context);
    }

    public void logout() {
        // Tells JoySDK about the logout itself, separately from the LoginCallback onLogout path.
        AFSDK.instance().logout(JoySDK.getInstance().getContext());
        JoySDK.getInstance().onLogout();
    }

    /**
     * The Activity argument is not used; AFSDK is given JoySDK's context instead.
     */
    public void initSDK(Activity context) {
        try {
            mSdk = AFSDK.instance();
            // The null check registers the lifecycle callback with JoySDK only once, even if
            // initSDK runs again.
            if (this.activityCallback == null) {
                this.activityCallback = new AofeiSDK.ActivityCallback();
                JoySDK.getInstance().setActivityCallback(this.activityCallback);
            }

            AFConfig config = new AFConfig();
            config.setAppId(this.appId);
            config.setAppKey(this.appKey);
            config.setChannel(this.channel);
            config.setGameName(this.gameName);
            config.setScreenOrientation(this.orientation);
            config.setDebug(this.is_debug);
            config.setSubChannel(this.subChannel);
            config.setSubChannelId(this.subChannelId);
            config.setSeparate(false);
            // This only switches the option on; a false value leaves AFConfig as it was.
            if (this.backPressedInValid) {
                config.setBackPressedInValid();
            }

            // Init success reports code 1, and an init error reports code 2 with AFSDK's message.
            this.mSdk.init(JoySDK.getInstance().getContext(), config, new InitCallback() {
                public void onError(String errorMsg) {
                    JoySDK.getInstance().onResult(2, errorMsg);
                }

                public void onSuccess() {
                    JoySDK.getInstance().onResult(1, "aofei sdk init success");
                }
            });
        } catch (Exception e) {
            // An exception while building the config or starting init is also reported as code 2,
            // with the exception message.
            e.printStackTrace();
            JoySDK.getInstance().onResult(2, "init failed. exception:" + e.getMessage());
        }

    }

    public void login() {
        try {
            // Success and account switch report code 4 with "token=" plus the token. Error, cancel
            // and exceptions report code 5.
            this.mSdk.login(JoySDK.getInstance().getContext(), new LoginCallback() {
                public void onSuccess(String userId, String token, String username) {
                    try {
                        // The floating view is requested before the login result is reported to
                        // JoySDK.
                        AofeiSDK.this.showFloatView();
                        // Builds the JSON payload. For example, userId "42" and token "t" give
                        // keys token, uid, username and sdkVersion, followed by onResult(4,
                        // "token=t").
                        Map<String, Object> maps = new HashMap();
                        maps.put("token", token);
                        maps.put("uid", userId);
                        maps.put("username", username);
                        // Same literal as the sdkVersion field, so the two must be changed
                        // together.
                        maps.put("sdkVersion", "20190212");
                        JoySDK.getInstance().onLoginResult(JoyUtils.createJsonDataFormHashMap(maps));
                        JoySDK.getInstance().onResult(4, "token=" + token);
                    } catch (Exception e) {
                        e.printStackTrace();
                        JoySDK.getInstance().onResult(5, "login failed");
                    }

                }

                public void onSwitchAccount(String userId, String token, String username) {
                    try {
                        // This payload has no sdkVersion key, unlike the login-success payload.
                        // Failures here still report code 5.
                        Map<String, Object> maps = new HashMap();
                        maps.put("token", token);
                        maps.put("uid", userId);
                        maps.put("username", username);
                        JoySDK.getInstance().onSwitchAccount(JoyUtils.createJsonDataFormHashMap(maps));
                        JoySDK.getInstance().onResult(4, "token=" + token);
                    } catch (Exception e) {
                        e.printStackTrace();
                        JoySDK.getInstance().onResult(5, "login failed");
                    }

                }

                public void onError(String errorMsg) {
                    JoySDK.getInstance().onResult(5, "login failed.errorMsg:" + errorMsg);
                }

                public void onCancle() {
                    JoySDK.getInstance().onResult(5, "login canceled.");
                }

                public void onLogout() {
                    // A logout raised inside AFSDK goes only to JoySDK; AFSDK.logout is not called
                    // again.
                    JoySDK.getInstance().onLogout();
                }

                public void onTeenager() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            JoySDK.getInstance().onResult(5, "login failed. exception:" + e.getMessage());
        }

    }

    public void pay(PayParams data) {
        try {
            // Replaces the role info held by AFSDK with the role from PayParams before each
            // payment.
            AFRoleInfo roleInfo = new AFRoleInfo();
            roleInfo.setRoleId(data.getRoleId());
            roleInfo.setRoleLevel(data.getRoleLevel());
            roleInfo.setRoleName(data.getRoleName());
            roleInfo.setServerId(data.getServerId());
            roleInfo.setServerName(data.getServerName());
            this.mSdk.setRoleInfo(roleInfo);
            AFPayInfo payInfo = new AFPayInfo();
            payInfo.setPrice(data.getPrice());
            payInfo.setProductDesc(data.getProductDesc());
            payInfo.setProductName(data.getProductName());
            payInfo.setProductId(data.getProductId());
            payInfo.setCoin(data.getCoinNum());
            payInfo.setExtInfo(data.getExtension());
            payInfo.setCpOrderId(data.getOrderID());
            // Success reports code 10 with AFSDK's message, and cancel or error reports code 11.
            this.mSdk.pay(JoySDK.getInstance().getContext(), payInfo, new PayCallback() {
                public void onSuccess(String msg) {
                    JoySDK.getInstance().onResult(10, msg);
                }

                public void onCancle() {
                    JoySDK.getInstance().onResult(11, "cancle");
                }

                public void onError(String errorMsg) {
                    JoySDK.getInstance().onResult(11, errorMsg);
                }
            });
        } catch (Exception e) {
            // Exceptions while building or starting the payment also report code 11.
            JoySDK.getInstance().onResult(11, "pay failed.exception:" + e.getMessage());
            e.printStackTrace();
        }

    }

    public void exit() {
        JoySDK.getInstance().exitSDK();
    }

    private void showFloatView() {
        // Runs through JoySDK.runOnMainThread and uses AFSDK.instance() rather than mSdk.
        JoySDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                AFSDK.instance().showFloatingView();
            }
        });
    }

    public boolean showAccountCenter() {
        this.mSdk.openUserCenter(JoySDK.getInstance().getContext());
        // Always returns true; this method does not report whether the center opened.
        return true;
    }

    public void setFloatStatus(int status) {
        // Status 4 opens the user center instead of moving the float. Any other value, such as 2,
        // goes to setFloatLocation unchanged.
        if (status == 4) {
            this.showAccountCenter();
        } else {
            this.mSdk.setFloatLocation(status);
        }

    }

    public void submitExtraData(UserExtraData extraData) {
        AFRoleInfo roleInfo = new AFRoleInfo();
        roleInfo.setRoleId(extraData.getRoleID());
        // Integer.parseInt throws NumberFormatException for a non-numeric level such as "10a", and
        // this method has no catch, unlike pay.
        roleInfo.setRoleLevel(Integer.parseInt(extraData.getRoleLevel()));
        roleInfo.setRoleName(extraData.getRoleName());
        // The server id is turned into its string form for AFRoleInfo.
        roleInfo.setServerId(String.valueOf(extraData.getServerID()));
        roleInfo.setServerName(extraData.getServerName());
        this.mSdk.setRoleInfo(roleInfo);
    }

    /**
     * Created once in initSDK and kept so later initSDK calls skip re-registration.
     */
    private ActivityCallback activityCallback;

    /**
     * Forwards host Activity events to mSdk, so every method here relies on initSDK having set it.
     */
    private class ActivityCallback extends ActivityCallbackAdapter {
        private ActivityCallback() {

        }

        public void onPause() {
            AofeiSDK.this.mSdk.hideFloatingView();
        }

        public void onResume() {
            // Marks JoyStatus as Initialized before showing the floating view again.
            JoyStatus.getInstance().setJoyStatus(JoyStatusLogin.Initialized);
            AofeiSDK.this.mSdk.showFloatingView();
        }

        public void onDestroy() {
            AofeiSDK.this.mSdk.destroy(JoySDK.getInstance().getContext());
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Runs the adapter's handling first, then passes the result to AFSDK with JoySDK's
            // context as the activity.
            super.onActivityResult(requestCode, resultCode, data);
            AofeiSDK.this.mSdk.onActivityResult(requestCode, resultCode, data, JoySDK.getInstance().getContext());
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            AofeiSDK.this.mSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * As a static field it is set during class initialization, before getInstance first runs.
     */
    private static AofeiSDK instance = null;
}
