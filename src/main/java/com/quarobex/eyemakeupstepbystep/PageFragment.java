/*
 * Makes one page of the book. newInstance stores the page position in the fragment's arguments,
 * and onCreateView reads it back to decode the big picture through ImageAdapter.loadBitmap. The
 * position lives in the arguments because the system hands them back to a fragment it recreates.
 */
package com.quarobex.eyemakeupstepbystep;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of the book: the big picture of its position, in a plain ImageView so that the pager
 * keeps the swipes.
 */
public class PageFragment extends Fragment {
	
	static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";
	
	public static PageFragment newInstance(int page) {
		PageFragment pageFragment = new PageFragment();
		Bundle arguments = new Bundle();
		arguments.putInt(ARGUMENT_PAGE_NUMBER, page);
		pageFragment.setArguments(arguments);
		return pageFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		// Position 0 gives "0001_b.jpg"; the decode runs on the main thread as the pager creates
		// the page.
		imageView.setImageBitmap(ImageAdapter.loadBitmap(getActivity(), getArguments().getInt(ARGUMENT_PAGE_NUMBER), "b"));
		return imageView;
	}
}
