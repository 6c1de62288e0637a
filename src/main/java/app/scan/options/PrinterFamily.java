/*
 * Numbers the printer families so that a stored integer id can be turned back into a family.
 */
package app.scan.options;

import app.util.TraceLog;

public enum PrinterFamily {

	OTHER(0),
	PRIDE(2),
	HOMESTRETCH(3),
	WINNERS_CIRCLE(4),
	MOJA(5);

	private int familyId = 0;

	private PrinterFamily(int familyId) {
		this.familyId = familyId;
	}

	public int getFamilyId() {
		return familyId;
	}

	/**
	 * An unmatched id, such as 1, logs an error and yields null, which callers must handle.
	 */
	public static PrinterFamily fromId(int id) {
		for (PrinterFamily printerFamily: values()) {
			if (printerFamily.getFamilyId() == id) {
				return printerFamily;
			}
		}
		TraceLog.error("Could not find printer family with id: " + id);
		return null;
	}
}
