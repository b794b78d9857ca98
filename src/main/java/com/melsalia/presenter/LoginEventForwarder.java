/*
 * Sits between AFLoginEvent and the game's LoginCallback: each event first updates the
 * AFSDKPresenter's loggingIn and loggedIn flags, then goes on to the game unchanged. Login success
 * and account switch share loggedIn(). That method looks up the account record for UserSession's
 * current username, so UserCenterPresenter's float-button flag matches that account before the
 * welcome toast appears.
 */
package com.melsalia.presenter;

import android.content.Context;

import com.melsalia.listener.AFLoginEvent;
import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.UserSession;

/**
 * Hands the login screen's events on to the game's LoginCallback and keeps the presenter's login
 * state: a login or account switch logs the user in, restores the account's float-button choice
 * and shows the welcome toast.
 */
class LoginEventForwarder implements AFLoginEvent.LoginEventListener {
    final AFSDKPresenter presenter;
    private final Context context;

    LoginEventForwarder(AFSDKPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    /**
     * Runs before the game's callback, so the presenter already counts the user as logged in when
     * the game reacts. If no record is stored for the username, isShowFloat keeps its previous
     * value.
     */
    private void loggedIn() {
        presenter.loggingIn = false;
        presenter.loggedIn = true;
        AFAccountEntity account = UserSession.getInstance()
                .queryAccount(UserSession.getInstance().currentUsername);
        if (account != null) {
            UserCenterPresenter.isShowFloat = !account.isHideFloat;
        }
        presenter.showWelcome(context);
    }

    @Override
    public void onSuccess(String userid, String token, String username) {
        loggedIn();
        presenter.loginCallback.onSuccess(userid, token, username);
    }

    @Override
    public void onSwitchAccount(String userid, String token, String username) {
        loggedIn();
        presenter.loginCallback.onSwitchAccount(userid, token, username);
    }

    @Override
    public void onError(String errorMsg) {
        // Errors and cancels only end the attempt; loggedIn keeps whatever value it had before.
        presenter.loggingIn = false;
        presenter.loginCallback.onError(errorMsg);
    }

    @Override
    public void onCancle() {
        presenter.loggingIn = false;
        presenter.loginCallback.onCancle();
    }

    @Override
    public void onLogout() {
        presenter.loginCallback.onLogout();
    }

    @Override
    public void onTeenager() {
        presenter.loginCallback.onTeenager();
    }
}
