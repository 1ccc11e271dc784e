/*
 * Stand-in for Google Play services (the Play Games service and its sign-in), which is not
 * rebuilt and which no registry here serves: only what the Play Games bridge calls.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/** Why a connection failed, and the screen that may resolve it. */
public final class ConnectionResult {
	private final int errorCode;
	private final PendingIntent resolution;

	/** @param resolution The screen that resolves the failure, or null for none. */
	public ConnectionResult(int errorCode, PendingIntent resolution) {
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean hasResolution() {
		return resolution != null;
	}

	/** Starts the resolution screen for result on the activity. */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (hasResolution()) {
			activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
		}
	}
}
