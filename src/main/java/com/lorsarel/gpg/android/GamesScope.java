/*
 * Bridges Google Play Games services to a Unity game: Unity-facing methods start requests on a
 * GamesClient built in the constructor, and the asynchronous callbacks store the result in a field
 * and notify Unity through container.unitySendStatus with an event name and a status. Unity is
 * then expected to fetch the stored buffer, room, invitation or message through the matching
 * getter, so each field holds only the most recent result of its kind. Player pickers, the
 * invitation inbox and the waiting room run through ProxyActivity, whose results come back to
 * onProxyActivityResult. Room events pass through a per-room RoomListener that tags received
 * messages with the last known room id.
 */
package com.lorsarel.gpg.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.games.GameBuffer;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.OnGamesLoadedListener;
import com.google.android.gms.games.OnPlayersLoadedListener;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.leaderboard.Leaderboard;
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
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the activity-result callback and the invitation listener, and is also the
 * RoomUpdateListener handed directly to leaveRoom.
 */
public class GamesScope extends Scope implements ProxyActivity.Callback, 
		OnInvitationReceivedListener,
		RoomUpdateListener {
	
	private static final String TAG = "Gpg" + GamesScope.class.getSimpleName();
	/**
	 * Request codes that onProxyActivityResult uses to tell apart the three screens started
	 * through ProxyActivity; they only need to be distinct from one another.
	 */
	private static final int REQUEST_SHOW_SELECT_PLAYERS         = 8220;
	private static final int REQUEST_SHOW_INVITATION_INBOX       = 8221;
	private static final int REQUEST_SHOW_REALTIME_WAITING_ROOM  = 8222;
	
	private GamesClient client;
	private GameBuffer games;
	
	
	/*
	 * Lifecycle
	 */
	
	
	public GamesScope(GpgAndroidAdapter container) {
		super(container);
		
		// The scope itself is passed as both listener arguments, and the builder is bound to the
		// activity Unity currently shows.
		GamesClient.Builder builder = new GamesClient.Builder( UnityPlayer.currentActivity, this, this );

		client = builder.create();
		// Hands the client to the base Scope so its shared connection handling works on this same
		// client.
		setBaseClient(client);
		
		// Without this registration, results from ProxyActivity.startForResult would never reach
		// onProxyActivityResult.
		ProxyActivity.setCallback( UnityPlayer.currentActivity, this );
	}

	@Override
	public void signOut() {
		client.signOut();
	}

	@Override
    public void onConnected(Bundle connectionHint)
    {
		super.onConnected(connectionHint);
		// loadingScores is cleared only by a score callback; resetting it on connect keeps a load
		// whose callback never came from making both score methods return false for good.
		loadingScores = false;
		
		// A failed registration is logged at debug level and the connection is kept; invitations
		// then simply don't arrive as events.
		try {
			client.registerInvitationListener(this);
		} catch ( Exception e ) {
			Log.d(TAG, "Failed to register invitations listener: " + e );
		}
		
    }

    @Override
    public void onDisconnected()
    {
        super.onDisconnected();
    }
    
    
    
    
    /*
     * Game and achievements data
     */
    

    public boolean loadGame() {
    	if ( !client.isConnected() ) {
    		return false;
    	}
    	// The return value only says the request was sent; the real outcome arrives later as the
    	// onGamesLoaded status.
    	client.loadGame(new OnGamesLoadedListener() {
			@Override
			public void onGamesLoaded(int statusCode, GameBuffer gb) {
				// On a failed status the previous buffer is kept, yet Unity is still notified, so
				// it should read getGames only when the status it receives is STATUS_OK.
				if ( statusCode == GamesClient.STATUS_OK ) {
					games = gb;
				}
				container.unitySendStatus("onGamesLoaded", statusCode);
			}
    		
    	});
    	return true;
    }
    
    
    private AchievementBuffer achievements;
    
    public boolean loadAchievements() {
    	if ( !client.isConnected() ) {
    		return false;
    	}
    	client.loadAchievements(new OnAchievementsLoadedListener() {
			@Override
			public void onAchievementsLoaded(int statusCode, AchievementBuffer ab) {
				if ( statusCode == GamesClient.STATUS_OK ) {
					achievements = ab;
				}
				container.unitySendStatus("onAchievementsLoaded", statusCode);
			}
    		
    	}, false);
    	return true;
    }
    
    private LeaderboardBuffer leaderboards;
    
    public boolean loadLeaderboardMetadata() {
    	if ( !client.isConnected() ) {
    		return false;
    	}
    	client.loadLeaderboardMetadata(new OnLeaderboardMetadataLoadedListener() {
			@Override
			public void onLeaderboardMetadataLoaded(int statusCode, LeaderboardBuffer lb) {
				if ( statusCode == GamesClient.STATUS_OK ) {
					leaderboards = lb;
				}
				container.unitySendStatus("onLeaderboardMetadataLoaded", statusCode);
			}
    		
    	}, false);	
    	return true;
    }
    
    
    /**
     * These four fields describe one score load together: the span and collection it was asked
     * for, plus the leaderboard and its scores, and they are written only as a group on success.
     */
    private int leaderboardScoresSpan;
    private int leaderboardScoresCollection;
    private Leaderboard leaderboardScoresSource;
    private LeaderboardScoreBuffer leaderboardScoresData;
    /**
     * Shared by loadTopScores and loadPlayerCenteredScores so at most one score load is pending; a
     * second call while one runs returns false at once.
     */
    private boolean loadingScores = false;
    
    public boolean loadTopScores(final String leaderboardId, final int span, final int collection, final int maxResults) {
    	if ( !client.isConnected() || loadingScores ) {
    		return false;
    	}
    	
    	loadingScores = true;
    	client.loadTopScores(new OnLeaderboardScoresLoadedListener() {
			@Override
			public void onLeaderboardScoresLoaded(int statusCode, Leaderboard lb, LeaderboardScoreBuffer lsb) {
				// Cleared before the status check so a failed load also frees the next request.
				loadingScores = false;
				if ( statusCode == GamesClient.STATUS_OK ) {
					// The span and collection come from the captured request arguments, not from
					// the response, so the getters report what this load asked for.
					leaderboardScoresSpan = span;
					leaderboardScoresCollection = collection;
					leaderboardScoresSource = lb;
					leaderboardScoresData = lsb;
				}
				container.unitySendStatus("onLeaderboardScoresLoaded", statusCode);
			}
    		
    	}, leaderboardId, span, collection, maxResults );
    	return true;
    }
    
    
    public boolean loadPlayerCenteredScores(final String leaderboardId, final int span, final int collection, final int maxResults) {
    	if ( !client.isConnected() || loadingScores ) {
    		return false;
    	}
    	
    	loadingScores = true;
    	client.loadPlayerCenteredScores(new OnLeaderboardScoresLoadedListener() {
			@Override
			public void onLeaderboardScoresLoaded(int statusCode, Leaderboard lb, LeaderboardScoreBuffer lsb) {
				loadingScores = false;
				if ( statusCode == GamesClient.STATUS_OK ) {
					leaderboardScoresSpan = span;
					leaderboardScoresCollection = collection;
					leaderboardScoresSource = lb;
					leaderboardScoresData = lsb;
				}
				container.unitySendStatus("onLeaderboardScoresLoaded", statusCode);
			}
    		
    	}, leaderboardId, span, collection, maxResults );
    	return true;
    }
    
    /*
     * Getters for data
     */

    public GamesClient getClient() {
    	return client;
    }

    public GameBuffer getGames() {
    	return games;
    }
    
    public AchievementBuffer getAchievements() {
    	return achievements;
    }
    
    public LeaderboardBuffer getLeaderboards() {
    	return leaderboards;
    }
    
    public int getLeaderboardScoresSpan() {
    	return leaderboardScoresSpan;
    }
    
    public int getLeaderboardScoresCollection() {
    	return leaderboardScoresCollection;
    }
    
    public Leaderboard getLeaderboardScoresSource() {
    	return leaderboardScoresSource;
    }
    
    public LeaderboardScoreBuffer getLeaderboardScoresData() {
    	return leaderboardScoresData;
    }
    
    /*
     * Native UI calls 
     */
    public boolean showAchievements() {
    	if ( !client.isConnected() ) {
    		return false;
    	}
    	
    	// Started as a plain activity, not through ProxyActivity, so no result comes back to
    	// onProxyActivityResult.
    	startActivity( client.getAchievementsIntent() );
    	return true;
    }
    
    public boolean showLeaderboard(String leaderboardId) {
    	if ( !client.isConnected() ) {
    		return false;
    	}
    	
    	startActivity( client.getLeaderboardIntent(leaderboardId) );
    	return true;
    }
    
    public boolean showAllLeaderboards() {
    	if ( !client.isConnected() ) {
    		return false;
    	}
    	
    	startActivity( client.getAllLeaderboardsIntent() );
    	return true;
    }
    
    @Override
	public void onProxyActivityResult(int requestCode, int resultCode, Intent data) {
		// Unknown request codes fall through without any action or event.
		switch ( requestCode ) {
			case REQUEST_SHOW_SELECT_PLAYERS: onSelectPlayersResult( resultCode, data ); break;
			case REQUEST_SHOW_INVITATION_INBOX: onInvitationsResult(resultCode, data); break;
			case REQUEST_SHOW_REALTIME_WAITING_ROOM : onWaitingResult(resultCode, data); break;
		}
	}
    
    
    /*
     * Players handling
     */
	
	private ArrayList<String> selectedPlayers;
	private PlayerBuffer invitablePlayers;

	
    public boolean showSelectPlayers(int minPlayers, int maxPlayers) {
    	if ( !client.isConnected() ) {
    		return false;
    	}
    	
    	// The outcome comes back asynchronously as onSelectPlayersResult, not through this return
    	// value.
    	ProxyActivity.startForResult( UnityPlayer.currentActivity, client.getSelectPlayersIntent(minPlayers, maxPlayers), REQUEST_SHOW_SELECT_PLAYERS );
    	return true;
    }
    
    public ArrayList<String> getSelectedPlayers() {
    	return selectedPlayers;
    }
    
    /**
     * Both invitable-player loads write the same field, so a later page replaces the stored buffer
     * and Unity tells the two apart only by the event name.
     */
    public boolean loadInvitablePlayers(int pageSize, boolean forceReload) {
    	if ( !client.isConnected() ) {
    		return false;
    	}
   
		client.loadInvitablePlayers(new OnPlayersLoadedListener() {
			@Override
			public void onPlayersLoaded(int statusCode, PlayerBuffer buffer) {
				if ( statusCode == GamesClient.STATUS_OK ) {
					invitablePlayers = buffer;
				}
				container.unitySendStatus( "onInvitablePlayersLoaded", statusCode );
			}
		}, pageSize, forceReload );

		return true;
	}
	
	public boolean loadMoreInvitablePlayers(int pageSize) {
    	if ( !client.isConnected() ) {
    		return false;
    	}
    	 
		client.loadMoreInvitablePlayers(new OnPlayersLoadedListener() {
			@Override
			public void onPlayersLoaded(int statusCode, PlayerBuffer buffer) {
				if ( statusCode == GamesClient.STATUS_OK ) {
					invitablePlayers = buffer;
				}
				container.unitySendStatus( "onMoreInvitablePlayersLoaded", statusCode );
			}
		}, pageSize);

		return true;
	}
	
	public PlayerBuffer getInvitablePlayers() {
		return invitablePlayers;
	}
	
	void onSelectPlayersResult(int resultCode, Intent data) {
		String data_string = "";
		// On cancel or missing data the earlier selectedPlayers list is kept, and Unity receives
		// status 1.
		if ( resultCode == Activity.RESULT_OK && data != null ) {
			selectedPlayers = data.getStringArrayListExtra( "players" );
			
			// A result with no "players" extra becomes an empty list, so getSelectedPlayers is not
			// null after a successful pick.
			if ( selectedPlayers == null ) {
				selectedPlayers = new ArrayList<String>();
			}
			int minAutomatchPlayers = data.getIntExtra( "min_automatch_players", 0 );
			int maxAutomatchPlayers = data.getIntExtra( "max_automatch_players", 0 );
			
			// The message is "0 min max" with both counts defaulting to 0; for example, min 1 and
			// max 3 yields "0 1 3".
			data_string = "0 " + minAutomatchPlayers + " " + maxAutomatchPlayers;
			container.unitySendStatus( "onPlayersSelected", data_string );
		} else {
			container.unitySendStatus( "onPlayersSelected",  1 );
		}
	}
	
	
	/*
	 * Invitations
	 */
	
	private Invitation receivedInvitation;
    private Invitation selectedInvitation;

	@Override
	public void onInvitationReceived(Invitation invitation) {
		// Only the latest invitation is kept; a second arrival before Unity reads the first
		// replaces it.
		receivedInvitation = invitation;
		container.unitySendStatus( "onInvitationReceived", 0 );
	}

	@Override
	public void onInvitationRemoved(String invitationId) {
		// Cleared whatever invitationId was removed, even if it differs from the stored
		// invitation.
		receivedInvitation = null;
		container.unitySendStatus( "onInvitationRemoved", 0 );
	}
	
	public Invitation getReceivedInvitation() {
		return receivedInvitation;
	}
	
	public boolean showInvitationInbox() {
    	if ( !client.isConnected() ) {
    		return false;
    	}
    	
    	ProxyActivity.startForResult(UnityPlayer.currentActivity, client.getInvitationInboxIntent(), REQUEST_SHOW_INVITATION_INBOX);
    	return true;
    }
	
	void onInvitationsResult(int resultCode, Intent data) {
		if ( resultCode == Activity.RESULT_OK && data != null ) {
			// Unity receives 0 for a chosen invitation and 1 for a cancel or empty result; the
			// earlier selectedInvitation stays on the failure path.
			selectedInvitation = data.getParcelableExtra("invitation");
			container.unitySendStatus( "onInvitationSelected", 0 );
		} else {
			container.unitySendStatus( "onInvitationSelected",  1 );
		}
	}
	
	public Invitation getSelectedInvitation() {
		return selectedInvitation;
	}
	
	

	private void onWaitingResult(int resultCode, Intent data) {
		// Cleared first so a result without data leaves null rather than a room from an earlier
		// session.
		realtimeWaitingRoom = null;
		if ( data != null ) {
			realtimeWaitingRoom = data.getParcelableExtra("room");
		} 
		// The three events always carry 0; result codes outside the three checked below send no
		// event at all.
		int response = 0;
		if ( resultCode == Activity.RESULT_OK ) {
			container.unitySendStatus( "onWaitingRoomFinished", response );
		}
		
		if ( resultCode == Activity.RESULT_CANCELED ) {
			container.unitySendStatus( "onWaitingRoomCanceled", response );
		}
		// The player left the room from the waiting room UI
		if ( resultCode == 10005 ) {
			container.unitySendStatus( "onWaitingRoomLeft", response );
		}
	}
	
	public boolean loadInvitations() {
		if ( !client.isConnected() ) {
    		return false;
    	}
		
		// Each load replaces the stored buffer only on success, while the status event is always
		// sent.
		client.loadInvitations(new OnInvitationsLoadedListener() {
			@Override
			public void onInvitationsLoaded(int statusCode, InvitationBuffer buffer) {
				if ( statusCode == GamesClient.STATUS_OK ) {
					invitations = buffer;
				}
				container.unitySendStatus( "onInvitationsLoaded", statusCode );
			}
		});
		return true;
	}
	
	private InvitationBuffer invitations;
	
	public InvitationBuffer getInvitations() {
		return invitations;
	}
	
	/**
	 * When disconnected both invitation calls return silently, with no return value or event
	 * telling Unity nothing was sent.
	 */
	public void declineRoomInvitation( String invitationId ) {
		if ( !client.isConnected() ) {
			return;
		}
		client.declineRoomInvitation(invitationId);
	}
	
	public void dismissRoomInvitation( String invitationId ) {
		if ( !client.isConnected() ) {
			return;
		}
		client.dismissRoomInvitation(invitationId);
	}
	
	
	
	/*
	 * MultiPlayer
	 */
	
	private Room createdRoom;
	private Room connectedRoom;
	private RealTimeMessage receivedMessage;
	private Room statusUpdatedRoom;
	private List<String> statusUpdatedParticipantIds;
	/**
	 * Set only by onWaitingResult from the waiting room's result data, apart from the room fields
	 * the room callbacks fill.
	 */
	private Room realtimeWaitingRoom;
	
	
	// RoomListener forwards all room-specific callbacks to this scope and remembers
	// the last known room id, so received messages can be reported with it.
	private class RoomListener implements RoomUpdateListener, 
			RoomStatusUpdateListener, RealTimeMessageReceivedListener {
		    	
    	/**
    	 * Holds the last non-empty room id seen in any room event, and is null until the first
    	 * one.
    	 */
    	private String _roomId;
    	private GamesScope _context;
    	
		/**
		 * Null rooms and null or empty ids are ignored, so a later event lacking an id never
		 * erases a known one.
		 */
		private void updateRoomId(Room room) {
			if ( room != null ) {
				String roomId = room.getRoomId();
				if ( roomId != null && roomId.length() > 0 ) {
					_roomId = roomId;
				}
			}
		}
		
    	public RoomListener(GamesScope context) {
    		_context = context;
    	}
		
		@Override
		public void onJoinedRoom(int statusCode, Room room) {
			updateRoomId(room);
			_context.onJoinedRoom(statusCode, room);
		}
		
		@Override
		public void onLeftRoom(int statusCode, String roomId) {
			_context.onLeftRoom(statusCode, roomId);
		}
		
		@Override
		public void onRoomConnected(int statusCode, Room room) {
			updateRoomId(room);
			_context.onRoomConnected(statusCode, room);
		}
		
		@Override
		public void onRoomCreated(int statusCode, Room room) {
			updateRoomId(room);
			_context.onRoomCreated(statusCode, room);
		}
		
		@Override
		public void onConnectedToRoom(Room room) {
			updateRoomId(room);
			_context.onConnectedToRoom(room);
		}
		
		@Override
		public void onDisconnectedFromRoom(Room room) {
			updateRoomId(room);
			_context.onDisconnectedFromRoom(room);
		}
		
		@Override
		public void onPeerDeclined(Room room, List<String> peers) {
			updateRoomId(room);
			_context.onPeerDeclined(room, peers);
		}
		
		@Override
		public void onPeerInvitedToRoom(Room room, List<String> peers) {
			updateRoomId(room);
			_context.onPeerInvitedToRoom(room, peers);
		}
		
		@Override
		public void onPeerJoined(Room room, List<String> peers) {
			updateRoomId(room);
			_context.onPeerJoined(room, peers);
		}
		
		@Override
		public void onPeerLeft(Room room, List<String> peers) {
			updateRoomId(room);
			_context.onPeerLeft(room, peers);
		}
		
		@Override
		public void onPeersConnected(Room room, List<String> peers) {
			updateRoomId(room);
			_context.onPeersConnected(room, peers);
		}
		
		@Override
		public void onPeersDisconnected(Room room, List<String> peers) {
			updateRoomId(room);
			_context.onPeersDisconnected(room, peers);
		}

        /*
         * Not forwarded
         */
        @Override
        public void onP2PConnected(String participantId) {
        }

        /*
         * Not forwarded
         */
        @Override
        public void onP2PDisconnected(String participantId) {
        }
	
		@Override
		public void onRoomAutoMatching(Room room) {
			updateRoomId(room);
			_context.onRoomAutoMatching(room);
		}
		
		@Override
		public void onRoomConnecting(Room room) {
			updateRoomId(room);
			_context.onRoomConnecting(room);
		}
		
		@Override
		public void onRealTimeMessageReceived(RealTimeMessage message) {
			// Tagged with the stored id because a received message carries no room here; a message
			// arriving before any room event reports a null id.
			_context.onRealTimeMessageReceived(_roomId, message);
		}	

	};
	
	
	/**
	 * Each room gets a fresh RoomListener so its stored room id follows only that room; the one
	 * object fills all three listener roles.
	 */
	private RoomConfig.Builder makeBasicRoomConfigBuilder() {
        RoomListener roomListener = new RoomListener(this);
        return RoomConfig.builder(roomListener)
                .setRoomStatusUpdateListener(roomListener)
                .setMessageReceivedListener(roomListener);
    }
	
	public boolean createRoom(int minAutomatchPlayers, int maxAutomatchPlayers, long exclusiveBitMask, String[] invitedPlayerIds )
    {
        if ( !client.isConnected() ) 
        {
            return false;
        }

        RoomConfig.Builder builder = makeBasicRoomConfigBuilder();
        // Auto-matching is set only when either bound is positive; with 0 and 0 the room is made
        // from invited players alone.
        if ( minAutomatchPlayers > 0 || maxAutomatchPlayers > 0 )
        {
            builder.setAutoMatchCriteria(
                    RoomConfig.createAutoMatchCriteria(minAutomatchPlayers,
                            maxAutomatchPlayers, exclusiveBitMask));
        }

        // A null or empty invite array adds no one; otherwise the array is copied into the
        // ArrayList the builder takes.
        if ( invitedPlayerIds != null && invitedPlayerIds.length > 0 ){
            builder.addPlayersToInvite( new ArrayList<String>(Arrays.asList(invitedPlayerIds)) );
        }

        RoomConfig config = builder.build();
        // The result arrives later through RoomListener as onRoomCreated, then the room status
        // events.
        client.createRoom(config);

        return true;
    }
	
	
	public boolean joinRoom(String invitationId)
    {
        if ( !client.isConnected() )
        {
            return false;
        }

        RoomConfig.Builder builder = makeBasicRoomConfigBuilder();
        // The room is picked by the invitation id, so the config carries no auto-match criteria or
        // invitees.
        builder.setInvitationIdToAccept( invitationId );
        RoomConfig config = builder.build();
        client.joinRoom(config);

        return true;
    }
	
	

	@Override
	public void onJoinedRoom(int statusCode, Room room) {
		if ( statusCode == GamesClient.STATUS_OK ) {
			// A joined room is stored in createdRoom too, so getCreatedRoom and
			// showRealTimeWaitingRoom serve rooms from both creating and joining.
			createdRoom = room;
		}
		container.unitySendStatus( "onRoomJoined", statusCode );  
	}
	
	public boolean leaveRoom(String roomId) {
		if ( !client.isConnected() ) {
			return false;
		}
		
		// This scope is passed directly, so onLeftRoom arrives here without going through a
		// RoomListener and leaves its stored id alone.
		client.leaveRoom(this, roomId);
		return true;
	}

	@Override
	public void onLeftRoom(int statusCode, String roomId) {
		// Sent as "status roomId"; for example, status 0 for room r1 gives "0 r1".
		container.unitySendStatus( "onRoomLeft", statusCode + " " + roomId );	
	}
	
	@Override
	public void onRoomConnected(int statusCode, Room room) {
		if ( statusCode == GamesClient.STATUS_OK ) {
			// getConnectedRoom keeps the last room that connected with STATUS_OK; a failed status
			// leaves it as it was.
			connectedRoom = room;
		}
		container.unitySendStatus( "onRoomConnected", statusCode );	
	}

	public Room getConnectedRoom() {
		return connectedRoom;
	}
	
	@Override
	public void onRoomCreated(int statusCode, Room room) {
		if ( statusCode == GamesClient.STATUS_OK ) {
			createdRoom = room;
		}
		container.unitySendStatus( "onRoomCreated", statusCode );
	}

	public Room getCreatedRoom() {
		return createdRoom;
	}
	
	
	public boolean showRealTimeWaitingRoom(int minimumParticipantsBeforeStarting) {
    	if ( !client.isConnected() ) {
    		return false;
    	}
    	
    	// Builds the waiting-room screen from createdRoom, so a room must have been created or
    	// joined first; the result comes back as onWaitingResult.
    	ProxyActivity.startForResult(
    			UnityPlayer.currentActivity, 
    			client.getRealTimeWaitingRoomIntent(createdRoom, minimumParticipantsBeforeStarting), 
    			REQUEST_SHOW_REALTIME_WAITING_ROOM );
    	return true;
    }
	
	public Room getRealtimeWaitingRoom() {
		return realtimeWaitingRoom;
	}
	
	
	/**
	 * Returns whatever int the client gives for the send; delivery is reported later through the
	 * callback.
	 */
	public int sendReliableRealTimeMessage(byte[] messageData, String roomId, String recipientParticipantId) {
		// The callback's own recipientParticipantId hides the parameter of the same name.
		return client.sendReliableRealTimeMessage(new RealTimeReliableMessageSentListener() {
			@Override
			public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
				// Sent as "status roomId tokenId recipient"; for example, status 0, room r1, token
				// 7 and recipient p2 give "0 r1 7 p2".
				container.unitySendStatus("onRealTimeMessageSent", statusCode + " " + roomId + " " + tokenId + " " + recipientParticipantId);
			}
		}, messageData, roomId, recipientParticipantId );
	}
	
	public int sendUnreliableRealTimeMessage(byte[] messageData, String roomId, String[] recipientParticipantIds) {
		// The recipient array is copied into the ArrayList the client call takes.
		return client.sendUnreliableRealTimeMessage(messageData, roomId, new ArrayList<String>(Arrays.asList(recipientParticipantIds)));
	}
	
	public int sendUnreliableRealTimeMessage(byte[] messageData, String roomId, String recipientParticipantId) {
		return client.sendUnreliableRealTimeMessage(messageData, roomId, recipientParticipantId);
	}
	
	public int sendUnreliableRealTimeMessageToAll(byte[] messageData, String roomId) {
		return client.sendUnreliableRealTimeMessageToAll(messageData, roomId);
	}
	
	
	/**
	 * Called by RoomListener; only the last message is kept, so Unity must read getReceivedMessage
	 * before the next one arrives.
	 */
	public void onRealTimeMessageReceived(String roomId, RealTimeMessage message) {
		receivedMessage = message;
		// The status is always 0, followed by the room id the listener passed.
		container.unitySendStatus("onRealTimeMessageReceived", "0 " + roomId );	
	}
	
	public RealTimeMessage getReceivedMessage() {
		return receivedMessage;
	}
	
	
	public void onConnectedToRoom(Room room) {
		// Every status event overwrites statusUpdatedRoom, so the getter shows the room from the
		// latest event of any kind.
		statusUpdatedRoom = room;
		container.unitySendStatus("onConnectedToRoom", 0);
	}

	public void onDisconnectedFromRoom(Room room) {
		// Room-only events leave statusUpdatedParticipantIds untouched, so the list from the last
		// peer event is still returned after them.
		statusUpdatedRoom = room;
		container.unitySendStatus("onDisconnectedFromRoom", 0);	
	}

	public void onPeerDeclined(Room room, List<String> peerIds) {
		statusUpdatedRoom = room;
		// Peer events replace both the room and the id list together, so the two getters agree for
		// the event Unity was just told about.
		statusUpdatedParticipantIds = peerIds;
		container.unitySendStatus("onPeerDeclined", 0);	
		
	}

	public void onPeerInvitedToRoom(Room room, List<String> peerIds) {
		statusUpdatedRoom = room;
		statusUpdatedParticipantIds = peerIds;
		container.unitySendStatus("onPeerInvitedToRoom", 0);	
	}

	public void onPeerJoined(Room room, List<String> peerIds) {
		statusUpdatedRoom = room;
		statusUpdatedParticipantIds = peerIds;
		container.unitySendStatus("onPeerJoined", 0);	
	}

	public void onPeerLeft(Room room, List<String> peerIds) {
		statusUpdatedRoom = room;
		statusUpdatedParticipantIds = peerIds;
		container.unitySendStatus("onPeerLeft", 0);	
	}

	public void onPeersConnected(Room room, List<String> peerIds) {
		statusUpdatedRoom = room;
		statusUpdatedParticipantIds = peerIds;
		container.unitySendStatus("onPeersConnected", 0);	
	}

	public void onPeersDisconnected(Room room, List<String> peerIds) {
		statusUpdatedRoom = room;
		statusUpdatedParticipantIds = peerIds;
		container.unitySendStatus("onPeersDisconnected", 0);	
	}
	
	public void onRoomAutoMatching(Room room) {
		statusUpdatedRoom = room;
		container.unitySendStatus("onRoomAutoMatching", 0);	
	}

	public void onRoomConnecting(Room room) {
		// Like the other room-only events, this sends 0 and leaves the participant ids as they
		// were.
		statusUpdatedRoom = room;	
		container.unitySendStatus("onRoomConnecting", 0);	
	}
	
	public Room getStatusUpdatedRoom() {
		return statusUpdatedRoom;
	}
	
	/**
	 * Returns the list the last peer callback passed in, not a copy.
	 */
	public List<String> getStatusUpdatedParticipantIds() {
		return statusUpdatedParticipantIds;
	}
	
}
