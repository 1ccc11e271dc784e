/*
 * Checks LocalNotificationManager against Robolectric's alarm and notification shadows. Register
 * schedules an RTC_WAKEUP alarm the given number of seconds ahead. Firing that alarm posts
 * notification 1000 with the given title and text, opening UnityPlayerActivity, with the wake lock
 * released afterwards. Remove cancels the scheduled alarm.
 */
package jp.co.telbenor.flavum.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
	private Activity activity;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void alarmPostsTheNotification() {
		long before = System.currentTimeMillis();
		LocalNotificationManager.instance().Register("title", "message", 5);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// Five seconds become 5000 ms added to the clock during Register, so with before at 1000
		// the trigger must fall between 6000 and the current time plus 5000.
		assertTrue(alarm.triggerAtTime >= before + 5000 && alarm.triggerAtTime <= System.currentTimeMillis() + 5000);

		alarms.fireAlarm(alarm);
		// Firing delivers the alarm's pending intent, and idling runs the receiver that posts the
		// notification.
		shadowOf(Looper.getMainLooper()).idle();

		Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000);
		assertEquals("title", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("message", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(com.facebook.android.R.drawable.app_icon, notification.icon);
		assertEquals(UnityPlayerActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// The receiver's wake lock must no longer be held once the notification is posted.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void removeCancelsTheAlarm() {
		LocalNotificationManager.instance().Register("title", "message", 60);
		LocalNotificationManager.instance().Remove();
		// Remove right after Register leaves no alarm scheduled.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
