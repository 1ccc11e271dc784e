/*
 * Stand-in for Google Play services (the Play Games service and its sign-in), which is not
 * rebuilt and which no registry here serves: only what the Play Games bridge calls.
 */
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.List;

/**
 * A client's connection: connect() makes it connecting, then connected on the main thread with
 * onConnected; disconnect() only disconnects; signOut() signs out and disconnects. A connection
 * failure only the service causes: a test raises it.
 */
public abstract class StandInClient implements GooglePlayServicesClient {
	private final Handler main;
	private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
	private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
	private boolean connecting = false;
	private boolean connected = false;

	protected StandInClient(Context context, ConnectionCallbacks connectedListener,
			OnConnectionFailedListener connectionFailedListener) {
		main = new Handler(context.getMainLooper());
		registerConnectionCallbacks(connectedListener);
		registerConnectionFailedListener(connectionFailedListener);
	}

	/** Runs the service's answer on the main thread. */
	protected void answer(Runnable answer) {
		main.post(answer);
	}

	@Override
	public void connect() {
		connecting = true;
		answer(() -> {
			if (connecting) {
				connecting = false;
				connected = true;
				for (ConnectionCallbacks callback : new ArrayList<ConnectionCallbacks>(callbacks)) {
					callback.onConnected(null);
				}
			}
		});
	}

	@Override
	public void disconnect() {
		connecting = false;
		connected = false;
	}

	public void signOut() {
		disconnect();
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public boolean isConnecting() {
		return connecting;
	}

	@Override
	public void registerConnectionCallbacks(ConnectionCallbacks listener) {
		if (!callbacks.contains(listener)) {
			callbacks.add(listener);
		}
	}

	@Override
	public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
		if (!failedListeners.contains(listener)) {
			failedListeners.add(listener);
		}
	}

	/** A test's own call: the service refuses the connection. */
	public void raiseConnectionFailed(ConnectionResult result) {
		disconnect();
		for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(failedListeners)) {
			listener.onConnectionFailed(result);
		}
	}
}
