package app.print.capabilities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is the parcel factory for IppPrintOptions. It reads fields in the order writeToParcel writes
 * them.
 */
final class IppPrintOptionsCreator implements Parcelable.Creator<IppPrintOptions>
{
    @Override
    public IppPrintOptions createFromParcel(Parcel in)
    {
        return new IppPrintOptions(in);
    }

    @Override
    public IppPrintOptions[] newArray(int size)
    {
        return new IppPrintOptions[size];
    }
}
