/*
 * Shows a non-cancelable real-name verification dialog on the UI thread with cancel and go
 * buttons. Its fixed message says players must verify with a valid ID document or they cannot
 * enter the game. The choice is delivered to the ConfirmCallback.
 */
package com.melsalia.utils;

import android.app.Activity;

import com.melsalia.widgets.ConfirmCallback;
import com.melsalia.widgets.ConfirmDialog;

class ShowRealNameTask implements Runnable
{
    private final Activity activity;
    private final ConfirmCallback callback;
    
    ShowRealNameTask(Activity activity, ConfirmCallback callback)
    {
        this.activity = activity;
        this.callback = callback;
    }
    
    public void run()
    {
        ConfirmDialog confirmDialog = new ConfirmDialog(this.activity);

        confirmDialog.setTitle("实名认证");
        confirmDialog.setRefuseText("取消");
        confirmDialog.setConfirmText("前往");
        confirmDialog
                .setMessageText("为了更好地保障您的个人权益，网络游戏用户需要使用有效身份证件进行实名认证，确保安全登录游戏，否则将无法进入游戏。");

        confirmDialog.setConfirmCallback(this.callback);
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }
}
