/*
 * Shows the offline ad screen, which its OK button closes. Overriding finish restarts the ShowAds
 * offline timer, so the next offline ad waits its full interval from when this one closed rather
 * than from when it opened.
 */
package com.quarobex.eyemakeupstepbystep;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

public class OfflineAdDialog extends Activity  implements View.OnClickListener {
	
	ShowAds showAds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.offline_ad_dialog);
		
		findViewById(R.id.btnOk).setOnClickListener(this);
		
		showAds = ShowAds.getInstance();
		
		try {
        	Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        	int width = display.getWidth();
			// Only widths between 100 and 300 pixels shrink the logo to 50 pixels wide.
			if (width > 100 && width < 300) {
				findViewById(R.id.offline_logo).getLayoutParams().width = 50;
			}
		} catch (Exception e) {}
		
	}
	
	// handle click in dialog
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnOk:
				finish();
				break;
		} 
	}
	
	public void finish() {
		super.finish();
		showAds.resetOfflineAdTimer();		
	}
	
}
