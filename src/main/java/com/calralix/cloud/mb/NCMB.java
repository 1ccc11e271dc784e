package com.calralix.cloud.mb;

import android.util.Log;

/**
 * Settings and logging shared by the SDK.
 */
public class NCMB {
	/**
	 * The largest file data that NCMBFile takes, in bytes.
	 */
	public static final int maxNCMBFileSize = 5 * 1024 * 1024;

	/**
	 * The backend's address, which every endpoint starts with.
	 */
	static final String DEFAULT_API_BASE_URL = "https://mb.api.cloud.calralix.com/2013-09-01/";

	/**
	 * Read each time a URL is built, so a change applies from the next request on.
	 */
	private static String apiBaseUrl = DEFAULT_API_BASE_URL;

	/**
	 * Points the SDK at another backend.
	 * @param url The backend's address, ending with "/".
	 */
	public static void setApiBaseUrl(String url) {
		// Endpoints are appended with no separator, e.g. url + "classes/Name", so url must end in
		// "/".
		apiBaseUrl = url;
	}

	static String getApiBaseUrl() {
		return apiBaseUrl;
	}

	static void logE(String tag, String message, Throwable throwable) {
		Log.e(tag, message, throwable);
	}

	static void logW(String tag, String message) {
		Log.w(tag, message);
	}
}
