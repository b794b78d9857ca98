/*
 * Declares the operations of the SDK facade. These cover setup (init, prepareInit), login and
 * logout with the current account, payment, and role-info reporting. They also cover floating-view
 * and user-center control, background polls and forwarding of Activity lifecycle and result
 * events. Polls come as start/stop pairs (pollForTs/stopPollForTs,
 * pollForCoupon/stopPollForCoupon), and the floating view has show/hide methods. Outcomes of
 * asynchronous steps come back through the InitCallback, LoginCallback and PayCallback parameters
 * rather than as return values.
 */
package com.melsalia.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melsalia.constants.AFConfig;
import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.AFPayInfo;
import com.melsalia.model.AFRoleInfo;

public interface IAFSDK {
    void init(Context context);

    void prepareInit(final Context context, final AFConfig config, final InitCallback callback);

    void prepareLogin(final Context context, final LoginCallback callback);


    void login(final Context context);

    AFAccountEntity getCurrentUser();


    void logout(final Context context);

    void pay(final Context context, AFPayInfo payInfo, final PayCallback callback);

    void getInformation();

    void openUserCenter(final Context context);

    boolean queryNewCoupon();

    void refreshFloat();

    /**
     * location is a plain int code; this interface fixes no range for it.
     */
    void setFloatLocation(final int location);

    void hideFloatingView();

    void showFloatingView();

    void showRequestDialog();

    void bindService(final Context context);

    /**
     * The C-style declarator String permissions[] is the same type as String[] in Java.
     */
    void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);

    /**
     * Unlike Activity.onActivityResult, this also takes the Activity the result belongs to.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data, final Activity activity);

    void setRoleInfo(final AFRoleInfo roleInfo);

    void submitRoleInfo();

    void destroy(final Context context);

    void resetAllFlag(final Context context);

    void onResume(final Context context);

    void onPause(final Context context);

    void onDestroy(final Context context);

    void getNotices();

    void initServiceInfo();

    void pollForTs();

    void stopPollForTs();

    void pollForCoupon();

    void stopPollForCoupon();

    void checkNewMessage();

    void setNewMessageTip();

    void showWelcome(final Context context);

    String getCommonInfo();

    void pushOnlineTime(String userId, String token);

    Activity getActivity(final Context context);

    void checkTeenager();

}
