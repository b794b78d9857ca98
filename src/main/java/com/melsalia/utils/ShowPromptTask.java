/*
 * Opens a PromptDialog built from the given PromptContent on the UI thread.
 * DialogHelper.showPrompt posts it only after checking SdkState.promptEnabled.
 */
package com.melsalia.utils;

import android.app.Activity;

import com.melsalia.widgets.PromptContent;
import com.melsalia.widgets.PromptDialog;

class ShowPromptTask implements Runnable
{
    private final Activity activity;
    private final PromptContent content;
    
    ShowPromptTask(Activity activity, PromptContent content)
    {
        this.activity = activity;
        this.content = content;
    }
    
    public void run()
    {
        PromptDialog promptDialog = new PromptDialog(this.activity);
        promptDialog.setContent(this.content);
        promptDialog.show();
    }
}
