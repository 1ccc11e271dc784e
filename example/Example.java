/*
 * The example: it plays Unity under Robolectric. It starts the launcher activity, calls the code
 * as the game's scripts would, and prints what each call gives back and what Unity receives.
 * Run it with: mvn -q test -Dtest=Example
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.nio.charset.StandardCharsets;

import backend.BackendServer;

import com.calralix.cloud.mb.NCMB;
import com.android.vending.billing.InAppBillingService;
import com.calralix.cloud.mb.LogInCallback;
import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBFile;
import com.calralix.cloud.mb.NCMBGCMBroadcastReceiver;
import com.calralix.cloud.mb.NCMBPushService;
import com.calralix.cloud.mb.NCMBTwitterUtils;
import com.calralix.cloud.mb.NCMBUser;
import com.calralix.cloud.mb.SaveCallback;
import com.lorsarel.gpg.android.GpgAndroidAdapter;
import com.telbenor.dev1.UnityProj.IABPlugin2Activity;
import com.telbenor.dev1.UnityProj.IABUnityPlugin;
import com.telbenor.dev1.UnityProj2.DownLoadUtility2;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import jp.co.telbenor.flavum.localnotification.LocalNotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotification;

@RunWith(RobolectricTestRunner.class)
public class Example {
	/**
	 * The number of Unity log lines already printed. print shows only the lines logged after it,
	 * and idleUntilUnityReceives waits for the log to grow past it.
	 */
	private int shown = 0;

	/**
	 * Prints the call, then its result unless that is null, then every message logged under
	 * Unity's tag since the previous print.
	 */
	private void print(String call, Object result) {
		System.out.println(result == null ? call : call + " -> " + result);
		// what Unity received since the last call
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG).subList(shown, ShadowLog.getLogsForTag(UnityPlayer.TAG).size()))
			System.out.println("  Unity receives: " + item.msg);
		shown = ShadowLog.getLogsForTag(UnityPlayer.TAG).size();
	}

	private void idle() {
		// Runs the tasks queued on the main looper now. An answer that a background thread posts
		// later needs another idle.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void run() throws Exception {
		// setup() creates, starts and resumes the activity, so it is ready before the plugins take
		// it as their context.
		Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

		// overlays
		DownLoadUtility2 load = DownLoadUtility2.instace();
		load.setPkName(activity);
		load.setContext(activity);
		load.InitLoadAnimating();
		load.StartLoadAnimating(0);
		print("StartLoadAnimating(0); IsLoadAnimating", load.IsLoadAnimating());
		load.StopLoadAnimating();
		print("StopLoadAnimating; IsLoadAnimating", load.IsLoadAnimating());

		// alert dialog
		load.StartDialog("title", "message");
		print("StartDialog(\"title\", \"message\"); GetAlertId", load.GetAlertId());
		// Clicks OK on the dialog that StartDialog just showed. The idle lets the click's work run
		// before GetAlertId is read again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		print("OK pressed; GetAlertId", load.GetAlertId());

		// local notification: Android's part is played here, firing the alarm
		LocalNotificationManager.instance().Register("title", "message", 5);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// Rounds the milliseconds left to whole seconds, e.g. 4,600 ms left gives (4600 + 500) /
		// 1000 = 5.
		print("Register(\"title\", \"message\", 5); alarm set in about (s)", (alarm.triggerAtTime - System.currentTimeMillis() + 500) / 1000);
		alarms.fireAlarm(alarm);
		idle();
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification posted under id 1000; the cancel below uses the same id.
		Notification notification = shadowOf(notifications).getNotification(1000);
		print("alarm fired; notification", notification.extras.getString(Notification.EXTRA_TITLE) + " / " + notification.extras.getString(Notification.EXTRA_TEXT));
		// the player taps it, and it goes (auto cancel)
		notifications.cancel(1000);

		// mobile backend: files, against the backend stand-in on this machine
		BackendServer backend = new BackendServer();
		// Set before any NCMBFile is made, so every request below goes to the local server instead
		// of the default address.
		NCMB.setApiBaseUrl(backend.url());
		NCMBFile upload = new NCMBFile("hello.txt", "Hello, backend".getBytes(StandardCharsets.UTF_8));
		upload.save();
		print("new NCMBFile(\"hello.txt\", bytes).save(); getName", upload.getName());
		// A fresh NCMBFile holding only the name reads the data back from the backend, not from
		// upload.
		print("new NCMBFile(\"hello.txt\").getData()", new String(new NCMBFile("hello.txt").getData(), StandardCharsets.UTF_8));
		new NCMBFile("hello.txt").delete();
		print("new NCMBFile(\"hello.txt\").delete(); still found",
				NCMBFile.getQuery().whereEqualTo("fileName", "hello.txt").getFirst() != null);

		// Twitter login with tokens that the game got itself, then link and unlink another account
		final NCMBUser[] user = new NCMBUser[1];
		NCMBTwitterUtils.logIn("1001", "player", "token", "secret", new LogInCallback() {
			@Override
			public void done(NCMBUser loggedIn, NCMBException e) {
				user[0] = loggedIn;
			}
		});
		// The login answers on the main looper, so the looper runs until the callback fills
		// user[0].
		idleUntil(user);
		print("NCMBTwitterUtils.logIn(\"1001\", ...); objectId", user[0].getObjectId());
		final Object[] linked = new Object[1];
		NCMBTwitterUtils.link(user[0], "1002", "other", "token2", "secret2", new SaveCallback() {
			@Override
			public void done(NCMBException e) {
				// Any non-null value ends idleUntil, so on failure the exception itself is stored.
				linked[0] = e == null ? "linked" : e;
			}
		});
		idleUntil(linked);
		print("NCMBTwitterUtils.link(user, \"1002\", ...) " + linked[0] + "; isLinked", NCMBTwitterUtils.isLinked(user[0]));
		NCMBTwitterUtils.unlink(user[0]);
		print("NCMBTwitterUtils.unlink(user); isLinked", NCMBTwitterUtils.isLinked(user[0]));
		backend.stop();

		// push: the receiver gets a push; Android, played here, runs the service it starts
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.putExtra("title", "push title");
		push.putExtra("message", "push message");
		// onReceive only starts the service. The next started service's intent builds it, and
		// startCommand posts the notification.
		new NCMBGCMBroadcastReceiver().onReceive(activity.getApplicationContext(), push);
		Robolectric.buildService(NCMBPushService.class, shadowOf(activity.getApplication()).getNextStartedService())
				.create().startCommand(0, 1);
		// Id 1000 was cancelled above, so index 0 holds the push's notification.
		ShadowNotification posted = shadowOf(shadowOf(notifications).getAllNotifications().get(0));
		print("NCMBGCMBroadcastReceiver got a push; notification", posted.getContentTitle() + " / " + posted.getContentText());

		// Play Games: connect, save and load a state, create a room
		GpgAndroidAdapter gpg = new GpgAndroidAdapter("GpgCallback", true, true);
		boolean called = gpg.connect(false);
		// Answers reach Unity as log messages. Waiting for one keeps each answer under its own
		// call in the output.
		idleUntilUnityReceives();
		print("new GpgAndroidAdapter(\"GpgCallback\", true, true).connect(false)", called);
		called = gpg.updateState(1, "saved".getBytes(StandardCharsets.UTF_8));
		idleUntilUnityReceives();
		print("updateState(1, \"saved\")", called);
		called = gpg.loadState(1);
		idleUntilUnityReceives();
		print("loadState(1)", called);
		print("getStateLocalData(1)", new String(gpg.getStateLocalData(1), StandardCharsets.UTF_8));
		called = gpg.createRoom(0, 0, 0, null);
		idleUntilUnityReceives();
		print("createRoom(0, 0, 0, null)", called);
		print("getCreatedRoom().getRoomId()", gpg.getCreatedRoom().getRoomId());

		// billing: Android, played here, binds Google Play's billing service (the stand-in)
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// The bind answers with the billing service's own binder, so the plugin connects as it
		// would on a device.
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", InAppBillingService.class.getName()),
				Robolectric.buildService(InAppBillingService.class).create().get().onBind(bind));
		IABUnityPlugin billing = IABUnityPlugin.instace();
		billing.setContext(activity);
		billing.init("a public key");
		// init binds asynchronously; the idle delivers the connection.
		idle();
		print("IABUnityPlugin.init(\"a public key\")", null);
		billing.ASyncQueryInventory(null);
		idleUntilUnityReceives();
		print("ASyncQueryInventory(null)", null);
		billing.purchaseProduct("an sku", "a payload");
		// Android starts the purchase activity; the player cancels the purchase screen
		Activity purchase = Robolectric.buildActivity(IABPlugin2Activity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// Answers the activity's own request code with RESULT_CANCELED, as when the player backs
		// out.
		shadowOf(purchase).callOnActivityResult(shadowOf(purchase).getLastIntentSenderRequest().requestCode, Activity.RESULT_CANCELED, null);
		print("purchaseProduct(\"an sku\", \"a payload\"), screen cancelled", null);
	}

	/** Runs the main looper until Unity receives a message. */
	private void idleUntilUnityReceives() throws InterruptedException {
		while (ShadowLog.getLogsForTag(UnityPlayer.TAG).size() == shown) {
			idle();
			// The sleep gives background threads time to post between idles.
			Thread.sleep(5);
		}
	}

	/** Runs the main looper, where the SDK answers, until the answer is in. */
	private void idleUntil(Object[] answer) throws InterruptedException {
		while (answer[0] == null) {
			// A callback that never fills the slot keeps this loop running.
			idle();
			Thread.sleep(5);
		}
	}
}
