/*
 * Behaves exactly as LogoutHandler: the SDK logout and the finish of the activity, both on the UI
 * thread.
 */
package com.melsalia.presenter;

/**
 * The password was changed in the user center: the session's token is spent, so the user is
 * logged out; the account stays recorded, so the login screen offers its username again.
 */
class SaveUsernameLogoutHandler extends LogoutHandler {

    SaveUsernameLogoutHandler(UserCenterPresenter presenter) {
        super(presenter);
    }
}
