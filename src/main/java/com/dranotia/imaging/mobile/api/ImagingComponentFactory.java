package com.dranotia.imaging.mobile.api;

import com.dranotia.imaging.mobile.activities.CaptureStates.ActivityHost;

/**
 * Interface for the factory to get us an imaging component
 */
public interface ImagingComponentFactory {
	/**
	 * Method that will create an image component.
	 * 
	 * @param activityHost  The activity that the component would
	 * be associated with.
	 * @return The created ImagingController component.
	 */
	public ImagingController createImagingComponent(ActivityHost activityHost);
}
