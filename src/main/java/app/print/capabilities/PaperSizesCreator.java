/*
 * Rebuilds PaperSizes objects from a parcel through their parcel constructor and allocates typed
 * arrays of them for Android's parcel machinery.
 */
package app.print.capabilities;

import android.os.Parcel;
import android.os.Parcelable;

final class PaperSizesCreator implements Parcelable.Creator<PaperSizes>
{
    @Override
    public PaperSizes createFromParcel(Parcel in)
    {
        return new PaperSizes(in);
    }

    @Override
    public PaperSizes[] newArray(int size)
    {
        return new PaperSizes[size];
    }
}
