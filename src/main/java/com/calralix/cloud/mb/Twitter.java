/*
 * Holds the consumer key and secret that TwitterAuthenticationProvider hands to the sign-in and
 * copies into each account's auth data. Both can be replaced after construction.
 */
package com.calralix.cloud.mb;

/**
 * The app's Twitter consumer key and secret.
 */
public class Twitter {
	private String consumerKey;
	private String consumerSecret;

	public Twitter(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	public String getConsumerKey() {
		return consumerKey;
	}

	public void setConsumerKey(String consumerKey) {
		this.consumerKey = consumerKey;
	}

	public String getConsumerSecret() {
		return consumerSecret;
	}

	public void setConsumerSecret(String consumerSecret) {
		this.consumerSecret = consumerSecret;
	}
}
