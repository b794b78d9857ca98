/*
 * Runs on the UI thread to close the shared loading dialog, then clears the field so a second
 * dismiss does nothing.
 */
package com.melsalia.utils;

class DismissLoadingTask implements Runnable
{
    public void run()
    {
        try
        {
            if (DialogHelper.loadingDialog != null)
            {
                DialogHelper.loadingDialog.dismiss();
                DialogHelper.loadingDialog = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
