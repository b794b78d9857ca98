/*
 * A ConfirmDialog that keeps both buttons. setContent sets the title and message and replaces the
 * callback with the one in the content, so a later setContent overrides an earlier one.
 */
package com.melsalia.widgets;

import android.content.Context;

/**
 * 提示对话框：确认和取消按钮，结果交给PromptContent的回调
 */
public class PromptDialog extends ConfirmDialog {

    public PromptDialog(Context context) {
        super(context);
    }

    public void setContent(PromptContent content) {
        setTitle(content.title);
        setMessageText(content.message);
        setConfirmCallback(content.callback);
    }
}
