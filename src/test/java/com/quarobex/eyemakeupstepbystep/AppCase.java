/*
 * Base for the app's Robolectric tests. Before each test it runs AsyncTask work inline and moves
 * the clock a day on; its helpers start MainActivity, click a button and build whichever activity
 * that click asked for, running the main looper after each start. Other helpers let time pass
 * frame by frame, cut the network, open an activity's preferences, build and pick options menu
 * items and compare an ImageView's bitmap with an asset.
 */
package com.quarobex.eyemakeupstepbystep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupMenu;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

/** Starts the app as Android does, from its main menu, and follows the activities it starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	static final String PACKAGE = "com.quarobex.eyemakeupstepbystep";
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void hostLikeADevice() {
		// background work runs in the caller's thread; its result still waits for the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// a device's clock stands far past the epoch, as the ad timers expect
		ShadowSystemClock.advanceBy(Duration.ofDays(1));
	}

	static void idle() {
		// Runs what is due now on the main looper, such as posted AsyncTask results, without
		// moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets millis pass, a frame at a time. */
	static void wait(int millis) {
		// 16-millisecond steps let each animation frame and delayed message fall due in turn;
		// wait(40500) takes 2532 steps, 40512 ms.
		for (int frame = 0; frame < millis; frame += 16)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	void offline() {
		// Leaves no active network, which the offline tests rely on.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	SharedPreferences prefs(Class<?> activity) {
		// The preferences file named by the activity's simple name, e.g. "MainActivity"; tests
		// write settings there before the activity starts.
		return app.getSharedPreferences(activity.getSimpleName(), Context.MODE_PRIVATE);
	}

	static MainActivity startMain() {
		// setup takes the activity through create, start and resume until it is visible.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	/** Starts the activity that from asked for last, checking that it is one of type. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity also removes the intent, so each started activity is taken once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The intent is passed on, so the new activity gets its extras.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	static <T extends Activity> T open(int button, Class<T> type) {
		MainActivity main = startMain();
		main.findViewById(button).performClick();
		return next(main, type);
	}

	/** The options menu as the window shows it: created, then prepared. */
	static Menu menu(Activity activity) {
		// A PopupMenu supplies a real Menu that the activity can inflate into without an options
		// panel.
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	static void select(Activity activity, Menu menu, int item) {
		// The window calls this on a tap, and it reaches the activity's onOptionsItemSelected.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(item));
	}

	void assertPicture(String asset, ImageView view) throws IOException {
		try (InputStream in = app.getAssets().open(asset)) {
			Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
			// sameAs compares size, configuration and pixels, so the view must show exactly the
			// decoded asset; the asset name is the failure message.
			assertTrue(asset, BitmapFactory.decodeStream(in).sameAs(shown));
		}
	}
}
