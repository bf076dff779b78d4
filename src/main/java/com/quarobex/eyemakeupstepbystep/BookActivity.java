/*
 * Shows the step pictures as a swipeable book: a ViewPager backed by a FragmentPagerAdapter holds
 * one fragment per picture, and the page count comes from the pictures_quantity integer resource.
 * Four image buttons jump five pages back or forward, or to either end, all through onClick
 * setting the pager's current item without smooth scrolling. The shared ShowAds instance is called
 * on first creation, on every scroll callback and on back press, and the options menu swaps this
 * screen for GalleryActivity.
 */
package com.quarobex.eyemakeupstepbystep;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

public class BookActivity extends FragmentActivity 
	implements ViewPager.OnPageChangeListener, View.OnClickListener {
		
	ImageView stepLeft;
	ImageView stepRight;
	ImageView goBegin;
	ImageView goEnd;
	ViewPager pager;
	ShowAds showAds;
	
	PagerAdapter pagerAdapter;
	
	/**
	 * Read once in onCreate and used both as the adapter's page count and as the upper jump
	 * target.
	 */
	int PageCount;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_main);

        PageCount = getResources().getInteger(R.integer.pictures_quantity);
        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        
        stepLeft = (ImageView) findViewById(R.id.stepLeft);
    	stepRight = (ImageView) findViewById(R.id.stepRight);
    	goBegin = (ImageView) findViewById(R.id.goBegin);
    	goEnd = (ImageView) findViewById(R.id.goEnd);
    	
    	stepLeft.setOnClickListener(this);
    	stepRight.setOnClickListener(this);
    	goBegin.setOnClickListener(this);
    	goEnd.setOnClickListener(this);
    	
    	showAds = ShowAds.getInstance();
    	
    	// При первом запуске программы - показываем рекламу
    	if (savedInstanceState == null) {
	        showAds.showAdv();
    	}
    	showAds.showBannerAds(this);
    }
    
    @Override
    public void onBackPressed() {
    	// Back goes entirely to showLastAdv and super is not called, so this method does not
    	// finish the activity itself.
    	showAds.showLastAdv(this);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_book, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean done = true;
    	
        if (item.getItemId() == R.id.show_as_gallery) {
        	Intent subActivity = new Intent(BookActivity.this, 
        			GalleryActivity.class);
        	
        	startActivity(subActivity);
        	// Finishing replaces this screen rather than stacking the gallery on top of it, so
        	// back from the gallery does not return here.
        	finish();
        } else {
        	done = super.onOptionsItemSelected(item);
        }
        
        return done;
    }
    
	@Override
	public void onClick(View v) {
		int curpage;
		
		switch (v.getId()) {
			case R.id.stepLeft:
				curpage = pager.getCurrentItem();
				// Clamps at the first page: from page 3 the target 3 - 5 = -2 becomes 0.
				pager.setCurrentItem(curpage - 5 > 0 ? curpage - 5 : 0, false);
				break;
			case R.id.stepRight:
				curpage = pager.getCurrentItem();
				// From page 17 of 20 the target 22 exceeds PageCount, so 20 is passed, and
				// ViewPager clamps an index past the end to the last page, 19.
				pager.setCurrentItem(curpage + 5 > PageCount ? PageCount : curpage + 5, false);
				break;
			case R.id.goBegin:
				pager.setCurrentItem(0, false);	
				break;
			case R.id.goEnd:
				pager.setCurrentItem(PageCount, false);	
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Called on each scroll frame of a swipe, so extraShowOfflineAdv runs many times per page
		// change.
		showAds.extraShowOfflineAdv();
	}

	@Override
	public void onPageSelected(int position) {
	}

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    	
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PageFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return PageCount;
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
          // Titles are one-based: position 0 gives the step string followed by 1.
          return getResources().getString(R.string.book_title_step) + (position + 1);
        }
    }
}
