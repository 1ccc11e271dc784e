/*
 * Receives the broadcast scheduled by LocalNotificationManager and posts a notification built from
 * its title and message; tapping it opens the app's launch activity. A wake lock is held from the
 * start of onReceive until the finally block, so the device stays awake while the notification is
 * built and posted.
 */
package jp.co.telbenor.flavum.localnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.facebook.android.R;

public class LocalNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Protect CPU from Sleep - need <USES_PERMISSION"android.permission.WAKE_LOCK"/>
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		// This lock turns the screen on dimly when acquired and keeps it on briefly after release.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "LocalNotificationReceiver - onReceive");
		wl.acquire();
		
		try {
			String appTitle = intent.getStringExtra("title");
			String msg = intent.getStringExtra("message");
			
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
			
			// Compat View
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setContentIntent(contentPendingIntent);
			builder.setTicker(appTitle);
			builder.setSmallIcon(R.drawable.app_icon); // application's icon
			builder.setContentTitle(appTitle);
			builder.setContentText(msg);
			builder.setWhen(System.currentTimeMillis());
			// Auto-cancel removes the notification once the user taps it.
			builder.setAutoCancel(true);
			
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	
			Notification notification = builder.build();
			// The fixed id 1000 makes each new notification replace the previous one instead of
			// stacking.
			manager.notify(1000, notification);
			
		} finally {
			// Releasing in finally ensures the lock is freed even if building or posting throws.
			wl.release();
		}
	}
}
