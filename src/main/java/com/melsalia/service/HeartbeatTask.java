/*
 * Timer task that, on each tick of AFService's heartbeat timer, runs AFSDKPresenter's
 * checkTeenager on the timer thread.
 */
package com.melsalia.service;

import com.melsalia.presenter.AFSDKPresenter;

import java.util.TimerTask;

/**
 * 防沉迷定时任务
 */
class HeartbeatTask extends TimerTask {
    final AFService service;

    HeartbeatTask(AFService service) {
        this.service = service;
    }

    @Override
    public void run() {
        AFSDKPresenter.getInstance().checkTeenager();
    }
}
