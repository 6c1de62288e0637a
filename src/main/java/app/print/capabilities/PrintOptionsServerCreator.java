package app.print.capabilities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Used by Parcelable to create Options object from a Parcel (Parcel to memory)
 */
final class PrintOptionsServerCreator implements Parcelable.Creator<LspPrintOptions> {
    /**
     * The narrower return type is allowed because PrintOptionsServer is a LspPrintOptions.
     */
    @Override
    public PrintOptionsServer createFromParcel(Parcel in) {
        return new PrintOptionsServer(in);
    }

    @Override
    public PrintOptionsServer[] newArray(int size) {
        return new PrintOptionsServer[size];
    }
}
