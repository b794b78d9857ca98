/*
 * Forwards a cancel of the loading dialog to the BackgroundTask passed to showLoading by calling
 * its onCancelled. It is attached only when that task is non-null, so the call needs no null
 * check.
 */
package com.melsalia.utils;

import android.content.DialogInterface;

class LoadingCancelListener implements DialogInterface.OnCancelListener
{
    final LoadingDialogTask owner;
    private final BackgroundTask cancelListener;
    
    LoadingCancelListener(LoadingDialogTask owner, BackgroundTask cancelListener)
    {
        this.owner = owner;
        this.cancelListener = cancelListener;
    }
    
    public void onCancel(DialogInterface dialog)
    {
        this.cancelListener.onCancelled();
    }
}
