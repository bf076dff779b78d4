/*
 * Checks when interstitials appear by comparing ShowAds' singleton lastShow before and after a
 * tap, a new screen or a back press. Each test starts from the main menu through AppCase helpers
 * and lets the main looper's clock run with wait. Offline it checks the offline ad activity
 * instead, through the activities that the main menu starts.
 */
package com.quarobex.eyemakeupstepbystep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import org.junit.Test;

/** An interstitial counts as shown once it has closed: ShowAds then notes the time in lastShow. */
public class AdsTest extends AppCase {
	/**
	 * A singleton, so the time noted when the gallery opened is still there for the taps that
	 * follow.
	 */
	ShowAds ads = ShowAds.getInstance();

	@Test
	public void anInterstitialShowsOnOpeningAndOnATapAtMostEvery40Seconds() {
		GalleryActivity gallery = open(R.id.start_gallery_button, GalleryActivity.class);
		long shown = ads.lastShow;
		assertNotEquals(0, shown);
		GridView grid = gallery.findViewById(R.id.gridLayout);
		// A tap just after the opening interstitial shows none, so lastShow is unchanged.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		idle();
		assertEquals(shown, ads.lastShow);
		// 40.5 seconds pass the 40-second gap, so the next tap shows one.
		wait(40500);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		idle();
		assertTrue(ads.lastShow > shown + 40000);
		shown = ads.lastShow;
		open(R.id.start_book_button, BookActivity.class);
		assertTrue(ads.lastShow > shown);
	}

	@Test
	public void backClosesTheBookOrGalleryAtOnceOrAfterAnInterstitial() {
		BookActivity book = open(R.id.start_book_button, BookActivity.class);
		// The book closes at once on back; the gallery, after 40.5 seconds, first shows an
		// interstitial and finishes only once idle has run it to its close.
		book.onBackPressed();
		assertTrue(book.isFinishing());
		GalleryActivity gallery = open(R.id.start_gallery_button, GalleryActivity.class);
		wait(40500);
		long shown = ads.lastShow;
		gallery.onBackPressed();
		assertFalse(gallery.isFinishing());
		idle();
		assertTrue(gallery.isFinishing());
		assertTrue(ads.lastShow > shown);
	}

	@Test
	public void theBooksBannerShowsOnlineAndIsGoneOffline() {
		View banner = open(R.id.start_book_button, BookActivity.class).findViewById(R.id.adView);
		assertEquals(View.VISIBLE, banner.getVisibility());
		offline();
		banner = open(R.id.start_book_button, BookActivity.class).findViewById(R.id.adView);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void offlineTheOfflineAdShowsAtMostEvery30SecondsAndClosingRestartsThem() {
		offline();
		MainActivity main = startMain();
		main.findViewById(R.id.start_book_button).performClick();
		BookActivity book = next(main, BookActivity.class);
		// Opening the book offline starts both the book and an offline ad dialog, both started by
		// main.
		OfflineAdDialog dialog = next(main, OfflineAdDialog.class);
		wait(20000);
		dialog.findViewById(R.id.btnOk).performClick();
		assertTrue(dialog.isFinishing());
		// 15 seconds after the close no ad starts, but 31 seconds after it one does, so the 30
		// seconds count from the close.
		wait(15000);
		book.findViewById(R.id.stepRight).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		wait(16000);
		book.findViewById(R.id.stepRight).performClick();
		dialog = next(main, OfflineAdDialog.class);
		dialog.onBackPressed();
		assertTrue(dialog.isFinishing());
		book.onBackPressed();
		assertTrue(book.isFinishing());
		// Back on the book after the dialog's back press starts no further ad.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
