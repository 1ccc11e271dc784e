/*
 * Stand-in for Google Play services (the Play Games service and its sign-in), which is not
 * rebuilt and which no registry here serves: only what the Play Games bridge calls.
 */
package com.google.android.gms.appstate;

/** One saved state: its key and data. */
public final class AppState {
	private final int key;
	private final byte[] localData;

	AppState(int key, byte[] localData) {
		this.key = key;
		this.localData = localData;
	}

	public int getKey() {
		return key;
	}

	public byte[] getLocalData() {
		return localData;
	}
}
