package com.calralix.cloud.mb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user of the app on the backend. A user logs in with the auth data of an outside service
 * (signed up the first time); the logged-in user's session token goes with each later request.
 */
@NCMBClassName("user")
public class NCMBUser extends NCMBObject {
	/** The logged-in user, or null. */
	private static NCMBUser currentUser = null;

	/** The registered sign-in providers by their auth type. */
	private static final Map<String, NCMBAuthenticationProvider> providers =
			new HashMap<String, NCMBAuthenticationProvider>();

	/**
	 * @return The logged-in user's session token, or null while nobody is logged in.
	 */
	public static String getCurrentSessionToken() {
		return currentUser == null ? null : currentUser.getString("sessionToken");
	}

	@Override
	String getBaseUrl() {
		return NCMB.getApiBaseUrl() + "users";
	}

	public static void registerAuthenticationProvider(NCMBAuthenticationProvider provider) {
		// One provider per auth type; registering another with the same type replaces it.
		providers.put(provider.getAuthType(), provider);
	}

	/**
	 * Signs in through the provider registered for type.
	 */
	static void logInAuthenticate(String type,
			NCMBAuthenticationProvider.NCMBAuthenticationCallback callback) {
		// Needs a provider registered for type beforehand.
		providers.get(type).authenticate(callback);
	}

	/**
	 * In the background, logs in the user with that auth data, or signs one up, and makes it the
	 * current user.
	 */
	static void logInAuthenticateEnd(final String type, final JSONObject authData,
			LogInCallback callback) {
		runInBackground(new Callable<NCMBUser>() {
			@Override
			public NCMBUser call() throws Exception {
				NCMBUser user = new NCMBUser();
				// Example body: {"authData":{"twitter":{...}}}. The backend's answer is merged
				// into the new user, and getCurrentSessionToken reads sessionToken from it.
				JSONObject content = new JSONObject().put("authData", new JSONObject().put(type, authData));
				user.merge(request(CommonConstant.ConnectType.POST, user.getBaseUrl(), content));
				// Set only after the request returns, so a request that throws leaves the current
				// user as it was.
				currentUser = user;
				return user;
			}
		}, callback);
	}

	/**
	 * Sets (or with null, removes) the auth data of one service; the next save sends it.
	 */
	private void putAuthData(String type, JSONObject authData) {
		try {
			// A copy is edited and put back whole, so the change goes through put.
			JSONObject all = new JSONObject(fieldAuthData().toString());
			// JSONObject.NULL rather than null, because put with null would drop the key. NULL
			// keeps the key, so the save sends the service as null.
			all.put(type, authData == null ? JSONObject.NULL : authData);
			put("authData", all);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private JSONObject fieldAuthData() {
		JSONObject all = getJSONObject("authData");
		return all == null ? new JSONObject() : all;
	}

	static void linkUser(NCMBUser user, String type, JSONObject authData, SaveCallback callback) {
		user.saveAuthDataInBackground(type, authData, callback);
	}

	static void unlinkUser(NCMBUser user, String type) throws NCMBException {
		// Taken before the change, so undo can restore authData when the save throws.
		Runnable undo = user.keep("authData");
		user.putAuthData(type, null);
		try {
			user.save();
		} catch (NCMBException e) {
			undo.run();
			throw e;
		}
	}

	static void unlinkUserInBackground(NCMBUser user, String type, SaveCallback callback) {
		user.saveAuthDataInBackground(type, null, callback);
	}

	/**
	 * Sets (or with null, removes) the auth data of one service and saves it in the background;
	 * when the backend refuses the save, the auth data is put back as it was.
	 */
	private void saveAuthDataInBackground(String type, JSONObject authData,
			final SaveCallback callback) {
		final Runnable undo = keep("authData");
		putAuthData(type, authData);
		saveInBackground(new SaveCallback() {
			@Override
			public void done(NCMBException e) {
				if (e != null) {
					undo.run();
				}
				if (callback != null) {
					// The result is null here; only the error carries the outcome.
					callback.internalDone(null, e);
				}
			}
		});
	}

	/**
	 * @return The services whose auth data the user holds.
	 */
	public List<String> getLinkedServiceNames() {
		List<String> names = new ArrayList<String>();
		JSONObject all = fieldAuthData();
		Iterator<String> types = all.keys();
		while (types.hasNext()) {
			String type = types.next();
			// optJSONObject skips a service set to JSONObject.NULL, so an unlinked service that
			// still has its key is not listed.
			if (all.optJSONObject(type) != null) {
				names.add(type);
			}
		}
		return names;
	}
}
