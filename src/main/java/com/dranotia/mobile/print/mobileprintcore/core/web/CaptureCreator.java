/*
 * Parcelable creator that rebuilds a WebClip through its Parcel constructor and allocates typed
 * WebClip arrays on request.
 */
package com.dranotia.mobile.print.mobileprintcore.core.web;

import android.os.Parcel;
import android.os.Parcelable;

final class CaptureCreator implements Parcelable.Creator<WebClip> {
    @Override
    public WebClip[] newArray(int size) {
        return new WebClip[size];
    }
    @Override
    public WebClip createFromParcel(Parcel parcel) {
        return new WebClip(parcel);
    }
}
