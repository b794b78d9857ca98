/*
 * Stores the requests to show the button and to run the heartbeat in mShowing and mPolling, and
 * forwards each call to AFService whenever the binding has delivered one. bindService binds
 * through the application context. unbindService stops polling, hides the button, unbinds and
 * drops the service. The class also records whether the next login is an account switch and hands
 * out a preferences writer.
 */
package com.melsalia.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.melsalia.constants.AFConfig;
import com.melsalia.constants.SdkState;
import com.melsalia.model.UserSession;
import com.melsalia.presenter.UserCenterPresenter;
import com.melsalia.service.AFService;
import com.melsalia.service.ServiceBinder;

/**
 * 绑定AFService，通过它控制悬浮按钮和心跳(防沉迷)定时器。
 * 服务连接前的显示和心跳请求会在连接后执行。
 */
public class FloatManager {
    private static FloatManager instance;
    private static Context sContext;
    private AFService mService;
    private Context mBoundContext;
    private boolean mShowing;
    private boolean mPolling;
    private boolean mSwitchingAccount;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A connection that arrives after unbindService has cleared mBoundContext is ignored,
            // so an old binding cannot bring the button back.
            if (mBoundContext == null) {
                return;
            }
            mService = ((ServiceBinder) binder).getService();
            if (mShowing) {
                mService.showFloating();
            }
            if (mPolling) {
                mService.startHeartbeat();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The flags are kept, so when the platform reconnects the service, onServiceConnected
            // replays them.
            mService = null;
        }
    };

    /**
     * 新建的对象成为getInstance返回的当前对象
     */
    public FloatManager() {
        instance = this;
    }

    public static FloatManager getInstance() {
        if (instance == null) {
            instance = new FloatManager();
        }
        return instance;
    }

    /**
     * 账号界面打开时隐藏悬浮按钮；此时仍有登录中的用户，则本次登录是切换账号
     */
    public static void hideFloat(Context context) {
        FloatManager manager = getInstance();
        // A non-empty token means a user is still logged in; an empty or null token leaves the
        // flag false.
        manager.mSwitchingAccount = !TextUtils.isEmpty(UserSession.getInstance().getCurrentToken());
        manager.hideFloat();
    }

    public boolean isSwitchingAccount() {
        return mSwitchingAccount;
    }

    /**
     * 最后一次bindService所用应用的SharedPreferences
     */
    public static Preferences getPreferences() {
        // Built on sContext, which stays null until bindService has run once.
        return new Preferences(sContext);
    }

    public void bindService(Context context) {
        sContext = context.getApplicationContext();
        mBoundContext = sContext;
        mBoundContext.bindService(new Intent(mBoundContext, AFService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbindService(Context context) {
        // Both flags are cleared before unbinding, so a later bind starts with the button hidden
        // and no heartbeat.
        stopPolling();
        hideFloat();
        if (mBoundContext != null) {
            mBoundContext.unbindService(mConnection);
            mBoundContext = null;
        }
        mService = null;
    }

    /**
     * 显示悬浮按钮，用户在用户中心关闭了悬浮按钮时不显示
     */
    public void showFloat() {
        // The user-center choice is read on every call, so a button hidden there stays hidden
        // until the first showFloat after it is turned back on.
        mShowing = UserCenterPresenter.isShowFloat;
        if (mService != null && mShowing) {
            mService.showFloating();
        }
    }

    public void hideFloat() {
        mShowing = false;
        if (mService != null) {
            mService.hideFloating();
        }
    }

    public void refresh() {
        if (mService != null) {
            mService.refresh();
        }
    }

    /**
     * @param location AFConfig.FLOAT_LEFT、FLOAT_RIGHT或FLOAT_HIDE，其他值不处理
     */
    public void setLocation(int location) {
        // The check relies on FLOAT_LEFT and FLOAT_HIDE bounding the allowed values; an
        // out-of-range value changes neither SdkState nor the service.
        if (location < AFConfig.FLOAT_LEFT || location > AFConfig.FLOAT_HIDE) {
            return;
        }
        SdkState.floatViewLocation = location;
        if (mService != null) {
            mService.setFloatLocation(location);
        }
    }

    /**
     * 悬浮按钮显示红点
     */
    public void showNewMessageTip() {
        // Only the shared flag is set here; without a bound service the change waits for the next
        // redraw.
        SdkState.floatEnabled = true;
        refresh();
    }

    /**
     * 开启心跳，优惠券和防沉迷轮询共用
     */
    public void startPolling() {
        mPolling = true;
        if (mService != null) {
            mService.startHeartbeat();
        }
    }

    public void stopPolling() {
        mPolling = false;
        if (mService != null) {
            mService.stopHeartbeat();
        }
    }

    public static class Preferences {
        private final Context mContext;

        Preferences(Context context) {
            mContext = context;
        }

        public void putString(String key, String value) {
            // Writes to the separate "af_preferences" file, not DeviceInfo's; apply saves
            // asynchronously.
            mContext.getSharedPreferences("af_preferences", Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }
}
