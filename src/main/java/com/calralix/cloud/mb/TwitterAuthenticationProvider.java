/*
 * Registered under the auth type twitter, it opens the sign-in with the app's consumer key and
 * secret, from the context given by setContext. It turns the signed-in account's id, screen name,
 * token and token secret into an auth-data object that also carries the consumer key and secret.
 * The sign-in's three outcomes (signed in, error and cancel) are each passed on to the caller's
 * callback.
 */
package com.calralix.cloud.mb;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import twitter.TwitterSignIn;

/**
 * Signs in through Twitter's sign-in and builds the auth data of the signed-in account.
 */
public class TwitterAuthenticationProvider extends NCMBAuthenticationProvider {
	private final Twitter twitter;
	/**
	 * Not set by the constructor: setContext has to be called before authenticate, which passes
	 * this field to the sign-in as it stands.
	 */
	private Context context;

	public TwitterAuthenticationProvider(Twitter twitter) {
		this.twitter = twitter;
	}

	/**
	 * The context that the sign-in page opens from.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public String getAuthType() {
		return "twitter";
	}

	public JSONObject getAuthData(String id, String screenName, String authToken,
			String authTokenSecret) throws JSONException {
		return new JSONObject().put("id", id).put("screen_name", screenName)
				.put("oauth_token", authToken).put("oauth_token_secret", authTokenSecret)
				.put("oauth_consumer_key", twitter.getConsumerKey())
				.put("consumer_secret", twitter.getConsumerSecret());
	}

	@Override
	public void authenticate(final NCMBAuthenticationCallback callback) {
		TwitterSignIn.authorize(context, twitter.getConsumerKey(), twitter.getConsumerSecret(),
				new TwitterSignIn.Listener() {
					@Override
					public void onSignedIn(String id, String screenName, String token, String secret) {
						try {
							callback.onSuccess(getAuthData(id, screenName, token, secret));
						} catch (JSONException e) {
							callback.onError(e);
						}
					}

					@Override
					public void onError(Throwable e) {
						callback.onError(e);
					}

					@Override
					public void onCancel() {
						callback.onCancel();
					}
				});
	}
}
