package com.calralix.cloud.mb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/** Runs the main looper, where the SDK's callbacks arrive, until the latch opens. */
class Waits {
	static void await(CountDownLatch latch) throws InterruptedException {
		// A ten-second limit turns a callback that never comes into a failure instead of a hang.
		long end = System.currentTimeMillis() + 10000;
		while (latch.getCount() > 0 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// The pause gives background threads time to answer before the looper runs again.
			Thread.sleep(5);
		}
		assertTrue("callback not called", latch.getCount() == 0);
	}
}
