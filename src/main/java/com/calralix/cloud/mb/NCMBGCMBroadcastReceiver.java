/*
 * Gets the message type of each received intent from GoogleCloudMessaging, passes regular messages
 * to NCMBPush.startServiceIfRequired, and only logs a warning with the intent extras for any other
 * type.
 */
package com.calralix.cloud.mb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * <div lang="ja">
 * GCMメッセージを受信します。
 * </div>
 * <div lang="en">
 * Receives GCM message.
 * </div>
 */
public class NCMBGCMBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = NCMBGCMBroadcastReceiver.class.getName();
	
    @Override
    public void onReceive(Context context, Intent intent) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        String messageType = gcm.getMessageType(intent);
        // The constant is the receiver of equals, so a null message type goes to the warning
        // branch instead of throwing.
        if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            NCMBPush.startServiceIfRequired(context, intent);
        } else {
            NCMB.logW(TAG, "warn: " + intent.getExtras().toString());
        }
    }
}
