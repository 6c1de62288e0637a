/*
 * Parcelable.Creator that rebuilds MobileImagingParms from a Parcel through its Parcel constructor
 * and allocates typed arrays.
 */
package com.dranotia.imaging.mobile.activities;

import android.os.Parcel;
import android.os.Parcelable;

final class ScanSettingsCreator implements Parcelable.Creator<MobileImagingParms> {

    @Override
    public MobileImagingParms createFromParcel(Parcel p) {
        return new MobileImagingParms(p);
    }

    @Override
    public MobileImagingParms[] newArray(int size) {
        return new MobileImagingParms[size];
    }
}
