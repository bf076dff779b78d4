package com.quarobex.eyemakeupstepbystep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Process-wide singleton holding the interstitial and the online (40 s) and offline (30 s) show
 * timers.
 */
public class ShowAds {
	
	InterstitialAd MainActivityAd;
	InterstitialAd FirstActivityAd;
	Activity hostMainActivity;
	Activity hostFirstActivity;
	Activity hostBannerActivity;
	Activity closingActivity;
	
	boolean hostFirstActivityIsVisible;
	/**
	 * Intervals are in milliseconds.
	 */
	int minInterval = 40000;
	int offlineMinInterval = 30000;
	/**
	 * IsOnline caches the last isOnline() result. WasOffline stays true after any offline check
	 * until a reload or banner path clears it.
	 */
	boolean IsOnline = true;
	boolean WasOffline = false;
	boolean IsBeenLoading = false;
	long lastShow = 0;
	long offlineLasShow = 0;
	
	private static ShowAds instance = null;
	
	protected ShowAds() {
		  // Exists to defeat instantiation.
	}
	public static ShowAds getInstance() {
		      if(instance == null) {
		         instance = new ShowAds();
		      }
		      return instance;
		      }
	
    // request advertising
	private AdRequest MakeAdRequest() {
		AdRequest adRequest = new AdRequest.Builder().build();
		return adRequest;
	}
		
	// init advertising
	public void InitAdv(Activity hostActivity) {
		// Zeroing both timers lets the first ad show at once. The interstitial is rebuilt for the
		// new host activity.
		lastShow = 0;
		offlineLasShow = 0;
		hostMainActivity = hostActivity;	
		MainActivityAd = new InterstitialAd(hostMainActivity);
		MainActivityAd.setAdUnitId(hostMainActivity.getResources().getString(R.string.window_ad_unit_id));
		// start loading the ad
		if (!MainActivityAd.isLoaded()) {
			IsBeenLoading = true;
			MainActivityAd.loadAd(MakeAdRequest());
		}
		// start listener 
		MainActivityAd.setAdListener(new AdListener() { 
			// if ad loaded mark loading as finished
			@Override
			public void onAdLoaded() { 
				IsBeenLoading = false;
			}
			// if ad closed set to remember last show time and create new ad
			@Override
			public void onAdClosed() {
				lastShow = System.currentTimeMillis(); 
				IsBeenLoading = true;
				MainActivityAd.loadAd(MakeAdRequest());
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				IsBeenLoading = false;
				if (isOnline()) {
					IsBeenLoading = true;
					MainActivityAd.loadAd(MakeAdRequest());
				}
			}
		});
	}
	
	// show ad if can IsBeenLoading, canShowAdv
	public void showAdv() {
		// if all good show
		if (MainActivityAd.isLoaded() && canShowAdv()) {
			IsBeenLoading = false;
			MainActivityAd.show(); 
		}
		// if cant load or is loading 
		else if (!MainActivityAd.isLoaded() && !IsBeenLoading && canShowOfflineAdv()) {
			if (isOnline()) {	
				if (WasOffline) {lastShow = 0; WasOffline = false;}
				IsBeenLoading = true;
				MainActivityAd.loadAd(MakeAdRequest());
			} else {
				showOfflineAdv();
			}
		}
	}
	
	// check if can show, if 40 sec after last show - true
	private  boolean canShowAdv() {
		// With lastShow 0 this is always true. After a close at t, the next show needs t + 40000
		// ms to pass.
		return (System.currentTimeMillis() - lastShow) > minInterval;
	}
	
	// show ad and close activity
	public void showLastAdv(Activity hostActivity) {
		closingActivity = hostActivity;
		try {
			if (MainActivityAd.isLoaded() && canShowAdv()) {
				IsBeenLoading = false;
				MainActivityAd.show();
				// Replaces the InitAdv listener, so later closes also finish closingActivity until
				// InitAdv runs again.
				MainActivityAd.setAdListener(new AdListener() { 
					// if ad loaded mark loading as finished
					@Override
					public void onAdLoaded() {  
						IsBeenLoading = false;	 
					}
					// if ad closed set to remember last show time and create new ad
					@Override
					public void onAdClosed() {
						lastShow = System.currentTimeMillis(); 
						IsBeenLoading = true;
						MainActivityAd.loadAd(MakeAdRequest());
						closingActivity.finish();
					}
					@Override
					public void onAdFailedToLoad(int errorCode) {
						IsBeenLoading = false;
						if (isOnline()) {
							IsBeenLoading = true;
							MainActivityAd.loadAd(MakeAdRequest());
						}
					}
				}); 
			} else {
				closingActivity.finish();
				// show offline ad if still offline
				if (!IsOnline && !isOnline()) showOfflineAdv();
			}
		} catch (Exception e) {
			closingActivity.finish();
		}
	}
	
	// show banner advertising at correct activity
	public void showBannerAds(Activity hostActivity) {
		hostBannerActivity = hostActivity;
		AdView mAdView = (AdView) hostBannerActivity.findViewById(R.id.adView);
		// The cached flag is checked first. Connectivity is queried again only when the cache says
		// offline.
		if (IsOnline) {
			mAdView.setVisibility(View.VISIBLE);
			mAdView.loadAd(MakeAdRequest());
		} else if (isOnline()) {
			mAdView.setVisibility(View.VISIBLE);
			mAdView.loadAd(MakeAdRequest());
		} else {
			mAdView.setVisibility(View.GONE);
		}
	}
	
	// try to show offline ad interstitial
	public void extraShowOfflineAdv() {
		// Runs when offline is cached or the 30 s interval has passed, and the device is now
		// offline or was offline before.
		if ((!IsOnline || canShowOfflineAdv()) 
				&& (!isOnline() || WasOffline)){
			 try {
				 if (!isOnline()) {showOfflineAdv();}
				 else {
					WasOffline = false;
				 	showBannerAds(hostBannerActivity);
				 }
			 } catch(Exception e) {}
		}
	}
	
	// show offline ad with timer
	public void showOfflineAdv() {
		if (canShowOfflineAdv()) {
			// The timer is reset before the dialog starts, so repeated calls within 30 s open only
			// one dialog.
			resetOfflineAdTimer();
			Intent subActivity = new Intent(hostMainActivity.getApplicationContext(),OfflineAdDialog.class); 
	        hostMainActivity.startActivity(subActivity);
		}
	}
	
	// reset offline ad timer
	public void resetOfflineAdTimer() {
		offlineLasShow = System.currentTimeMillis();
	}
	
	// check if can show, if 30 sec from last show - true
	private  boolean canShowOfflineAdv() {
		return (System.currentTimeMillis() - offlineLasShow) > offlineMinInterval;
	}
	
	private boolean isOnline() {
		try {
			// Updates IsOnline and WasOffline as side effects. Any exception is treated as online.
			ConnectivityManager cm = (ConnectivityManager) hostMainActivity.getSystemService(Context.CONNECTIVITY_SERVICE); 
		    NetworkInfo netInfo = cm.getActiveNetworkInfo(); 
		    if (netInfo != null && netInfo.isConnectedOrConnecting())  { 
		        IsOnline = true;
	            return true;
	        }else{ 
	        	IsOnline = false;
	        	WasOffline = true;
	        	return false;
	        }
		} catch (Exception e) {
			IsOnline = true;
			return true;
		}
	}
}
