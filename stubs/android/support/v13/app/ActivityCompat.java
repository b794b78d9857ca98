// Stand-in for android.support.v13.app.ActivityCompat (support-v13 28.0.0 no longer has it):
// delegates to the platform's Activity.requestPermissions.
package android.support.v13.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Calls Activity.requestPermissions on every API level, whereas the support class handles
        // levels below 23 itself.
        activity.requestPermissions(permissions, requestCode);
    }
}
