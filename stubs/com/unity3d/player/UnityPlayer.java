/*
 * Stand-in for Unity's engine, which is not rebuilt. It holds the current activity and logs each
 * message the Java side sends to the game's scripts, so a run shows it and a test reads it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	/** Tag of every logged message; each line is "object method message". */
	public static final String TAG = "UnitySendMessage";

	public static Activity currentActivity;

	public static void UnitySendMessage(String object, String method, String message) {
		Log.i(TAG, object + " " + method + " " + message);
	}
}
