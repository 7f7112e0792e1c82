// Stand-in for the Unity engine's player (Unity is not rebuilt here): it holds the current
// activity and writes each message to the game's scripts as one line to android.util.Log under
// the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("Unity", gameObject + "." + methodName + ": " + message);
	}
}
