package com.dranotia.imaging.mobile.api;

/**
 * Interface that can be created and used to get information back about the processed image.
 * 
 * The object that will be returned in the onImageReady callback is the ImageResult object
 * with the image handle and the result data in it.
 */
public interface ImageCallback {
	/**
	 * This method will be called when the image is ready.
	 *  
	 * @param handleResult   The ImageResult object for the image that was created.
	 */
	public void onImageReady(ImageResult handleResult);
}
