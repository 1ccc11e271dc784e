/*
 * Stand-in for Google Play services (the Play Games service and its sign-in), which is not
 * rebuilt and which no registry here serves: only what the Play Games bridge calls.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {
	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	void connect();

	void disconnect();

	boolean isConnected();

	boolean isConnecting();

	void registerConnectionCallbacks(ConnectionCallbacks listener);

	void registerConnectionFailedListener(OnConnectionFailedListener listener);
}
