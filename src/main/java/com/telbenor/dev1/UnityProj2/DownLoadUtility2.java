/*
 * Draws native Android loading, connecting and upload overlays over a Unity activity and shows a
 * blocking OK dialog, all through one lazily created shared instance. Callers first pass the
 * package name and context, then run InitLoadAnimating on the UI thread to build two full-screen
 * FrameLayouts, ten ImageViews and three frame animations. StartLoadAnimating and
 * StartUpLoadAnimating place a mode's views in the first or second layout, and the matching Stop
 * methods hide and detach them; mtype1 and mtype2 record the active mode, with -1 meaning none.
 * The methods ending in 2 and the dialog methods move work onto the UI thread for callers on other
 * threads, while a Timer ticking every 50 ms rotates a mark and pulses alphas.
 */
package com.telbenor.dev1.UnityProj2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class DownLoadUtility2 {
	/**
	 * When set, timer ticks post their view updates to this Handler instead of going through the
	 * Unity activity's runOnUiThread.
	 */
	private static Handler _handler = null;

	static final String TAG = "DownLoadUtility";

	public static void SetAnimeHandler(Handler h) {
		_handler = h;
	}

	private static DownLoadUtility2 _instance;

	/**
	 * Creates the shared instance on the first call and returns the same object afterwards; all
	 * state below lives on it.
	 */
	public static DownLoadUtility2 instace() {
		if (_instance == null) {
			_instance = new DownLoadUtility2();
		}
		return _instance;
	}

	private Context _context;

	/**
	 * Timer period in milliseconds; each tick advances rotation by 2 degrees and blendval by 0.03.
	 */
	private final int INTERVAL_PERIOD = 50;
	private final int WC = LayoutParams.WRAP_CONTENT;

	private Timer timer;
	private FrameLayout liLayout1;
	private FrameLayout liLayout2;

	/**
	 * Active mode of the first overlay (liLayout1) and of the second (liLayout2); -1 means nothing
	 * is shown, which is what IsLoadAnimating and the Start methods test.
	 */
	private int mtype1 = -1;
	private int mtype2 = -1;
	/**
	 * anim1 cycles the dots frames on iv13, anim2 the uipoint frames on iv9 and anim3 the dotr
	 * frames on iv14, as set up in InitLoadAnimating.
	 */
	private AnimationDrawable anim1;
	private AnimationDrawable anim2;
	private AnimationDrawable anim3;

	/**
	 * Display width and height in pixels, captured once by InitLoadAnimating; later size math uses
	 * these values, not the current rotation.
	 */
	private int scw = 0;
	private int sch = 0;

	private ImageView iv5;
	private ImageView iv6;
	private ImageView iv7;
	private ImageView iv8;
	private ImageView iv9;
	private ImageView iv10;
	private ImageView iv11;
	private ImageView iv12;
	private ImageView iv13;
	private ImageView iv14;

	private String pkname;
	/**
	 * Display density, used to size the 344-unit mark image in the rotation matrices.
	 */
	private float dispsc;
	private int resoffset = 1;

	private AlertDialog.Builder alertDialogBuilder = null;
	private AlertDialog dlg = null;

	/**
	 * Dialog result polled through GetAlertId: -1 while no OK press has been seen, 0 after OK.
	 */
	private int _buttonID = -1;

	/**
	 * Must run before InitLoadAnimating, since every resource lookup by name uses this package.
	 */
	public void setPkName(Activity act) {
		pkname = act.getPackageName();
	}

	/**
	 * The context must be an Activity: InitLoadAnimating casts it to reach the window manager and
	 * addContentView.
	 */
	public void setContext(Context context) {
		_context = context;
	}

	public void setOffsetIdx(int _Idx) {
		resoffset = _Idx;
	}

	/**
	 * Runs InitLoadAnimating on the Unity activity's UI thread, where view creation has to happen.
	 */
	public void InitAnimatingRun04() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				InitLoadAnimating();
			}
		});
	} 

	/**
	 * Builds every view and animation once; the Start and Stop methods only attach, show, hide and
	 * detach these objects, so this must run before any of them. Both layouts start GONE and are
	 * added over the activity content, liLayout2 after liLayout1 so it draws above it.
	 */
	public void InitLoadAnimating() {
		Display dp;
		Point size = new Point();
		Activity act = (Activity) _context;

		liLayout1 = new FrameLayout(_context);
		liLayout2 = new FrameLayout(_context);

		iv5 = new ImageView(_context);
		iv6 = new ImageView(_context);
		iv7 = new ImageView(_context);
		iv8 = new ImageView(_context);
		iv9 = new ImageView(_context);
		iv10 = new ImageView(_context);
		iv11 = new ImageView(_context);
		iv12 = new ImageView(_context);
		iv13 = new ImageView(_context);
		iv14 = new ImageView(_context);

		WindowManager wm = act.getWindowManager();
		dp = wm.getDefaultDisplay();
		overrideGetSize(dp, size); // APIレベルに応じたSize取得
		scw = (size.x);
		sch = (size.y);

		DisplayMetrics metrics = _context.getResources().getDisplayMetrics();
		dispsc = metrics.density;

		Resources r = _context.getResources();

		// iv9 gets the uipoint animation, iv13 the dots animation held in anim1, and iv14 the dotr
		// animation held in anim3.
		setupAnimeation2(_context, iv9);
		setupAnimeation3(_context, iv13, 0);
		setupAnimeation3(_context, iv14, 1);

		iv5.setImageResource(r.getIdentifier("nowconnectingmagicmark",
				"drawable", pkname));
		iv6.setImageResource(r.getIdentifier("nowconnectingtext", "drawable",
				pkname));
		iv7.setImageResource(r.getIdentifier("uidataupdating", "drawable",
				pkname));
		iv8.setImageResource(r.getIdentifier("uilogin", "drawable", pkname));
		iv10.setImageResource(r
				.getIdentifier("nowloadingbg", "drawable", pkname));
		iv11.setImageResource(r.getIdentifier("nowloadingmagicmark",
				"drawable", pkname));
		iv12.setImageResource(r.getIdentifier("nowloadingtext", "drawable",
				pkname));

		liLayout1.setForegroundGravity(Gravity.CENTER);
		liLayout1.setVisibility(View.GONE);
		liLayout2.setForegroundGravity(Gravity.CENTER);
		liLayout2.setVisibility(View.GONE);

		act.addContentView(liLayout1, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		act.addContentView(liLayout2, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// The MATRIX scale type lets the timer callbacks rotate and place the magic marks through
		// setImageMatrix.
		iv5.setScaleType(ScaleType.MATRIX);
		iv11.setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Lays out one mode in liLayout1 and starts its timer and dot animation: 0 is the black-backed
	 * loading screen, 1 the transparent connecting mark in the top-right, 3 the transparent
	 * loading mark in the bottom-left without background image. Modes 2, 4 and 5 only record the
	 * mode; any other value leaves mtype1 at -1.
	 */
	public void StartLoadAnimating(int mode) {
		// A running mode is stopped first because its views are still attached to liLayout1, and
		// adding a view that already has a parent throws IllegalStateException.
		if (mtype1 != -1)
			StopLoadAnimating();

		float fsw, fsh;
		// Takes the shorter side as width and the longer as height so sizes match in either
		// orientation; 1920x1080 and 1080x1920 both give fsh = 1920.
		if (scw < sch) {
			fsw = scw;
			fsh = sch;
		} else {
			fsw = sch;
			fsh = scw;
		}

		float sc3 = fsw / 480.0f;
		float sc6 = fsh / 568.0f;
		// Sizes scale from a 1106-unit reference height: with fsh = 1920, sc7 ≈ 1.736, so w6 = h6
		// = 597, h5 = 302, hp = 76, hm = 27, w9 = 340 and w13 = 83.
		float sc7 = fsh / 1106.0f;

		int h5 = (int) (174.0f * sc7);
		int w5 = (int) (195.0f * sc7);

		int h6 = (int) (344.0f * sc7);
		int w6 = (int) (344.0f * sc7);

		int hp = (int) (44.0f * sc7);
		int hm = (int) (16.0f * sc7);

		int w7 = (int) (234.0f * sc7);
		int w8 = (int) (960.0f * sc7);
		int h8 = (int) (484.0f * sc7);
		int w9 = (int) (196.0f * sc7);
		int w13 = (int) (48.0f * sc7);

		LayoutParams laVB1 = new LayoutParams(w5, h5); // 内容は後でgravityを修正
		LayoutParams laVB2 = new LayoutParams(w6 / 2, h6 / 2); // 内容は後でgravityを修正
		LayoutParams laHB1 = new LayoutParams(w7, hp); // 内容は後でgravityを修正
		LayoutParams laPL = new LayoutParams(w8, h8);
		LayoutParams laHP1 = new LayoutParams(w9, hp); // 内容は後でgravityを修正
		LayoutParams laHPM = new LayoutParams(w13, hm); // 内容は後でgravityを修正

		mtype1 = mode;

		switch (mtype1) {
		case 0: // ローディング
			iv10.setVisibility(View.VISIBLE);
			iv11.setVisibility(View.VISIBLE);
			iv12.setVisibility(View.VISIBLE);
			iv14.setVisibility(View.VISIBLE);

			iv10.setAlpha(0.5f);
			iv12.setAlpha(0.5f);
			iv14.setAlpha(0.5f);

			laPL.gravity = Gravity.CENTER;
			// The mark view is half the mark size (w6/2) and sits in the bottom-left corner;
			// loadingAnime2 centers the full w6 mark on that corner, so only a quarter of it
			// shows.
			laVB2.gravity = Gravity.BOTTOM | Gravity.LEFT;

			laHP1.gravity = Gravity.BOTTOM | Gravity.LEFT;
			laHP1.bottomMargin = hp / 6;
			laHP1.leftMargin = w9 / 6;
			laHPM.gravity = Gravity.BOTTOM | Gravity.LEFT;
			// The dots go just right of the loading text: with w9 = 340 and hp = 76, leftMargin is
			// 392 and bottomMargin 15.
			laHPM.bottomMargin = (int) (hp / 5.0f);
			laHPM.leftMargin = (int) (w9 / 6.5f + w9);

			liLayout1.addView(iv10, laPL);
			liLayout1.addView(iv11, laVB2);
			liLayout1.addView(iv12, laHP1);

			liLayout1.addView(iv14, laHPM);

			liLayout1.setBackgroundColor(Color.BLACK);
			liLayout1.setVisibility(View.VISIBLE);

			// iv5px holds the full mark diameter that the rotation matrices scale the image to;
			// the same value serves iv5 and iv11.
			iv5px = w6;
			iv5py = h6;
			// Timer mode 1 selects loadingAnime2, which also pulses the background iv10.
			startAnimeTimer(1);
			anim3.start();
			break;
		case 1: // 接続中
			iv5.setVisibility(View.VISIBLE);
			iv6.setVisibility(View.VISIBLE);
			iv13.setVisibility(View.VISIBLE);

			iv6.setAlpha(0.5f);
			iv13.setAlpha(0.5f);

			laVB1.gravity = Gravity.RIGHT | Gravity.TOP;
			// The mark is pinned top-right and connectAnime2 centers it on that corner; the
			// caption is pulled left by 0.9 of the dot width so the dots fit at the right edge.
			laVB2.gravity = Gravity.RIGHT | Gravity.TOP;

			laHB1.gravity = Gravity.RIGHT | Gravity.TOP;
			laHB1.topMargin = h5 / 7;
			laHB1.rightMargin = (int) (w13 * 0.9f);

			laHPM.gravity = Gravity.RIGHT | Gravity.TOP;
			// Aligns the dots with the text row: with h5 = 302, hp = 76 and hm = 27, topMargin is
			// 43 + 44.1, giving 87.
			laHPM.topMargin = (int) ((h5 / 7) + (hp - hm) * 0.9f);

			liLayout1.addView(iv5, laVB2);
			liLayout1.addView(iv6, laHB1);

			liLayout1.addView(iv13, laHPM);

			liLayout1.setBackgroundColor(Color.TRANSPARENT);
			liLayout1.setVisibility(View.VISIBLE);

			iv5px = w6;
			iv5py = h6;
			// Timer mode 0 selects connectAnime2; anim1 runs the dots on iv13.
			startAnimeTimer(0);
			anim1.start();
			break;
		case 2:
			break;
		case 3: // ローディング
			iv11.setVisibility(View.VISIBLE);
			iv12.setVisibility(View.VISIBLE);
			iv14.setVisibility(View.VISIBLE);

			iv12.setAlpha(0.5f);
			iv14.setAlpha(0.5f);

			laVB2.gravity = Gravity.BOTTOM | Gravity.LEFT;

			laHP1.gravity = Gravity.BOTTOM | Gravity.LEFT;
			laHP1.bottomMargin = hp / 6;
			laHP1.leftMargin = w9 / 6;
			laHPM.gravity = Gravity.BOTTOM | Gravity.LEFT;
			laHPM.bottomMargin = (int) (hp / 5.0f);
			laHPM.leftMargin = (int) (w9 / 6.5f + w9);

			liLayout1.addView(iv11, laVB2);
			liLayout1.addView(iv12, laHP1);

			liLayout1.addView(iv14, laHPM);

			liLayout1.setBackgroundColor(Color.TRANSPARENT);
			liLayout1.setVisibility(View.VISIBLE);

			iv5px = w6;
			iv5py = h6;
			// Same layout as mode 0 minus the background image and black fill; timer mode 2
			// selects loadingAnime3, which leaves iv10 alone.
			startAnimeTimer(2);
			anim3.start();

			break;
		case 4:
			break;
		case 5:
			break;
		default:
			mtype1 = -1;
			break;
		}
	}

	/**
	 * Lays out the upload (0) or login (1) caption with the uipoint animation in liLayout2,
	 * independent of liLayout1. Sizes scale from the stored width over 1106: for scw = 1080, scb ≈
	 * 0.977, giving w1 = 73, h1 = 24, w3 = 326, h3 = 61 and w8 = 137.
	 */
	public void StartUpLoadAnimating(int mode) {
		if (mtype2 != -1)
			StopUpLoadAnimating();

		float sc7 = scw / 960.0f;
		float scb = scw / 1106.0f;

		int w1 = (int) (75.0f * scb);
		int h1 = (int) (25.0f * scb);

		int w3 = (int) (334.0f * scb);
		int h3 = (int) (63.0f * scb);
		int w8 = (int) (141.0f * scb);

		LayoutParams laHB1 = new LayoutParams(w1, h1); // 内容は後でgravityを修正
		LayoutParams laVB1 = new LayoutParams(w3, h3); // 内容は後でgravityを修正
		LayoutParams laVB2 = new LayoutParams(w8, h3); // 内容は後でgravityを修正

		mtype2 = mode;
		// anim2 starts whatever the mode; StopUpLoadAnimating stops it whatever mtype2 holds.
		anim2.start();

		switch (mtype2) {
		case 0:
			iv7.setVisibility(View.VISIBLE);
			iv9.setVisibility(View.VISIBLE);

			laHB1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			laVB1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

			// With CENTER_HORIZONTAL, FrameLayout adds leftMargin to the centered position, so the
			// dots sit 0.65 of the caption width right of center, past the caption's right half;
			// both views rise h3 from the bottom.
			laHB1.leftMargin = (int) (w3 * 0.65);
			laHB1.bottomMargin = h3;
			laVB1.bottomMargin = h3;

			liLayout2.addView(iv7, laVB1);
			liLayout2.addView(iv9, laHB1);

			liLayout2.setVisibility(View.VISIBLE);
			break;
		case 1:
			iv8.setVisibility(View.VISIBLE);
			iv9.setVisibility(View.VISIBLE);

			laHB1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			laVB2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

			laHB1.leftMargin = (int) (w8 * 0.75);
			laHB1.bottomMargin = h3;
			laVB2.bottomMargin = h3;

			liLayout2.addView(iv8, laVB2);
			liLayout2.addView(iv9, laHB1);

			liLayout2.setVisibility(View.VISIBLE);
			break;
		default:
			mtype2 = -1;
			break;
		}
	}

	/**
	 * Only makes liLayout1 visible again; it attaches no views and starts no timer.
	 */
	public void ShowLoadAnimating() {
		liLayout1.setVisibility(View.VISIBLE);
	}

	/**
	 * Cancels the timer, hides the mode's views and detaches them so the next Start can add them
	 * again. anim1 and anim3 are stopped and mtype1 reset for every mode, including ones that
	 * showed nothing.
	 */
	public void StopLoadAnimating() {
		switch (mtype1) {
		case 0: // ロード
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			iv10.setVisibility(View.GONE);
			iv11.setVisibility(View.GONE);
			iv12.setVisibility(View.GONE);

			iv14.setVisibility(View.GONE);

			liLayout1.setVisibility(View.GONE);
			liLayout1.removeAllViews();
			break;
		case 1: // 接続中
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			iv5.setVisibility(View.GONE);
			iv6.setVisibility(View.GONE);

			iv13.setVisibility(View.GONE);

			liLayout1.setVisibility(View.GONE);
			liLayout1.removeAllViews();
			break;
		case 3: // ローディング
			if (timer != null) {
				timer.cancel();
				timer = null;
			}

			iv11.setVisibility(View.GONE);
			iv12.setVisibility(View.GONE);

			iv14.setVisibility(View.GONE);

			liLayout1.setVisibility(View.GONE);
			liLayout1.removeAllViews();
			break;
		default:
			break;
		}
		anim1.stop();
		anim3.stop();

		mtype1 = -1;
	}

	/**
	 * Hides and detaches the caption and dots of the active upload mode; anim2 is stopped and
	 * mtype2 cleared whatever the mode.
	 */
	public void StopUpLoadAnimating() {
		switch (mtype2) {
		case 0: // アップロード
			iv7.setVisibility(View.GONE);
			iv9.setVisibility(View.GONE);

			liLayout2.setVisibility(View.GONE);
			liLayout2.removeAllViews();
			break;
		case 1: // ログイン
			iv8.setVisibility(View.GONE);
			iv9.setVisibility(View.GONE);

			liLayout2.setVisibility(View.GONE);
			liLayout2.removeAllViews();
			break;
		default:
			break;
		}
		anim2.stop();

		mtype2 = -1;
	}

	public boolean IsLoadAnimating() {
		return mtype1 != -1;
	}

	/**
	 * The mode is captured by the Runnable so that StartLoadAnimating runs later on the UI thread.
	 */
	public void StartLoadAnimating2(final int mode) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				StartLoadAnimating(mode);
			}
		});
	}

	/**
	 * Posts StopLoadAnimating to the UI thread; from another thread it runs later, so
	 * IsLoadAnimating may still report true right after this returns.
	 */
	public void StopLoadAnimating2() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				StopLoadAnimating();
			}

		});
	}

	public void StartUpLoadAnimating2(final int mode) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				StartUpLoadAnimating(mode);
			}
		});
	}

	public void StopUpLoadAnimating2() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				StopUpLoadAnimating();
			}

		});
	}

	/**
	 * Fills anim1 with eight looping 50 ms frames named loading00 to loading07 and sets it as the
	 * view's background.
	 */
	private void setupAnimeation(Context con, View v) {
		anim1 = new AnimationDrawable();
		String name = "";
		Resources r = con.getResources();
		for (int i = 0; i < 8; i++) {
			name = "loading0" + i;
			int resId = r.getIdentifier(name, "drawable", pkname);
			Drawable frame = con.getResources().getDrawable(resId);
			anim1.addFrame(frame, 50);
		}
		anim1.setOneShot(false);
		v.setBackgroundDrawable(anim1);
	}

	/**
	 * Four frames, uipoint00 to uipoint03, at 250 ms each and repeating, shown as iv9's background
	 * so the view's image stays free.
	 */
	private void setupAnimeation2(Context con, View v) {
		anim2 = new AnimationDrawable();
		String name = "";
		Resources r = con.getResources();
		for (int i = 0; i < 4; i++) {
			name = "uipoint0" + i;
			int resId = r.getIdentifier(name, "drawable", pkname);
			Drawable frame = con.getResources().getDrawable(resId);
			anim2.addFrame(frame, 250);
		}
		anim2.setOneShot(false);
		v.setBackgroundDrawable(anim2);
	}

	/**
	 * Mode 0 builds anim1 from dots0 to dots3, any other mode builds anim3 from dotr0 to dotr3;
	 * each loops four 250 ms frames, one second per cycle, as the view's background.
	 */
	private void setupAnimeation3(Context con, View v, int mode) {
		AnimationDrawable anim;
		if (mode == 0) {
			anim1 = new AnimationDrawable();
			anim = anim1;
		} else {
			anim3 = new AnimationDrawable();
			anim = anim3;
		}

		String name;
		String _name = "";
		Resources r = con.getResources();
		if (mode == 0)
			name = "dots";
		else
			name = "dotr";

		for (int i = 0; i < 4; i++) {

			_name = name + i;
			Log.d(TAG, "name = " + _name);
			int resId = r.getIdentifier(_name, "drawable", pkname);
			Drawable frame = con.getResources().getDrawable(resId);
			anim.addFrame(frame, 250);
		}
		anim.setOneShot(false);
		v.setBackgroundDrawable(anim);
	}

	/**
	 * Fills outSize with the display size through Display.getSize looked up by reflection; if the
	 * lookup or call fails for any caught reason, it uses getWidth and getHeight instead.
	 */
	private void overrideGetSize(Display display, Point outSize) {
		try {
			// look up Display.getSize(Point) by reflection
			Class<?> pointClass = Class.forName("android.graphics.Point");
			Class<Display> c = Display.class;
			@SuppressWarnings("unchecked")
			Method method = c.getMethod("getSize", pointClass);
			// An exception thrown inside getSize arrives wrapped in InvocationTargetException and
			// takes the same fallback as the lookup failures.
			method.invoke(display, outSize);

		} catch (NoSuchMethodException e) {
			// fall back to the older width/height getters
			outSize.x = display.getWidth();
			outSize.y = display.getHeight();

		} catch (ClassNotFoundException e) {
			outSize.x = display.getWidth();
			outSize.y = display.getHeight();

		} catch (IllegalArgumentException e) {
			outSize.x = display.getWidth();
			outSize.y = display.getHeight();

		} catch (IllegalAccessException e) {
			outSize.x = display.getWidth();
			outSize.y = display.getHeight();

		} catch (InvocationTargetException e) {
			outSize.x = display.getWidth();
			outSize.y = display.getHeight();

		}
	}

	/**
	 * Shows the dialog on the UI thread; the caller then polls GetAlertId until it returns 0.
	 */
	public void StartDialog(final String _title, final String _mes) {
		// Reset here too, so a poll made before the Runnable runs does not read the previous press.
		_buttonID = -1;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				setAlertDialog(_title, _mes);
			}
		});
	}

	public int GetAlertId() {
		return _buttonID;
	}

	/**
	 * Posts the dismissal to the UI thread; _buttonID keeps its last value.
	 */
	public void StopDialog() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				stopAlertDialog();
			}
		});
	}

	/**
	 * Called on the UI thread by StartDialog. The builder is reused between calls until
	 * stopAlertDialog clears it; setCancelable(false) keeps the back key from closing the dialog,
	 * so it closes only through OK or stopAlertDialog.
	 */
	public void setAlertDialog(String _title, String _mes) {
		_buttonID = -1;
		if (alertDialogBuilder == null) {
			alertDialogBuilder = new AlertDialog.Builder(_context);
		}
		alertDialogBuilder.setTitle(_title);
		alertDialogBuilder.setMessage(_mes);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The framework also dismisses the dialog after a positive-button click.
						_buttonID = 0;
					}
				});
		// A dialog still showing is closed, so its OK cannot answer for this one.
		if (dlg != null) {
			dlg.dismiss();
		}
		dlg = alertDialogBuilder.create();
		dlg.show();
	}

	/**
	 * Does nothing when no builder exists; otherwise dismisses any shown dialog and drops both, so
	 * the next setAlertDialog makes a fresh builder.
	 */
	public void stopAlertDialog() {
		if (alertDialogBuilder != null) {
			if (dlg != null) {
				dlg.dismiss();
				dlg = null;
			}
			alertDialogBuilder = null;
		}
	}

	/**
	 * Schedules a tick every 50 ms from now on the Timer's own thread; each tick advances the
	 * shared rotation and blend state there and posts the view update for imode (0 connect, 1
	 * loading with background, 2 loading without) to _handler or the UI thread. The Timer replaces
	 * this.timer, which StopLoadAnimating cancels.
	 */
	private void startAnimeTimer(final int imode) {
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {

				rotation += 2.0f;

				// At 2 degrees per tick a full turn takes 180 ticks, 9 seconds.
				if (rotation > 360.0f) {
					rotation -= 360.0f;
				}

				// Final so the posted Runnable captures this tick's value.
				final float alpha;

				// blendval walks from 0 to 2 and wraps, and the two branches fold it into a
				// triangle wave: alpha is 1.0 at blendval 1 and 0.3 at 0 or 2. One full cycle is
				// about 67 ticks, 3.3 seconds.
				blendval = (float) (blendval + 0.03);

				if (blendval > 2.0f) {
					blendval -= 2.0f;
				}

				if (blendval > 1.0f) {
					alpha = 0.3f + 0.7f * (2.0f - blendval);
				} else {
					alpha = 0.3f + 0.7f * blendval;
				}

				if (_handler != null) {
					_handler.post(new Runnable() {
						@Override
						public void run() {
							if (imode == 0) {
								connectAnime2(alpha);
							} else if (imode == 1) {
								loadingAnime2(alpha);
							} else if (imode == 2) {
								loadingAnime3(alpha);
							}
						}
					});
				} else {
					UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
						public void run() {
							if (imode == 0) {
								connectAnime2(alpha);
							} else if (imode == 1) {
								loadingAnime2(alpha);
							} else if (imode == 2) {
								loadingAnime3(alpha);
							}
						}
					});

				}
			}
		}, 0, INTERVAL_PERIOD);
	}

	/**
	 * Animation state written by the timer thread and read by the frame methods; rotation and
	 * blendval are not reset between runs, so a new run continues from the last angle and phase.
	 */
	private float rotation = 0.0f;
	private float iv5px;
	private float iv5py;
	private float blendval = 1.0f;

	/**
	 * Rotates the connecting mark about its center and pins that center to iv5's top-right corner.
	 * The matrix moves the image center from (px/2, py/2) to the origin, turns it by 359 -
	 * rotation degrees, which decreases each tick, scales so the 344*dispsc span becomes iv5px,
	 * then shifts it right by iv5px/2, the view's width. With iv5px = 597 and dispsc = 3, fv ≈
	 * 0.578.
	 */
	private void connectAnime2(final float alpha) {
		Matrix mtx = new Matrix();
		mtx.reset();
		float fv = 1.0f * iv5px / (dispsc * 344);
		float px = 344.0f * dispsc;
		float py = 344.0f * dispsc;
		mtx.preTranslate(-px / 2.0f, -py / 2.0f);
		mtx.postRotate(359 - rotation);
		mtx.postScale(fv, fv);
		mtx.postTranslate(iv5px / 2.0f, 0.0f);
		iv5.setImageMatrix(mtx);
		iv5.invalidate();

		// The caption and dots pulse with the same alpha.
		iv6.setAlpha(alpha);
		iv6.invalidate();

		iv13.setAlpha(alpha);
		iv13.invalidate();

		liLayout1.invalidate();
	}

	/**
	 * Same matrix as connectAnime2, but the center moves down by iv5px/2, the height of iv11's
	 * view since w6 equals h6, so the mark turns around the screen's bottom-left corner.
	 */
	private void loadingAnime2(final float alpha) {
		Matrix mtx = new Matrix();
		mtx.reset();
		float fv = 1.0f * iv5px / (dispsc * 344);
		float px = 344.0f * dispsc;
		float py = 344.0f * dispsc;
		mtx.preTranslate(-px / 2.0f, -py / 2.0f);
		mtx.postRotate(359 - rotation);
		mtx.postScale(fv, fv);
		mtx.postTranslate(0.0f, iv5px / 2.0f);
		iv11.setImageMatrix(mtx);
		iv11.invalidate();

		// The background fades opposite to the text: as alpha runs from 0.3 to 1.0, iv10 runs from
		// 1.0 to 0.3.
		iv10.setAlpha(1.3f - alpha);
		iv12.setAlpha(alpha);
		iv14.setAlpha(alpha);

		iv10.invalidate();
		iv12.invalidate();
		iv14.invalidate();

		liLayout1.invalidate();
	}

	/**
	 * Loading frame for mode 3: rotates iv11 as loadingAnime2 does and pulses only the text and
	 * dots, since no background image is attached.
	 */
	private void loadingAnime3(final float alpha) {
		Matrix mtx = new Matrix();
		mtx.reset();
		float fv = 1.0f * iv5px / (dispsc * 344);
		float px = 344.0f * dispsc;
		float py = 344.0f * dispsc;
		mtx.preTranslate(-px / 2.0f, -py / 2.0f);
		mtx.postRotate(359 - rotation);
		mtx.postScale(fv, fv);
		mtx.postTranslate(0.0f, iv5px / 2.0f);
		iv11.setImageMatrix(mtx);
		iv11.invalidate();

		iv12.setAlpha(alpha);
		iv14.setAlpha(alpha);

		iv12.invalidate();
		iv14.invalidate();

		liLayout1.invalidate();
	}
}
