/*
 * Robolectric tests that deliver a push intent to NCMBGCMBroadcastReceiver and then run the
 * service it starts, as Android would. They then check what reached the user: posted
 * notifications, sent broadcasts, and the intent a notification opens. The static
 * StandardPushCallback.disableNotifications flag is shared across tests, so tearDown puts it back.
 * The static totalNotifications counter is never reset, so tests read it as a baseline first.
 */
package com.calralix.cloud.mb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NCMBPushTest {
	/**
	 * JUnit builds a new instance for each test, so both fields refer to that test's application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow of the notification manager lets the tests read every notification posted while
	 * handling a push.
	 */
	private final ShadowNotificationManager notifications =
			shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	@After
	public void tearDown() {
		// The flag is static and outlives this instance, so leaving it true after the
		// disabled-notifications test would silence pushes in later tests.
		StandardPushCallback.disableNotifications = false;
	}

	/** The push arrives at the receiver; Android, played here, runs the service it starts. */
	private void receive(String... extras) {
		// Extras come as key/value pairs, so receive("title", "Sale") adds one extra. An odd count
		// would throw when reading extras[i + 1].
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (int i = 0; i < extras.length; i += 2) {
			push.putExtra(extras[i], extras[i + 1]);
		}
		new NCMBGCMBroadcastReceiver().onReceive(app, push);
		// This is null when the receiver started no service, as for a dropped message type, and
		// then nothing more runs.
		Intent started = shadowOf(app).getNextStartedService();
		if (started != null) {
			// Flags 0 and start id 1 stand in for the first start request that Android would
			// deliver.
			Robolectric.buildService(NCMBPushService.class, started).create().startCommand(0, 1);
		}
	}

	private Intent contentIntent(Notification notification) {
		// The saved intent is the one the notification's PendingIntent would open when tapped.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void pushWithTitleAndMessagePostsTheNotification() {
		receive("title", "Sale", "message", "Half price today", "com.calralix.PushId", "p1", "from", "sender");
		List<Notification> posted = notifications.getAllNotifications();
		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		assertEquals("Sale", shadowOf(notification).getContentTitle());
		assertEquals("Half price today", shadowOf(notification).getContentText());
		assertEquals(com.facebook.android.R.drawable.app_icon, notification.icon);
		Intent open = contentIntent(notification);
		assertEquals(UnityPlayerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("p1", open.getStringExtra("com.calralix.PushId"));
		// A plain push carries no STARTACTIVITY extra; only the dialog push below sets it.
		assertNull(open.getStringExtra("STARTACTIVITY"));
		// With no action extra, the push sends no broadcast.
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}

	@Test
	public void actionSendsItsBroadcastAndNotifiesOnlyWithAMessage() {
		// An action with no message is broadcast with its data extra, but nothing is posted.
		receive("action", "com.example.UPDATE", "com.calralix.Data", "payload");
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		assertEquals(1, broadcasts.size());
		assertEquals("com.example.UPDATE", broadcasts.get(0).getAction());
		assertEquals("payload", broadcasts.get(0).getStringExtra("com.calralix.Data"));
		assertTrue(notifications.getAllNotifications().isEmpty());

		receive("action", "com.example.UPDATE", "message", "Updated");
		// Broadcasts add up across both pushes, so the count is 2 here.
		assertEquals(2, shadowOf(app).getBroadcastIntents().size());
		// Index 0 is this push's notification, because the first push posted none.
		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals("Updated", shadowOf(notification).getContentText());
		// without a title the app's name stands
		assertEquals("Game", shadowOf(notification).getContentTitle());
	}

	@Test
	public void dialogPushGivesTheDialogExtras() {
		receive("message", "Hello", "com.calralix.Dialog", "1");
		Intent open = contentIntent(notifications.getAllNotifications().get(0));
		assertEquals("1", open.getStringExtra("com.calralix.Dialog"));
		assertEquals(UnityPlayerActivity.class.getName(), open.getStringExtra("STARTACTIVITY"));
	}

	@Test
	public void otherMessageTypeIsDropped() {
		// This message type makes the receiver start no service, so the message is never shown.
		receive("message_type", "deleted_messages", "message", "Hello");
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(notifications.getAllNotifications().isEmpty());
	}

	@Test
	public void disabledNotificationsCountThePushButShowNothing() {
		StandardPushCallback.disableNotifications = true;
		// The counter is static and never reset, so the test compares against its value before the
		// push.
		int before = StandardPushCallback.totalNotifications;
		// Although the push has both a message and an action, neither a notification nor a
		// broadcast is expected while disabled.
		receive("message", "Hello", "action", "com.example.UPDATE");
		assertEquals(before + 1, StandardPushCallback.totalNotifications);
		assertTrue(notifications.getAllNotifications().isEmpty());
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}
}
