/*
 * Stand-in for Google Play services (the Play Games service and its sign-in), which is not
 * rebuilt and which no registry here serves: only what the Play Games bridge calls.
 */
package com.google.android.gms.appstate;

import android.content.Context;

import com.google.android.gms.common.internal.StandInClient;

import java.util.Map;
import java.util.TreeMap;

/**
 * Cloud save, kept in memory: the states are stored, reported, listed and removed for real. A
 * conflict only the service causes: a test raises it.
 */
public final class AppStateClient extends StandInClient {
	public static final int STATUS_OK = 0;
	public static final int STATUS_STATE_KEY_NOT_FOUND = 2002;

	public static final class Builder {
		private final Context context;
		private final ConnectionCallbacks connectedListener;
		private final OnConnectionFailedListener connectionFailedListener;

		public Builder(Context context, ConnectionCallbacks connectedListener,
				OnConnectionFailedListener connectionFailedListener) {
			this.context = context;
			this.connectedListener = connectedListener;
			this.connectionFailedListener = connectionFailedListener;
		}

		public AppStateClient create() {
			return new AppStateClient(context, connectedListener, connectionFailedListener);
		}
	}

	private final Map<Integer, byte[]> states = new TreeMap<Integer, byte[]>();
	private OnStateLoadedListener stateListener;

	private AppStateClient(Context context, ConnectionCallbacks connectedListener,
			OnConnectionFailedListener connectionFailedListener) {
		super(context, connectedListener, connectionFailedListener);
	}

	public void listStates(final OnStateListLoadedListener listener) {
		final AppStateBuffer buffer = new AppStateBuffer(states);
		answer(() -> listener.onStateListLoaded(STATUS_OK, buffer));
	}

	public void loadState(final OnStateLoadedListener listener, final int stateKey) {
		stateListener = listener;
		final byte[] data = states.get(stateKey);
		answer(() -> listener.onStateLoaded(data == null ? STATUS_STATE_KEY_NOT_FOUND : STATUS_OK, stateKey, data));
	}

	public void updateStateImmediate(final OnStateLoadedListener listener, final int stateKey, final byte[] data) {
		stateListener = listener;
		states.put(stateKey, data);
		answer(() -> listener.onStateLoaded(STATUS_OK, stateKey, data));
	}

	public void resolveState(OnStateLoadedListener listener, int stateKey, String resolvedVersion, byte[] resolvedData) {
		// This stub ignores resolvedVersion and always stores the resolved data; Play services
		// checks it against the version that the conflict reported.
		updateStateImmediate(listener, stateKey, resolvedData);
	}

	public void deleteState(final OnStateDeletedListener listener, final int stateKey) {
		final int status = states.remove(stateKey) == null ? STATUS_STATE_KEY_NOT_FOUND : STATUS_OK;
		answer(() -> listener.onStateDeleted(status, stateKey));
	}

	/** A test's own call: the server holds other data for the key than this device. */
	public void raiseStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData) {
		stateListener.onStateConflict(stateKey, resolvedVersion, localData, serverData);
	}
}
