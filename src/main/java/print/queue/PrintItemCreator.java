/*
 * Parcelable creator that rebuilds LateBindItem objects through LateBindItem's Parcel constructor
 * and allocates typed arrays on request.
 */
package print.queue;

import android.os.Parcel;
import android.os.Parcelable;

final class PrintItemCreator implements Parcelable.Creator<LateBindItem> {
    @Override
    public LateBindItem createFromParcel(Parcel in) {
        return new LateBindItem(in);
    }

    @Override
    public LateBindItem[] newArray(int size) {
        return new LateBindItem[size];
    }
}
