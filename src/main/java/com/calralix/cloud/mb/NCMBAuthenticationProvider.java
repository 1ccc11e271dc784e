package com.calralix.cloud.mb;

import org.json.JSONObject;

/**
 * Signs a person in to an outside service, whose auth data then logs in or links an
 * {@code NCMBUser}.
 */
public abstract class NCMBAuthenticationProvider {
	/**
	 * Told how the sign-in ended.
	 */
	public interface NCMBAuthenticationCallback {
		void onSuccess(JSONObject authData);

		void onError(Throwable e);

		void onCancel();
	}

	/**
	 * @return The service's name, the key of its auth data.
	 */
	public abstract String getAuthType();

	/**
	 * Reports through callback: onSuccess with the auth data, or onError or onCancel.
	 */
	public abstract void authenticate(NCMBAuthenticationCallback callback);
}
