/*
 * WebView bridge client for the user-center page: the constructor registers eleven named
 * JavaScript calls, for user and device info, closing the page, account switching, phone binding,
 * password change, float and auto-login toggles and the red dot. callClosePage and
 * callCloseUserCenter each get their own CloseUserCenterHandler. isShowFloat is static, so all
 * instances share it, and AFSDKPresenter resets it to true on logout and in resetAllFlag.
 */
package com.melsalia.presenter;

import android.app.Activity;
import android.webkit.WebView;

import com.melsalia.model.WVJBWebViewClient;
import com.melsalia.sdk.AFSDK;

public class UserCenterPresenter extends WVJBWebViewClient {
    static final String KEY_APP_KEY = "afappkey";
    Activity mContext;
    AFSDK mSdk;
    public static boolean isShowFloat = true;
    /** Key of the auto-login state in the replies to the page. */
    public static final String AUTOLOGINSTATE = "autoLoginState";

    public UserCenterPresenter(WebView webView, Activity context) {
        super(webView, new NoopHandler());
        this.mContext = context;
        this.mSdk = AFSDK.instance();

        registerHandler("callGetUserInfoNative", new UserInfoHandler(this));
        registerHandler("callClosePage", new CloseUserCenterHandler(this));
        registerHandler("callGetServiceInfo", new DeviceInfoHandler(this));
        registerHandler("callCloseUserCenter", new CloseUserCenterHandler(this));
        registerHandler("callSwitchAccount", new LogoutHandler(this));
        registerHandler("callBindPhoneCallback", new BindPhoneLogoutHandler(
                this));
        registerHandler("callChangePwd",
                new SaveUsernameLogoutHandler(this));
        registerHandler("callChangeFloatButtonState", new ToggleFloatViewHandler(
                this));
        registerHandler("callChangeAutoLoginState",
                new AutoLoginStateHandler(this));
        registerHandler("callShowRedDot",
                new EnableFloatHandler(this));
        registerHandler("callCloseRedDot",
                new DisableFloatHandler(this));
    }


}
