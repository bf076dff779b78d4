/*
 * Runs the app's start screen: it wires its buttons to the gallery, the book, store pages and
 * exit, counts launches in private preferences, and starts the shared ShowAds singleton. When a
 * network is up, the background CheckSpecialAd task downloads a text file of package;imageUrl
 * lines and picks the next entry in rotation. Its onPostExecute then shows that entry's image on
 * the special_ad view, whose click opens the chosen package's store page. On back press, the
 * launch count decides whether a RateDialog appears, and getResultFromRateDialog can store 100 to
 * stop it for good.
 */
package com.quarobex.eyemakeupstepbystep;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	
	ShowAds showAds;
	final int DIALOG_EXIT = 1;
	/**
	 * An empty string means no special ad is available. The background task resets it to empty on
	 * each failure path, and both onClick and onPostExecute test for that.
	 */
	String SpecialAdPackage = "";
	/**
	 * Set only by the background download, and drawn in onPostExecute when SpecialAdPackage is
	 * non-empty.
	 */
	Bitmap SpecialAdBitmap;
	SharedPreferences sPref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// set content view
		setContentView(R.layout.main);
		
		// set text styles from string resourse
		TextView tmpTextView = (TextView) findViewById(R.id.text_description);
		// Joins two string resources, the second wrapped in bold, and renders the result as HTML.
		tmpTextView.setText(Html.fromHtml(getText(R.string.text_description) + 
				" <b>" + getText(R.string.text_description2) + "</b>"));
        
		// setting listeners
		findViewById(R.id.exit_button).setOnClickListener(this);
        findViewById(R.id.start_gallery_button).setOnClickListener(this);
        findViewById(R.id.start_book_button).setOnClickListener(this);
        findViewById(R.id.more_apps_button).setOnClickListener(this); 
        findViewById(R.id.more_apps_text).setOnClickListener(this);
        findViewById(R.id.rate_app).setOnClickListener(this);
        findViewById(R.id.special_ad).setOnClickListener(this);

		// if small size of the screen set min sizes
        try {
        	Display display = getWindowManager().getDefaultDisplay();
			// Screens narrower than 320 pixels shrink the title image to 100 by 100 and the title
			// text to 22sp. Any exception here leaves the layout sizes as they are.
			if (display.getWidth() < 320) {
				ImageView imgView = (ImageView) findViewById(R.id.title_image);
				imgView.getLayoutParams().width = 100;
				imgView.getLayoutParams().height = 100;
				((TextView) findViewById(R.id.title_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 22); 
			}
		} catch (Exception e) {}
		
        // check if activity started and increment run count
		if (savedInstanceState == null) {
			// The count only rises on a fresh start, so recreating the activity with saved state
			// does not raise it. It is stored as a string, so "2" becomes "3".
			sPref = getPreferences(MODE_PRIVATE);
			Integer RunCount = Integer.parseInt(sPref.getString("run_count", "0")) + 1;
			SharedPreferences.Editor ed = sPref.edit();
			ed.putString("run_count", RunCount.toString());
			ed.commit();
		}
		
		// init ads
		showAds = ShowAds.getInstance();
		// Makes this activity the singleton's host for interstitials and connectivity checks, and
		// InitAdv also resets both show timers to 0.
		showAds.InitAdv(this);
		
		// get special ad package name and bitmap from file on hosting
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
	    NetworkInfo netInfo = cm.getActiveNetworkInfo(); 
 
	    // The special-ad check runs only with an active or connecting network. Otherwise
	    // SpecialAdPackage stays empty and clicks on special_ad do nothing.
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	    	String paramFileUrl = this.getPackageName();
	    	// Builds the file URL from the params_file_folder resource plus the text after the
	    	// last dot of the package name. For com.quarobex.eyemakeupstepbystep that gives
	    	// eyemakeupstepbystep.txt.
	    	paramFileUrl = getText(R.string.params_file_folder) + paramFileUrl.substring(paramFileUrl.lastIndexOf(".") + 1, paramFileUrl.length()) + ".txt";
	    	new CheckSpecialAd().execute(paramFileUrl);  	   
        }		
	}

	// handle click in main activity
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_gallery_button:
			Intent subActivity = new Intent(this, GalleryActivity.class);
            startActivity(subActivity);
			break;
		case R.id.start_book_button:
			subActivity = new Intent(this, BookActivity.class);
            startActivity(subActivity);
			break;
		case R.id.exit_button:
			// Routes the exit button through onBackPressed, so the rate prompt also applies to it.
			onBackPressed();
			break;
		case R.id.more_apps_text:
		case R.id.more_apps_button:
			// Tries the store app's market: URI first and falls back to the web page only when no
			// activity handles it. Any other failure, including one in the fallback, shows the
			// cant_more_apps toast.
			try {
                try{
                    startActivity(new Intent(
                    		Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:Example+Developer")));
                }
                catch( ActivityNotFoundException e ){
                    startActivity(new Intent(
                    		Intent.ACTION_VIEW,
                    		Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                }
                } catch( Exception e ) {
                    Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.cant_more_apps),
                        Toast.LENGTH_LONG).show(); 
                 }
			 break;	
		case R.id.special_ad:
			// Clicks before the background task has picked an ad, or after it failed, do nothing.
			if (!SpecialAdPackage.equals(""))
				rateAppSpecAd();
			break;
		case R.id.rate_app:
			rateApp();
			break;
		} 
	}
	
	// start market for this app
	public void rateApp() {
		// Uses the same market-then-web fallback and toast as the more-apps case, here for this
		// app's own store page.
		try {
            try{
                    startActivity(new Intent(
                    		Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.quarobex.eyemakeupstepbystep")));
                }
                catch( ActivityNotFoundException e ){
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.quarobex.eyemakeupstepbystep")));
                }
                } catch( Exception e ) {
                    Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.cant_more_apps),
                        Toast.LENGTH_LONG).show(); 
                 }
	}
	
	// start market for special ad package
	public void rateAppSpecAd() {
		// Uses the package the background task last selected; onClick calls this only when that
		// package is non-empty.
		try {
            try{
                    startActivity(new Intent(
                    		Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + SpecialAdPackage)));
                }
                catch( ActivityNotFoundException e ){
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + SpecialAdPackage)));
                }
                } catch( Exception e ) {
                    Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.cant_more_apps),
                        Toast.LENGTH_LONG).show(); 
                 }
	}
	
	// check run count and show dialog or exit
	@Override
	public void onBackPressed() {
		sPref = getPreferences(MODE_PRIVATE);
		Integer RunCount = Integer.parseInt(sPref.getString("run_count", "0"));
		// Shows the rate dialog on runs 3 through 98. Runs 1 and 2, and any count from 99 up,
		// including the 100 written by getResultFromRateDialog, finish right away.
		if (RunCount > 2 && RunCount < 99) {
			FragmentManager fm = getSupportFragmentManager();
            RateDialog ExitDialog = new RateDialog();
            ExitDialog.show(fm, "fragment_edit_name");
		} else
			finish();
	}
	
	// handle result from dialog	
	public void getResultFromRateDialog(int result) {
		// Results 1 and 3 store a run count of 100, which is above the 99 limit in onBackPressed,
		// so the dialog never appears again. Result 1 then opens the store page and 3 closes the
		// app. Result 2 closes without saving, so the prompt returns on the next back press. Any
		// other value does nothing.
		switch (result){
			// rate app
			case 1: 
				sPref = getPreferences(MODE_PRIVATE);
				SharedPreferences.Editor ed = sPref.edit();
				//set run count more 100 to never show dialog again
				ed.putString("run_count", "100");
				ed.commit();
				rateApp();
				break;
			// exit from app
			case 2: 
				finish();
				break;
			// don't rait and exit from app
			case 3: 
				sPref = getPreferences(MODE_PRIVATE);
				ed = sPref.edit();
				//set run count more 100 to never show dialog again
				ed.putString("run_count", "100");
				ed.commit();
				finish();
				break;
		}
		
	}
	
	// check new special ad
	class CheckSpecialAd extends AsyncTask<String, String, String> {
	   
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
 
        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
        	InputStream input = null, in = null;
        	HttpURLConnection con = null;
        	try {
        		// Only the first URL argument is used.
        		URL url = new URL(f_url[0]);
        		URLConnection conection = url.openConnection();
                conection.connect();
                
                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);
 
                // Output stream
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
 
                // Reads one byte at a time until end of stream (-1), buffering the whole file in
                // memory before converting it with the platform default charset.
                int data = input.read();
                while (data != -1) {
                    // writing data to buffer
                    byteArrayOutputStream.write(data);
                    
                    data = input.read();
                }
 
                // closing streams
                input.close();
                
                // getting params fron downloaded file
                String parFileTxt = byteArrayOutputStream.toString();
                
                // An empty file skips parsing and leaves SpecialAdPackage unchanged.
                if (!parFileTxt.equals("") && parFileTxt.length() != 0) {
                	
					List<Map<String, String>> data_arr = new ArrayList<Map<String, String>>();
					int i = 0;
					// Lines are split on the device's line separator, and StringTokenizer skips
					// empty tokens, so blank lines are ignored. A line with fewer than two
					// ;-separated fields makes nextToken throw, and the catch turns that into no
					// ad.
					StringTokenizer txtTokens = new StringTokenizer(parFileTxt, System.getProperty("line.separator"));
					while (txtTokens.hasMoreTokens()) {
						StringTokenizer tmpToken = new StringTokenizer(txtTokens.nextToken(),";");
						// getting special ad package
						SpecialAdPackage = tmpToken.nextToken().trim();
						// An empty package or image URL on any line aborts the whole parse with no
						// ad.
						if (SpecialAdPackage.equals("") && SpecialAdPackage.length() == 0) return null;
						// getting special ad bitmap
						String bitmapUrl = tmpToken.nextToken().trim();
						if (bitmapUrl.equals("") && bitmapUrl.length() == 0) {SpecialAdPackage = ""; return null;};
						Map<String,String> map = new HashMap<String,String>();
						map.put("pack", SpecialAdPackage);
						map.put("bitmap", bitmapUrl);
						data_arr.add(i, map);
						i++;
					}
					// Catches a file made only of separator characters, which yields no entries.
					if (data_arr.size() < 1) {SpecialAdPackage = ""; return null;} 
					// get last displayed ad from shared prefs
					Integer lastAdNum = Integer.parseInt(getPreferences(MODE_PRIVATE).getString("last_ad_num", "-1")) + 1;
					if (lastAdNum >= i) lastAdNum = 0; 
					// The index is saved before the image download, so a failed download still
					// advances the rotation.
					sPref = getPreferences(MODE_PRIVATE);
		   			  SharedPreferences.Editor ed = sPref.edit();
		   			  ed.putString("last_ad_num", lastAdNum.toString());
		   			  ed.commit();  
		   			// set new ad package name and bitmap
					SpecialAdPackage = data_arr.get(lastAdNum).get("pack");
					String bitmapUrl = data_arr.get(lastAdNum).get("bitmap");
					if (SpecialAdPackage.equals("") && SpecialAdPackage.length() == 0 ||
							bitmapUrl.equals("") && bitmapUrl.length() == 0) { SpecialAdPackage = ""; return null;}
		   			// set new special ad bitmap
					HttpURLConnection.setFollowRedirects(false);
		 			con = (HttpURLConnection) new URL(bitmapUrl).openConnection();
		 			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) { SpecialAdPackage = ""; return null;}
		 			in = con.getInputStream();
		 			SpecialAdBitmap  = BitmapFactory.decodeStream(in);
		 			in.close();                 
                }
            } catch (Exception e) {SpecialAdPackage = "";}
        	finally {
        		// closes the streams and the ad image connection on every path, errors included
        		try { if (input != null) input.close(); } catch (IOException e) {}
        		try { if (in != null) in.close(); } catch (IOException e) {}
        		if (con != null) con.disconnect();
        	}
        	// The return value is unused; the outcome is carried by the SpecialAdPackage and
        	// SpecialAdBitmap fields.
        	return null;
        }
 
        /**
         * After completing background task show the special ad image
         * **/
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread after doInBackground, so the fields it reads are already set.
            if (!SpecialAdPackage.equals("")) {
            	ImageView specAdImg = (ImageView) findViewById(R.id.special_ad);
            	ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)specAdImg.getLayoutParams();
    			// The margins are raw pixels: 5 on the left and 20 at the bottom.
    			lp.setMargins(5, 0, 0, 20);
    			specAdImg.setLayoutParams(lp);
            	specAdImg.setImageBitmap(SpecialAdBitmap);
            }
        }
 
    }  
}
