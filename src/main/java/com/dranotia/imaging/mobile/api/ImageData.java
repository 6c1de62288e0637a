package com.dranotia.imaging.mobile.api;

import com.dranotia.imaging.mobile.activities.CaptureStates.CaptureResult;

/**
 * Image result that can also carry the byte data of the image.
 */
public class ImageData extends BaseImageResult {
	
	/**
	 * The byte data contained within the image result.
	 */
	private byte[] data = null;

	/**
	 * Create the data object for one image of a capture result.
	 * 
	 * @param result the capture result
	 * @param imageNum the index of the image within the result
	 */
	public ImageData(CaptureResult result, int imageNum) {
		super(result, imageNum);
	}
	
	public void setData(byte[] data) {
		// The array reference is stored as given, so later changes by the caller show through.
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
