/*
 * A CountDownTimer used as a one-shot delay. When it finishes, it plays a 200 ms translation that
 * moves the view up and holds it there.
 */
package com.melsalia.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class SlideInCountDownTimer
        extends CountDownTimer
{
    final SlideInAnimationListener owner;
    private final View view;

    SlideInCountDownTimer(SlideInAnimationListener owner, long millisInFuture, long countDownInterval, View view)
    {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.view = view;
    }

    public void onFinish()
    {
        // Y runs from 0 to -1.0 RELATIVE_TO_SELF, so a view 120 px tall ends 120 px above where it
        // started. setFillAfter keeps it there, but the view is moved only visually; its
        // visibility is not changed.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F);
        animation.setDuration(200L);
        animation.setFillAfter(true);
        this.view.startAnimation(animation); }

    public void onTick(long millisUntilFinished) {}
}
