/*
 * Public entry point of the SDK. instance() lazily builds one AFSDK together with a dynamic IAFSDK
 * proxy over AFSDKPresenter's singleton. Every public method forwards to that proxy, so each call
 * passes through SdkInvocationHandler before reaching the presenter. Init and login go to the
 * presenter's prepareInit and prepareLogin, and the lifecycle methods pass their arguments through
 * unchanged.
 */
package com.melsalia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melsalia.constants.AFConfig;
import com.melsalia.listener.IAFSDK;
import com.melsalia.listener.InitCallback;
import com.melsalia.listener.LoginCallback;
import com.melsalia.listener.PayCallback;
import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.AFPayInfo;
import com.melsalia.model.AFRoleInfo;
import com.melsalia.presenter.AFSDKPresenter;
import com.melsalia.proxy.SdkInvocationHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * SDK接口类
 */
public class AFSDK {
    public static final String TAG = "AFSDK";

    private static AFSDK instance;
    /**
     * Set together with instance on the first instance() call; every forwarding method relies on
     * it.
     */
    private static IAFSDK proxy;

    private AFSDK() {
    }

    public static AFSDK instance() {
        // Creation and proxy setup happen only on the first call; later calls return the same
        // object.
        if (instance == null) {
            instance = new AFSDK();

            AFSDKPresenter presenter = AFSDKPresenter.getInstance();

            InvocationHandler handler = new SdkInvocationHandler(presenter);

            // getInterfaces lists only the interfaces the presenter's class declares directly, so
            // the cast needs AFSDKPresenter itself to declare IAFSDK.
            proxy = (IAFSDK) Proxy.newProxyInstance(
                    presenter.getClass().getClassLoader(),
                    presenter.getClass().getInterfaces(),
                    handler);
        }

        return instance;
    }

    public void destroy(Context context) {
        // destroy and onDestroy are separate presenter methods, and both are forwarded as is.
        proxy.destroy(context);
    }

    /**
     * 获取游戏公共信息
     */
    public String getCommonInfo() {
        return proxy.getCommonInfo();
    }

    /**
     * 获取当前用户信息
     */
    public AFAccountEntity getCurrentUser() {
        return proxy.getCurrentUser();
    }

    /**
     * 隐藏浮点
     */
    public void hideFloatingView() {
        proxy.hideFloatingView();
    }

    /**
     * 初始化，准备初始化
     */
    public void init(Context context, AFConfig configs, InitCallback listener) {
        // A null context is reported through listener.onError, if a listener was given, and init
        // stops before prepareInit.
        if (context == null) {
            if (listener != null) {
                listener.onError("context is null in AFSDK init().");
            }

            return;
        }

        proxy.prepareInit(context, configs, listener);
    }

    /**
     * 登陆通道，准备登陆
     */
    public void login(Context context, LoginCallback listener) {
        // Arguments, including a null context, are passed on without checks.
        proxy.prepareLogin(context, listener);
    }

    /**
     * 注销当前用户
     */
    public void logout(Context context) {
        proxy.logout(context);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        proxy.onActivityResult(requestCode, resultCode, data, activity);
    }

    public void onDestroy(Context context) {
        proxy.onDestroy(context);
    }

    public void onPause(Context context) {
        proxy.onPause(context);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        proxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onResume(Context context) {
        proxy.onResume(context);
    }

    /**
     * 显示用户中心页
     */
    public void openUserCenter(Context context) {
        proxy.openUserCenter(context);
    }

    /**
     * 调起支付通道，准备支付
     */
    public void pay(Context context, AFPayInfo payInfo, PayCallback listener) {
        // payInfo and listener reach the presenter's pay unchanged.
        proxy.pay(context, payInfo, listener);
    }

    public void pushOnlineTime(String timeSpending, String now) {
        proxy.pushOnlineTime(timeSpending, now);
    }

    public void setFloatLocation(int index) {
        proxy.setFloatLocation(index);
    }

    public void setRoleInfo(AFRoleInfo roleInfo) {
        proxy.setRoleInfo(roleInfo);
    }

    /**
     * 显示浮点
     */
    public void showFloatingView() {
        proxy.showFloatingView();
    }

    public void submitRoleInfo() {
        proxy.submitRoleInfo();
    }
}
