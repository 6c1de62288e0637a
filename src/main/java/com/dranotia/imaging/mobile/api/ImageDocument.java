package com.dranotia.imaging.mobile.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Vector;

import org.json.JSONException;

/**
 * ImageDocument is meant to represent a set of images that represent a multi-page
 * document.
 */
public class ImageDocument implements Parcelable {
	
	/** the list of handles representing the current document */
	private Vector<ImageResult> document = new Vector<ImageResult>();

	/**
	 * Default Constructor for the ImageDocument
	 */
	public ImageDocument() {
	}
	
	/**
	 * Add the image that has been passed in to the current document
	 * 
	 * @param image - the image to be added to the document
	 */
	public void addImage(ImageResult image) {
		this.document.add(image);
	}
	
	/**
	 * Delete the image with the corresponding index
	 * 
	 * IMPORTANT: this method does not physically delete the handle from memory. It will remove the
	 *            handle from the vector before returning the handle so that the caller can know which handle
	 *            was removed. 
	 * 
	 * @param index - index for the image to delete 
	 * @return - the image handle deleted.
	 */
	public ImageResult deleteImage(int index) {
		ImageResult h = null;
		
		// An out-of-range index returns null and leaves the document unchanged.
		if ((index < this.document.size()) && (index >= 0)) {
			h = this.document.elementAt(index);
			this.document.remove(index);
		}
		
		return h;
	}
	
	/**
	 * Get the corresponding image for the 0 based index.
	 * 
	 * @param index - the index of the image wanted.
	 * @return - image corresponding to the index given. null if index is out or range. 
	 */
	public ImageResult getImage(int index) {
		int count = this.document.size();
		
		if (index < 0 || index >= count)
			return null;
		
		return this.document.elementAt(index);
	}
	
	/**
	 * Get the current count of the images in this document
	 * 
	 * @return the current size of the document
	 */
	public int getImageCount() {

		return this.document.size();
	}
	
	/**
	 * Get the images in this document 
	 * 
	 * @return Vector of handles representing the document
	 */
	public Vector<ImageResult> getImages() {
		// This is the live vector, so changes made by the caller change this document.
		return this.document;
	}
	
	/**
	 * Initialize this document with contents of the document passed in.
	 * 
	 * @param document - the document to initialize from.
	 */
	public void initFromDocument(ImageDocument document) {
		
		// clear out the current document contents
		this.document.clear();
		
		// walk thru the contents of the one passed in and copy the image handles into the document
		for (ImageResult handle : document.document) {
			// Only references are copied, so both documents share the same ImageResult objects.
			// Passing this document itself leaves it empty, because the clear above also empties
			// the source.
			this.addImage(handle);
		}
	}
	
	public void reorderImages(Vector<Integer> newOrder) {
		
		// make sure the sizes are correct 
		if (newOrder.size() == this.document.size()) {
			// copy the images from the old order to the new
			Vector<ImageResult> v = new Vector<ImageResult>();
			for (int i=0; i < this.document.size(); i++) {
				v.add(i, this.document.get(newOrder.get(i)));
			}
			this.document = v;
		}
	}
	
	/**
	 * If the handle "handle" is contained in the list of images, then update that
	 * image with the new handle.
	 * 
	 * @param handle
	 */
	public void updateImage(ImageResult handle) {
		for (int l = 0; l < this.document.size(); l++) {
			try {
				// A result without a "handle" key is logged and that position is skipped. Every
				// matching position is replaced, not just the first.
				String h = handle.getJSON().getString("handle");
				String h2 = document.get(l).getJSON().getString("handle");
				
				if (h.equals(h2)) {
					document.remove(l);
					document.add(l, handle);
				}
			} catch (JSONException e) {
				Log.d("JSONException", "updateImage(...)" + e.toString());
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/** {@inheritDoc} */
	@Override
    public void writeToParcel(Parcel out, int flags) {
        // The order and reader must match the constructor below, which uses ImageResult.CREATOR.
        out.writeTypedList(this.document);
    }

    protected ImageDocument(Parcel in) {
    	this();
        in.readTypedList(this.document, ImageResult.CREATOR);
    }
    
	public static final Parcelable.Creator<ImageDocument> CREATOR = new DocumentCreator();
}
