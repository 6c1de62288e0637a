package app.print.capabilities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds LspPrintOptions from a parcel; newArray returns an array of nulls.
 */
final class LspPrintOptionsCreator implements Parcelable.Creator<LspPrintOptions>
{
	@Override
	public LspPrintOptions createFromParcel(Parcel source)
	{
		return new LspPrintOptions(source);
	}

	@Override
	public LspPrintOptions[] newArray(int size)
	{
		return new LspPrintOptions[size];
	}
}
