/*
 * Shows a non-cancelable two-button guest reminder on the UI thread carrying the caller's message.
 * The refuse button is labelled to continue the game and the confirm button is labelled for phone
 * binding; the choice goes to the ConfirmCallback.
 */
package com.melsalia.utils;

import android.app.Activity;

import com.melsalia.widgets.ConfirmCallback;
import com.melsalia.widgets.ConfirmDialog;

class ShowGuestTipTask implements Runnable
{
    private final ConfirmCallback callback;
    private final Activity activity;
    private final String message;
    
    ShowGuestTipTask(Activity activity, String message, ConfirmCallback callback)
    {
        this.activity = activity;
        this.message = message;
        this.callback = callback;
    }
    
    public void run()
    {
        ConfirmDialog confirmDialog = new ConfirmDialog(this.activity);
        confirmDialog.setTitle("游客提醒");
        confirmDialog.setRefuseText("继续游戏");
        confirmDialog.setConfirmText("手机绑定");
        confirmDialog.setMessageText(this.message);
        // The message size comes from a dimension resource looked up by name, so it can be changed
        // in resources without code changes.
        confirmDialog.setMessageTextSize(ResourceUtil.getDimen(this.activity, "af_tip_small_textsize"));
        confirmDialog.setConfirmCallback(this.callback);
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }
}
