/*
 * Parses a certificate distinguished name such as "CN=host,O=group" into its common name,
 * organization and organizational unit, and moves those three strings through a Parcel. Subclasses
 * supply either the name string or a Parcel.
 */
package app.print.cert;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Properties;

public abstract class CertName implements Parcelable {

	private String commonName;
	private String organization;
	private String organizationalUnit;

	/**
	 * Keys are upper-cased, so "cn=host" still fills commonName. A repeated key keeps its last
	 * value, and a missing key gives an empty string, never null.
	 */
	protected CertName(String parseString) {
		Properties prop = new Properties();
		String[] parts = parseString.split(",");
		for (int i=0; i < parts.length; i++)
			if (parts[i].length() > 0 && parts[i].contains("=")) {
				String[] pair = parts[i].split("=");
				if (pair.length > 1)
					prop.put(pair[0].toUpperCase(), pair[1]);
			}
		commonName = (prop.getProperty("CN") != null) ? prop.getProperty("CN") : "";
		organization = (prop.getProperty("O") != null) ? prop.getProperty("O") : "";
		organizationalUnit = (prop.getProperty("OU") != null) ? prop.getProperty("OU") : "";
	}

	public String getCommonName() {
		return commonName;
	}

	public String getOrganization() {
		return organization;
	}

	public String getOrganizationalUnit() {
		return organizationalUnit;
	}

	/**
	 * Must read in the same order writeToParcel writes. Subclasses read their own fields after
	 * calling this.
	 */
	public void readFromParcel(Parcel in) {
		commonName = in.readString();
		organization = in.readString();
		organizationalUnit = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(commonName);
		out.writeString(organization);
		out.writeString(organizationalUnit);
	}

	protected CertName(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
