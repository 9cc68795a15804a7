/*
 * Stand-in for Unity's player (a host engine, not rebuilt here). It logs each message sent to
 * Unity under the tag "UnityPlayer", so a run or a test can see what reached Unity. See README.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Only logs, unlike Unity, which calls methodName on gameObject.
        Log.i("UnityPlayer", gameObject + "." + methodName + " " + message);
    }
}
