/*
 * A ConfirmDialog with the refuse button and divider hidden. Unless a callback is set, its one
 * button only dismisses the dialog; setContent fills the title and message.
 */
package com.melsalia.widgets;

import android.content.Context;

/**
 * 公告对话框：只有一个确认按钮，点击后关闭
 */
public class NoticeDialog extends ConfirmDialog {

    public NoticeDialog(Context context) {
        super(context);
        hideRefuseButton();
    }

    public void setContent(NoticeContent content) {
        setTitle(content.title);
        setMessageText(content.message);
    }
}
