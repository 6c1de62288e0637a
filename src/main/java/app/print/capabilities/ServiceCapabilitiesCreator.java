/*
 * Parcelable creator for ServiceCapabilities; it delegates unparceling to the class's Parcel
 * constructor and allocates arrays of the requested size.
 */
package app.print.capabilities;

import android.os.Parcel;
import android.os.Parcelable;

final class ServiceCapabilitiesCreator implements Parcelable.Creator<ServiceCapabilities> {
	@Override
	public ServiceCapabilities createFromParcel(Parcel in) {
		return new ServiceCapabilities(in);
	}

	@Override
	public ServiceCapabilities[] newArray(int size) {
		return new ServiceCapabilities[size];
	}
}
