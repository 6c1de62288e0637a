package com.dranotia.imaging.mobile.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Helper class to create the object from a parcel
 */
final class DocumentCreator implements Parcelable.Creator<ImageDocument> {
	@Override
	public ImageDocument createFromParcel(Parcel source) {
		// The parcel is read by ImageDocument's protected constructor, in writeToParcel order.
		return new ImageDocument(source);
	}

	@Override
	public ImageDocument[] newArray(int size) {
		return new ImageDocument[size];
	}
}
