/*
 * Binds Google Play's billing service once in startSetup and keeps the binder in service, which
 * every later call needs; checkSetup turns a missing binder into a BILLING_UNAVAILABLE
 * IabException. A purchase goes through launchPurchaseFlow, which remembers its request code and
 * listener, and then handleActivityResult, which the activity has to forward its results to.
 * queryInventory reads owned items page by page, and consume spends one. The Async versions run
 * these on a new thread and post the listener call to the main looper, and dispose unbinds and
 * clears the state.
 */
package com.telbenor.dev1.Utility;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service, version 3. Call startSetup first, and dispose
 * when done. Every purchase that Google Play gives is checked against the app's public key
 * (SHA1withRSA over the purchase JSON); one that fails the check is not taken.
 */
public class IabHelper {
	// billing response codes of Google Play
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// the helper's own result codes
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_MISSING_TOKEN = -1007;

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	private static final int API_VERSION = 3;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context context;
	private final String signatureBase64;
	/**
	 * Bound to the main looper, so the Async methods deliver listener calls on the main thread
	 * whatever thread built the helper.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private IInAppBillingService service;
	private ServiceConnection serviceConnection;
	/**
	 * Set only by checkBillingSupported and reset by dispose; queryInventory reads subscriptions
	 * only while it is true.
	 */
	private boolean subscriptionsSupported = false;

	/**
	 * Set together by launchPurchaseFlow. handleActivityResult matches the request code and clears
	 * the listener, so one purchase answer is delivered once. Only one flow is tracked, so a
	 * second launch replaces the first one's code and listener.
	 */
	private int purchaseRequestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	/**
	 * @param base64PublicKey The app's public key, which every purchase is checked against.
	 */
	public IabHelper(Context context, String base64PublicKey) {
		// The application context is kept instead of the caller's, so bindService and
		// unbindService both go through a context that outlives any activity passed in.
		this.context = context.getApplicationContext();
		signatureBase64 = base64PublicKey;
	}

	/**
	 * Binds Google Play's billing service and tells the listener whether in-app billing is
	 * supported; whether subscriptions are is kept for subscriptionsSupported.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The listener is told only from onServiceConnected, after service is set. If the binding
		// drops later, service becomes null and later calls fail checkSetup.
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				listener.onIabSetupFinished(checkBillingSupported());
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				service = null;
			}
		};
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// With the package set, the bind can resolve only to the com.android.vending package and
		// not to another app declaring the same action.
		bind.setPackage("com.android.vending");
		// bindService returns false when nothing answers the intent. The connection is dropped and
		// the listener hears the failure straight away, on the calling thread.
		if (!context.bindService(bind, serviceConnection, Context.BIND_AUTO_CREATE)) {
			serviceConnection = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	private IabResult checkBillingSupported() {
		if (service == null) {
			return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device.");
		}
		try {
			int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
			// Subscriptions are checked only once in-app billing is supported. A non-zero answer
			// becomes the result code, and subscriptionsSupported keeps its old value.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "In-app billing version 3 is not supported.");
			}
			subscriptionsSupported = service.isBillingSupported(API_VERSION, context.getPackageName(),
					ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
			return new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up billing.");
		}
	}

	public boolean subscriptionsSupported() {
		return subscriptionsSupported;
	}

	/**
	 * Unbinds the billing service.
	 */
	public void dispose() {
		// Guarded so that dispose can run twice, or after a failed bind where serviceConnection
		// was set back to null.
		if (serviceConnection != null) {
			context.unbindService(serviceConnection);
			serviceConnection = null;
		}
		service = null;
		subscriptionsSupported = false;
	}

	private void checkSetup() throws IabException {
		if (service == null) {
			throw new IabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up.");
		}
	}

	/**
	 * Starts Google Play's purchase screen for the sku, for result on act; its answer goes to
	 * handleActivityResult, which tells the listener.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			checkSetup();
			Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku,
					ITEM_TYPE_INAPP, extraData);
			int response = buy.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
				return;
			}
			PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
			// Stored only after the buy intent came back OK, so a failed launch does not install a
			// listener for handleActivityResult to find.
			purchaseRequestCode = requestCode;
			purchaseListener = listener;
			// The empty Intent and zero flags add nothing to the sender's own intent; the answer
			// reaches act's onActivityResult under requestCode, which has to be passed on to
			// handleActivityResult.
			act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IabException e) {
			listener.onIabPurchaseFinished(e.getResult(), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
					"RemoteException while launching the purchase flow."), null);
		} catch (IntentSender.SendIntentException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED,
					"Failed to send the purchase intent."), null);
		}
	}

	/**
	 * Takes the purchase screen's answer: the response code, the purchase data and its signature.
	 * @return false when the request code is not the purchase flow's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Also false when no purchase is pending, for example a repeated result after the listener
		// was already told.
		if (requestCode != purchaseRequestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		// Cleared before any listener call, so a second result with the same code returns false
		// instead of telling the listener twice.
		purchaseListener = null;
		if (resultCode != Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED,
					"Purchase cancelled."), null);
			return true;
		}
		if (data == null) {
			// A missing data intent is treated as empty: RESPONSE_CODE then defaults to OK, and
			// the null purchase data leads to IABHELPER_BAD_RESPONSE.
			data = new Intent();
		}
		int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
		} else if (purchaseData == null || dataSignature == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
					"No purchase data or signature in the answer."), null);
		} else {
			try {
				// Parsed before verifying, so a failed check can still name the sku; a parse
				// failure is reported ahead of the signature check.
				Purchase purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature);
				if (verifyPurchase(purchaseData, dataSignature)) {
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
							"Success."), purchase);
				} else {
					listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
							"Signature verification failed for sku " + purchase.getSku() + "."), null);
				}
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
						"Failed to parse the purchase data."), null);
			}
		}
		return true;
	}

	/**
	 * Reads the owned purchases, in-app items and, where supported, subscriptions. Sku details
	 * are not read. A purchase whose signature fails the check is left out, and the query fails
	 * with IABHELPER_VERIFICATION_FAILED.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		checkSetup();
		Inventory inventory = new Inventory();
		// The &= still runs the subscription query after an in-app failure. Example: in-app items
		// that pass and a subscription that fails give true &= false, so the call throws and the
		// inventory collected so far is not returned.
		boolean verified = queryPurchases(inventory, ITEM_TYPE_INAPP);
		if (subscriptionsSupported) {
			verified &= queryPurchases(inventory, ITEM_TYPE_SUBS);
		}
		if (!verified) {
			throw new IabException(IABHELPER_VERIFICATION_FAILED,
					"A purchase's signature failed verification; it was left out.");
		}
		return inventory;
	}

	/**
	 * @return false when a purchase was left out for its signature.
	 */
	private boolean queryPurchases(Inventory inventory, String itemType) throws IabException {
		// Each page of owned items can carry a continuation token; the loop asks again with it
		// until the service returns none.
		boolean verified = true;
		String continuationToken = null;
		try {
			do {
				Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), itemType,
						continuationToken);
				int response = owned.getInt("RESPONSE_CODE");
				if (response != BILLING_RESPONSE_RESULT_OK) {
					throw new IabException(response, "Error refreshing inventory (querying owned items).");
				}
				ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// The data and signature lists are read at the same index, and each pair is
				// checked before a Purchase is built from it.
				for (int i = 0; i < data.size(); i++) {
					if (verifyPurchase(data.get(i), signatures.get(i))) {
						// Inventory keys purchases by sku, so a later purchase of the same sku
						// replaces the earlier one.
						inventory.addPurchase(new Purchase(itemType, data.get(i), signatures.get(i)));
					} else {
						verified = false;
					}
				}
				continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
			} while (continuationToken != null);
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "RemoteException while refreshing inventory.");
		} catch (JSONException e) {
			throw new IabException(IABHELPER_BAD_RESPONSE, "Failed to parse the purchase data.");
		}
		return verified;
	}

	/**
	 * Like queryInventory, off the main thread; the listener is told on the main thread.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Inventory inventory = null;
				// The result starts as success and is replaced by the exception's result. On
				// failure inventory stays null, so the listener gets a null Inventory.
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				try {
					inventory = queryInventory(querySkuDetails, moreSkus);
				} catch (IabException e) {
					result = e.getResult();
				}
				final Inventory answer = inventory;
				final IabResult answerResult = result;
				// Copied into finals first because the posted anonymous Runnable can capture only
				// final locals.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(answerResult, answer);
					}
				});
			}
		}).start();
	}

	/**
	 * Consumes an owned purchase, so that it can be bought again.
	 */
	public void consume(Purchase purchase) throws IabException {
		checkSetup();
		String token = purchase.getToken();
		// Purchase reads the token with optString, which gives an empty string for a missing
		// purchaseToken, so the length check is the one that catches such a purchase.
		if (token == null || token.length() == 0) {
			throw new IabException(IABHELPER_MISSING_TOKEN, "The purchase of sku " + purchase.getSku()
					+ " has no token.");
		}
		try {
			// Consumption goes by token alone; the sku appears only in messages.
			int response = service.consumePurchase(API_VERSION, context.getPackageName(), token);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				throw new IabException(response, "Error consuming sku " + purchase.getSku() + ".");
			}
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "RemoteException while consuming.");
		}
	}

	/**
	 * Like consume, off the main thread; the listener is told on the main thread.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK,
						"Successful consume of sku " + purchase.getSku() + ".");
				try {
					consume(purchase);
				} catch (IabException e) {
					result = e.getResult();
				}
				final IabResult answer = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, answer);
					}
				});
			}
		}).start();
	}

	/**
	 * Checks the signature over the purchase data against the app's public key.
	 */
	private boolean verifyPurchase(String purchaseData, String dataSignature) {
		try {
			// The key is decoded and parsed on every call. A key that can't be decoded throws
			// inside the try, so every check returns false.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
			// The signature covers the UTF-8 bytes of the purchase JSON string exactly as
			// received, so that string must not be re-serialised before this check.
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(key);
			signature.update(purchaseData.getBytes("UTF-8"));
			return signature.verify(Base64.decode(dataSignature, Base64.DEFAULT));
		} catch (Exception e) {
			// a key or signature that can't be read verifies nothing
			return false;
		}
	}
}
