/*
 * Lists scan options by SettingKey category, with the text each printer family expects, an
 * optional string resource id, and whether the option is its category's default. Each constant
 * builds its own family-to-value map. The static lookups scan values() in declaration order:
 * optionsFor lists the options a family supports in a category, and findByValue turns a family's
 * text back into a constant. A null family value marks an option as unsupported for that family,
 * and both lookups filter on it.
 */
package app.scan.options;

import app.print.ids.StringIds;
import app.util.TraceLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum ScanSetting{

	//    Names                     Key            Category    String id    Moja   Legacy families    IS DEFAULT
	
	// SCAN_SOURCE
	SOURCE_AUTO			( "SOURCE_AUTO",			SettingKey.SOURCE		, StringIds. scan_source_auto	,"any"			, "2"				, true   ),
	SOURCE_ADF			( "SOURCE_ADF",				SettingKey.SOURCE		, StringIds. scan_source_adf	,"adf"			, "0"				, false  ),
	SOURCE_FLATBED		( "SOURCE_FLATBED",			SettingKey.SOURCE		, StringIds. scan_source_flatbed,"flatbed"		, "1"				, false  ),
	
	// SCAN_DUPLEX
	DUPLEX_NO			( "DUPLEX_NO",				SettingKey.DUPLEX		, StringIds. duplex_off			,"simplex"		, "SINGLE"			, true   ),
	DUPLEX_LONG_EDGE	( "DUPLEX_LONG_EDGE",		SettingKey.DUPLEX		, StringIds. duplex_long_edge	,"longedge"		, "BOTH"			, false  ),
	/**
	 * The null legacy value leaves short-edge duplex out for the legacy families, so
	 * optionsFor(PRIDE, DUPLEX) returns only DUPLEX_NO and DUPLEX_LONG_EDGE.
	 */
	DUPLEX_SHORT_EDGE	( "DUPLEX_SHORT_EDGE",		SettingKey.DUPLEX		, StringIds. duplex_short_edge	,"shortedge"	, null				, false  ),
	
	// FILE_FORMAT
	FILE_FORMAT_JPEG	( "FILE_FORMAT_JPEG", 		SettingKey.FILE_FORMAT	, StringIds. file_format_jpeg	, "JPEG"		, "JPEG"			, false	 ),
	FILE_FORMAT_PDF		( "FILE_FORMAT_PDF", 		SettingKey.FILE_FORMAT	, StringIds. file_format_pdf	, "PDF"			, "PDF"				, true	 ),
	FILE_FORMAT_TIFF	( "FILE_FORMAT_TIFF", 		SettingKey.FILE_FORMAT	, StringIds. file_format_tiff	, "TIFF"		, "TIFF"			, false	 ),
	
	// PDF_VERSION
	PDF_VERSION_1_3		( "PDF_VERSION_1_3", 		SettingKey.PDF_VERSION	, StringIds. pdf_version_1_3	, "1.3"			, "1"				, false  ),
	PDF_VERSION_1_4		( "PDF_VERSION_1_4", 		SettingKey.PDF_VERSION	, StringIds. pdf_version_1_4	, "1.4"			, "2"				, false  ),
	PDF_VERSION_1_5		( "PDF_VERSION_1_5", 		SettingKey.PDF_VERSION	, StringIds. pdf_version_1_5	, "1.5"			, "3"				, true  ),
	PDF_VERSION_1_6		( "PDF_VERSION_1_6", 		SettingKey.PDF_VERSION	, StringIds. pdf_version_1_6	, "1.6"			, "4"				, false  ),
	PDF_VERSION_1_7		( "PDF_VERSION_1_7", 		SettingKey.PDF_VERSION	, StringIds. pdf_version_1_7	, "1.7"			, "5"				, false  ),
	
	// Scan job orientation
	ORIENTATION_LANDSCAPE
						( "ORIENTATION_LANDSCAPE", 	SettingKey.ORIENTATION	, StringIds. orientation_landscape, "landscape"		, "LANDSCAPE"	, false  ),
	ORIENTATION_PORTRAIT
						( "ORIENTATION_PORTRAIT", 	SettingKey.ORIENTATION	, StringIds. orientation_portrait, "portrait"		, "PORTRAIT"	, true  ),
	
	// MEDIA_SIZE
	MEDIA_SIZE_LETTER	( "MEDIA_SIZE_LETTER", 		SettingKey.MEDIA_SIZE	, StringIds. media_size_letter	, "Letter"		, "LETTER"			, true   ),
	MEDIA_SIZE_LEGAL	( "MEDIA_SIZE_LEGAL", 		SettingKey.MEDIA_SIZE	, StringIds. media_size_legal	, "Legal"		, "LEGAL"			, false  ),
	MEDIA_SIZE_OFICIO	( "MEDIA_SIZE_OFICIO", 		SettingKey.MEDIA_SIZE	, StringIds. media_size_oficio	, "Oficio"		, "OFICIO"			, false  ),
	MEDIA_SIZE_TABLOID	( "MEDIA_SIZE_TABLOID", 	SettingKey.MEDIA_SIZE	, StringIds. media_size_tabloid	, "Tabloid"		, "TABLOID"			, false  ),
	MEDIA_SIZE_A3		( "MEDIA_SIZE_A3", 			SettingKey.MEDIA_SIZE	, StringIds. media_size_a3		, "A3"			, "A3"				, false  ),
	MEDIA_SIZE_A4		( "MEDIA_SIZE_A4", 			SettingKey.MEDIA_SIZE	, StringIds. media_size_a4		, "A4"			, "A4"				, false  ),
	MEDIA_SIZE_A5		( "MEDIA_SIZE_A5", 			SettingKey.MEDIA_SIZE	, StringIds. media_size_a5		, "A5"			,"A5"				, false  ),
	MEDIA_SIZE_A6		( "MEDIA_SIZE_A6", 			SettingKey.MEDIA_SIZE	, StringIds. media_size_a6		, "A6"			, "A6"				, false  ),
	
	// COLOR
	COLOR_COLOR			( "COLOR_COLOR", 			SettingKey.COLOR		, StringIds. color_color		, "RGB24BIT"	, "24"				, true   ),
	COLOR_GRAY			( "COLOR_GRAY", 			SettingKey.COLOR		, StringIds. color_gray			, "GRAY8BIT"	, "8"				, false  ),
	COLOR_BW			( "COLOR_BW", 				SettingKey.COLOR		, StringIds. color_bw			, "BW1BIT"		, "1"				, false  ),
	
	// RESOLUTION
	RESOLUTION_150		( "RESOLUTION_150", 		SettingKey.RESOLUTION	, StringIds. resolution_150		, "150"			, "150"				, true   ),
	RESOLUTION_200		( "RESOLUTION_200", 		SettingKey.RESOLUTION	, StringIds. resolution_200		, "200"			, "200"				, false  ),
	RESOLUTION_300		( "RESOLUTION_300", 		SettingKey.RESOLUTION	, StringIds. resolution_300		, "300"			, "300"				, false  ),
	RESOLUTION_400		( "RESOLUTION_400", 		SettingKey.RESOLUTION	, StringIds. resolution_400		, "400"			, "400"				, false  ),
	
	// COMPRESSION
	COMPRESSION_JPEG	( null, 					SettingKey.COMPRESSION	, null							, "JPEG"		, "JPEG"			, false	 ),
	
	// PROFILE_TYPE
	PROFILE_DELETE		( null, 					SettingKey.PROFILE_TYPE	, null							, null			, "4"               , false	 ),
	PROFILE_CREATE_TEMP	( null, 					SettingKey.PROFILE_TYPE	, null							, null			, "2"               , false	 ),
	
	// KEEP_ALIVE, MULTIPLE_USE, START_NOW
	KEEP_ALIVE_NO		( null, 					SettingKey.KEEP_ALIVE	, null							, "false"		, "0"               , false	 ),
	MULTIPLE_USE_NO		( null, 					SettingKey.MULTIPLE_USE	, null							, "false"		, "0"               , false	 ),
	START_NOW_YES		( null, 					SettingKey.START_NOW	, null							, null			, "1"               , false	 )
	;
	
	private final SettingKey category;
	private final String key;
	private final Integer attributeId;
	/**
	 * Holds entries for MOJA and the three legacy families only. OTHER is never put, so
	 * valueFor(OTHER) is null and OTHER matches no option.
	 */
	private final Map<PrinterFamily, String> valuesByFamily;
	private final boolean isDefault;

	ScanSetting(String key, SettingKey category, Integer attributeId, String mojaValue, String otherValue, boolean isDefault) {
		this.key = key;
		this.category = category;
		this.attributeId = attributeId;
		this.isDefault = isDefault;
		// The three legacy families share one value. A null argument is stored as a null entry,
		// which the lookups treat as unsupported.
		valuesByFamily = new HashMap<PrinterFamily, String>();
		valuesByFamily.put(PrinterFamily.MOJA, mojaValue);
		valuesByFamily.put(PrinterFamily.WINNERS_CIRCLE, otherValue);
		valuesByFamily.put(PrinterFamily.HOMESTRETCH, otherValue);
		valuesByFamily.put(PrinterFamily.PRIDE, otherValue);

	}

	/**
	 * Return the string representation for the given family
	 */
	public String valueFor(PrinterFamily printerFamily) {
		return valuesByFamily.get(printerFamily);
	}
	
	/**
	 * Null for the constants that have no string resource.
	 */
	public Integer getAttributeId() {
		return attributeId;
	}
	
	public boolean isDefaultValue() {
		return isDefault;
	}
	
	private SettingKey getCategory() {
		return category;
	}

	public String getKey() {
		return key;
	}
	
	private boolean hasValueFor(PrinterFamily printerFamily) {
		return valuesByFamily.get(printerFamily) != null;
	}

	/**
	 * All querying options static methods
	 */
	public static List<ScanSetting> optionsFor(PrinterFamily printerFamily, SettingKey category) {
		// Results keep declaration order. The list holds the category's constants minus those with
		// no value for the family, and it is empty, not null, when none match, for example for
		// OTHER.
		List<ScanSetting> returnList = new ArrayList<ScanSetting>();
		for (ScanSetting option : values()) {
			if (category == option.getCategory() && option.valueFor(printerFamily) != null) {
				returnList.add(option);
			}
		}
		return returnList;
	}
	
	public static ScanSetting findByValue(PrinterFamily printerFamily, CharSequence value, SettingKey category) {
		for (ScanSetting option : values()) {
			// hasValueFor guards the equals call against null entries. Matching is exact and
			// case-sensitive, and String.equals only matches another String. For example, (PRIDE,
			// "1", SOURCE) yields SOURCE_FLATBED, while (PRIDE, "1", COLOR) yields COLOR_BW.
			if (category == option.getCategory() && option.hasValueFor(printerFamily) && option.valueFor(printerFamily).equals(value)) {
				return option;
			}
		}
		// When nothing matches, it logs at debug level and returns null. printerFamily must be
		// non-null here because its id is read for the message.
		TraceLog.logDebug("Setting " + value + " is not supported on family id " + printerFamily.getFamilyId());
		return null;
	}

	

}
