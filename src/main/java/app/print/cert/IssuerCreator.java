/*
 * Rebuilds Issuer objects from a Parcel for readParcelable, through Issuer's protected Parcel
 * constructor.
 */
package app.print.cert;

import android.os.Parcel;
import android.os.Parcelable;

final class IssuerCreator implements Parcelable.Creator<Issuer> {
	
	@Override
	public Issuer createFromParcel(Parcel source) {
		return new Issuer(source);
	}
	
	@Override
	public Issuer[] newArray(int size) {
		return new Issuer[size];
	}

}
