// Stand-in for Unity's engine player, which is not served: it keeps the activity that Unity's scripts run on
// and logs each message sent to a Unity object instead of delivering it to a scene.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "UnitySendMessage";

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, gameObject + " " + methodName + " " + message);
    }
}
