/*
 * Stand-in for Google Play services (the Play Games service and its sign-in), which is not
 * rebuilt and which no registry here serves: only what the Play Games bridge calls.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.internal.StandInClient;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardMetadataLoadedListener;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.OnInvitationsLoadedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeReliableMessageSentListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.List;
import java.util.UUID;

/**
 * Play Games. The server is not rebuilt: it holds no games, achievements, leaderboards, scores,
 * players or invitations, so every load answers STATUS_OK with an empty buffer (or, when the
 * client was disconnected before the answer, STATUS_CLIENT_RECONNECT_REQUIRED). Each screen's
 * intent names its screen; the host plays the screen. What only the service or other players
 * cause (an invitation, room status, a message) a test raises through the kept listeners.
 */
public final class GamesClient extends StandInClient {
	public static final int STATUS_OK = 0;
	public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;

	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String ACTION_SHOW_ALL_LEADERBOARDS = "com.google.android.gms.games.SHOW_ALL_LEADERBOARDS";
	public static final String ACTION_SHOW_SELECT_PLAYERS = "com.google.android.gms.games.SHOW_SELECT_PLAYERS";
	public static final String ACTION_SHOW_INVITATIONS = "com.google.android.gms.games.SHOW_INVITATIONS";
	public static final String ACTION_SHOW_REAL_TIME_WAITING_ROOM = "com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM";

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

		public GamesClient create() {
			return new GamesClient(context, connectedListener, connectionFailedListener);
		}
	}

	private OnInvitationReceivedListener invitationListener;
	private RoomStatusUpdateListener roomStatusListener;
	private RoomUpdateListener roomUpdateListener;
	private Room lastRoom;
	private RealTimeMessageReceivedListener messageListener;

	private GamesClient(Context context, ConnectionCallbacks connectedListener,
			OnConnectionFailedListener connectionFailedListener) {
		super(context, connectedListener, connectionFailedListener);
	}

	/** The status of an answer, read when it is given. */
	private int status() {
		return isConnected() ? STATUS_OK : STATUS_CLIENT_RECONNECT_REQUIRED;
	}

	public void loadGame(final OnGamesLoadedListener listener) {
		answer(() -> listener.onGamesLoaded(status(), new GameBuffer()));
	}

	public void loadAchievements(final OnAchievementsLoadedListener listener, boolean forceReload) {
		answer(() -> listener.onAchievementsLoaded(status(), new AchievementBuffer()));
	}

	public void loadLeaderboardMetadata(final OnLeaderboardMetadataLoadedListener listener, boolean forceReload) {
		answer(() -> listener.onLeaderboardMetadataLoaded(status(), new LeaderboardBuffer()));
	}

	/** No leaderboard is held, so the answer names none. */
	public void loadTopScores(final OnLeaderboardScoresLoadedListener listener, String leaderboardId, int span,
			int leaderboardCollection, int maxResults) {
		answer(() -> listener.onLeaderboardScoresLoaded(status(), null, new LeaderboardScoreBuffer()));
	}

	public void loadPlayerCenteredScores(OnLeaderboardScoresLoadedListener listener, String leaderboardId, int span,
			int leaderboardCollection, int maxResults) {
		loadTopScores(listener, leaderboardId, span, leaderboardCollection, maxResults);
	}

	public void loadInvitablePlayers(final OnPlayersLoadedListener listener, int pageSize, boolean forceReload) {
		answer(() -> listener.onPlayersLoaded(status(), new PlayerBuffer()));
	}

	public void loadMoreInvitablePlayers(OnPlayersLoadedListener listener, int pageSize) {
		loadInvitablePlayers(listener, pageSize, false);
	}

	public void loadInvitations(final OnInvitationsLoadedListener listener) {
		answer(() -> listener.onInvitationsLoaded(status(), new InvitationBuffer()));
	}

	public Intent getAchievementsIntent() {
		return new Intent(ACTION_SHOW_ACHIEVEMENTS);
	}

	public Intent getLeaderboardIntent(String leaderboardId) {
		return new Intent(ACTION_SHOW_LEADERBOARD).putExtra("leaderboardId", leaderboardId);
	}

	public Intent getAllLeaderboardsIntent() {
		return new Intent(ACTION_SHOW_ALL_LEADERBOARDS);
	}

	public Intent getSelectPlayersIntent(int minPlayers, int maxPlayers) {
		return new Intent(ACTION_SHOW_SELECT_PLAYERS).putExtra("min_players", minPlayers)
				.putExtra("max_players", maxPlayers);
	}

	public Intent getInvitationInboxIntent() {
		return new Intent(ACTION_SHOW_INVITATIONS);
	}

	public Intent getRealTimeWaitingRoomIntent(Room room, int minParticipantsToStart) {
		return new Intent(ACTION_SHOW_REAL_TIME_WAITING_ROOM).putExtra("room", room)
				.putExtra("min_participants_to_start", minParticipantsToStart);
	}

	public void registerInvitationListener(OnInvitationReceivedListener listener) {
		invitationListener = listener;
	}

	/** No invitation is held, so there is nothing to decline. */
	public void declineRoomInvitation(String invitationId) {
	}

	/** No invitation is held, so there is nothing to dismiss. */
	public void dismissRoomInvitation(String invitationId) {
	}

	/** Answers onRoomCreated with a new room through the config's listener. */
	public void createRoom(final RoomConfig config) {
		final Room room = keepRoom(config);
		answer(() -> config.getRoomUpdateListener().onRoomCreated(status(), room));
	}

	/** Answers onJoinedRoom with a new room through the config's listener. */
	public void joinRoom(final RoomConfig config) {
		final Room room = keepRoom(config);
		answer(() -> config.getRoomUpdateListener().onJoinedRoom(status(), room));
	}

	/** Keeps the config's listeners and a new room for it. */
	private Room keepRoom(RoomConfig config) {
		roomStatusListener = config.getRoomStatusUpdateListener();
		roomUpdateListener = config.getRoomUpdateListener();
		messageListener = config.getMessageReceivedListener();
		lastRoom = new Room(UUID.randomUUID().toString());
		return lastRoom;
	}

	public void leaveRoom(final RoomUpdateListener listener, final String roomId) {
		answer(() -> listener.onLeftRoom(status(), roomId));
	}

	/** Sent (0); the listener is told so. */
	public int sendReliableRealTimeMessage(final RealTimeReliableMessageSentListener listener, byte[] messageData,
			String roomId, final String recipientParticipantId) {
		answer(() -> listener.onRealTimeMessageSent(status(), 0, recipientParticipantId));
		// Every send returns token 0 in this stub, and onRealTimeMessageSent reports that same 0;
		// Play services gives each reliable message its own token.
		return 0;
	}

	public int sendUnreliableRealTimeMessage(byte[] messageData, String roomId, List<String> recipientParticipantIds) {
		// This stub drops the data and always returns 0; Play services sends it to the listed
		// participants.
		return 0;
	}

	public int sendUnreliableRealTimeMessage(byte[] messageData, String roomId, String recipientParticipantId) {
		return 0;
	}

	public int sendUnreliableRealTimeMessageToAll(byte[] messageData, String roomId) {
		return 0;
	}

	/** A test's own call: another player invites this one. */
	public void raiseInvitationReceived(Invitation invitation) {
		invitationListener.onInvitationReceived(invitation);
	}

	/** A test's own call: an invitation is withdrawn. */
	public void raiseInvitationRemoved(String invitationId) {
		invitationListener.onInvitationRemoved(invitationId);
	}

	/** A test's own call: the room's status changes (peers, connection); the test calls the listener kept from the last room config. */
	public RoomStatusUpdateListener raiseRoomStatus() {
		return roomStatusListener;
	}

	/** A test's own call: every participant of the last room created or joined is connected. */
	public void raiseRoomConnected() {
		roomUpdateListener.onRoomConnected(status(), lastRoom);
	}

	/** A test's own call: another player's message arrives in the room. */
	public void raiseMessageReceived(RealTimeMessage message) {
		messageListener.onRealTimeMessageReceived(message);
	}
}
