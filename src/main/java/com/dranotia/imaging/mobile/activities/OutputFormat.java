package com.dranotia.imaging.mobile.activities;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// Define output file formats.
public enum OutputFormat {
	ePDF("pdf"),
	eTIFF("tiff"),
	eJPEG("jpeg"),
	ePNG("png"),
	ePS("ps"),
	ePWG("pwg"),
	ePCLM("pclm"),
	ePREVIEW("preview");

	private String extension = null;

	private OutputFormat(String s) {
		extension = s;
	}

	/**
	 * Keyed by each extension from toString, plus the aliases "tif" and "jpg".
	 */
	private final static Map<String, OutputFormat> lookup = new HashMap<String, OutputFormat>();
	static {
		for(OutputFormat mode : EnumSet.allOf(OutputFormat.class)){
			lookup.put(mode.toString(), mode);
		}
		lookup.put("tif", eTIFF);
		lookup.put("jpg", eJPEG);
	}

	/**
	 * Look up format based on extension.
	 * @param text File extension of the desired type.
	 * @return Recognized format.
	 */
	public static OutputFormat fromExtension(String text) {
		// Lower-casing with a fixed English locale keeps matching independent of the device
		// locale. Null text throws NullPointerException; unknown extensions give null.
		return lookup.get(text.toLowerCase(Locale.ENGLISH));
	}	


	@Override
	public String toString() {
		return extension;
	}
};
