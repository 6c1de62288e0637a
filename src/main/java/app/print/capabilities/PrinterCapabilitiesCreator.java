/*
 * Turns a parcel back into PrinterCapabilities through that class's Parcel constructor, and makes
 * typed arrays for Parcelable.Creator.
 */
package app.print.capabilities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator that rebuilds PrinterCapabilities through its Parcel constructor.
 */
final class PrinterCapabilitiesCreator implements Parcelable.Creator<PrinterCapabilities> {

	@Override
	public PrinterCapabilities createFromParcel(Parcel source) {
		return new PrinterCapabilities(source);
	}

	/**
	 * Every slot of the returned array starts null.
	 */
	@Override
	public PrinterCapabilities[] newArray(int size) {
		return new PrinterCapabilities[size];
	}

}
