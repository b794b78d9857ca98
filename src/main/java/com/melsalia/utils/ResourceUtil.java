/*
 * Resolves the SDK's resources by type and name through Resources.getIdentifier, against the host
 * app's package into which those resources are merged. All the id getters go through getId.
 * getColor, getDrawable and getDimen first resolve an id, then load the value.
 */
package com.melsalia.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks resources up by name in the context's package, so the SDK code needs no generated R.
 * An unknown name gives id 0.
 */
public class ResourceUtil {

    private static int getId(Context context, String name, String type) {
        // A reflective lookup runs on every call; a missing name returns 0 rather than throwing.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getId(context, name, "anim");
    }

    public static int getColor(Context context, String name) {
        // An id of 0 from an unknown name makes getColor throw Resources.NotFoundException. This
        // overload with a theme exists from API 23.
        return context.getResources().getColor(getColorId(context, name), context.getTheme());
    }

    public static Drawable getDrawable(Context context, String name) {
        // The same rule applies here: an unknown name throws Resources.NotFoundException instead
        // of returning null.
        return context.getResources().getDrawable(getDrawableId(context, name), context.getTheme());
    }

    /**
     * The dimension in pixels.
     */
    public static float getDimen(Context context, String name) {
        // getDimension scales and does not round: 10dp at density 1.5 gives 15.0.
        return context.getResources().getDimension(getId(context, name, "dimen"));
    }
}
