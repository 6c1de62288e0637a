package com.dranotia.imaging.mobile.api;

/**
 * Interface that can be created and used to get information back about the processed image.
 * 
 * The object that will be returned in the onImageDataReady callback is the {@link ImageData} object.
 */
public interface ImageDataCallback {

	/**
	 * This method will be called when the image data is ready.
	 *  
	 * @param transientResult   The {@link ImageData} object for the image that was created.
	 */
	public void onImageDataReady(ImageData transientResult);

}
