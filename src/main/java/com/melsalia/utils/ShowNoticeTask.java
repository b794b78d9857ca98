/*
 * Opens a NoticeDialog filled from the given NoticeContent on the UI thread. Each run creates a
 * new dialog, so repeated calls show separate dialogs.
 */
package com.melsalia.utils;

import android.app.Activity;

import com.melsalia.widgets.NoticeContent;
import com.melsalia.widgets.NoticeDialog;

class ShowNoticeTask implements Runnable
{
    private final Activity activity;
    private final NoticeContent content;
    
    ShowNoticeTask(Activity activity, NoticeContent content)
    {
        this.activity = activity;
        this.content = content;
    }
    
    public void run()
    {
        NoticeDialog noticeDialog = new NoticeDialog(this.activity);
        noticeDialog.setContent(this.content);
        noticeDialog.show();
    }
}
