/*
 * A certificate name built from the issuer distinguished name, with all parsing and parceling
 * inherited from CertName.
 */
package app.print.cert;

import android.os.Parcel;
import android.os.Parcelable;

import java.security.cert.X509Certificate;

public class Issuer extends CertName {

	public static final Parcelable.Creator<Issuer> CREATOR = new IssuerCreator();

	protected Issuer(X509Certificate cert) {
		super(cert.getIssuerDN().getName());
	}

	protected Issuer(Parcel in) {
		super(in);
	}
}
