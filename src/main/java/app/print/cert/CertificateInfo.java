/*
 * Captures an X509 certificate's issuer name, subject name with serial, and validity dates as
 * display strings so they can travel in a Parcel. CertificateInfoCreator rebuilds it through the
 * protected Parcel constructor.
 */
package app.print.cert;

import android.os.Parcel;
import android.os.Parcelable;

import java.security.cert.X509Certificate;

public class CertificateInfo implements Parcelable {

	public static final Parcelable.Creator<CertificateInfo> CREATOR = new CertificateInfoCreator();

	private Issuer issuer;
	private Subject subject;
	private String issuedOn;
	private String expiresOn;

	public CertificateInfo(X509Certificate cert) {
		issuer = new Issuer(cert);
		subject = new Subject(cert);
		// A missing validity date becomes an empty string; otherwise the date's default toString
		// text is kept.
		issuedOn = (cert.getNotBefore() != null) ? cert.getNotBefore().toString() : "";
		expiresOn = (cert.getNotAfter() != null) ? cert.getNotAfter().toString() : "";
	}

	/**
	 * Order must match writeToParcel: the two date strings, then issuer, then subject. Each nested
	 * object is rebuilt by its own CREATOR using the class loader given.
	 */
	private void readFromParcel(Parcel in) {
		issuedOn = in.readString();
		expiresOn = in.readString();
		issuer = in.readParcelable(Issuer.class.getClassLoader());
		subject = in.readParcelable(Subject.class.getClassLoader());
	}

	public String getExpiresOn() {
		return expiresOn;
	}

	public String getIssuedOn() {
		return issuedOn;
	}

	public Issuer getIssuer() {
		return issuer;
	}

	public Subject getSubject() {
		return subject;
	}

	public void setExpiresOn(String expiresOn) {
		this.expiresOn = expiresOn;
	}

	public void setIssuedOn(String issuedOn) {
		this.issuedOn = issuedOn;
	}

	public void setIssuer(Issuer issuer) {
		this.issuer = issuer;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(issuedOn);
        dest.writeString(expiresOn);
        dest.writeParcelable(issuer, flags);
        dest.writeParcelable(subject, flags);
    }

    protected CertificateInfo(Parcel in) {
        readFromParcel(in);
    }
}
