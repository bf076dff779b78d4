/*
 * Tests GalleryShowItem, the full picture opened from the gallery: it grows out of its thumbnail
 * when the animation is on, closes on a tap, on back or on a tap beside it, closes at once for a
 * missing picture, and zooms with a pinch. tapThumbnail brings it up through the gallery and then
 * pauses the choreographer; touch builds the multi-finger events fed to the TouchImageView.
 */
package com.quarobex.eyemakeupstepbystep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.GridView;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

public class PictureTest extends AppCase {

	/** Taps the thumbnail at position in the gallery and opens the picture that it asks for. */
	GalleryShowItem tapThumbnail(int position, boolean showAnimation) {
		// Frames run freely while the gallery is laid out, so the grid has children to tap.
		ShadowChoreographer.setPaused(false);
		prefs(GalleryActivity.class).edit().putString("show_animation", showAnimation ? "1" : "0").commit();
		GalleryActivity gallery = open(R.id.start_gallery_button, GalleryActivity.class);
		GridView grid = gallery.findViewById(R.id.gridLayout);
		grid.performItemClick(grid.getChildAt(position), position, position);
		// frames come only as the clock moves, so that the enter animation can be seen
		ShadowChoreographer.setPaused(true);
		GalleryShowItem show = next(gallery, GalleryShowItem.class);
		// 20 ms in, the enter animation has begun but not ended, which the scale check below
		// relies on.
		wait(20);
		return show;
	}

	/** A touch of as many fingers as xs gives, all on one line. */
	static MotionEvent touch(int action, float... xs) {
		MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			fingers[i] = new MotionEvent.PointerProperties();
			fingers[i].id = i;
			fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			places[i] = new MotionEvent.PointerCoords();
			places[i].x = xs[i];
			// All fingers sit at y 100, so a pinch spreads them only along x.
			places[i].y = 100;
		}
		long now = SystemClock.uptimeMillis();
		// Down and event time are both now; no meta or button state, precision 1, device 0, no
		// edge flags or flags.
		return MotionEvent.obtain(now, now, action, xs.length, fingers, places, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	@Test
	public void thePictureGrowsOutOfItsThumbnailAndATapOrBackClosesIt() throws IOException {
		for (boolean showAnimation : new boolean[] {true, false})
			for (boolean back : new boolean[] {true, false}) {
				GalleryShowItem show = tapThumbnail(2, showAnimation);
				TouchImageView picture = show.findViewById(R.id.imageView);
				assertPicture("0003_b.jpg", picture);
				// With the animation the picture starts smaller than full size; without it it is
				// full size at once.
				assertEquals(showAnimation, picture.getScaleX() < 1);
				wait(1000);
				assertEquals(1, picture.getScaleX(), 0);
				// After a second the background has faded in to alpha 180.
				assertEquals(180, show.mBackground.getAlpha());
				if (back)
					show.onBackPressed();
				else {
					// A down and up at x 160 is a single tap, which the picture passes on as a
					// click on its layout.
					picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 160));
					picture.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 160));
				}
				// Closing takes time: 10 ms after back or the tap the activity is still open, and
				// within a second it has finished.
				wait(10);
				assertFalse(show.isFinishing());
				wait(1000);
				assertTrue(show.isFinishing());
			}
	}

	@Test
	public void aTapBesideThePictureClosesItAndAMissingPictureClosesAtOnce() {
		GalleryShowItem show = tapThumbnail(0, false);
		show.findViewById(R.id.topLevelLayout).performClick();
		wait(100);
		assertTrue(show.isFinishing());
		// Position 99 has no picture, so the activity finishes during setup.
		Intent missing = new Intent(app, GalleryShowItem.class).putExtra(PACKAGE + ".position", 99);
		assertTrue(Robolectric.buildActivity(GalleryShowItem.class, missing).setup().get().isFinishing());
	}

	@Test
	public void aPinchEnlargesThePictureUpTo3TimesAndTakesNoTap() {
		GalleryShowItem show = tapThumbnail(0, false);
		TouchImageView picture = show.findViewById(R.id.imageView);
		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 60));
		// The second finger goes down at x 260 as pointer index 1, packed into the action with
		// ACTION_POINTER_INDEX_SHIFT.
		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 260));
		// Each move spreads the fingers 20 pixels further, from 200 to 300 apart, a 1.5 ratio that
		// lifts the scale past 1.2.
		for (int step = 1; step <= 5; step++)
			picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60 - 10 * step, 260 + 10 * step));
		assertTrue(picture.scale > 1.2f);
		// The second finger goes out to x 2310, 2300 apart, over 11 times the start, so the scale
		// stops at the 3x limit.
		for (int step = 1; step <= 20; step++)
			picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 310 + 100 * step));
		assertEquals(3, picture.scale, 0);
		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 2310));
		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10));
		// Lifting both fingers after a pinch makes no tap, so the picture stays open.
		wait(100);
		assertFalse(show.isFinishing());
	}
}
