/*
 * Tests of NCMBTwitterUtils against a local BackendServer, covering login with tokens or through
 * TwitterSignIn, plus linking and unlinking accounts. Each asynchronous call reports through one
 * of two callbacks. These store the result in shared fields and count down a latch that is renewed
 * before every call. Waits.await then pumps the main looper until that latch opens. setUp points
 * the SDK at the server, signs out of TwitterSignIn, and clears the static isInitialized flag by
 * reflection. This makes each test start uninitialized.
 */
package com.calralix.cloud.mb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import backend.BackendServer;

import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import twitter.TwitterSignIn;

@RunWith(RobolectricTestRunner.class)
public class NCMBTwitterUtilsTest {
	private BackendServer backend;
	private Activity activity;
	private NCMBUser user;
	private NCMBException error;
	/**
	 * This first latch is replaced before every asynchronous call, so a count-down from an earlier
	 * call cannot open a later wait.
	 */
	private CountDownLatch done = new CountDownLatch(1);

	/**
	 * The callback overwrites both fields on every call, so each test reads them right after its
	 * wait.
	 */
	private final LogInCallback logInCallback = new LogInCallback() {
		@Override
		public void done(NCMBUser u, NCMBException e) {
			user = u;
			error = e;
			done.countDown();
		}
	};
	/**
	 * The save callback sets only error and leaves user as the last login left it.
	 */
	private final SaveCallback saveCallback = new SaveCallback() {
		@Override
		public void done(NCMBException e) {
			error = e;
			done.countDown();
		}
	};

	@Before
	public void setUp() throws Exception {
		backend = new BackendServer();
		// This must run before any request, so every call in the test reaches the local server.
		NCMB.setApiBaseUrl(backend.url());
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// Clearing any signed-in account means only tests that call signIn have one.
		TwitterSignIn.signOut();
		// the app starts again: not initialized yet
		Field initialized = NCMBTwitterUtils.class.getDeclaredField("isInitialized");
		initialized.setAccessible(true);
		// The field is static, so it is set with a null target.
		initialized.set(null, false);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Name, token and secret are derived from the id: logIn("1001") sends name1001, token1001 and
	 * secret1001.
	 */
	private NCMBUser logIn(String id) throws Exception {
		done = new CountDownLatch(1);
		// This token overload runs in tests that never call initialize, such as linkAndUnlink.
		NCMBTwitterUtils.logIn(id, "name" + id, "token" + id, "secret" + id, logInCallback);
		Waits.await(done);
		return user;
	}

	/**
	 * The same latch renewal as logIn, for calls that report through either callback.
	 */
	private void waitFor(Runnable call) throws Exception {
		done = new CountDownLatch(1);
		call.run();
		Waits.await(done);
	}

	@Test
	public void logInWithTokens() throws Exception {
		NCMBTwitterUtils.initialize("key", "secret");
		NCMBUser first = logIn("1001");
		assertNull(error);
		assertTrue(NCMBTwitterUtils.isLinked(first));
		assertEquals(first.getString("sessionToken"), NCMBUser.getCurrentSessionToken());
		// The first request body carries the Twitter id and the consumer key that was given to
		// initialize.
		assertTrue(backend.requests().get(0).contains("\"id\":\"1001\""));
		assertTrue(backend.requests().get(0).contains("\"oauth_consumer_key\":\"key\""));

		// the same Twitter id logs in to the same user, another one signs another up
		assertEquals(first.getObjectId(), logIn("1001").getObjectId());
		assertNotEquals(first.getObjectId(), logIn("1002").getObjectId());
	}

	@Test
	public void logInThroughSignIn() throws Exception {
		// Before initialize, logging in through the activity throws right away instead of calling
		// back.
		assertThrows(IllegalStateException.class, () -> NCMBTwitterUtils.logIn(activity, logInCallback));
		NCMBTwitterUtils.initialize("key", "secret");
		TwitterSignIn.signIn("2001", "player", "token", "secret");
		waitFor(() -> NCMBTwitterUtils.logIn(activity, logInCallback));
		assertNull(error);
		// Logging in with the same id by tokens finds the user created through sign-in.
		assertEquals(user.getObjectId(), logIn("2001").getObjectId());
	}

	@Test
	public void signInErrorAndCancel() throws Exception {
		NCMBTwitterUtils.initialize("key", "secret");
		// With no account signed in, the callback gets no user and an error caused by
		// IllegalStateException.
		waitFor(() -> NCMBTwitterUtils.logIn(activity, logInCallback));
		assertNull(user);
		assertTrue(error.getCause() instanceof IllegalStateException);

		done = new CountDownLatch(1);
		// Closing the login page makes the next sign-in end without calling back.
		TwitterSignIn.closeLoginPage();
		NCMBTwitterUtils.logIn(activity, logInCallback);
		// The looper is idled once rather than through Waits.await, which would fail after ten
		// seconds since the latch never opens.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, done.getCount());
		assertTrue(backend.requests().isEmpty());
	}

	@Test
	public void linkAndUnlink() throws Exception {
		NCMBUser player = logIn("3001");
		waitFor(() -> NCMBTwitterUtils.unlinkInBackground(player, saveCallback));
		assertNull(error);
		assertFalse(NCMBTwitterUtils.isLinked(player));
		// The second request is the unlink, whose body clears the twitter entry of authData.
		assertTrue(backend.requests().get(1).endsWith("{\"authData\":{\"twitter\":null}}"));

		waitFor(() -> NCMBTwitterUtils.link(player, "3002", "other", "token", "secret", saveCallback));
		assertNull(error);
		assertTrue(NCMBTwitterUtils.isLinked(player));
		NCMBTwitterUtils.unlink(player);
		assertFalse(NCMBTwitterUtils.isLinked(player));

		NCMBTwitterUtils.initialize("key", "secret");
		TwitterSignIn.signIn("3003", "player", "token", "secret");
		// Linking through the activity needs initialize, which is why it is called just above.
		waitFor(() -> NCMBTwitterUtils.link(player, activity, saveCallback));
		assertNull(error);
		assertTrue(NCMBTwitterUtils.isLinked(player));
		// the backend now finds the player by the account linked last
		assertEquals(player.getObjectId(), logIn("3003").getObjectId());
	}

	@Test
	public void changeOfAnotherUserRefused() throws Exception {
		NCMBUser first = logIn("4001");
		waitFor(() -> NCMBTwitterUtils.unlinkInBackground(first, saveCallback));
		// Logging in as another Twitter id makes that user current, so a change to the first user
		// is refused with E403001.
		logIn("4002");
		NCMBException e = assertThrows(NCMBException.class, () -> NCMBTwitterUtils.unlink(first));
		assertEquals("E403001", e.getCode());
		// a refused link leaves the auth data as the backend holds it
		waitFor(() -> NCMBTwitterUtils.link(first, "4003", "other", "token", "secret", saveCallback));
		assertEquals("E403001", error.getCode());
		// The first user was unlinked before the refused link, so it still reads as unlinked.
		assertFalse(NCMBTwitterUtils.isLinked(first));
	}
}
