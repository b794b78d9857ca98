/*
 * Like SlideInAnimationListener, but it also carries the WindowManager and the overlay view. After
 * the 1.5 s pause and the upward slide, SlideOutCountDownTimer can then hide the view and remove
 * the overlay window.
 */
package com.melsalia.utils;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

class SlideOutAnimationListener implements Animation.AnimationListener
{
    private final View view;
    private final WindowManager windowManager;
    private final View overlayView;
    
    SlideOutAnimationListener(View view,
            WindowManager windowManager, View overlayView)
    {
        this.view = view;
        this.windowManager = windowManager;
        this.overlayView = overlayView;
    }
    
    public void onAnimationRepeat(Animation animation) {}
    
    public void onAnimationStart(Animation animation) {}
    
    public void onAnimationEnd(Animation animation)
    {
        // All three references pass straight to the timer, which does the hiding and the removal.
        new SlideOutCountDownTimer(this, 1500L, 1500L, this.view, this.windowManager,
        	    this.overlayView).start();
    }
}
