/*
 * Tests the book: a pager of 12 pages, each page fragment's view an ImageView holding its
 * position's big picture, a title strip naming the step, jump buttons, and a menu item that opens
 * the gallery in its place.
 */
package com.quarobex.eyemakeupstepbystep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Test;

public class BookTest extends AppCase {

	/**
	 * Looks for the page among the fragments the pager has made by the position in their
	 * arguments; null if the pager hasn't made that page.
	 */
	static ImageView page(BookActivity book, int position) {
		for (Fragment fragment : book.getSupportFragmentManager().getFragments())
			if (fragment.getArguments().getInt(PageFragment.ARGUMENT_PAGE_NUMBER) == position)
				return (ImageView) fragment.getView();
		return null;
	}

	@Test
	public void eachPageShowsItsPictureUnderItsStepTitle() throws IOException {
		BookActivity book = open(R.id.start_book_button, BookActivity.class);
		ViewPager pager = book.findViewById(R.id.pager);
		assertEquals(12, pager.getAdapter().getCount());
		// The strip's children are the previous, current and next titles, so child 1 names the
		// current page.
		PagerTitleStrip strip = (PagerTitleStrip) pager.getChildAt(0);
		assertEquals("Step 1", ((TextView) strip.getChildAt(1)).getText().toString());
		assertPicture("0001_b.jpg", page(book, 0));
		// Without smooth scrolling, so after idle the last page exists and the strip shows its
		// title.
		pager.setCurrentItem(11, false);
		idle();
		assertEquals("Step 12", ((TextView) strip.getChildAt(1)).getText().toString());
		assertPicture("0012_b.jpg", page(book, 11));
	}

	@Test
	public void theButtonsJumpFivePagesOrToAnEndAndHoldAtTheEnds() {
		BookActivity book = open(R.id.start_book_button, BookActivity.class);
		ViewPager pager = book.findViewById(R.id.pager);
		// From page 0, right moves five pages but stops at 11, left likewise stops at 0, and the
		// end buttons go to 11 or 0; each stays put when pressed again.
		int[][] clicksAndPages = {{R.id.stepRight, 5}, {R.id.stepRight, 10}, {R.id.stepRight, 11}, {R.id.stepRight, 11},
				{R.id.stepLeft, 6}, {R.id.stepLeft, 1}, {R.id.stepLeft, 0}, {R.id.stepLeft, 0},
				{R.id.goEnd, 11}, {R.id.goEnd, 11}, {R.id.goBegin, 0}, {R.id.goBegin, 0}};
		for (int[] click : clicksAndPages) {
			book.findViewById(click[0]).performClick();
			assertEquals(click[1], pager.getCurrentItem());
		}
	}

	@Test
	public void showAsGalleryOpensTheGalleryInTheBooksPlace() {
		BookActivity book = open(R.id.start_book_button, BookActivity.class);
		select(book, menu(book), R.id.show_as_gallery);
		// The book finishes as it starts the gallery.
		assertTrue(book.isFinishing());
		assertEquals(GalleryActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
	}
}
