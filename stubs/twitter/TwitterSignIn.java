/*
 * Stand-in for Twitter's sign-in (its login page and token service), which is not rebuilt. By
 * default nobody is signed in and the sign-in reports an error; only a test's own call signs an
 * account in, or has the person close the login page.
 */
package twitter;

import android.content.Context;
import android.os.Handler;

public class TwitterSignIn {
	/**
	 * Told how the sign-in ended: the signed-in account and its access token, an error, or the
	 * login page closed.
	 */
	public interface Listener {
		void onSignedIn(String id, String screenName, String token, String secret);

		void onError(Throwable e);

		void onCancel();
	}

	private static String[] account = null;
	private static boolean closed = false;

	/** A test's own call: this account signs in on the login page. */
	public static void signIn(String id, String screenName, String token, String secret) {
		account = new String[] { id, screenName, token, secret };
		closed = false;
	}

	/** A test's own call: the person closes the login page. */
	public static void closeLoginPage() {
		closed = true;
	}

	/** A test's own call: back to nobody signed in. */
	public static void signOut() {
		account = null;
		closed = false;
	}

	/**
	 * Opens the login page from context for the app's consumer key; the listener is told on the
	 * main thread.
	 */
	public static void authorize(Context context, String consumerKey, String consumerSecret,
			final Listener listener) {
		new Handler(context.getMainLooper()).post(() -> {
			if (closed) {
				listener.onCancel();
			} else if (account == null) {
				listener.onError(new IllegalStateException("Nobody is signed in to Twitter."));
			} else {
				listener.onSignedIn(account[0], account[1], account[2], account[3]);
			}
		});
	}
}
