/*
 * Stand-in for Google Play services (the Play Games service and its sign-in), which is not
 * rebuilt and which no registry here serves: only what the Play Games bridge calls.
 */
package com.google.android.gms.appstate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The saved states that listStates lists. */
public final class AppStateBuffer {
	private final List<AppState> states = new ArrayList<AppState>();

	AppStateBuffer(Map<Integer, byte[]> saved) {
		for (Map.Entry<Integer, byte[]> state : saved.entrySet()) {
			states.add(new AppState(state.getKey(), state.getValue()));
		}
	}

	public int getCount() {
		return states.size();
	}

	public AppState get(int position) {
		return states.get(position);
	}
}
