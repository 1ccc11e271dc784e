/*
 * Turns each start intent into one run of StandardPushCallback. The push fields are copied out of
 * the intent's extras, the channel comes from its own extra, and the launcher activity, label and
 * icon of the app are gathered; all of these are set on the callback before run is called. A
 * JSONException while building either object is logged, and the callback does not run.
 */
package com.calralix.cloud.mb;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a received push: builds the PushCallback's data from the push and from the app, and runs
 * StandardPushCallback.
 */
public class NCMBPushService extends Service {
	private static final String TAG = NCMBPushService.class.getName();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			PushCallback callback = new StandardPushCallback();
			callback.context = this;
			callback.pushData = pushData(intent.getExtras());
			callback.channel = intent.getStringExtra("com.calralix.Channel");
			callback.localData = localData();
			callback.run();
		} catch (JSONException e) {
			NCMB.logE(TAG, "error: " + intent, e);
		}
		// stopSelf with this startId stops the service only if no later start has arrived since,
		// so overlapping pushes are each handled; it is reached after a logged JSONException too.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/**
	 * Keeps only message, title, action and keys starting with com.calralix., and reads every
	 * value with getString. Any other extra is dropped.
	 */
	private static JSONObject pushData(Bundle extras) throws JSONException {
		JSONObject data = new JSONObject();
		for (String key : extras.keySet()) {
			if (key.equals("message") || key.equals("title") || key.equals("action")
					|| key.startsWith("com.calralix.")) {
				data.put(key, extras.getString(key));
			}
		}
		return data;
	}

	private JSONObject localData() throws JSONException {
		PackageManager packageManager = getPackageManager();
		ComponentName launcher = packageManager.getLaunchIntentForPackage(getPackageName()).getComponent();
		ApplicationInfo app = getApplicationInfo();
		return new JSONObject().put("activityPackage", launcher.getPackageName())
				.put("activityClass", launcher.getClassName())
				.put("appName", app.loadLabel(packageManager).toString()).put("icon", app.icon);
	}
}
