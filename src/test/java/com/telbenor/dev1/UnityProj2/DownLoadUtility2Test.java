/*
 * Checks the loading overlay, the upload overlay and the alert dialog of DownLoadUtility2 under
 * Robolectric. setUp points the instance at a UnityPlayerActivity and calls InitAnimatingRun04.
 * After that, the content view holds the loading FrameLayout at child 0 and the upload one at
 * child 1, both GONE until started. Each start method takes a mode number that picks which images
 * are added. The stop methods hide the overlay, and the tests check that they clear its children.
 * markShows sleeps and then idles the main looper, so the timer's posted updates land before the
 * mark's matrix is read.
 */
package com.telbenor.dev1.UnityProj2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.android.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DownLoadUtility2Test {
	private Activity activity;
	private DownLoadUtility2 load;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		load = DownLoadUtility2.instace();
		load.setPkName(activity);
		load.setContext(activity);
		// overlay(0) and overlay(1) read the layouts that this call is expected to have added to
		// the content view.
		load.InitAnimatingRun04();
	}

	@After
	public void tearDown() {
		// Stops both overlays after each test, so the next test starts with neither running.
		load.StopLoadAnimating();
		load.StopUpLoadAnimating();
	}

	private FrameLayout overlay(int index) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (FrameLayout) content.getChildAt(index);
	}

	private int imageOf(FrameLayout overlay, int child) {
		// getCreatedFromResId gives the resource id the drawable was loaded from, so the tests
		// compare R.drawable ids rather than bitmaps.
		return shadowOf(((ImageView) overlay.getChildAt(child)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Lets the timer turn the mark, then tells whether the mark, mapped through its image matrix,
	 * overlaps its view.
	 */
	private static boolean markShows(ImageView mark) throws InterruptedException {
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		Drawable image = mark.getDrawable();
		// The drawable's own bounds, for example 0,0 to 64,64, are mapped through the image matrix
		// into view coordinates. They still intersect the 0..width by 0..height box only if the
		// turned image lies at least partly inside the view.
		RectF bounds = new RectF(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
		mark.getImageMatrix().mapRect(bounds);
		return bounds.intersects(0, 0, mark.getWidth(), mark.getHeight());
	}

	@Test
	public void loadingOverlayRunsEachModeAndStops() throws Exception {
		FrameLayout overlay = overlay(0);
		assertEquals(View.GONE, overlay.getVisibility());
		assertFalse(load.IsLoadAnimating());

		load.StartLoadAnimating(0);
		assertTrue(load.IsLoadAnimating());
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// Mode 0 adds four views: the background image, the mark at child 1 and two more, over a
		// black background.
		assertEquals(4, overlay.getChildCount());
		assertEquals(R.drawable.nowloadingbg, imageOf(overlay, 0));
		assertEquals(Color.BLACK, ((ColorDrawable) overlay.getBackground()).getColor());
		assertTrue(markShows((ImageView) overlay.getChildAt(1)));

		load.StartLoadAnimating2(1);
		// Switching to StartLoadAnimating2(1) replaces the four views with three: the mark at 0
		// and the text at 1.
		assertEquals(3, overlay.getChildCount());
		assertEquals(R.drawable.nowconnectingmagicmark, imageOf(overlay, 0));
		// the timer pulses the text from the UI thread
		ImageView text = (ImageView) overlay.getChildAt(1);
		assertEquals(0.5f, text.getAlpha(), 0.001f);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// The text starts at alpha 0.5, and after 200 ms and an idle it has changed, which shows
		// the timer's updates reach the UI thread.
		assertNotEquals(0.5f, text.getAlpha(), 0.001f);
		assertTrue(markShows((ImageView) overlay.getChildAt(0)));

		load.StartLoadAnimating(3);
		assertEquals(3, overlay.getChildCount());
		assertEquals(R.drawable.nowloadingmagicmark, imageOf(overlay, 0));

		load.StopLoadAnimating2();
		assertFalse(load.IsLoadAnimating());
		assertEquals(View.GONE, overlay.getVisibility());
		// StopLoadAnimating2 both hides the overlay and empties it.
		assertEquals(0, overlay.getChildCount());

		load.ShowLoadAnimating();
		// ShowLoadAnimating makes the overlay visible again even though it now has no children.
		assertEquals(View.VISIBLE, overlay.getVisibility());
	}

	@Test
	public void restartingAModeAddsItsViewsAgain() {
		load.StartLoadAnimating(1);
		load.StartLoadAnimating(1);
		// Two starts in a row still give 3 children, not 6, so a restart replaces the mode's
		// views; after a stop, a start adds them again.
		assertEquals(3, overlay(0).getChildCount());
		load.StopLoadAnimating();
		load.StartLoadAnimating(1);
		assertEquals(3, overlay(0).getChildCount());
	}

	@Test
	public void modesWithoutViewsAndUnknownModes() {
		load.StartLoadAnimating(2);
		// Mode 2 counts as animating but adds no views.
		assertTrue(load.IsLoadAnimating());
		assertEquals(0, overlay(0).getChildCount());

		load.StartLoadAnimating(0);
		// An unknown mode after mode 0 leaves nothing running, the overlay empty and GONE.
		load.StartLoadAnimating(7);
		assertFalse(load.IsLoadAnimating());
		assertEquals(0, overlay(0).getChildCount());
		assertEquals(View.GONE, overlay(0).getVisibility());

		load.StartUpLoadAnimating(7);
		// An unknown upload mode likewise leaves the upload overlay empty and hidden.
		assertEquals(0, overlay(1).getChildCount());
		assertEquals(View.GONE, overlay(1).getVisibility());
	}

	@Test
	public void stoppingWhenNothingRuns() {
		// Stopping with nothing started throws nothing and leaves both overlays GONE.
		load.StopLoadAnimating();
		load.StopUpLoadAnimating();
		assertFalse(load.IsLoadAnimating());
		assertEquals(View.GONE, overlay(0).getVisibility());
		assertEquals(View.GONE, overlay(1).getVisibility());
	}

	@Test
	public void uploadAndLoginOverlays() {
		FrameLayout overlay = overlay(1);
		load.StartUpLoadAnimating2(0);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals(2, overlay.getChildCount());
		assertEquals(R.drawable.uidataupdating, imageOf(overlay, 0));

		load.StartUpLoadAnimating(1);
		assertEquals(2, overlay.getChildCount());
		// Upload mode 1 swaps the updating image for the login image, still as two children.
		assertEquals(R.drawable.uilogin, imageOf(overlay, 0));
		// the upload overlay is apart from the loading one
		assertFalse(load.IsLoadAnimating());

		load.StopUpLoadAnimating2();
		assertEquals(View.GONE, overlay.getVisibility());
		assertEquals(0, overlay.getChildCount());
	}

	@Test
	public void dialogGivesMinusOneThenZeroAfterOk() {
		load.StartDialog("title", "message");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("title", shadowOf(dialog).getTitle());
		assertEquals("message", shadowOf(dialog).getMessage());
		assertFalse(shadowOf(dialog).isCancelable());
		// GetAlertId stays -1 while the dialog shows; since the dialog can't be cancelled, only
		// its button moves it on.
		assertEquals(-1, load.GetAlertId());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Pressing OK and idling sets the id to 0.
		assertEquals(0, load.GetAlertId());

		load.StopDialog();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void newDialogResetsTheId() throws Exception {
		load.StartDialog("first", "message");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, load.GetAlertId());

		// Unity asks from its own thread and polls before the dialog is shown
		Thread unity = new Thread(() -> load.StartDialog("second", "message"));
		unity.start();
		unity.join();
		// The id is back to -1 as soon as StartDialog returns, before the looper runs, so a caller
		// polling from its own thread can't read the previous dialog's 0.
		assertEquals(-1, load.GetAlertId());
		shadowOf(Looper.getMainLooper()).idle();
		// The second dialog appears only after the main looper runs, so its showing is posted
		// there.
		assertEquals("second", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		load.StopDialog();
		// A second StopDialog on a dismissed dialog throws nothing.
		load.StopDialog();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
