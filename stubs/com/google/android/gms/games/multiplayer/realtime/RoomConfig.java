/*
 * Stand-in for Google Play services (the Play Games service and its sign-in), which is not
 * rebuilt and which no registry here serves: only what the Play Games bridge calls.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

/** How to create or join a room, and the listeners of that room. */
public final class RoomConfig {
	private final RoomUpdateListener roomUpdateListener;
	private final RoomStatusUpdateListener roomStatusUpdateListener;
	private final RealTimeMessageReceivedListener messageReceivedListener;

	private RoomConfig(Builder builder) {
		roomUpdateListener = builder.roomUpdateListener;
		roomStatusUpdateListener = builder.roomStatusUpdateListener;
		messageReceivedListener = builder.messageReceivedListener;
	}

	public static Builder builder(RoomUpdateListener listener) {
		return new Builder(listener);
	}

	/** Automatic matching of other players; the stand-in matches no one. */
	public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
		Bundle criteria = new Bundle();
		criteria.putInt("min_automatch_players", minAutoMatchPlayers);
		criteria.putInt("max_automatch_players", maxAutoMatchPlayers);
		criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
		return criteria;
	}

	public RoomUpdateListener getRoomUpdateListener() {
		return roomUpdateListener;
	}

	public RoomStatusUpdateListener getRoomStatusUpdateListener() {
		return roomStatusUpdateListener;
	}

	public RealTimeMessageReceivedListener getMessageReceivedListener() {
		return messageReceivedListener;
	}

	public static final class Builder {
		private final RoomUpdateListener roomUpdateListener;
		private RoomStatusUpdateListener roomStatusUpdateListener;
		private RealTimeMessageReceivedListener messageReceivedListener;

		private Builder(RoomUpdateListener listener) {
			roomUpdateListener = listener;
		}

		public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
			roomStatusUpdateListener = listener;
			return this;
		}

		public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
			messageReceivedListener = listener;
			return this;
		}

		/** The stand-in matches no players, so the criteria are not kept. */
		public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
			return this;
		}

		/** The stand-in sends no invitations, so the invitees are not kept. */
		public Builder addPlayersToInvite(ArrayList<String> playerIds) {
			return this;
		}

		/** The stand-in joins a new room for any invitation, so the id is not kept. */
		public Builder setInvitationIdToAccept(String invitationId) {
			return this;
		}

		public RoomConfig build() {
			return new RoomConfig(this);
		}
	}
}
