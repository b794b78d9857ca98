/*
 * A delay timer that, on finishing, slides the view up by its own height over 200 ms. Once that
 * time has passed, it sets the view GONE and removes overlayView from the WindowManager. The
 * removal is posted on the view's handler with the animation duration as the delay.
 */
package com.melsalia.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class SlideOutCountDownTimer extends CountDownTimer
{
    final SlideOutAnimationListener owner;
    private final View view;
    private final WindowManager windowManager;
    private final View overlayView;
    
    SlideOutCountDownTimer(SlideOutAnimationListener owner, long millisInFuture, long countDownInterval, View view,
    		WindowManager windowManager, View overlayView)
    {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.view = view;
        this.windowManager = windowManager;
        this.overlayView = overlayView;
    }
    
    public void onTick(long millisUntilFinished) {}
    
    public void onFinish()
    {
        TranslateAnimation dismissAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F);
        dismissAnimation.setDuration(200L);
        dismissAnimation.setFillAfter(true);
        // The post delay is read from getDuration(), so changing setDuration keeps the hide in
        // step with the end of the slide.
        this.view.startAnimation(dismissAnimation);

        // Hidden and removed once the slide-out has played.
        this.view.postDelayed(new Runnable() {
            public void run() {
                view.setVisibility(View.GONE);

                // overlayView must still be attached to this WindowManager when the delay expires.
                // WindowManager.removeView throws IllegalArgumentException for a view that is not
                // attached, and nothing here catches it.
                windowManager.removeView(overlayView);
            }
        }, dismissAnimation.getDuration());
    }
}
