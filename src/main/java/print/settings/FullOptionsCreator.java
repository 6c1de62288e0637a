/*
 * Lets Android's Parcelable machinery rebuild FullPrintOptions through its package-private Parcel
 * constructor and allocate typed arrays of it.
 */
package print.settings;

import android.os.Parcel;
import android.os.Parcelable;

final class FullOptionsCreator implements Parcelable.Creator<FullPrintOptions> {
    public FullPrintOptions createFromParcel(Parcel in) {
        return new FullPrintOptions(in);
    }

    public FullPrintOptions[] newArray(int size) {
        return new FullPrintOptions[size];
    }
}
