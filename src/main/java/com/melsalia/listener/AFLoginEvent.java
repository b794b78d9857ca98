/*
 * Static relay that passes login lifecycle events to one registered listener and does nothing for
 * an event when no listener is set. A successful login also calls the presenter's getInformation
 * whether or not a listener exists. A logout calls stopPollForCoupon and stopPollForTs only when a
 * listener is registered.
 */
package com.melsalia.listener;

import android.content.Context;

import com.melsalia.presenter.AFSDKPresenter;

public class AFLoginEvent {

    public static final String TAG = "AFLoginEvent";

    /**
     * Single shared listener. It is null until setListener runs, and each later call replaces the
     * previous one.
     */
    private static LoginEventListener mLoginEventListener;

    public static void onLoginCancle() {
        if (mLoginEventListener != null) {
            mLoginEventListener.onCancle();
        }
    }

    public static void onLoginError(String errorMsg) {
        if (mLoginEventListener != null) {
            mLoginEventListener.onError(errorMsg);
        }
    }

    public static void onLoginSuccess(String userid, String token, String username) {
        if (mLoginEventListener != null) {
            mLoginEventListener.onSuccess(userid, token, username);
        }
        // Runs even when no listener is registered, unlike the poll stops in onLogout.
        AFSDKPresenter.getInstance().getInformation();
    }

    public static void onLogout() {
        if (mLoginEventListener != null) {
            mLoginEventListener.onLogout();
            // Both stops sit inside the listener check, so they happen only when a listener is
            // registered.
            AFSDKPresenter.getInstance().stopPollForCoupon();
            AFSDKPresenter.getInstance().stopPollForTs();
        }
    }

    //game_change_account
    public static void onSwitchAccount(String userid, String token, String username) {
        if (mLoginEventListener != null) {
            mLoginEventListener.onSwitchAccount(userid, token, username);
        }
    }

    public static void onTeenager() {
        if (mLoginEventListener != null) {
            mLoginEventListener.onTeenager();
        }
    }

    /**
     * The Context argument is not used; only the listener is stored.
     */
    public static void setListener(Context context, LoginEventListener loginEventListener) {
        mLoginEventListener = loginEventListener;
    }

    public interface LoginEventListener {
        void onSuccess(String userid, String token, String username);

        //game_change_account
        void onSwitchAccount(String userid, String token, String username);

        void onError(String errorMsg);

        void onCancle();

        void onLogout();

        void onTeenager();

    }
}
