package com.calralix.cloud.mb;

import android.content.Context;

import org.json.JSONObject;

/**
 * What runs for a received push. The push service sets the fields before it runs it.
 */
public abstract class PushCallback implements Runnable {
	/** The push: message, title, action and the com.calralix.* keys. */
	protected JSONObject pushData;
	/** The channel the push was sent to. */
	protected String channel;
	/** The app: activityPackage and activityClass of its launcher activity, appName, icon. */
	protected JSONObject localData;
	/**
	 * Set to the NCMBPushService that runs this callback, before run.
	 */
	protected Context context;
}
