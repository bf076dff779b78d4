// Stand-in for the Google Mobile Ads SDK's InterstitialAd (an ad service, not rebuilt). A load
// answers later on the main thread: loaded when a network is connected, else a network error.
// show() on a loaded ad reports it closed at once, as if the viewer shut it.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener = new AdListener() {};
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	/**
	 * The ID is ignored here, while the SDK needs one set before loadAd.
	 */
	public void setAdUnitId(String adUnitId) {}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			public void run() {
				NetworkInfo info = ((ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				loaded = info != null && info.isConnected();
				if (loaded) listener.onAdLoaded();
				else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
			}
		});
	}

	/**
	 * Nothing is drawn here, unlike the SDK, which shows a full-screen ad.
	 */
	public void show() {
		if (!loaded) return;
		loaded = false;
		handler.post(new Runnable() {
			public void run() {
				listener.onAdClosed();
			}
		});
	}
}
