/*
 * Lets Android rebuild CertificateInfo objects and arrays from a Parcel by handing the Parcel to
 * CertificateInfo's protected constructor.
 */
package app.print.cert;

import android.os.Parcel;
import android.os.Parcelable;

final class CertificateInfoCreator implements Parcelable.Creator<CertificateInfo> {

    @Override
    public CertificateInfo createFromParcel(Parcel source) {
        return new CertificateInfo(source);
    }

    @Override
    public CertificateInfo[] newArray(int size) {
        return new CertificateInfo[size];
    }
}
