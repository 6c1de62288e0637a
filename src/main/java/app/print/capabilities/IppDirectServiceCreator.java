/*
 * Parcelable creator for IppDirectService; it rebuilds instances through the package-private
 * Parcel constructor and allocates typed arrays.
 */
package app.print.capabilities;

import android.os.Parcel;
import android.os.Parcelable;

final class IppDirectServiceCreator implements Parcelable.Creator<IppDirectService> {
    @Override
    public IppDirectService createFromParcel(Parcel in) {
        return new IppDirectService(in);
    }

    @Override
    public IppDirectService[] newArray(int size) {
        return new IppDirectService[size];
    }
}
