/*
 * Reads the display size into two static fields and sizes account panels from it. Every public
 * method calls init again first, so the fields follow rotations and never need an earlier call.
 */
package com.melsalia.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen size, and fitting the SDK's panels to it.
 */
public class ScreenUtil {

    private static int sScreenWidth;

    private static int sScreenHeight;

    /**
     * Reads the current screen size.
     */
    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        sScreenWidth = dm.widthPixels;
        sScreenHeight = dm.heightPixels;
    }

    public static int getScreenHeight(Context context) {
        init(context);
        return sScreenHeight;
    }

    /**
     * Gives the panel a fixed size: 90% of the screen's short side across that side and 4/3 of
     * it along the long side, so it fits both landscape and portrait games.
     */
    public static void resizeView(Context context, View view) {
        init(context);
        // The math is integer. On 1920x1080 landscape, side is 972, width is min(1296, 1920) =
        // 1296 and height is 972. Portrait 1080x1920 gives 972 by 1296. A square screen takes the
        // portrait branch.
        int side = Math.min(sScreenWidth, sScreenHeight) * 9 / 10;
        boolean landscape = sScreenWidth > sScreenHeight;
        // The view must already carry layout params, for example from being inflated with a
        // parent.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The cap to the long side matters on near-square screens: 1000x1200 portrait gives side
        // 900 and height min(1200, 1200) = 1200.
        params.width = landscape ? Math.min(side * 4 / 3, sScreenWidth) : side;
        params.height = landscape ? side : Math.min(side * 4 / 3, sScreenHeight);
        view.setLayoutParams(params);
    }
}
