/*
 * Shows a non-cancelable dialog on the UI thread asking for the floating-window overlay
 * permission, with refuse and settings buttons. The fixed message says the floating window cannot
 * be shown without the permission, and the choice goes to the ConfirmCallback.
 */
package com.melsalia.utils;

import android.app.Activity;

import com.melsalia.widgets.ConfirmCallback;
import com.melsalia.widgets.ConfirmDialog;

class ShowPermissionTask implements Runnable
{
    private final Activity activity;
    private final ConfirmCallback callback;
    
    ShowPermissionTask(Activity activity, ConfirmCallback callback)
    {
        this.activity = activity;
        this.callback = callback;
    }
    
    public void run()
    {
        ConfirmDialog confirmDialog = new ConfirmDialog(this.activity);
        confirmDialog.setTitle("权限申请");
        confirmDialog.setRefuseText("拒绝");
        confirmDialog.setConfirmText("设置");
        confirmDialog.setMessageText("游戏需要显示悬浮窗权限，请进行设置，若不允许，则无法显示悬浮窗。");
        confirmDialog.setConfirmCallback(this.callback);
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }
}
