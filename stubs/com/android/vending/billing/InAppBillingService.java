/*
 * Stand-in for Google Play's in-app billing service, which is not rebuilt. It answers unpaid:
 * billing is supported for inapp and subs, nothing is owned, any sku gets a buy intent (for the
 * purchase screen, which the host plays) and consuming an item not owned is refused. Only a test's
 * own call (own) makes it own an item. It holds no signing key: its purchases carry no signature.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends Service {
	/** The action of the purchase screen that a buy intent opens. */
	public static final String PURCHASE_SCREEN = "com.android.vending.billing.PURCHASE";

	private static final int RESULT_OK = 0;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	/** The owned purchases (inapp) by their token. */
	private final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();

	private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return apiVersion >= 3 && (type.equals("inapp") || type.equals("subs"))
					? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
				String developerPayload) {
			Intent screen = new Intent(PURCHASE_SCREEN).putExtra("sku", sku)
					.putExtra("developerPayload", developerPayload);
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", RESULT_OK);
			answer.putParcelable("BUY_INTENT",
					PendingIntent.getActivity(InAppBillingService.this, 0, screen,
							PendingIntent.FLAG_UPDATE_CURRENT));
			return answer;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type,
				String continuationToken) {
			ArrayList<String> skus = new ArrayList<String>();
			ArrayList<String> data = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			synchronized (owned) {
				// Only inapp purchases are held. Subs always come back empty.
				for (JSONObject purchase : type.equals("inapp") ? owned.values() : new ArrayList<JSONObject>()) {
					skus.add(purchase.optString("productId"));
					data.add(purchase.toString());
					// Google Play signs each purchase. This stub gives an empty signature, so a
					// check against the app's public key fails.
					signatures.add("");
				}
			}
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", RESULT_OK);
			answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return answer;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			synchronized (owned) {
				return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * A test's own call: the app now owns the item.
	 * @return The purchase's data, as Google Play's purchase screen and getPurchases give it.
	 */
	public String own(String sku, String developerPayload) throws JSONException {
		JSONObject purchase = new JSONObject().put("orderId", UUID.randomUUID().toString())
				.put("packageName", getPackageName()).put("productId", sku)
				.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", developerPayload)
				.put("purchaseToken", UUID.randomUUID().toString());
		synchronized (owned) {
			owned.put(purchase.getString("purchaseToken"), purchase);
		}
		return purchase.toString();
	}
}
