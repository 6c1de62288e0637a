package app.print.capabilities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Used by Parcelable to create a Service object from a Parcel (Parcel to memory)
 */
final class LspPremiseServiceCreator implements Parcelable.Creator<LspPremiseService> {
    @Override
    public LspPremiseService createFromParcel(Parcel in) {
        // Builds through the protected Parcel constructor, which leaves all reading to
        // LspsaasService.
        return new LspPremiseService(in);
    }

    @Override
    public LspPremiseService[] newArray(int size) {
        return new LspPremiseService[size];
    }
}
