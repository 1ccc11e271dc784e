/*
 * Parses the purchase JSON once, on construction, and keeps the raw string and its signature next
 * to the productId, developerPayload and purchaseToken read from it.
 */
package com.telbenor.dev1.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Google Play gives it: its JSON and the signature over it.
 */
public class Purchase {
	private final String itemType;
	private final String originalJson;
	private final String signature;
	private final String sku;
	private final String developerPayload;
	private final String token;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		this.itemType = itemType;
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		// optString turns a missing key into an empty string, not null, for each of these three
		// fields.
		sku = json.optString("productId");
		developerPayload = json.optString("developerPayload");
		token = json.optString("purchaseToken");
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return "Purchase(type:" + itemType + "):" + originalJson;
	}
}
