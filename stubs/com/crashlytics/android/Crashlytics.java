// Stand-in for Fabric's crash reporter com.crashlytics.android.Crashlytics (not served by any
// registry): a kit that Fabric.with is given; nothing is reported anywhere.
package com.crashlytics.android;

/**
 * Extends nothing, unlike the real class, which is a Fabric Kit.
 */
public class Crashlytics {
    @Override
    public String toString() {
        return "Crashlytics";
    }
}
