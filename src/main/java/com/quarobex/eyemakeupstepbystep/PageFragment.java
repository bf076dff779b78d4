package com.quarobex.eyemakeupstepbystep;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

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
		// Asset names are 1-based: page 0 shows "0001_b.jpg".
		String fileName = String.format("%04d_b.jpg", 1 + getArguments().getInt(ARGUMENT_PAGE_NUMBER));
		try {
			InputStream bitmapIS = getActivity().getAssets().open(fileName);
			imageView.setImageBitmap(BitmapFactory.decodeStream(bitmapIS));
			bitmapIS.close();
		} catch (IOException e) {}
		return imageView;
	}
}
