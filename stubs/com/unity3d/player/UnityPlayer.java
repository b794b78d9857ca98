// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (not served by any registry):
// only the static UnitySendMessage call, which records and logs each message the game would get.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** Every message sent, as "object.method:message", oldest first. */
    public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Records only; in Unity this would call the named GameObject's method.
        sent.add(gameObject + "." + method + ":" + message);
        Log.i("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
