package app.print.capabilities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Used by Parcelable to create a Service object from a Parcel (Parcel to memory)
 */
final class LspsaasServiceCreator implements Parcelable.Creator<LspsaasService> {
    @Override
    public LspsaasService createFromParcel(Parcel in) {
        // Always builds the base LspsaasService. LspPremiseService has its own creator.
        return new LspsaasService(in);
    }

    @Override
    public LspsaasService[] newArray(int size) {
        return new LspsaasService[size];
    }
}
