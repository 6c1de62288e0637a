/*
 * Lets Android's Parcelable machinery rebuild BasicPrintOptions through its package-private Parcel
 * constructor and allocate typed arrays of it.
 */
package print.settings;

import android.os.Parcel;
import android.os.Parcelable;

final class BasicOptionsCreator implements Parcelable.Creator<BasicPrintOptions> {

    public BasicPrintOptions createFromParcel(Parcel in) {
        return new BasicPrintOptions(in);
    }

    public BasicPrintOptions[] newArray(int size) {
        return new BasicPrintOptions[size];
    }

}
