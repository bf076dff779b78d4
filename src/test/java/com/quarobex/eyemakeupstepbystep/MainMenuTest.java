/*
 * Tests the main menu: its text and layout, the run counter kept as a string under "run_count" in
 * MainActivity's preferences, the rate dialog on exit and the store links. Each case starts the
 * activity afresh through AppCase or launchAndExit, presets the count where it matters, and checks
 * whether the activity finishes, which dialog shows and which intent it starts.
 */
package com.quarobex.eyemakeupstepbystep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class MainMenuTest extends AppCase {

	@Test
	public void menuShowsItsTitleTheDescriptionWithABoldEndAndTheButtons() {
		MainActivity main = startMain();
		Spanned description = (Spanned) ((TextView) main.findViewById(R.id.text_description)).getText();
		String bold = main.getString(R.string.text_description2);
		// The description is both strings joined by a space, with one bold span over the second.
		assertEquals(main.getString(R.string.text_description) + " " + bold, description.toString());
		StyleSpan span = description.getSpans(0, description.length(), StyleSpan.class)[0];
		assertEquals(Typeface.BOLD, span.getStyle());
		assertEquals(bold.length(), description.getSpanEnd(span) - description.getSpanStart(span));
		// On the default screen the title image is 120 pixels wide; the 240 dp mdpi screen below
		// shrinks it to 100.
		assertEquals(120, main.findViewById(R.id.title_image).getLayoutParams().width);
		for (int id : new int[] {R.id.title_image, R.id.title_text, R.id.start_gallery_button, R.id.start_book_button,
				R.id.rate_app, R.id.more_apps_button, R.id.more_apps_text, R.id.exit_button})
			assertTrue(main.findViewById(id).isShown());
	}

	@Test
	@Config(qualifiers = "w240dp-h400dp-mdpi")
	public void aScreenNarrowerThan320PixelsShrinksTheTitle() {
		MainActivity main = startMain();
		assertEquals(100, main.findViewById(R.id.title_image).getLayoutParams().width);
		assertEquals(100, main.findViewById(R.id.title_image).getLayoutParams().height);
		// The text size is in pixels, 22 sp scaled by the display metrics, compared within 0.01.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, main.getResources().getDisplayMetrics()),
				((TextView) main.findViewById(R.id.title_text)).getTextSize(), 0.01);
	}

	/** Launches the app afresh, once recreated too, and presses its exit button. */
	MainActivity launchAndExit() {
		ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class).setup();
		// recreate destroys and rebuilds the activity; the next test checks that this doesn't
		// count as another launch.
		MainActivity main = launch.recreate().get();
		main.findViewById(R.id.exit_button).performClick();
		idle();
		return main;
	}

	static AlertDialog rateDialog(MainActivity main) {
		// The tag under which the rate dialog is shown; null means no dialog.
		DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
		return dialog == null ? null : (AlertDialog) dialog.getDialog();
	}

	@Test
	public void launchesOneAndTwoExitAtOnceAndFromThreeTo98TheRateDialogAsks() {
		// Launches 1 and 2 finish on exit; on the third the dialog asks and the activity stays
		// open.
		for (int launch = 1; launch <= 3; launch++) {
			MainActivity main = launchAndExit();
			assertEquals("" + launch, prefs(MainActivity.class).getString("run_count", null));
			assertEquals(launch < 3, main.isFinishing());
			assertEquals(launch == 3, rateDialog(main) != null);
		}
		// A preset 97 makes this launch 98 and the dialog still asks; 98 and 100 make launches 99
		// and 101, which exit at once.
		for (int before : new int[] {97, 98, 100}) {
			prefs(MainActivity.class).edit().putString("run_count", "" + before).commit();
			MainActivity main = launchAndExit();
			assertEquals(before == 97, rateDialog(main) != null);
			assertEquals(before != 97, main.isFinishing());
		}
	}

	@Test
	public void eachRateDialogChoiceDoesWhatItSays() {
		int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
		// With the count preset to 4 this launch is 5: rating stores 100, past the asking range;
		// exiting now keeps 5; not rating also stores 100.
		String[] runCounts = {"100", "5", "100"};
		for (int choice = 0; choice < 3; choice++) {
			prefs(MainActivity.class).edit().putString("run_count", "4").commit();
			MainActivity main = startMain();
			// Back leads to the rate dialog just as the exit button does.
			main.onBackPressed();
			idle();
			rateDialog(main).getButton(buttons[choice]).performClick();
			idle();
			assertEquals(runCounts[choice], prefs(MainActivity.class).getString("run_count", null));
			// Only rating now keeps the menu open, and only it starts the store page.
			assertEquals(choice > 0, main.isFinishing());
			Intent store = shadowOf(main).getNextStartedActivity();
			assertEquals(choice == 0 ? "market://details?id=" + PACKAGE : null, store == null ? null : store.getDataString());
		}
	}

	void handle(String uri) {
		// Registers a made-up activity so the package manager resolves a view intent for this URI.
		ResolveInfo handler = new ResolveInfo();
		handler.activityInfo = new ActivityInfo();
		handler.activityInfo.packageName = "com.example.store";
		handler.activityInfo.name = "Viewer";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), handler);
	}

	@Test
	public void storeLinksFallBackToTheWebPageAndThenToAToast() {
		// With activity checks on, starting an intent that nothing handles throws, as on a device.
		shadowOf(app).checkActivities(true);
		MainActivity main = startMain();
		int[] views = {R.id.rate_app, R.id.more_apps_button, R.id.more_apps_text};
		String developer = "Example+Developer";
		String[][] links = {
				{"market://details?id=" + PACKAGE, "https://play.google.com/store/apps/details?id=" + PACKAGE},
				{"market://search?q=pub:" + developer, "https://play.google.com/store/apps/developer?id=" + developer},
				{"market://search?q=pub:" + developer, "https://play.google.com/store/apps/developer?id=" + developer}};
		// With no handlers each link ends in the toast and starts nothing.
		for (int view : views) {
			ShadowToast.reset();
			main.findViewById(view).performClick();
			assertNull(shadowOf(main).getNextStartedActivity());
			assertEquals(main.getString(R.string.cant_more_apps), ShadowToast.getTextOfLatestToast());
		}
		// uri 1 registers the web pages first, so each click opens the web page; uri 0 then adds
		// the store URIs, which must now be preferred.
		for (int uri = 1; uri >= 0; uri--)
			for (int i = 0; i < views.length; i++) {
				handle(links[i][uri]);
				main.findViewById(views[i]).performClick();
				assertEquals(links[i][uri], shadowOf(main).getNextStartedActivity().getDataString());
			}
		// No link closes the menu.
		assertFalse(main.isFinishing());
	}
}
