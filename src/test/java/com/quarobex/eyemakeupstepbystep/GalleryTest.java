/*
 * Tests the gallery grid and its options menu. Settings are planted in GalleryActivity's
 * preferences as "1" or "0" before the activity starts, and the menu test reads them back through
 * a second instance, so the toggles on the first must be stored before again is built.
 */
package com.quarobex.eyemakeupstepbystep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GalleryTest extends AppCase {

	@Test
	public void theGridShowsTheThumbnailsAndATapOpensThePictureInBothLoadingModes() throws IOException {
		for (boolean async : new boolean[] {true, false}) {
			// commit writes at once, so the gallery built next reads the value.
			prefs(GalleryActivity.class).edit().putString("async_loading", async ? "1" : "0").commit();
			GalleryActivity gallery = open(R.id.start_gallery_button, GalleryActivity.class);
			GridView grid = gallery.findViewById(R.id.gridLayout);
			assertEquals(12, grid.getAdapter().getCount());
			// Without a recycled view getView builds a fresh item; in async mode its picture stays
			// empty until idle delivers the task's result.
			ImageView thumbnail = (ImageView) grid.getAdapter().getView(4, null, grid);
			assertEquals(async, thumbnail.getDrawable() == null);
			idle();
			assertPicture("0005_s.jpg", thumbnail);
			View item = grid.getChildAt(4);
			// The item the grid itself laid out at position 4 must carry the same thumbnail, and
			// is itself the ImageView.
			assertPicture("0005_s.jpg", (ImageView) item);
			// The tap hands GalleryShowItem the position, the animation setting, 1 while it is on,
			// and the thumbnail's size, as extras named with the package prefix.
			grid.performItemClick(item, 4, 4);
			Intent show = shadowOf(gallery).getNextStartedActivity();
			assertEquals(GalleryShowItem.class.getName(), show.getComponent().getClassName());
			assertEquals(4, show.getIntExtra(PACKAGE + ".position", -1));
			assertEquals(1, show.getIntExtra(PACKAGE + ".showAnimation", -1));
			assertEquals(item.getWidth(), show.getIntExtra(PACKAGE + ".width", -1));
			assertEquals(item.getHeight(), show.getIntExtra(PACKAGE + ".height", -1));
		}
	}

	@Test
	public void theMenuTogglesPersistAndShowAsBookOpensTheBookInstead() {
		GalleryActivity gallery = open(R.id.start_gallery_button, GalleryActivity.class);
		GridView grid = gallery.findViewById(R.id.gridLayout);
		Menu menu = menu(gallery);
		assertTrue(menu.findItem(R.id.show_animation).isChecked());
		assertTrue(menu.findItem(R.id.async_loading).isChecked());
		// Kept to show that switching async loading puts a new adapter on the grid rather than
		// changing this one.
		Object adapter = grid.getAdapter();
		select(gallery, menu, R.id.show_animation);
		select(gallery, menu, R.id.async_loading);
		assertFalse(menu.findItem(R.id.show_animation).isChecked());
		assertNotSame(adapter, grid.getAdapter());
		assertFalse(((ImageAdapter) grid.getAdapter()).asyncLoading);

		// A second gallery built from scratch must start with both switches off, as the first
		// stored them.
		GalleryActivity again = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		assertFalse(again.showAnimation);
		assertFalse(again.asyncLoading);
		assertFalse(menu(again).findItem(R.id.show_animation).isChecked());
		assertFalse(menu(again).findItem(R.id.async_loading).isChecked());
		select(again, menu(again), R.id.show_animation);
		// Switching it on again stores "1".
		assertEquals("1", prefs(GalleryActivity.class).getString("show_animation", null));

		select(gallery, menu, R.id.show_as_book);
		assertTrue(gallery.isFinishing());
		assertEquals(BookActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
	}
}
