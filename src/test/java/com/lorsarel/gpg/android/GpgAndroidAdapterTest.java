/*
 * Robolectric tests of GpgAndroidAdapter, driven through the GamesClient and AppStateClient it
 * exposes. These clients raise connection, state, invitation, room and message events on demand.
 * Each message the adapter sends to Unity is read back from ShadowLog under UnityPlayer.TAG as
 * "GpgCallback method message". The tests strip that prefix and compare the rest. Screens opened
 * through ProxyActivity and connection resolutions opened through ConnectionResolver are played
 * out by helpers. These build each activity from the intent it was started with and feed the
 * result back. setUp clears static state, so each test starts with no broadcast receivers and no
 * pending resolver.
 */
package com.lorsarel.gpg.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GpgAndroidAdapterTest {
	private Activity activity;
	private GpgAndroidAdapter adapter;
	private GamesClient games;
	private AppStateClient appState;

	@Before
	public void setUp() throws Exception {
		// a fresh process: no local broadcast receivers and no resolver left from before
		setStatic(LocalBroadcastManager.class, "mInstance", null);
		// The connecting flag on ConnectionResolver is static and would otherwise carry a
		// resolution in progress from an earlier test.
		setStatic(ConnectionResolver.class, "connecting", false);
		GpgAndroidAdapter.connectionResolver = null;
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// "GpgCallback" is the object name that prefixes every message, and unity() strips it.
		adapter = new GpgAndroidAdapter("GpgCallback", true, true);
		// The tests keep both clients so they can raise events on them and check their connection
		// state.
		games = adapter.getGamesClient();
		appState = adapter.getAppStateClient();
	}

	/**
	 * Both fields set this way are static, hence the null target.
	 */
	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What Unity received, "method message" each. */
	private static List<String> unity() {
		List<String> sent = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
			// Stripping the 12-character prefix turns "GpgCallback onConnected 0" into
			// "onConnected 0". An entry under the tag without that prefix would be cut wrongly or
			// throw.
			sent.add(item.msg.substring("GpgCallback ".length()));
		}
		return sent;
	}

	private static String lastUnity() {
		List<String> sent = unity();
		// This throws when nothing was sent, so callers use it only after a message is expected.
		return sent.get(sent.size() - 1);
	}

	private void connect() {
		assertTrue(adapter.connect(false));
		// connect only queues the connection chain, and idling runs it through to onConnected.
		idle();
		assertEquals("onConnected 0", lastUnity());
	}

	/** Android starts the proxy, which starts the screen; the host answers the screen. */
	private Intent answerScreen(int resultCode, Intent data) {
		// A show call that goes through the proxy leaves the proxy's start intent on the host.
		// This must directly follow such a call that returned true.
		Intent started = shadowOf(activity).getNextStartedActivity();
		ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class, started).setup().get();
		ShadowActivity.IntentForResult screen = shadowOf(proxy).getNextStartedActivityForResult();
		// The screen's result is handed to the proxy as Android would. The proxy then reports to
		// the adapter and must finish itself.
		shadowOf(proxy).receiveResult(screen.intent, resultCode, data);
		idle();
		assertTrue(proxy.isFinishing());
		return screen.intent;
	}

	private PendingIntent resolution() {
		// Request code 0 and flags 0. The intent only gives the ConnectionResult a resolution to
		// start.
		return PendingIntent.getActivity(activity, 0, new Intent("resolve"), 0);
	}

	/** Android starts the resolver, which starts the resolution screen; the host answers it. */
	private void answerResolution(int resultCode) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ConnectionResolver.class.getName(), started.getComponent().getClassName());
		ConnectionResolver resolver = Robolectric.buildActivity(ConnectionResolver.class, started).setup().get();
		// The resolver starts the resolution through an intent sender, and its request code is
		// reused so onActivityResult is matched.
		ShadowActivity.IntentSenderRequest request = shadowOf(resolver).getLastIntentSenderRequest();
		resolver.onActivityResult(request.requestCode, resultCode, null);
		idle();
	}

	@Test
	public void connectDisconnectAndSignOut() {
		assertTrue(adapter.connect(false));
		assertTrue(adapter.isConnecting());
		// A second connect is refused while the first is still connecting, and again once
		// connected.
		assertFalse(adapter.connect(false));
		idle();
		// the chain over both scopes ends in one onConnected
		assertEquals(Arrays.asList("onConnected 0"), unity());
		assertTrue(adapter.isConnected());
		assertFalse(adapter.isConnecting());
		assertFalse(adapter.connect(false));

		assertTrue(adapter.disconnect());
		assertEquals("onDisconnected 0", lastUnity());
		// Disconnecting the adapter disconnects both clients.
		assertFalse(games.isConnected() || appState.isConnected());

		connect();
		adapter.signOut();
		assertFalse(adapter.isConnected());
	}

	@Test
	public void failedConnectTearsAllDown() {
		adapter.connect(false);
		// Running only one task shows the order: app state connects first while games is still
		// connecting.
		shadowOf(Looper.getMainLooper()).runOneTask();
		// app state connected, games still connecting
		assertTrue(appState.isConnected() && games.isConnecting());
		// Code 7 with no resolution can only fail.
		games.raiseConnectionFailed(new ConnectionResult(7, null));
		idle();
		// Only the failure is reported, and the connected app state client is disconnected as
		// well.
		assertEquals(Arrays.asList("onConnectionFailed 7"), unity());
		assertFalse(adapter.isConnecting());
		assertFalse(appState.isConnected());

		// a silent connect opens no resolution either
		adapter.connect(true);
		appState.raiseConnectionFailed(new ConnectionResult(4, resolution()));
		// A silent connect reports the failure at once without idling, even though a resolution
		// exists.
		assertEquals("onConnectionFailed 4", lastUnity());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void resolutionAnsweredOkReconnectsSilently() {
		adapter.connect(false);
		appState.raiseConnectionFailed(new ConnectionResult(4, resolution()));
		// The resolution answered OK leads to a reconnect whose only report is onConnected, with
		// no failure sent.
		answerResolution(Activity.RESULT_OK);
		assertEquals(Arrays.asList("onConnected 0"), unity());
		assertTrue(adapter.isConnected());
	}

	@Test
	public void resolutionAnsweredOtherwiseFails() {
		adapter.connect(false);
		appState.raiseConnectionFailed(new ConnectionResult(4, resolution()));
		answerResolution(Activity.RESULT_CANCELED);
		// Any other answer reports the original code 4.
		assertEquals("onConnectionFailed 4", lastUnity());
		assertFalse(adapter.isConnected());
	}

	@Test
	public void resolverWithNoAdapterGives1098() {
		// The resolver is started directly, not after a failed connect. setUp left no resolver
		// state, and it finishes with code 1098.
		Intent intent = new Intent(activity, ConnectionResolver.class);
		ConnectionResolver resolver = Robolectric.buildActivity(ConnectionResolver.class, intent).setup().get();
		idle();
		assertTrue(resolver.isFinishing());
		assertEquals("onConnectionFailed 1098", lastUnity());
	}

	@Test
	public void callsWhileNotConnectedReturnFalse() {
		assertFalse(adapter.loadGame());
		assertFalse(adapter.loadAchievements());
		assertFalse(adapter.loadLeaderboardMetadata());
		assertFalse(adapter.loadTopScores("lb", 0, 0, 10));
		assertFalse(adapter.showAchievements());
		assertFalse(adapter.showSelectPlayers(1, 3));
		assertFalse(adapter.loadState(1));
		assertFalse(adapter.updateState(1, new byte[] { 1 }));
		assertFalse(adapter.listStates());
		assertFalse(adapter.createRoom(1, 1, 0, null));
		assertFalse(adapter.joinRoom("invitation"));
		assertFalse(adapter.loadInvitations());
		idle();
		assertTrue(unity().isEmpty());
	}

	@Test
	public void loadsGameDataAndKeepsItOnFailure() {
		connect();
		assertTrue(adapter.loadGame());
		assertTrue(adapter.loadAchievements());
		assertTrue(adapter.loadLeaderboardMetadata());
		assertTrue(adapter.loadTopScores("lb", 1, 2, 10));
		// the scores guard: one score load at a time
		assertFalse(adapter.loadPlayerCenteredScores("lb", 1, 2, 10));
		idle();
		assertEquals(Arrays.asList("onConnected 0", "onGamesLoaded 0", "onAchievementsLoaded 0",
				"onLeaderboardMetadataLoaded 0", "onLeaderboardScoresLoaded 0"), unity());
		assertNotNull(adapter.getAchievements());
		assertNotNull(adapter.getLeaderboards());
		assertNotNull(adapter.getLeaderboardScoresData());
		// Span 1 and collection 2 are kept from the loadTopScores arguments.
		assertEquals(1, adapter.getLeaderboardScoresSpan());
		assertEquals(2, adapter.getLeaderboardScoresCollection());

		// The loaded games object is kept to check that a failed reload leaves it in place.
		Object games = adapter.getGames();
		assertNotNull(games);
		assertTrue(adapter.loadGame());
		// This is allowed again because the first score load has completed.
		assertTrue(adapter.loadPlayerCenteredScores("lb", 0, 1, 10));
		// dropped by the service before it answers
		this.games.disconnect();
		idle();
		// A client dropped before answering reports status 2. The earlier data and span 1 stay,
		// rather than the new span 0.
		assertEquals("onLeaderboardScoresLoaded 2", lastUnity());
		assertSame(games, adapter.getGames());
		assertEquals(1, adapter.getLeaderboardScoresSpan());
	}

	@Test
	public void screensNameTheirScreen() {
		connect();
		assertTrue(adapter.showAchievements());
		// These screens are started for result on the host activity itself, not through the proxy.
		assertEquals(GamesClient.ACTION_SHOW_ACHIEVEMENTS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		assertTrue(adapter.showLeaderboard("lb1"));
		Intent leaderboard = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(GamesClient.ACTION_SHOW_LEADERBOARD, leaderboard.getAction());
		assertEquals("lb1", leaderboard.getStringExtra("leaderboardId"));
		assertTrue(adapter.showAllLeaderboards());
		assertEquals(GamesClient.ACTION_SHOW_ALL_LEADERBOARDS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void cloudSave() {
		connect();
		byte[] saved = { 1, 2, 3 };
		assertTrue(adapter.loadState(1));
		assertTrue(adapter.updateState(1, saved));
		idle();
		// a load still pending when the save is asked for reports as a load
		assertEquals(Arrays.asList("onConnected 0", "onStateLoaded 2002 1", "onStateSaved 0 1"), unity());
		adapter.loadState(1);
		idle();
		assertEquals("onStateLoaded 0 1", lastUnity());
		// The local data now holds exactly the bytes that were saved.
		assertArrayEquals(saved, adapter.getStateLocalData(1));
		adapter.listStates();
		idle();
		assertEquals("onStatesListLoaded 0", lastUnity());
		assertEquals(1, adapter.getStates().getCount());
		adapter.deleteState(1);
		idle();
		assertEquals("onStateDeleted 0 1", lastUnity());
		// After the delete there is no local data, and the next load gives the same 2002 status as
		// the first pending load.
		assertNull(adapter.getStateLocalData(1));
		adapter.loadState(1);
		idle();
		assertEquals("onStateLoaded 2002 1", lastUnity());
	}

	@Test
	public void conflictThenResolve() {
		connect();
		adapter.loadState(2);
		idle();
		byte[] local = { 1 };
		byte[] server = { 2 };
		// The conflict is raised with version token "v7", the local bytes and the server bytes,
		// and is reported at once.
		appState.raiseStateConflict(2, "v7", local, server);
		assertEquals("onStateConflicted 0 2", lastUnity());
		assertArrayEquals(local, adapter.getStateLocalData(2));
		assertArrayEquals(server, adapter.getStateConflictData(2));
		assertEquals("v7", adapter.getStateConflictToken(2));

		byte[] resolved = { 3 };
		// Resolving passes back the conflict token together with the chosen bytes.
		assertTrue(adapter.resolveState(2, "v7", resolved));
		idle();
		// the resolve reports under the last load's name
		assertEquals("onStateLoaded 0 2", lastUnity());
		assertArrayEquals(resolved, adapter.getStateLocalData(2));
	}

	@Test
	public void invitations() {
		connect();
		Invitation invitation = new Invitation("inv1");
		games.raiseInvitationReceived(invitation);
		assertEquals("onInvitationReceived 0", lastUnity());
		assertSame(invitation, adapter.getReceivedInvitation());
		// Removing an invitation with a different id still clears the received invitation.
		games.raiseInvitationRemoved("other");
		assertEquals("onInvitationRemoved 0", lastUnity());
		assertNull(adapter.getReceivedInvitation());

		assertTrue(adapter.showInvitationInbox());
		// The inbox goes through the proxy, and the selected invitation comes back in the result
		// extras.
		Intent inbox = answerScreen(Activity.RESULT_OK, new Intent().putExtra("invitation", invitation));
		assertEquals(GamesClient.ACTION_SHOW_INVITATIONS, inbox.getAction());
		assertEquals("onInvitationSelected 0", lastUnity());
		assertSame(invitation, adapter.getSelectedInvitation());
		adapter.showInvitationInbox();
		answerScreen(Activity.RESULT_CANCELED, null);
		// A canceled inbox reports 1.
		assertEquals("onInvitationSelected 1", lastUnity());

		assertTrue(adapter.loadInvitations());
		idle();
		assertEquals("onInvitationsLoaded 0", lastUnity());
		assertNotNull(adapter.getInvitations());
		// These calls carry no assertions and must only complete without throwing.
		adapter.declineRoomInvitation("inv1");
		adapter.dismissRoomInvitation("inv1");
	}

	@Test
	public void playerSelection() {
		connect();
		assertTrue(adapter.showSelectPlayers(1, 3));
		ArrayList<String> players = new ArrayList<String>(Arrays.asList("p1", "p2"));
		Intent screen = answerScreen(Activity.RESULT_OK, new Intent().putStringArrayListExtra("players", players)
				.putExtra("min_automatch_players", 1).putExtra("max_automatch_players", 3));
		assertEquals(GamesClient.ACTION_SHOW_SELECT_PLAYERS, screen.getAction());
		assertEquals(3, screen.getIntExtra("max_players", 0));
		assertEquals("onPlayersSelected 0 1 3", lastUnity());
		assertEquals(players, adapter.getSelectedPlayers());

		adapter.showSelectPlayers(1, 3);
		answerScreen(Activity.RESULT_CANCELED, null);
		// Canceling reports 1 and keeps the players chosen before.
		assertEquals("onPlayersSelected 1", lastUnity());
		assertEquals(players, adapter.getSelectedPlayers());
		// a result that carries no extras is still a result
		adapter.showSelectPlayers(1, 3);
		// An OK result with no extras reports zero bounds and an empty list, not null.
		answerScreen(Activity.RESULT_OK, new Intent());
		assertEquals("onPlayersSelected 0 0 0", lastUnity());
		assertTrue(adapter.getSelectedPlayers().isEmpty());

		assertTrue(adapter.loadInvitablePlayers(10, false));
		idle();
		assertEquals("onInvitablePlayersLoaded 0", lastUnity());
		assertTrue(adapter.loadMoreInvitablePlayers(10));
		idle();
		assertEquals("onMoreInvitablePlayersLoaded 0", lastUnity());
		assertNotNull(adapter.getInvitablePlayers());
	}

	@Test
	public void proxyWithoutTargetOrRequestCode() {
		List<Integer> results = new ArrayList<Integer>();
		// The callback records the result extra, or -1 when it is absent.
		ProxyActivity.setCallback(activity, (requestCode, responseCode, data) ->
				results.add(data.getIntExtra(ProxyActivity.EXTRA_RESULT, -1)));
		// neither a component nor an action: the failure is broadcast
		ProxyActivity.start(activity, new Intent());
		ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertTrue(proxy.isFinishing());
		assertEquals(Arrays.asList(ProxyActivity.RESULT_FAILED_TO_START), results);

		// no request code: the screen is started and the proxy does not wait for a result
		ProxyActivity.start(activity, new Intent(GamesClient.ACTION_SHOW_ACHIEVEMENTS));
		proxy = Robolectric.buildActivity(ProxyActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// Without a request code, the proxy starts the screen as a plain activity and finishes at
		// once.
		assertEquals(GamesClient.ACTION_SHOW_ACHIEVEMENTS, shadowOf(proxy).getNextStartedActivity().getAction());
		assertTrue(proxy.isFinishing());
	}

	@Test
	public void roomsAndTheirStatus() {
		connect();
		assertTrue(adapter.createRoom(1, 3, 0, new String[] { "p2" }));
		idle();
		assertEquals("onRoomCreated 0", lastUnity());
		Room room = adapter.getCreatedRoom();

		// raiseRoomStatus hands out the adapter's room status listener, which reports to Unity
		// without idling.
		games.raiseRoomStatus().onPeerJoined(room, Arrays.asList("p2"));
		assertEquals("onPeerJoined 0", lastUnity());
		assertSame(room, adapter.getStatusUpdatedRoom());
		assertEquals(Arrays.asList("p2"), adapter.getStatusUpdatedParticipantIds());
		games.raiseRoomStatus().onConnectedToRoom(room);
		assertEquals("onConnectedToRoom 0", lastUnity());
		games.raiseRoomConnected();
		assertEquals("onRoomConnected 0", lastUnity());
		assertSame(room, adapter.getConnectedRoom());

		assertTrue(adapter.joinRoom("inv1"));
		idle();
		assertEquals("onRoomJoined 0", lastUnity());
		assertTrue(adapter.leaveRoom(room.getRoomId()));
		idle();
		// The left message carries the id of the room that was left.
		assertEquals("onRoomLeft 0 " + room.getRoomId(), lastUnity());
	}

	@Test
	public void waitingRoomResultCodes() {
		connect();
		adapter.createRoom(0, 0, 0, null);
		idle();
		Room room = adapter.getCreatedRoom();
		assertTrue(adapter.showRealTimeWaitingRoom(2));
		// An OK result with a room reports Finished and keeps that room.
		Intent screen = answerScreen(Activity.RESULT_OK, new Intent().putExtra("room", room));
		assertEquals(GamesClient.ACTION_SHOW_REAL_TIME_WAITING_ROOM, screen.getAction());
		assertSame(room, screen.getParcelableExtra("room"));
		assertEquals("onWaitingRoomFinished 0", lastUnity());
		assertSame(room, adapter.getRealtimeWaitingRoom());

		adapter.showRealTimeWaitingRoom(2);
		answerScreen(Activity.RESULT_CANCELED, null);
		assertEquals("onWaitingRoomCanceled 0", lastUnity());
		// Canceling reports Canceled and clears the waiting room.
		assertNull(adapter.getRealtimeWaitingRoom());

		adapter.showRealTimeWaitingRoom(2);
		// Result code 10005 is reported as onWaitingRoomLeft.
		answerScreen(10005, new Intent().putExtra("room", room));
		assertEquals("onWaitingRoomLeft 0", lastUnity());
	}

	@Test
	public void realTimeMessages() {
		connect();
		adapter.createRoom(0, 0, 0, null);
		idle();
		String roomId = adapter.getCreatedRoom().getRoomId();
		byte[] message = { 9 };
		assertTrue(adapter.sendReliableRealTimeMessage(message, roomId, "p2"));
		idle();
		// The sent report carries the room id and the recipient after the status fields.
		assertEquals("onRealTimeMessageSent 0 " + roomId + " 0 p2", lastUnity());
		assertTrue(adapter.sendUnreliableRealTimeMessage(message, roomId, "p2"));
		assertTrue(adapter.sendUnreliableRealTimeMessage(message, roomId, new String[] { "p2", "p3" }));
		assertTrue(adapter.sendUnreliableRealTimeMessageToAll(message, roomId));

		RealTimeMessage received = new RealTimeMessage();
		// A received message is reported synchronously and kept for getReceivedMessage.
		games.raiseMessageReceived(received);
		assertEquals("onRealTimeMessageReceived 0 " + roomId, lastUnity());
		assertSame(received, adapter.getReceivedMessage());
	}

	private static String imageData(Object loadedImage) throws Exception {
		Method getImageData = loadedImage.getClass().getMethod("getImageData");
		// getImageData is reached by reflection because the type of the loaded image is never
		// named here.
		getImageData.setAccessible(true);
		return (String) getImageData.invoke(loadedImage);
	}

	@Test
	public void loadsImagesAsBase64Png() throws Exception {
		File png = File.createTempFile("image", ".png");
		// A blank 4 by 3 bitmap written as a temporary PNG gives loadImage a real file URI.
		Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(adapter.loadImage(png.toURI().toString()));
		// A missing file still reports status 0, but its image data is the empty string.
		assertTrue(adapter.loadImage("file:///no/such/image.png"));
		idle();
		assertEquals(Arrays.asList("onImageLoaded 0", "onImageLoaded 0"), unity());
		List<?> images = adapter.getLoadedImages();
		byte[] loaded = Base64.decode(imageData(images.get(0)), Base64.DEFAULT);
		// Bytes 1 to 3 of any PNG signature read "PNG" in ASCII, which shows the data is a
		// Base64-encoded PNG.
		assertEquals("PNG", new String(loaded, 1, 3, "US-ASCII"));
		assertEquals("", imageData(images.get(1)));
	}

	@Test
	public void nonBitmapDrawableBecomesABitmapOfAtLeastOnePixel() throws Exception {
		Method bitmapFromDrawable = GpgAndroidAdapter.class.getDeclaredMethod("bitmapFromDrawable", Drawable.class);
		bitmapFromDrawable.setAccessible(true);
		// A ColorDrawable has no intrinsic size, so the bitmap made from it is 1 by 1 pixel.
		Bitmap bitmap = (Bitmap) bitmapFromDrawable.invoke(null, new ColorDrawable(Color.RED));
		assertEquals(1, bitmap.getWidth());
		assertEquals(1, bitmap.getHeight());
		// The cast passes one null argument rather than a null varargs array, and a null drawable
		// gives a null bitmap.
		assertNull(bitmapFromDrawable.invoke(null, (Drawable) null));
	}
}
