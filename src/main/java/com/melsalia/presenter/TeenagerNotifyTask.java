/*
 * Each run checks three conditions: presenter.loggedIn, SdkState.minorLimitEnabled and a non-adult
 * session. When all three hold, it posts AFLoginEvent.onTeenager to the main looper; otherwise it
 * does nothing.
 */
package com.melsalia.presenter;

import android.os.Handler;
import android.os.Looper;

import com.melsalia.constants.SdkState;
import com.melsalia.listener.AFLoginEvent;
import com.melsalia.model.UserSession;
import com.melsalia.utils.BackgroundTask;

/**
 * Heartbeat step of the play-time limits: while a non-adult is logged in and the limits apply, the
 * game is told through onTeenager (on the main thread), and answers with pushOnlineTime.
 */
class TeenagerNotifyTask extends BackgroundTask {
    final AFSDKPresenter presenter;

    TeenagerNotifyTask(AFSDKPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (presenter.loggedIn && SdkState.minorLimitEnabled && !UserSession.getInstance().getAdult()) {
            // Posting moves the listener call off the background thread that run() executes on.
            new Handler(Looper.getMainLooper()).post(AFLoginEvent::onTeenager);
        }
    }
}
