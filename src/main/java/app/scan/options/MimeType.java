package app.scan.options;

import app.util.TraceLog;

/**
 * Scan MIME types and file extensions
 * 
 * <pre>
 * JPEG  = image/jpeg, jpg, .jpg
 * PDF   = application/pdf, pdf, .pdf
 * TIFF  = image/tiff, tif, .tif 
 * PNG   = image/png, png, .png
 * GIF   = image/gif, N/A, .gif
 * </pre>
 */
public enum MimeType {
	/**
	 * format ties an entry to a FILE_FORMAT setting. PNG and GIF have none, and GIF also has no
	 * short extension.
	 */
	JPEG(ScanSetting.FILE_FORMAT_JPEG,	"image/jpeg",		"jpg",	".jpg" ),
	PDF(ScanSetting.FILE_FORMAT_PDF, 	"application/pdf",	"pdf",	".pdf" ),
	TIFF(ScanSetting.FILE_FORMAT_TIFF,	"image/tiff", 		"tif",	".tif" ),
	PNG(null,							"image/png",		"png",	".png" ),
	GIF(null,							"image/gif",		null,	".gif" );

	private final ScanSetting format;
	private final String mimeType;
	private final String shortExtension;
	private final String extension;

	MimeType(ScanSetting format, String mimeType, String shortExtension, String extension) {
		this.format = format;
		this.mimeType = mimeType;
		this.shortExtension = shortExtension;
		this.extension = extension;
	}

	public ScanSetting getFormat() {
		return format;
	}
	
	public String getShortExtension() {
		return shortExtension;
	}

	public String getMimeType() {
		return mimeType;
	}
	
	public String getExtension() {
		return extension;
	}
	
	/**
	 * Returns the first entry whose format is the same constant. A null argument matches PNG, the
	 * first entry with a null format. Any other setting falls back to JPEG with a warning.
	 */
	public static MimeType fromFormat(ScanSetting format) {
		for (MimeType mimeType : values()) {
			if (mimeType.getFormat() == format) return mimeType;
		}
		TraceLog.warn("Could not find mime type for " + format + " Returning default of JPEG");
		return JPEG;
	}

}
