/*
 * A certificate name built from the subject distinguished name, plus the serial number as
 * colon-separated hex bytes, which is parceled after the inherited name fields.
 */
package app.print.cert;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigInteger;
import java.security.cert.X509Certificate;

public class Subject extends CertName {

	public static final Parcelable.Creator<Subject> CREATOR = new SubjectCreator();

	/**
	 * Must stay without a field initializer: the super constructor fills it through the overridden
	 * readFromParcel, and an initializer would run afterwards and reset it.
	 */
	private String serial;

	protected Subject(X509Certificate cert) {
		super(cert.getSubjectDN().getName());
		serial = toFormattedHex(cert.getSerialNumber());
	}
	
	/**
	 * For example, 4011 gives hex "FAB", which is padded to "0FAB" and then becomes "0F:AB". Zero
	 * gives "00", and any exception yields an empty string.
	 */
	private static String toFormattedHex(BigInteger num) {
		try {
			String serial = toHex(num);
			// pad to whole bytes
			if (serial.length() % 2 != 0) {
				serial = "0" + serial;
			}
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < serial.length(); i = i + 2) {
				hex.append(serial.charAt(i)).append(serial.charAt(i + 1)).append(':');
			}
			return hex.substring(0, hex.length() - 1); 
		} catch (Exception e) {
			return "";
		}
	}
	
	private static String toHex(BigInteger num) {
		return String.format("%x", num).toUpperCase();
	}

	public String getSerial() {
		return serial;
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		serial = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		super.writeToParcel(out, arg1);
		out.writeString(serial);
	}

	// the super constructor already reads all fields through readFromParcel
	protected Subject(Parcel in) {
		super(in);
	}
}
