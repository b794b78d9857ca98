/*
 * An immutable bundle for PromptDialog.setContent: the title and message for the views, plus the
 * ConfirmCallback the dialog will use. A null callback means the buttons only dismiss the dialog.
 */
package com.melsalia.widgets;

/**
 * PromptDialog显示的提示：标题、内容和按钮回调(可为null)
 */
public class PromptContent {
    public final String title;
    public final String message;
    public final ConfirmCallback callback;

    public PromptContent(String title, String message, ConfirmCallback callback) {
        this.title = title;
        this.message = message;
        this.callback = callback;
    }
}
