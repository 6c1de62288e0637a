package app.print.capabilities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds PrintOptions3 from a parcel; newArray returns an array of nulls.
 */
final class ParcelableCapabilitiesCreator implements Parcelable.Creator<PrintOptions3>
{
	@Override
	public PrintOptions3 createFromParcel(Parcel source)
	{
		return new PrintOptions3(source);
	}

	@Override
	public PrintOptions3[] newArray(int size)
	{
		return new PrintOptions3[size];
	}
}
