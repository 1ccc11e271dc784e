/*
 * Stand-in for Unity's player activity, the app's launcher activity. Unity is not rebuilt: this
 * only makes itself the current activity, as the engine does when it starts.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
