// Stand-in for the Google Mobile Ads SDK's AdView (an ad service, not rebuilt): a plain banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	/**
	 * This only paints a fixed label, at once and with no listener, where the SDK fetches an ad
	 * over the network and shows it later.
	 */
	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.rgb(255, 213, 79));
		setTextColor(Color.BLACK);
		setText("Banner ad");
	}
}
