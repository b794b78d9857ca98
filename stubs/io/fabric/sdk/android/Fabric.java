// Stand-in for io.fabric.sdk.android.Fabric (not served by any registry): keeps the kits it was
// started with and logs them.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static volatile Fabric singleton;
    private final List<Object> kits;

    private Fabric(List<Object> kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        // Each call replaces the singleton, whereas real Fabric keeps the first one.
        singleton = new Fabric(Arrays.asList(kits));
        Log.i("Fabric", "with " + singleton.kits + " for " + context.getPackageName());
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }
}
