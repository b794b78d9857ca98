/*
 * When the animation it listens to ends, waits 1.5 seconds through SlideInCountDownTimer and then
 * slides the same view up by its own height.
 */
package com.melsalia.utils;

import android.view.View;
import android.view.animation.Animation;

class SlideInAnimationListener implements Animation.AnimationListener
{
    private final View view;
    
    SlideInAnimationListener(View view)
    {
        this.view = view;
    }
    
    public void onAnimationRepeat(Animation animation) {}
    
    public void onAnimationStart(Animation animation) {}
    
    public void onAnimationEnd(Animation animation)
    {
        // The interval equals the total time and onTick is empty, so the timer acts only as a 1500
        // ms delay before onFinish.
        new SlideInCountDownTimer(this, 1500L, 1500L, this.view).start();
    }
}
