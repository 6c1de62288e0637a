/*
 * Rebuilds Subject objects from a Parcel for readParcelable, through Subject's protected Parcel
 * constructor.
 */
package app.print.cert;

import android.os.Parcel;
import android.os.Parcelable;

final class SubjectCreator implements Parcelable.Creator<Subject> {

	@Override
	public Subject createFromParcel(Parcel source) {
		return new Subject(source);
	}

	@Override
	public Subject[] newArray(int size) {
		return new Subject[size];
	}

}
