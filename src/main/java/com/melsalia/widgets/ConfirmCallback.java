package com.melsalia.widgets;

/**
 * ConfirmDialog的按钮回调
 */
public interface ConfirmCallback {

    /**
     * 确认按钮被点击
     */
    void onConfirm();

    /**
     * 取消按钮被点击
     */
    void onCancel();
}
