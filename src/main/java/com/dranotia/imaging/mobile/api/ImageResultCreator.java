package com.dranotia.imaging.mobile.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Helper class that creates an Image Result from a parcel.
 */
final class ImageResultCreator implements Parcelable.Creator<ImageResult> {
	@Override
	public ImageResult createFromParcel(Parcel source) {
		// This delegates to the protected constructor, which reads status, result code ordinal and
		// JSON text in writeToParcel order.
		return new ImageResult(source);
	}

	@Override
	public ImageResult[] newArray(int size) {
		return new ImageResult[size];
	}
}
