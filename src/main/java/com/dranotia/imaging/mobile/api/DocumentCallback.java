package com.dranotia.imaging.mobile.api;

/**
 * Interface that can be created and used to get information back about the processed documents.
 */
public interface DocumentCallback {
	/**
	 * This method will be called when the document is ready.
	 *  
	 * @param document  The list of images of the document.
	 */
	public void onDocumentReady(ImageDocument document);
}
