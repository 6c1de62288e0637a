/*
 * Returns capture items to the activity that started this one: onItemsReady packs them into a
 * result Intent, sets the result and finishes.
 */
package com.dranotia.imaging.mobile.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dranotia.imaging.mobile.activities.MobileImagingParms;
import com.dranotia.imaging.mobile.capture.fragment.ItemsCallback;

import java.util.ArrayList;

/**
 * Activity that returns the capture results to its caller and finishes.
 */
public class AdvancedImagingFragmentActivity extends AdvancedImagingActivity implements ItemsCallback {

	/* (non-Javadoc)
	 * @see com.dranotia.imaging.mobile.capture.fragment.ItemsCallback#onItemsReady(int, java.util.ArrayList)
	 */
	@Override
	public void onItemsReady(int resultCode, ArrayList<MobileImagingParms> parmsList) {
		Log.d("AdvancedImagingFragmentActivity", "capture finished"); //$NON-NLS-1$
		
		Intent data = new Intent();
		
		if (Activity.RESULT_OK == resultCode) {
			if (parmsList.size() > 0) {
				// Several items go under "parmsList" as a parcelable list, a single item under
				// "parms", so callers must check both keys.
				if (parmsList.size() >1) {
					data.putParcelableArrayListExtra("parmsList", parmsList);
				}
				else {
					data.putExtra("parms", parmsList.get(0));
				}
				
				// An OK result with an empty list skips this and finish, leaving the activity
				// open.
				this.setResult(resultCode, data);
				this.finish();
			}
		} else {
			data.putExtra("parms", parmsList.get(0));
			this.setResult(resultCode, data);
			this.finish();
		}
	}
}
