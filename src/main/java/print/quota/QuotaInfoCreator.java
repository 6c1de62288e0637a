/*
 * Rebuilds QuotaInfo objects from a Parcel through QuotaInfo's Parcel constructor, and allocates
 * typed arrays for Android's parceling.
 */
package print.quota;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for QuotaInfo.
 */
final class QuotaInfoCreator implements Parcelable.Creator<QuotaInfo> {
    @Override
    public QuotaInfo createFromParcel(Parcel in) {
        return new QuotaInfo(in);
    }

    @Override
    public QuotaInfo[] newArray(int size) {
        return new QuotaInfo[size];
    }
}
