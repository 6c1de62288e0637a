package com.dranotia.imaging.mobile.capture.fragment;

import com.dranotia.imaging.mobile.activities.CaptureSettings;

import java.util.ArrayList;

/** Callback to return camera items */
public interface ItemsCallback
{
	/**
	 * Receives the selected camera and the list of its capture settings.
	 */
	public void onItemsReady(int selectedCam, 
			ArrayList<CaptureSettings> captureSettings);
}
