package com.calralix.cloud.mb;

import android.content.Context;
import android.content.Intent;

/**
 * Hands received pushes to the push service.
 */
public class NCMBPush {
	/**
	 * Starts the push service with the received push.
	 */
	public static void startServiceIfRequired(Context context, Intent intent) {
		// Copies the push intent with all its extras and only redirects it to NCMBPushService.
		context.startService(new Intent(intent).setClass(context, NCMBPushService.class));
	}
}
