/*
 * Shows a welcome-back banner with the username, either added to an activity's content or in its
 * own overlay window, and plays a slide-in from above. inflate builds the banner and slideIn makes
 * the entry animation. What follows the slide-in is left to the animation listeners that the two
 * entry points attach; these differ by where the banner lives.
 */
package com.melsalia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melsalia.constants.UiStrings;

/**
 * The "welcome back" banner after a login: it slides down from the top, stays 1.5 s and slides
 * back up.
 */
public class WelcomeUtil {

    /**
     * Shows the banner inside the activity's own window.
     */
    public static void showInActivity(final Activity activity, final String username) {
        // The work is posted to the UI thread, so this entry point may be called from a network
        // callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View layout = inflate(activity, username);
                // addContentView places the banner over the existing content. Top and centre
                // gravity keep it at the top edge whatever the content's layout.
                activity.addContentView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
                TranslateAnimation in = slideIn();
                in.setAnimationListener(new SlideInAnimationListener(layout));
                layout.startAnimation(in);
            }
        });
    }

    /**
     * Shows the banner in an overlay window, for a context that is not an activity; the overlay
     * is removed when its stay ends.
     */
    public static void show(Context context, String username) {
        // Unlike showInActivity, this runs on the caller's thread without switching.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        View layout = inflate(context, username);
        // From API 26 an overlay must use TYPE_APPLICATION_OVERLAY; earlier versions take
        // TYPE_PHONE. Either type needs the draw-over-apps permission that
        // PermissionUtil.canDrawOverlays reports. NOT_FOCUSABLE and NOT_TOUCHABLE let key input
        // and touches pass through to the app beneath, and TRANSLUCENT lets the banner's
        // transparent parts show through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // Window gravity puts the banner at the top centre of the screen.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        windowManager.addView(layout, params);
        TranslateAnimation in = slideIn();
        in.setAnimationListener(new SlideOutAnimationListener(layout, windowManager, layout));
        layout.startAnimation(in);
    }

    private static View inflate(Context context, String username) {
        View layout = LayoutInflater.from(context).inflate(
                ResourceUtil.getLayoutId(context, "af_layout_welcome_tips"), null);
        TextView usernameTv = (TextView) layout.findViewById(ResourceUtil.getViewId(context, "af_welcome_username_tv"));
        // The username comes first and UiStrings.welcomeBack is appended directly, with no
        // separator added here.
        usernameTv.setText(username + UiStrings.welcomeBack);
        return layout;
    }

    private static TranslateAnimation slideIn() {
        // Y goes from minus one banner height to zero, so a 120-pixel banner starts fully above
        // its final place. X does not move.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        // The slide-in lasts 200 ms.
        animation.setDuration(200L);
        return animation;
    }
}
