/*
 * Builds and shows the single shared loading dialog on the UI thread. Any dialog already open is
 * replaced, so only one is ever referenced from DialogHelper.loadingDialog.
 */
package com.melsalia.utils;

import android.app.Activity;

import com.melsalia.widgets.LoadingDialog;

class LoadingDialogTask implements Runnable
{
    private final Activity activity;
    private final String message;
    private final boolean cancelable;
    private final BackgroundTask cancelListener;
    
    LoadingDialogTask(Activity activity, String message, boolean cancelable, BackgroundTask cancelListener)
    {
        this.activity = activity;
        this.message = message;
        this.cancelable = cancelable;
        this.cancelListener = cancelListener;
    }
    
    public void run()
    {
        try
        {
            // The previous dialog is dismissed before the field is overwritten. Otherwise it would
            // stay on screen with no reference left for DismissLoadingTask to close it.
            if (DialogHelper.loadingDialog != null)
            {
                DialogHelper.loadingDialog.dismiss();
            }
            DialogHelper.loadingDialog = LoadingDialog.create(this.activity);
            DialogHelper.loadingDialog.setMessage(this.message);
            DialogHelper.loadingDialog.setCancelable(this.cancelable);
            // The cancel hook is attached only when back-cancel is allowed and a listener exists,
            // since a non-cancelable dialog would never fire it.
            if ((this.cancelable) && (this.cancelListener != null)) {
                DialogHelper.loadingDialog.setOnCancelListener(new LoadingCancelListener(this, this.cancelListener));
            }
            DialogHelper.loadingDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
