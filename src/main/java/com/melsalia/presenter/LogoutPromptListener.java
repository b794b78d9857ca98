/*
 * Adds nothing to LogoutDialogListener: confirming and cancelling both call presenter.logout.
 */
package com.melsalia.presenter;

/**
 * The curfew (22:00-8:00) prompt ends in logout, as the play-time limit dialog does.
 */
class LogoutPromptListener extends LogoutDialogListener {

    LogoutPromptListener(AFSDKPresenter presenter) {
        super(presenter);
    }
}
