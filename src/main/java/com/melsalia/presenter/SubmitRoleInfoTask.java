/*
 * Sends UserSession's current user id and role info to uploadRoleInfo from a worker thread,
 * reading the session when run() starts rather than when the task is made. A nonzero code is only
 * logged; nothing is retried or reported to the game.
 */
package com.melsalia.presenter;

import android.util.Log;

import com.melsalia.model.HttpResult;
import com.melsalia.model.UserSession;
import com.melsalia.utils.BackgroundTask;
import com.melsalia.web.SdkApi;

/**
 * Reports the role set through setRoleInfo for the logged-in user.
 */
class SubmitRoleInfoTask extends BackgroundTask {
    final AFSDKPresenter presenter;

    SubmitRoleInfoTask(AFSDKPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        UserSession session = UserSession.getInstance();
        HttpResult r = SdkApi.getInstance().uploadRoleInfo(session.getCurrentUserId(),
                session.getRoleInfo());
        if (r.getCode() != 0) {
            Log.w(AFSDKPresenter.TAG, "submitRoleInfo: " + r.getMessage());
        }
    }
}
