package com.dranotia.imaging.mobile.api;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.dranotia.imaging.mobile.activities.CaptureStates.ActivityHost;

/**
 * Activity that can be used to receive image processing results from the imaging
 * activities it starts. All activity results are handed to the imaging component.
 */
public class AdvancedImagingActivity extends AppCompatActivity implements ActivityHost {
	/**
	 * imaging component instance is used to get all the results when imaging activities
	 * respond.
	 */
	private ImagingController imagingComponent = null;

	/** {@inheritDoc} */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// let the imaging component handle any results
		getImagingComponent().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Get the imaging component for this activity from the application's factory.
	 * 
	 * @return AdvancedImaging component instance.
	 */
	protected ImagingController getImagingComponent() {
		// Every call asks the application's factory again and replaces the stored component. The
		// Application must implement ImagingComponentFactory, or this cast throws
		// ClassCastException.
		imagingComponent = ((ImagingComponentFactory)this.getApplication()).createImagingComponent(this);
		return imagingComponent;
	}	
	
	/** {@inheritDoc} */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// make sure the imaging component is set up before the activity is started
		getImagingComponent();
		// The factory call comes first, so an application without a factory fails before the child
		// activity is launched.
		super.startActivityForResult(intent, requestCode);
	}

	/** {@inheritDoc} */
	@Override
    public Activity getActivity() {
		// make sure the imaging component is set up before handing out the activity
    	getImagingComponent();
    	// Callers that reach the activity through ActivityHost also trigger the factory call
    	// first.
    	return this;
    }
}
