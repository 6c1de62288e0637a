/*
 * Rebuilds IppDirectProvider objects from a Parcel through the constructor that takes the parcel,
 * and makes empty arrays of them for Android's Parcelable mechanism.
 */
package app.print.capabilities;

import android.os.Parcel;
import android.os.Parcelable;

final class IppDirectProviderCreator implements Parcelable.Creator<IppDirectProvider>
{
	@Override
	public IppDirectProvider createFromParcel(Parcel source)
	{
		return new IppDirectProvider(source);
	}

	@Override
	public IppDirectProvider[] newArray(int size)
	{
		return new IppDirectProvider[size];
	}
}
