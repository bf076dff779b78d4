/*
 * Builds a three-button alert and turns the pressed button into a number that MainActivity's
 * getResultFromRateDialog acts on. The fragment is the one click listener for all three buttons,
 * so onClick tells them apart by which.
 */
package com.quarobex.eyemakeupstepbystep;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Asked on exit from the main menu. Hands MainActivity 1 (rate now), 2 (exit now) or 3 (don't
 * rate and exit).
 */
public class RateDialog extends DialogFragment implements DialogInterface.OnClickListener {
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.rate_dialog_title)
				.setMessage(R.string.rate_dialog_message)
				.setPositiveButton(R.string.rate_now, this)
				.setNeutralButton(R.string.exit_now, this)
				.setNegativeButton(R.string.dont_rate, this)
				.create();
	}
	
	// hand the choice to the main activity
	public void onClick(DialogInterface dialog, int which) {
		// Anything that is neither the positive nor the neutral button gives 3, the negative one
		// included. The cast below requires the hosting activity to be MainActivity.
		int result = which == DialogInterface.BUTTON_POSITIVE ? 1 
				: which == DialogInterface.BUTTON_NEUTRAL ? 2 : 3;
		((MainActivity) getActivity()).getResultFromRateDialog(result);
	}
}
