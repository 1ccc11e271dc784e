package com.calralix.cloud.mb;

/**
 * Told, on the main thread, how the request of a {@code CommonConnectionTask} ended.
 */
abstract class CommonConnectionCallback {
	/**
	 * After a network failure statusCode stays 0, and result and resultData are null.
	 */
	abstract void done(int statusCode, String result, byte[] resultData, NCMBException e,
			CommonConnectionTask task);
}
