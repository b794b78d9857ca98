/*
 * Static entry points for the SDK's dialogs and toasts. Most methods wrap their arguments in a
 * Runnable task from this package and post it with Activity.runOnUiThread, so they can be called
 * from any thread. showToast, showContinueRecharge and showBindPhone build their views directly,
 * so they must be called on the UI thread. The one piece of shared state is loadingDialog:
 * LoadingDialogTask writes it and DismissLoadingTask clears it, both on the UI thread, so at most
 * one loading dialog is tracked at a time.
 */
package com.melsalia.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melsalia.constants.SdkState;
import com.melsalia.widgets.ConfirmCallback;
import com.melsalia.widgets.ConfirmDialog;
import com.melsalia.widgets.LoadingDialog;
import com.melsalia.widgets.NoticeContent;
import com.melsalia.widgets.PromptContent;

public class DialogHelper {

	/**
	 * Created eagerly. Every other member is static, so this instance holds no state of its own.
	 */
	private static DialogHelper instance = new DialogHelper();
	/**
	 * Package-private so LoadingDialogTask and DismissLoadingTask can read and replace it; touch
	 * it only on the UI thread.
	 */
	static LoadingDialog loadingDialog;

	private DialogHelper() {
	}

	public static void showNotice(Activity activity, NoticeContent noticeContent) {
		activity.runOnUiThread(new ShowNoticeTask(activity, noticeContent));
	}

	public static void showPrompt(Activity activity, PromptContent promptContent) {
		// When promptEnabled is false the call returns without posting anything, and no callback
		// or error follows.
		if (SdkState.promptEnabled) {
			activity.runOnUiThread(new ShowPromptTask(activity, promptContent));
		}
	}

	public static void showRealName(Activity activity, ConfirmCallback confirmCallback) {
		activity.runOnUiThread(new ShowRealNameTask(activity, confirmCallback));
	}

	/**
	 * 显示loading动画
	 * 
	 * @param activity
	 * @param title
	 *            未使用
	 * @param message
	 *            消息
	 * @param canCancel
	 *            未使用
	 * @param cancelable
	 *            是否可以返回取消
	 * @param listener
	 *            取消时的回调
	 */
	public static void showLoading(Activity activity, CharSequence title, String message, boolean canCancel,
			boolean cancelable, BackgroundTask listener) {
		// title and canCancel are dropped here; only message, cancelable and listener reach the
		// task.
		activity.runOnUiThread(new LoadingDialogTask(activity, message, cancelable, listener));
	}

	public static void showGuestTip(Activity activity, String tip, ConfirmCallback confirmCallback) {
		activity.runOnUiThread(new ShowGuestTipTask(activity, tip, confirmCallback));
	}

	/**
	 * 显示购买确认窗口
	 * 
	 * @param activity
	 * @param price
	 * @param name
	 * @param confirmCallback
	 */
	@SuppressLint("NewApi")
	public static void showPurchaseConfirm(Activity activity, String price, String name,
			ConfirmCallback confirmCallback) {
		activity.runOnUiThread(new ShowPurchaseConfirmTask(activity, price, name, confirmCallback));
	}

	public static DialogHelper getInstance() {
		return instance;
	}

	public static void showPermissionRequest(Activity activity, ConfirmCallback confirmCallback) {
		activity.runOnUiThread(new ShowPermissionTask(activity, confirmCallback));
	}

	public static void showToast(Activity activity, String msg) {
		// The layout and the text view are looked up by resource name through ResourceUtil, so
		// both names must exist in the packaged resources.
		View view = LayoutInflater.from(activity)
				.inflate(ResourceUtil.getLayoutId(activity, "af_layout_news_toast"), null);
		TextView tv = (TextView) view.findViewById(ResourceUtil.getViewId(activity, "af_news_toast_content_tv"));
		tv.setText(msg);
		// This Toast uses a custom view and is created on the calling thread. It shows at the top
		// centre with no offset, for LENGTH_LONG.
		Toast toast = new Toast(activity);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();
	}

	public static void showMinorLimit(Activity activity, String msg, ConfirmCallback confirmCallback) {
		activity.runOnUiThread(new ShowMinorLimitTask(activity, msg, confirmCallback));
	}

	public static void showContinueRecharge(Activity activity, ConfirmCallback confirmCallback) {
		ConfirmDialog confirmDialog = new ConfirmDialog(activity);
		confirmDialog.setConfirmText("继续充值");
		// With the refuse button hidden and back-cancel off, the confirm button is the only
		// visible way to close this dialog.
		confirmDialog.hideRefuseButton();
		confirmDialog.setCancelable(false);
		confirmDialog.setConfirmCallback(confirmCallback);
		confirmDialog.show();
	}

	/**
	 * 关闭对话框 主线程
	 * 
	 * @param activity
	 */
	public static void dismissLoading(Activity activity) {
		// Posted to the UI queue like the show calls, so it runs after any loading show queued
		// earlier and closes that dialog.
		activity.runOnUiThread(new DismissLoadingTask());
	}

	public static void showBindPhone(Activity activity, ConfirmCallback confirmCallback) {
		ConfirmDialog confirmDialog = new ConfirmDialog(activity);
		// Unlike showContinueRecharge, this keeps the refuse button visible. No title or message
		// is set here.
		confirmDialog.setConfirmText("绑定手机");
		confirmDialog.setCancelable(false);
		confirmDialog.setConfirmCallback(confirmCallback);
		confirmDialog.show();
	}

}
