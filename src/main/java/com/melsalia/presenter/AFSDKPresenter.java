/*
 * Drives the SDK's lifecycle as one shared object: setup, login, logout, payment and the floating
 * button all pass through it. prepareInit stores the context, config and init callback and asks
 * for the phone-state and overlay permissions when the target SDK is 23 or higher. init then
 * validates the config, starts the service-config fetch, binds a FloatManager and marks the SDK
 * initialized. Permission answers come back through onRequestPermissionsResult and
 * onActivityResult, which resume init or login. login needs initialized, and the float,
 * user-center and payment calls do nothing until loggedIn is true.
 */
package com.melsalia.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.melsalia.constants.AFConfig;
import com.melsalia.constants.ResultCodes;
import com.melsalia.constants.SdkState;
import com.melsalia.listener.AFLoginEvent;
import com.melsalia.listener.AFPayEvent;
import com.melsalia.listener.IAFSDK;
import com.melsalia.listener.InitCallback;
import com.melsalia.listener.LoginCallback;
import com.melsalia.listener.PayCallback;
import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.AFCouponEntity;
import com.melsalia.model.AFNoticeEntity;
import com.melsalia.model.AFPayInfo;
import com.melsalia.model.AFRoleInfo;
import com.melsalia.model.HttpResult;
import com.melsalia.model.UserSession;
import com.melsalia.utils.AppUtil;
import com.melsalia.utils.DialogHelper;
import com.melsalia.utils.FloatManager;
import com.melsalia.utils.PermissionUtil;
import com.melsalia.utils.ScreenUtil;
import com.melsalia.utils.WelcomeUtil;
import com.melsalia.utils.http.RequestParams;
import com.melsalia.web.SdkApi;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * IAFSDK实现类
 */
public class AFSDKPresenter implements IAFSDK {
    public static final String TAG = "AFSDKPresenter";
    private static AFSDKPresenter instance;
    /**
     * Last context handed to init, login, logout, openUserCenter or pay; pushOnlineTime casts it
     * to Activity for its dialogs.
     */
    public static Context appContext;
    AFConfig config;
    LoginCallback loginCallback;
    InitCallback initCallback;
    /**
     * Saved by prepareInit and prepareLogin; the permission callbacks, showRequestDialog and
     * queryNewCoupon reuse it.
     */
    Context mContext;
    /**
     * Set only after init's steps finish without an exception; while it is false, login reports an
     * error and destroy does nothing.
     */
    private boolean initialized = false;
    /**
     * While true, further login calls return at once with no callback; this class only clears it,
     * when starting the login screen throws.
     */
    boolean loggingIn = false;
    /**
     * Gates hideFloatingView, showFloatingView, setNewMessageTip, openUserCenter and pay; this
     * class itself only ever sets it to false.
     */
    boolean loggedIn = false;

    /**
     * 获取AFSDKPresenter单例
     *
     * @return AFSDKPresenter实现类
     */
    public static AFSDKPresenter getInstance() {
        if (instance == null) {
            instance = new AFSDKPresenter();
        }
        return instance;
    }

    @Override
    public void bindService(Context context) {
        // A new FloatManager is created on each bind, after the previous one is unbound. Methods
        // that use floatManager need this to have run first.
        if (floatManager != null) {
            floatManager.unbindService(context);
        }
        floatManager = new FloatManager();
        floatManager.bindService(context);
    }

    @Override
    public void checkNewMessage() {
        new CheckNewMessageRunnable(this).start();
    }

    @Override
    public void checkTeenager() {
        // 获取防沉迷目标的task
        Log.w(TAG, "checkTeenager");
        new TeenagerNotifyTask(this).start();
    }

    @Override
    public void destroy(final Context context) {
        // Nothing was bound before init succeeded, so there is nothing to tear down.
        if (!initialized) {
            return;
        }

        // Hiding must come before loggedIn is cleared, because hideFloatingView returns early when
        // loggedIn is false.
        hideFloatingView();
        loggedIn = false;
        floatManager.unbindService(context);
        resetAllFlag(context);
    }

    @Override
    public Activity getActivity(final Context context) {
        // Plain cast: a context that is not an Activity throws ClassCastException here.
        return (Activity) context;
    }

    @Override
    public String getCommonInfo() {
        return RequestParams.buildCommonData();
    }

    @Override
    public AFAccountEntity getCurrentUser() {
        AFAccountEntity info = UserSession.getInstance().getCurrentUserInfo();
        // TextUtils.isEmpty treats a null and an empty token alike, so an account without a token
        // yields null; otherwise phone and email are blanked on the copy, leaving the session's
        // fields unchanged.
        if (TextUtils.isEmpty(info.token)) {
            info = null;
        } else {
            info.phoneNo = "";
            info.email = "";
        }
        return info;
    }

    @Override
    public void getInformation() {
        try {
            if (AFCouponEntity.COUPON_SWITCH) {
                // 获取最新优惠券
                pollForCoupon();

                // new Handler() binds to the calling thread's Looper; DelayedCouponRunnable runs
                // 60000 ms, one minute, after the first poll starts.
                new Handler().postDelayed(new DelayedCouponRunnable(this), 60000);
            }
            if (AFNoticeEntity.NOTICE_SWITCH) {
                // 获取公告
                getNotices();
            }

            // Playtime polling starts only when separate and minorLimitEnabled are both set and
            // the current account is not adult.
            if (SdkState.separate && SdkState.minorLimitEnabled && !UserSession.getInstance().getAdult()) {
                // 获取防沉迷目标
                pollForTs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getNotices() {
        new NoticeFetchTask(this).start();
    }

    @Override
    public void hideFloatingView() {
        if (!loggedIn) {
            Log.w(TAG, "login please");
            return;
        }

        floatManager.hideFloat();
    }

    @Override
    public void init(final Context context) {
        // Stored before validation, so it changes even when init fails.
        appContext = context;

        if (null == config) {
            if (null != initCallback) {
                initCallback.onError("config is null in AFSDK init().");
            }

            return;
        }
        // Both values must be non-blank after trimming; for example, an appId of " " trims to ""
        // and init stops with onError.
        if (TextUtils.isEmpty(config.getAppId().trim())
                || TextUtils.isEmpty(config.getAppKey().trim())) {
            initCallback.onError("appId or appKey is empty.");
            return;
        }
        try {
            // An exception from any of these steps skips setting initialized and is reported
            // through onError.
            SdkState.initialize(context, config);
            RequestParams.setContext(context.getApplicationContext());
            initServiceInfo();

            bindService(context);

            initialized = true;
            // The real-name dialog needs an Activity; in every other case success is reported at
            // once.
            if (context instanceof Activity && SdkState.realNameEnabled) {
                DialogHelper.showRealName((Activity) context, new SuccessCallbackListener(this));
            } else {
                initCallback.onSuccess();
            }

        } catch (Exception e) {
            e.printStackTrace();
            initCallback.onError("init with exception.");
        }
    }

    @Override
    public void initServiceInfo() {
        new ServerConfigFetchTask(this).start();
    }

    @Override
    public void login(final Context context) {
        appContext = context;

        if (!initialized) {
            loginCallback.onError("Call init first.");
            return;
        }

        if (loggingIn) {
            return;
        }

        try {
            // LoginEventForwarder receives the login events for this context and presenter.
            AFLoginEvent.setListener(context, new LoginEventForwarder(this, context));
            AppUtil.startLogin(context);
        } catch (Exception e) {
            e.printStackTrace();
            loggingIn = false;
            loggedIn = false;
            loginCallback.onError("login with exception.");
        }
    }

    @Override
    public void logout(final Context context) {
        // Listeners get onLogout in both branches, but only a logged-in session is cleared and has
        // its coupon polling stopped.
        if (!loggedIn) {
            AFLoginEvent.onLogout();
            return;
        }

        appContext = context;

        try {
            UserSession.getInstance().cleanCurrent();
            // As in destroy, the float is hidden before loggedIn is cleared so the hide is not
            // skipped.
            hideFloatingView();
            loggedIn = false;
            AFLoginEvent.onLogout();

            UserCenterPresenter.isShowFloat = true;

            stopPollForCoupon();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity context) {
        switch (requestCode) {
            case ResultCodes.code20002:
                // When overlay drawing is still not allowed, the float is configured hidden; init
                // runs either way.
                if (!PermissionUtil.canDrawOverlays(context)) {
                    config.setFloatViewLocation(AFConfig.FLOAT_HIDE);
                }
                init(context);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy(final Context context) {
        destroy(context);
    }

    @Override
    public void onPause(final Context context) {
        hideFloatingView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case ResultCodes.code20001:
                // Only the first grant result is checked, matching the single READ_PHONE_STATE
                // request; a grant re-runs prepareInit, which then moves on to the overlay check.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    prepareInit(mContext, config, initCallback);
                } else {
                    initCallback.onError("初始化失败，权限拒绝！");
                }
                break;
            case ResultCodes.code20003:
                // Login proceeds after the SMS request whether or not it was granted.
                login(mContext);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume(final Context context) {
        showFloatingView();
    }

    @Override
    public void openUserCenter(final Context context) {
        if (!this.loggedIn) {
            Log.w("AFSDK", "login please");
            return;
        }

        // 保存context
        appContext = context;
        // instance is the getInstance singleton; the float is refreshed before the user center
        // opens.
        instance.refreshFloat();
        AppUtil.openUserCenter(context);
    }

    @Override
    public void pay(final Context context, final AFPayInfo payInfo, final PayCallback callback) {
        try {
            if (!loggedIn) {
                callback.onError("Call AFSDK.login first.");
                return;
            }

            // 保存context
            appContext = context;

            AppUtil.startPay(context, payInfo);
            AFPayEvent.setListener(context, new PayEventForwarder(this, callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pollForCoupon() {
        floatManager.startPolling();
    }

    @Override
    public void pollForTs() {
        // Same call as pollForCoupon: both start FloatManager's polling, and both stop methods
        // likewise call the same stopPolling.
        floatManager.startPolling();
    }

    @Override
    public void prepareInit(Context context, AFConfig config, InitCallback callback) {
        mContext = context;
        this.config = config;
        this.initCallback = callback;

        ScreenUtil.init(context);

        // targetSdkVersion 大于等于 23 则需要动态授权
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            // Runtime permissions apply from API 23 (M); for older targets both checks are skipped
            // and init runs directly.
            if (!PermissionUtil.hasPermission(getActivity(context), Manifest.permission.READ_PHONE_STATE)) {
                // 没有权限则请求权限后再走初始化
                PermissionUtil.requestPermission(getActivity(context), Manifest.permission.READ_PHONE_STATE,
                        ResultCodes.code20001);
                // Resumes through onRequestPermissionsResult with code20001.
                return;
            } else {
                // 有phone state权限, 开启悬浮窗
                if (!PermissionUtil.canDrawOverlays(getActivity(context))) {
                    // init is not called on this path; the request dialog's callback takes over.
                    showRequestDialog();
                    return;
                }
            }
        }
        init(mContext);
    }

    @Override
    public void prepareLogin(Context context, LoginCallback callback) {
        mContext = context;
        this.loginCallback = callback;

        // 需要用户授权READ SMS
        if (!PermissionUtil.hasPermission(getActivity(context), Manifest.permission.READ_SMS)
                || !PermissionUtil.hasPermission(getActivity(context), Manifest.permission.RECEIVE_SMS)) {
            // Either permission missing triggers a request for both; login then resumes through
            // code20003.
            PermissionUtil.requestPermissions(getActivity(context),
                    new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS},
                    ResultCodes.code20003);
        } else {
            login(context);
        }
    }

    @Override
    public void pushOnlineTime(String timeSpending, String now) {
        try {
            Log.w(TAG, "timeSpending: " + timeSpending + ", now: " + now);
            // Integer.valueOf throws NumberFormatException on non-numeric input, caught below;
            // parsing comes before the limit check, so this also happens when limits are off.
            int spend = Integer.valueOf(timeSpending);

            String pattern = "HH:mm:ss";
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            // now is in seconds; multiplying by 1000 gives the milliseconds Date expects,
            // formatted in the default time zone. Example: a time formatted as 23:10:05 gives hour
            // 23.
            String time = format.format(new Date(Long.valueOf(now) * 1000));
            String[] times = time.split(":");
            int hour = Integer.valueOf(times[0]);

            // Limits apply only when minorLimitEnabled is set and the account is not adult.
            if (!SdkState.minorLimitEnabled || UserSession.getInstance().getAdult()) {
                return;
            }

            // 超出最大时间
            if ((SdkState.longPlayLimit && spend >= 60 * 3) || (!SdkState.longPlayLimit && spend >= 60 * 1.5)) {
                // Shown when spend is at least 180 with longPlayLimit, or at least 90 (60 × 1.5)
                // without it. This check and the time-of-day check can both fire, showing two
                // dialogs.
                DialogHelper
                        .showMinorLimit(
                                getActivity(appContext),
                                "根据国家针对游戏出台专项文件要求，您的游玩时间已达到上限，请合理控制游玩时间。",
                                new LogoutDialogListener(this));
            }

            // 提醒, 仅在超出可游玩时间时提醒
            if (hour >= 22 || hour <= 7) {
                // Reached for hours 22, 23 and 0 through 7, so hour 8 is the first allowed one.
                DialogHelper.showMinorLimit(getActivity(appContext),
                        "根据国家针对游戏出台专项文件要求，每日的22:00-8:00不得进入游戏，为了您的健康，请合理安排游戏时间", new LogoutPromptListener(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean queryNewCoupon() {
        HttpResult r = SdkApi.getInstance().checkNewCoupon(mContext);

        // isShow is read only when getResult() is 1; any other result, or a missing key through
        // optBoolean, gives false.
        return r.getResult() == 1 ? r.getmJsonData().optBoolean("isShow") : false;
    }

    @Override
    public void refreshFloat() {
        floatManager.refresh();
    }

    @Override
    public void resetAllFlag(Context context) {
        // Only the user-center float flag is reset; context is not used.
        UserCenterPresenter.isShowFloat = true;
    }

    @Override
    public void setFloatLocation(int location) {
        // 设置默认的位置
        floatManager.setLocation(location);

    }

    @Override
    public void setNewMessageTip() {
        if (!loggedIn) {
            Log.w("AFSDKPresenter", "login please");
            return;
        }

        floatManager.showNewMessageTip();
    }

    @Override
    public void setRoleInfo(AFRoleInfo roleInfo) {
        UserSession.getInstance().setRoleInfo(roleInfo);
    }

    @Override
    public void showFloatingView() {
        if (!loggedIn) {
            // 通知用户登录是必要操作
            Log.w(TAG, "login please");
            return;
        }

        floatManager.showFloat();
    }

    @Override
    public void showRequestDialog() {
        DialogHelper.showPermissionRequest(getActivity(mContext),
                new OverlayPermissionCallback(this));
    }

    @Override
    public void showWelcome(Context context) {
        if (context instanceof Activity) {
            // Shows currentUsername, not getCurrentUsername, with VISITOR_PRE replaced by
            // VISITOR_REP; it must be non-null, so after cleanCurrent this call throws.
            WelcomeUtil.showInActivity(
                    (Activity) context,
                    UserSession
                            .getInstance()
                            .currentUsername
                            .replace(AFAccountEntity.VISITOR_PRE, AFAccountEntity.VISITOR_REP));
        } else {
            WelcomeUtil.show(
                    context,
                    UserSession
                            .getInstance()
                            .currentUsername
                            .replace(AFAccountEntity.VISITOR_PRE, AFAccountEntity.VISITOR_REP));
        }
    }

    @Override
    public void stopPollForCoupon() {
        floatManager.stopPolling();
    }

    @Override
    public void stopPollForTs() {
        floatManager.stopPolling();
    }

    @Override
    public void submitRoleInfo() {
        new SubmitRoleInfoTask(this).start();
    }

    /**
     * Null until bindService runs; every float, polling and location method dereferences it
     * directly.
     */
    private FloatManager floatManager;
}
