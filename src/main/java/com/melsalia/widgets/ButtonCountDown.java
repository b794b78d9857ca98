/*
 * Runs a 60-second countdown on a button. start() disables the button and shows the remaining
 * seconds on each tick. reset() cancels the timer, re-enables the button and restores the text
 * captured at construction; it runs when the timer finishes or when the caller invokes it.
 */
package com.melsalia.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 发送验证码按钮的60秒倒计时：计时中按钮不可用并显示剩余秒数，结束或reset后恢复原文字
 */
public class ButtonCountDown {
    private final Button mButton;
    private final CharSequence mText;
    private final CountDownTimer mTimer;

    public ButtonCountDown(Context context, Button button) {
        mButton = button;
        mText = button.getText();
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the label never shows a second too few: 59001 ms gives (59001 +
                // 999) / 1000 = 60, and 1 ms still gives 1.
                mButton.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                reset();
            }
        };
    }

    public void start() {
        mButton.setEnabled(false);
        mButton.setText("60s");
        mTimer.start();
    }

    public void reset() {
        mTimer.cancel();
        mButton.setEnabled(true);
        mButton.setText(mText);
    }
}
