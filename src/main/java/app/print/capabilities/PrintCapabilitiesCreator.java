package app.print.capabilities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Used by Parcelable to create a Capabilities object from a Parcel (Parcel to memory)
 */
final class PrintCapabilitiesCreator implements Parcelable.Creator<ServiceCapabilities> {
    @Override
    public ServiceCapabilities createFromParcel(Parcel in) {
        // Always builds a PrintCapabilities, so a ServiceCapabilities read through this creator
        // comes back as that subclass.
        return new PrintCapabilities(in);
    }

    @Override
    public ServiceCapabilities[] newArray(int size) {
        return new ServiceCapabilities[size];
    }
}
