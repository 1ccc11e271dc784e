package com.calralix.cloud.mb;

/**
 * A user of the app on the backend.
 */
@NCMBClassName("user")
public class NCMBUser extends NCMBObject {
	/** The logged-in user, or null. */
	private static NCMBUser currentUser = null;

	/**
	 * @return The logged-in user's session token, or null while nobody is logged in.
	 */
	public static String getCurrentSessionToken() {
		return currentUser == null ? null : currentUser.getString("sessionToken");
	}
}
