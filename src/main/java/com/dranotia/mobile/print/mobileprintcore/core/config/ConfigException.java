/*
 * Checked exception pairing a message with a separate code string for callers.
 */
package com.dranotia.mobile.print.mobileprintcore.core.config;

public class ConfigException extends Exception {
	private String code;
	
	public ConfigException(String string, String code) {
		super(string);
		this.code=code;
	}

	/**
	 * Returns the code exactly as given to the constructor, which may be null.
	 */
	public String getCode() {
		return code;
	}

}
