package com.dranotia.imaging.mobile.capture.fragment;

import com.dranotia.imaging.mobile.activities.MobileImagingParms;

import java.util.ArrayList;

/** Callback to return camera items */
public interface ItemsCallback
{
	/**
	 * Receives the activity result code (RESULT_OK, or RESULT_CANCELED when capture ended without
	 * pictures or failed) and the settings of the captured pictures.
	 */
	public void onItemsReady(int resultCode, 
			ArrayList<MobileImagingParms> captureSettings);
}
