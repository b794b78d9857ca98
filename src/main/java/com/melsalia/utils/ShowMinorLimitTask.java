/*
 * Shows a one-button notice on the UI thread about the minor play-time limit, carrying the
 * caller's message. The single acknowledge button reports through the ConfirmCallback.
 */
package com.melsalia.utils;

import android.app.Activity;

import com.melsalia.widgets.ConfirmCallback;
import com.melsalia.widgets.ConfirmDialog;

class ShowMinorLimitTask implements Runnable
{
    private final Activity activity;
    private final String message;
    private final ConfirmCallback callback;
    
    ShowMinorLimitTask(Activity activity, String message, ConfirmCallback callback)
    {
        this.activity = activity;
        this.message = message;
        this.callback = callback;
    }
    
    public void run()
    {
        ConfirmDialog confirmDialog = new ConfirmDialog(this.activity);
        confirmDialog.setTitle("未成年游戏时间限制提示");
        confirmDialog.setMessageText(this.message);
        confirmDialog.setConfirmText("知道了");
        confirmDialog.setConfirmCallback(this.callback);
        // Unlike the other confirm tasks, this one does not call setCancelable(false), so
        // ConfirmDialog's default cancel behaviour applies.
        confirmDialog.hideRefuseButton();
        confirmDialog.show();
    }
}
