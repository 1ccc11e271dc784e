/*
 * Drives IABUnityPlugin against an in-process InAppBillingService under Robolectric and checks
 * both what it returns and what it sends to Unity. setUp hands a fresh UnityPlayerActivity to the
 * plugin. init registers the service's binder, starts setup and then drains the main looper.
 * unity() reads the messages back from the log under UnityPlayer.TAG, so its indices count every
 * message since the test began, and the setup result is index 0. purchaseScreen launches the
 * purchase activity that the plugin started, answers its screen, and returns the intent that
 * screen was opened with.
 */
package com.telbenor.dev1.UnityProj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IABUnityPluginTest {
	private Activity activity;
	private InAppBillingService billing;
	/**
	 * Taken from instace() once per test object; setUp then points it at each test's new activity.
	 */
	private final IABUnityPlugin plugin = IABUnityPlugin.instace();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		plugin.setContext(activity);
	}

	/** The host: Google Play's billing service (the stand-in) answers the bind. */
	private void bindBilling() {
		// onBind hands back the service's IInAppBillingService.Stub, the binder that the plugin's
		// connection receives.
		billing = Robolectric.buildService(InAppBillingService.class).create().get();
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// Robolectric connects a bindService call only when its intent equals this one, so the
		// action and the Play package must match what the plugin sends; with nothing registered,
		// the bind finds no service.
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", InAppBillingService.class.getName()), billing.onBind(bind));
	}

	private void init() {
		// The binder must be registered before init starts the bind, and idle lets the setup
		// callbacks run before the test reads any result.
		bindBilling();
		plugin.init("a public key");
		idle();
	}

	private static void idle() {
		// Runs the main looper 50 times with 5 ms sleeps in between, about a quarter second in
		// all, so work that reaches the looper late still runs; a single idle could come too early
		// for it.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// Turns an interruption into a test failure, since the helper declares no checked
				// exception.
				throw new AssertionError(e);
			}
		}
	}

	/** What Unity received, "method message" each. */
	private static List<String> unity() {
		List<String> sent = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
			// Each logged line is "IABAEventManager " followed by "method message"; cutting the
			// prefix turns "IABAEventManager billingSupported " into "billingSupported ", trailing
			// space included for an empty message.
			sent.add(item.msg.substring("IABAEventManager ".length()));
		}
		return sent;
	}

	/** Starts the purchase activity as Android would and answers its purchase screen. */
	private Intent purchaseScreen(int resultCode, Intent answer) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		// Built from the intent the plugin started, as Android would launch it.
		IABPlugin2Activity purchase = Robolectric.buildActivity(IABPlugin2Activity.class, started).setup().get();
		ShadowActivity.IntentSenderRequest request = shadowOf(purchase).getLastIntentSenderRequest();
		// The purchase activity starts the buy intent's sender for a result; the sender's saved
		// intent is the screen the service built, carrying the sku and payload extras.
		Intent screen = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
		// Answering with the same request code routes the result to the activity's handler, and
		// the activity must then finish.
		shadowOf(purchase).callOnActivityResult(request.requestCode, resultCode, answer);
		assertTrue(purchase.isFinishing());
		return screen;
	}

	@Test
	public void setupReportsBillingSupported() {
		init();
		assertEquals("billingSupported ", unity().get(0));
		assertTrue(plugin.getSupportedEvent());
		// A second setup on the same plugin is reported as not supported, in message 1.
		plugin.init2("a public key");
		assertEquals("billingNotSupported error", unity().get(1));
		plugin.unbindService();
		assertFalse(plugin.getSupportedEvent());
		assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void setupWithoutBillingServiceReportsNotSupported() {
		// No binder was registered, so setup fails and queryInventory returns false.
		plugin.init("a public key");
		idle();
		assertEquals("billingNotSupported error", unity().get(0));
		assertFalse(plugin.getSupportedEvent());
		assertFalse(plugin.queryInventory());
	}

	@Test
	public void inventoryWithNothingOwned() {
		init();
		assertTrue(plugin.queryInventory());
		assertArrayEquals(new String[0], plugin.getResultMssage());
		// With nothing owned, the asynchronous query reports NODATA after the setup message, and
		// no product or payload is kept.
		plugin.ASyncQueryInventory(new String[] { "an sku" });
		idle();
		assertEquals("queryInventorySucceeded NODATA", unity().get(1));
		assertNull(plugin.getProductID());
		assertNull(plugin.getPayloadID());
	}

	@Test
	public void ownedPurchaseThatFailsVerificationIsLeftOut() throws Exception {
		init();
		// The service's purchases carry empty signatures, so the check against the public key
		// fails with -1003 and the whole query fails.
		billing.own("an sku", "a payload");
		assertFalse(plugin.queryInventory());
		assertTrue(plugin.getErroeMessage().contains("-1003"));
		plugin.ASyncQueryInventory(null);
		idle();
		assertTrue(unity().get(1).startsWith("queryInventoryFailed IabResult: A purchase's signature failed"));
	}

	@Test
	public void purchaseScreenCancelledGivesPurchaseFailed() {
		init();
		plugin.purchaseProduct("an sku", "a payload");
		Intent screen = purchaseScreen(Activity.RESULT_CANCELED, null);
		assertEquals(InAppBillingService.PURCHASE_SCREEN, screen.getAction());
		assertEquals("an sku", screen.getStringExtra("sku"));
		assertEquals("a payload", screen.getStringExtra("developerPayload"));
		assertTrue(unity().get(1).startsWith("purchaseFailed IabResult: Purchase cancelled."));
	}

	@Test
	public void purchaseWhoseSignatureFailsGivesPurchaseFailed() throws Exception {
		init();
		String data = billing.own("an sku", "a payload");
		plugin.purchaseConsumeProduct("an sku", "a payload");
		// Real purchase data paired with a signature that the key did not make: verification fails
		// with -1003, and the purchase stays owned.
		purchaseScreen(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", "bm90IGEgc2lnbmF0dXJl"));
		assertEquals("purchaseFailed IabResult: Signature verification failed for sku an sku. (response: -1003)", unity().get(1));
		// nothing was consumed
		assertTrue(plugin.consumeProductPurchase(data, ""));
	}

	@Test
	public void consumeProductPurchaseOfAnOwnedItem() throws Exception {
		init();
		String data = billing.own("an sku", "a payload");
		// The service removes the purchase by its purchaseToken, so a second consume gets response
		// 8, item not owned; data that is not JSON is refused with false.
		assertTrue(plugin.consumeProductPurchase(data, ""));
		assertEquals("IabResult: Successful consume of sku an sku (response: 0)", plugin.getResultMssage()[0]);
		// consumed: it is no longer owned
		assertFalse(plugin.consumeProductPurchase(data, ""));
		assertEquals("IabResult: Error consuming sku an sku. (response: 8)", plugin.getErroeMessage());
		assertFalse(plugin.consumeProductPurchase("not json", ""));
	}

	@Test
	public void consumeWithoutAHeldPurchaseFails() {
		init();
		assertTrue(plugin.queryInventory());
		assertFalse(plugin.consumeProduct("an sku"));
		plugin.ASyncConsumeProduct("an sku");
		// The two asynchronous consumes report inv=null as messages 1 and 2, although the
		// synchronous query above held an inventory; consumeProducts reports the sku as not found.
		plugin.ASyncConsumeProductTemp();
		plugin.consumeProducts(new String[] { "an sku" });
		assertEquals("consumePurchaseFailed error! inv=null", unity().get(1));
		assertEquals("consumePurchaseFailed error! inv=null", unity().get(2));
		assertEquals("consumePurchaseFailed error! not found productID", unity().get(3));
	}
}
