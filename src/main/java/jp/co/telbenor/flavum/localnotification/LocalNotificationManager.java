/*
 * Schedules and cancels one alarm that later broadcasts a title and message to
 * LocalNotificationReceiver. Register and Remove build the same broadcast intent with request code
 * 0, so Remove cancels whatever alarm Register last set, and a second Register replaces the first.
 * Both get their context from UnityPlayer.currentActivity, so a current activity must exist when
 * either is called.
 */
package jp.co.telbenor.flavum.localnotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class LocalNotificationManager {
	private static LocalNotificationManager _instance = null;
	public static LocalNotificationManager instance(){
		if(_instance == null){
			_instance = new LocalNotificationManager();
		}
		return _instance;
	}
	 
	public LocalNotificationManager(){}
	
	// Schedules a notification to be shown after the given number of seconds
	public void Register(String title, String message, int second){
		Context baseContext = UnityPlayer.currentActivity.getBaseContext();
		
		// Set Alert Time
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The alarm time is wall-clock now plus the given seconds; for example, 60 fires one
		// minute ahead.
		calendar.add(Calendar.SECOND, second);
		
		// Set Intent
		Intent intentAlarm = new Intent(baseContext, LocalNotificationReceiver.class);
		intentAlarm.putExtra("title", title);
		intentAlarm.putExtra("message", message);
		
		// Set PendingIntent via AlarmManager
		PendingIntent sender = PendingIntent.getBroadcast(baseContext, 0, intentAlarm,PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager)baseContext.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
	}
	
	public void Remove(){
		Context baseContext = UnityPlayer.currentActivity.getBaseContext();
		
		// Remove The Pending Intent
		AlarmManager am = (AlarmManager)baseContext.getSystemService(Context.ALARM_SERVICE);
		Intent intentAlarm = new Intent(baseContext, LocalNotificationReceiver.class);
		// Extras play no part in intent matching, so this intent matches the alarm that Register
		// scheduled.
		PendingIntent sender = PendingIntent.getBroadcast(baseContext, 0, intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT);
		
		am.cancel(sender);
		// Cancelling the PendingIntent itself as well as the alarm keeps it from being reused
		// afterwards.
		sender.cancel();
	}
}
