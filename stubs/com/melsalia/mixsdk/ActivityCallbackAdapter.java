// Stand-in for the JoySDK host's ActivityCallbackAdapter (not served by any registry): the
// activity events JoySDK (stand-in) hands on to a plug-in that registered one.
package com.melsalia.mixsdk;

import android.content.Intent;
import android.util.Log;

public abstract class ActivityCallbackAdapter {
    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("JoySDK", "onActivityResult " + requestCode + "," + resultCode);
    }

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
