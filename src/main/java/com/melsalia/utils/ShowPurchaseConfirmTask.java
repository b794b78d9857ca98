/*
 * Builds the purchase confirmation dialog on the UI thread. It has cancel and go-to-pay buttons,
 * restyled with drawable and colour resources looked up by name, and a two-line coloured HTML
 * message naming the price and the item. The HTML is parsed with the flags overload on newer SDK
 * levels and with the one-argument overload below them. Back-cancel is off, and the button choice
 * reaches the ConfirmCallback.
 */
package com.melsalia.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;

import com.melsalia.widgets.ConfirmCallback;
import com.melsalia.widgets.ConfirmDialog;

class ShowPurchaseConfirmTask implements Runnable
{
    private final Activity activity;
    private final String price;
    private final String itemName;
    private final ConfirmCallback callback;
    
    ShowPurchaseConfirmTask(Activity activity, String price, String itemName, ConfirmCallback callback)
    {
        this.activity = activity;
        this.price = price;
        this.itemName = itemName;
        this.callback = callback;
    }
    
    @SuppressWarnings("deprecation")
	@SuppressLint({"NewApi"})
    public void run()
    {
        ConfirmDialog confirmDialog = new ConfirmDialog(this.activity);

        confirmDialog.setTitle("购买确认");
        confirmDialog.setRefuseText("取消");
        confirmDialog.setConfirmText("前往支付");

        // Both buttons share one background drawable; they are told apart by the text colours set
        // below.
        confirmDialog.setRefuseButtonBackground(ResourceUtil.getDrawable(this.activity, "af_paycomfire_button_bg"));
        confirmDialog.setConfirmButtonBackground(ResourceUtil.getDrawable(this.activity, "af_paycomfire_button_bg"));
        confirmDialog.setRefuseTextColor(ResourceUtil.getColor(this.activity, "af_refuse_button_text"));
        confirmDialog.setConfirmTextColor(ResourceUtil.getColor(this.activity, "af_text_black"));
        confirmDialog.setMessageTextColor(ResourceUtil.getColor(this.activity, "af_text_black"));
        // Message gravity is reset to NO_GRAVITY before the rich text is set.
        confirmDialog.setMessageGravity(Gravity.NO_GRAVITY);

        // Html.fromHtml with a flags argument exists from API 24. The check is greater than M
        // (23), so it covers exactly 24 and up. Older devices use the deprecated one-argument
        // form, which is why deprecation warnings are suppressed.
        if (AndroidVersion.getSdkInt() > Build.VERSION_CODES.M)
        {
            // Price and item name are spliced into the markup between &lt; and &gt;, so the item
            // shows inside angle brackets. For example, price 6 and item X ask whether to buy <X>
            // for 6 yuan, followed by a second line in another colour urging moderate spending.
            Spanned textSpanned = Html
                    .fromHtml("<font color ='#565657'>" + "用" + this.price + "元购买&lt;" + this.itemName
                            + "&gt;吗?<br/>" + "</font><font color ='#84888f'>(适度娱乐，理性消费)</font>", Html.FROM_HTML_MODE_LEGACY);
            confirmDialog.setRichMessage(textSpanned);
        }
        else
        {
            // Same markup as the branch above; keep the two strings identical when changing the
            // wording.
            Spanned textSpanned = Html
                    .fromHtml("<font color ='#565657'>" + "用" + this.price + "元购买&lt;" + this.itemName
                            + "&gt;吗?<br/>" + "</font><font color ='#84888f'>(适度娱乐，理性消费)</font>");
            confirmDialog.setRichMessage(textSpanned);
        }

        confirmDialog.setConfirmCallback(this.callback);
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }
}
