/*
 * An immutable title and message pair that NoticeDialog.setContent copies into the dialog's title
 * and message views.
 */
package com.melsalia.widgets;

/**
 * NoticeDialog显示的公告：标题和内容
 */
public class NoticeContent {
    public final String title;
    public final String message;

    public NoticeContent(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
