/*
 * Creator registered as PageHolder.CREATOR, turning a parcel back into a PageHolder through its
 * Parcel constructor.
 */
package app.scan.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PageHolderCreator implements Parcelable.Creator<PageHolder> {
    @Override
    public PageHolder createFromParcel(final Parcel source) {
        return new PageHolder(source);
    }

    @Override
    public PageHolder[] newArray(final int size) {
        // The array comes back filled with nulls, one slot per requested element.
        return new PageHolder[size];
    }
}
