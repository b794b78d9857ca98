/*
 * Popup dismissal listener that sets the given ImageView back to the drawable named by
 * presenter.listDownIconName, loaded through ResourceUtil with the presenter's context.
 */
package com.melsalia.presenter;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.melsalia.utils.ResourceUtil;

/**
 * 悬浮框消失的监听器
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    final AccountLoginPresenter presenter;
    private final ImageView imageView;

    PopupDismissListener(AccountLoginPresenter presenter, ImageView imageView) {
        this.presenter = presenter;
        this.imageView = imageView;
    }

    @Override
    public void onDismiss() {
        imageView.setImageDrawable(ResourceUtil.getDrawable(presenter.mContext, presenter.listDownIconName));
    }
}
