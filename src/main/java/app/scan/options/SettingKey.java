/*
 * Names each scan setting category and the parameter name each printer family uses for it, so one
 * category can be written in Moja or legacy form. ScanSetting tags its options with these
 * constants.
 */
package app.scan.options;

import java.util.HashMap;
import java.util.Map;

public enum SettingKey {
	
	//       Names			   Key		   Moja		          Others
	SOURCE			("SCAN_SOURCE"  ,  "scanSource"	,  "SCANSOURCE"		),
	DUPLEX			("DUPLEX"       ,  "scanDuplex"	,  "DUPLEX"			),
	FILE_FORMAT		("FILE_FORMAT"  ,  "fileFormat"	,  "TYPE"			),
	ORIENTATION		("ORIENTATION"  ,  "orientation",  "ORIENTATION"	),
	MEDIA_SIZE		("MEDIA_SIZE"   ,  "mediaSize"	,  "SIZE"			),
	COLOR			("COLOR"        ,  "imageComposition",  "DEPTH"			),
	RESOLUTION		("RESOLUTION"   ,  "resolution"	,  "RESOLUTION"		),
	
	/**
	 * PDF_VERSION and FILE_NAME have no per-family parameter name, so valueFor returns null for
	 * them on every family.
	 */
	PDF_VERSION		("PDF_VERSION"	,  null	,  null				),
	
	/**
	 * Keys from here on have a null name and exist only as per-family parameter names.
	 * PROFILE_TYPE and START_NOW have none for Moja.
	 */
	COMPRESSION		( null			,  "compression",  "COMPRESSION"	),
	
	PROFILE_NAME	( null			,  "name"	, "NAME"			),
	PORT			( null			,  "tcpPort", "TCPPORT"			),
	IP_ADDRESS		( null			,  "ipAddress", "IPADDRESS"		),
	PROFILE_TYPE	( null			,  null, "SCANTYPE"				),
	START_NOW		( null			,  null, "START_NOW"			),
	KEEP_ALIVE		( null			,  "keepalive", "KEEPALIVE"		),
	MULTIPLE_USE	( null			,  "multipleUse", "MULTIPLEUSE"	),
	
	FILE_NAME		("FILE_NAME"	,  null,			   null				),
	;

	private final String name;
	private final Map<PrinterFamily, String> valuesByFamily;

	SettingKey(String name, String mojaValue, String otherValue) {
		this.name = name;
		// As in ScanSetting, OTHER gets no entry, so valueFor(OTHER) is always null.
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

	public String getName() {
		return name;
	}
}
