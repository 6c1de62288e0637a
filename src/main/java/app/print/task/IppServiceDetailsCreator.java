/*
 * Parcelable factory that builds an IppServiceDetails through its Parcel constructor; newArray
 * returns an array of nulls of the given size.
 */
package app.print.task;

import android.os.Parcel;
import android.os.Parcelable;

final class IppServiceDetailsCreator implements Parcelable.Creator<IppServiceDetails> {
    @Override
    public IppServiceDetails createFromParcel(Parcel in) {
        return new IppServiceDetails(in);
    }

    @Override
    public IppServiceDetails[] newArray(int size) {
        return new IppServiceDetails[size];
    }
}
