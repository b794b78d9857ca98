/*
 * Callback for login outcomes, carrying the same six events as AFLoginEvent.LoginEventListener.
 */
package com.melsalia.listener;

public interface LoginCallback {

    void onSuccess(String userId, String token, String username);

    //game_change_account
    void onSwitchAccount(String userId, String token, String username);

    void onError(String errorMsg);

    void onCancle();

    void onLogout();

    void onTeenager();

}
