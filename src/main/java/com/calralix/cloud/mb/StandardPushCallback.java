/*
 * Turns a received push payload into an optional broadcast and an optional status-bar
 * notification. run reads pushData, localData, channel and context from the inherited
 * PushCallback. It picks plain or dialog extras from the com.calralix.Dialog value, broadcasts
 * when the payload has an action, then posts a notification that opens the activity named by
 * activityPackage and activityClass. The two static fields are shared by every instance.
 */
package com.calralix.cloud.mb;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class StandardPushCallback extends PushCallback {
    
    /**
     * Raised on every run call, including calls made while notifications are disabled.
     */
    static int totalNotifications = 0;
    /**
     * While true, run only raises the counter and sends neither a broadcast nor a notification.
     */
    static boolean disableNotifications = false;
    /**
     * Only this exact string in com.calralix.Dialog selects the dialog extras; a missing key or any
     * other value gives the plain ones.
     */
    static String DIALOG_PUSH_SEND  = "1";

    /**
     * Builds the extras passed on with a received push.
     */
    private Bundle makeBundle() {
        // optString gives an empty string for an absent key, so every extra is always present,
        // possibly empty.
        Bundle packets = new Bundle();
        packets.putString("com.calralix.Data",
                pushData.optString("com.calralix.Data"));
        packets.putString("com.calralix.Channel", channel);
        packets.putString("com.calralix.PushId",
                pushData.optString("com.calralix.PushId"));
        packets.putString("com.calralix.Title",
                pushData.optString("title"));
        packets.putString("com.calralix.Message",
                pushData.optString("message"));
        packets.putString("com.calralix.RichUrl",
                pushData.optString("com.calralix.RichUrl"));
        return packets;
    }

    /**
     * Same extras as makeBundle plus the com.calralix.Dialog value and the target activity class
     * under STARTACTIVITY.
     */
    private Bundle makeDialogBundle() {
        Bundle packets = new Bundle();
        packets.putString("com.calralix.Data",
                pushData.optString("com.calralix.Data"));
        packets.putString("com.calralix.Channel", channel);
        packets.putString("com.calralix.PushId",
                pushData.optString("com.calralix.PushId"));
        packets.putString("com.calralix.Title",
                pushData.optString("title"));
        packets.putString("com.calralix.Message",
                pushData.optString("message"));
        packets.putString("com.calralix.Dialog",
                pushData.optString("com.calralix.Dialog"));
        packets.putString("com.calralix.RichUrl",
                pushData.optString("com.calralix.RichUrl"));
        packets.putString("STARTACTIVITY",
                new String(localData.optString("activityClass")));
        return packets;
    }

    /**
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {

        totalNotifications++;

        if (disableNotifications == false) {
            // A null payload becomes an empty object so the has and optString calls below cannot
            // throw; an empty payload then gets the default message and title.
            if (pushData == null) {
                pushData = new JSONObject();
            }
            
            boolean isDialog = false;
            
          if (DIALOG_PUSH_SEND.equals(pushData.optString("com.calralix.Dialog"))) {
              isDialog = true;
          }
            
            // With an action, the broadcast goes out first. If the payload also has neither
            // message nor title, run ends here and no notification is shown; either key alone is
            // enough to continue.
            if (pushData.has("action")) {
                Intent launchBroadcast = new Intent();
                
                if (isDialog) {
                    launchBroadcast.putExtras(makeDialogBundle());
                } else {
                    launchBroadcast.putExtras(makeBundle());
                }
                
                launchBroadcast.setAction(pushData.optString("action"));
                context.sendBroadcast(launchBroadcast);
                if (!pushData.has("message") && !pushData.has("title")) {
                    return;
                }
            }
            // An absent message shows "Notification received."; an absent title falls back to the
            // appName entry of localData.
            String message = pushData.optString("message", "Notification received.");
            String title = pushData.optString("title", localData.optString("appName"));
            long when = System.currentTimeMillis();

            Intent notificationIntent = new Intent();
            PendingIntent contentIntent;
            
            // Both branches target the same activity with the same flag and differ only in the
            // extras. FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
            // activity.
            if (isDialog) {
                notificationIntent.setComponent(new ComponentName(
                        localData.optString("activityPackage"),
                        localData.optString("activityClass")));
                notificationIntent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.putExtras(makeDialogBundle());
            } else {
                notificationIntent.setComponent(new ComponentName(
                        localData.optString("activityPackage"),
                        localData.optString("activityClass")));
                notificationIntent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.putExtras(makeBundle());
            }
            
            // The current time truncated to int is the request code, so pushes posted at different
            // milliseconds get separate PendingIntents, each keeping its own extras.
            contentIntent = PendingIntent.getActivity(context, (int) when, notificationIntent, 0);
            
            int icon;
            // optInt returns 0 when icon is missing or not numeric, which selects the built-in
            // info drawable.
            if (localData.optInt("icon") == 0) {
              icon = android.R.drawable.ic_menu_info_details;
            } else {
              icon = localData.optInt("icon");
            }

            Notification notification = new Notification(icon, message,
                    when);

            // Auto-cancel removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            notification.setLatestEventInfo(context, title, message,
                    contentIntent);

            notification.defaults = Notification.DEFAULT_SOUND
                    | Notification.DEFAULT_VIBRATE;

            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Unique ID
            int mId = (int) when; 

            // The truncated time is also the notification id. A SecurityException here, such as
            // one caused by vibration without permission, leads to one retry with lights and sound
            // in place of vibration; a second failure propagates.
            try {
                mNotificationManager.notify(mId, notification);
            } catch (SecurityException e) {
                // Retry without vibration.
                notification.defaults = Notification.DEFAULT_LIGHTS
                        | Notification.DEFAULT_SOUND;
                mNotificationManager.notify(mId, notification);
            }

        }
    }

}
