/*
 * Bound Android service that owns the floating widget and a heartbeat timer. The widget exists
 * from onCreate until destroyFloating or onDestroy, and the timer runs HeartbeatTask every two
 * minutes until stopped.
 */
package com.melsalia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melsalia.widgets.FloatingWidget;

import java.util.Timer;

public class AFService extends Service {

    private FloatingWidget floatingWidget;
    private Timer heartbeatTimer;

    /**
     * 显示浮点控件
     */
    public void showFloating() {
        if (floatingWidget != null) {
            floatingWidget.show();
        }
    }

    /**
     * 隐藏浮点控件
     */
    public void hideFloating() {
        if (floatingWidget != null) {
            floatingWidget.hide();
        }
    }

    /**
     * 销毁浮点控件
     */
    public void destroyFloating() {
        if (floatingWidget != null) {
            floatingWidget.destroy();
        }

        // The field is cleared even when already null, so a second call does nothing more, and
        // show and hide become no-ops afterwards.
        floatingWidget = null;
    }

    /**
     * 开启心跳定时器，用于处理防沉迷工作
     */
    public void startHeartbeat() {
        // Stopping first keeps at most one timer alive when startHeartbeat is called again.
        stopHeartbeat();

        // The timer runs on a daemon thread; a delay of 0 runs the first check at once, then every
        // 120000 ms, that is two minutes.
        heartbeatTimer = new Timer(true);
        heartbeatTimer.schedule(new HeartbeatTask(this), 0, 120000);
    }

    /**
     * 关闭心跳定时器
     */
    public void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * Unlike show and hide, these calls have no null check, so call them only between onCreate and
     * destroyFloating.
     */
    public void setFloatLocation(int location) {
        floatingWidget.setFloatLocation(location);
    }

    public boolean isShowing() {
        return floatingWidget.isShowing();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        floatingWidget = new FloatingWidget(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopHeartbeat();
        destroyFloating();
    }

    public void refresh() {
        floatingWidget.refresh();
    }
}
