/*
 * Maps each PDF version setting from ScanSetting to its version string, falling back to 1.5 with a
 * warning when the setting matches none.
 */
package app.scan.options;

import app.util.TraceLog;

public enum PdfVersion {
	V_1_3 (ScanSetting.PDF_VERSION_1_3, "1.3"),
	V_1_4 (ScanSetting.PDF_VERSION_1_4, "1.4"),
	V_1_5 (ScanSetting.PDF_VERSION_1_5, "1.5"),
	V_1_6 (ScanSetting.PDF_VERSION_1_6, "1.6"),
	V_1_7 (ScanSetting.PDF_VERSION_1_7, "1.7");

	private final ScanSetting pdfVersion;
	private final String name;

	PdfVersion(ScanSetting pdfVersion, String name) {
		this.pdfVersion = pdfVersion;
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	private ScanSetting getVersionOption() {
		return pdfVersion;
	}
	
	/**
	 * Identity comparison is enough because enum constants are singletons; a null or non-version
	 * option, such as FILE_FORMAT_PDF, yields V_1_5.
	 */
	public static PdfVersion fromVersionOption(ScanSetting option) {
		for (PdfVersion pdfVersion : values()) {
			if (pdfVersion.getVersionOption() == option) return pdfVersion;
		}
		TraceLog.warn("Could not find pdf version type for " + option + " Returning default of 1.5");
		return V_1_5;
	}

}
