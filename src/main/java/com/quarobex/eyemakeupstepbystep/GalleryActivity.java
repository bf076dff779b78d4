/*
 * Shows the pictures as a grid of thumbnails and opens GalleryShowItem for the tapped one, passing
 * the thumbnail's screen position and size so the full view can start from it. Two options, the
 * open animation and asynchronous loading, are kept as "1"/"0" strings in this activity's private
 * preferences and default to on. They are read in onCreate and onPrepareOptionsMenu and toggled in
 * onOptionsItemSelected. Changing the loading option rebuilds the ImageAdapter, since the flag is
 * given only to its constructor. The shared ShowAds instance is called on first creation, after
 * each tap and on back press.
 */
package com.quarobex.eyemakeupstepbystep;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

@SuppressWarnings("deprecation")
public class GalleryActivity extends Activity {
	private static final String PACKAGE = "com.quarobex.eyemakeupstepbystep";
	static float sAnimatorScale = 1.0F;
	GridView mGridLayout;
	
	// Блок настроек
	boolean showAnimation;
	boolean asyncLoading;
	/**
	 * Private to this activity through getPreferences, and fetched again before each later read or
	 * write.
	 */
	SharedPreferences sPref;
	
	ImageAdapter imageAdpater;
	Resources resources;
	int PicsNum;
	
	ShowAds showAds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_main);
		
		sPref = getPreferences(MODE_PRIVATE);
		showAnimation = sPref.getString("show_animation", "1").equals("1");
		asyncLoading = sPref.getString("async_loading", "1").equals("1");
		
		resources = getResources();
		mGridLayout = (GridView) findViewById(R.id.gridLayout);
		
		PicsNum = getResources().getInteger(R.integer.pictures_quantity);
		
		showAds = ShowAds.getInstance();
		
		// The async flag is fixed for the life of this adapter, so changing it means building a
		// new one.
		imageAdpater = new ImageAdapter(GalleryActivity.this, "s", PicsNum, asyncLoading); 
		mGridLayout.setAdapter(imageAdpater);
			
		mGridLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				int[] screenLocation = new int[2];
				ImageView InnerImage;
		
				// The picture index comes from the tag on the inner ImageView, not from the grid
				// position, so the tag must hold a decimal integer or parseInt throws.
				InnerImage = (ImageView) v.findViewById(R.id.gallery_item_imageView);
				
				// Get image location
				InnerImage.getLocationOnScreen(screenLocation);
				
				// The extras carry the thumbnail's on-screen left and top, its width and height
				// and the orientation at tap time, from which the detail screen works out its
				// enter animation.
				Intent subActivity = new Intent(GalleryActivity.this, 
											GalleryShowItem.class);
					
        		// Get current screen orientation
		        int orientation = getResources().getConfiguration().orientation;
			        
		        // Pass data object in the bundle and populate details activity.
			    subActivity.putExtra(PACKAGE + ".position", 
			    			Integer.parseInt(InnerImage.getTag().toString()))
			    			.putExtra(PACKAGE + ".showAnimation", showAnimation ? 1 : 0)
			   				.putExtra(PACKAGE + ".orientation", orientation)
				    		.putExtra(PACKAGE + ".left", screenLocation[0])
					    	.putExtra(PACKAGE + ".top", screenLocation[1])
					    	.putExtra(PACKAGE + ".width", InnerImage.getWidth())
					    	.putExtra(PACKAGE + ".height", InnerImage.getHeight());
			    
			    startActivity(subActivity);
			    showAds.showAdv();
		        
		        // With animation on, the default window transition is turned off so that only the
		        // detail screen's own scale animation is seen.
		        if(showAnimation == true)
					overridePendingTransition(0, 0);
			}
		});
		
    	// При первом запуске программы - показываем рекламу
		if (savedInstanceState == null) {
			showAds.showAdv();
		}
	}
	
	@Override
    public void onBackPressed() {
		showAds.showLastAdv(this);
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gallery, menu);
        return true;
    }
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	super.onPrepareOptionsMenu(menu);
    	boolean showAnim;
    	boolean asyncLoading;

    	sPref = getPreferences(MODE_PRIVATE);
    	// The check marks are set from the stored values each time the menu opens, so they match
    	// the preferences even after the activity is recreated.
    	showAnim = sPref.getString("show_animation", "1").equals("1");
    	asyncLoading = sPref.getString("async_loading", "1").equals("1");
    	
    	menu.findItem(R.id.show_animation).setChecked(showAnim);
    	menu.findItem(R.id.async_loading).setChecked(asyncLoading);
    	
    	return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean done = true;
    	boolean is_checked;
    	SharedPreferences.Editor ed;
    	
    	if (item.getItemId() == R.id.show_animation) {
    		// The new state is the inverse of the current check mark, and commit writes it
    		// synchronously before the read-back below.
    		is_checked = !item.isChecked();

    		sPref = getPreferences(MODE_PRIVATE);
    		ed = sPref.edit();
    		
    		ed.putString("show_animation", is_checked ? "1" : "0");
    		ed.commit();
    		
           	// The check mark and field take the value read back, so a stored "0" clears both.
           	done = sPref.getString("show_animation", "1").equals("1") ? true : false;
           	item.setChecked(done);
           	
           	showAnimation = item.isChecked();
           	
    	} else if (item.getItemId() == R.id.async_loading) {
    		is_checked = !item.isChecked();

    		sPref = getPreferences(MODE_PRIVATE);
    		ed = sPref.edit();
    		
    		ed.putString("async_loading", is_checked ? "1" : "0");
    		ed.commit();
    		
           	done = sPref.getString("async_loading", "1").equals("1") ? true : false;
           	item.setChecked(done);
           	
           	asyncLoading = item.isChecked();
           	
           	imageAdpater = null;
        	// Setting a new adapter makes the grid reload every thumbnail under the new loading
        	// mode.
        	imageAdpater = new ImageAdapter(GalleryActivity.this, "s", PicsNum, asyncLoading); 
        	mGridLayout.setAdapter(imageAdpater);
           	
    	} else if (item.getItemId() == R.id.show_as_book) {
        	Intent subActivity = new Intent(GalleryActivity.this, 
        			BookActivity.class);
        	
        	startActivity(subActivity);
        	finish();
        	// Returns before super, reporting the item as handled.
        	return done;
        }
        
        // For both toggle items the return value is taken from super here, replacing the read-back
        // value held in done.
        done = super.onOptionsItemSelected(item);
        return done;
    }
}
