package com.dranotia.imaging.mobile.activities;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

// Enumeration of the different flash modes available.
public enum FlashMode {
		/** Flash Off. */
	    eFLASH_OFF("flashOff", "off"),

		/** Forced Flash On. */
	    eFLASH_ON("forceFlash", "on"),

		/** Auto Flash. */
	    eFLASH_AUTO("autoFlash", "auto"),

		/** Forced Torch On. */
	    eTORCH_ON("forceTorch", "torch");

		/**
		 * name is the setting name and value is the setting value; each is keyed in its own map.
		 */
		public String name, value;

		private FlashMode(String name, String value) {
			this.name = name;
			this.value = value;
		}

		/**
		 * Both maps are filled once at class load; lookups are exact and case-sensitive.
		 */
		private final static Map<String, FlashMode> nameLookup = new HashMap<String, FlashMode>();
		private final static Map<String, FlashMode> valueLookup = new HashMap<String, FlashMode>();
		
		static {
			for (FlashMode mode : EnumSet.allOf(FlashMode.class)) {
				nameLookup.put(mode.name, mode);
				valueLookup.put(mode.value, mode);
			}
		}

		/**
		 * Return FlashMode based on setting value.
		 * @param value Value used in the setting text 
		 * and XML.
		 * @return Flash mode used in optimization and runtime code.
		 */
		public static FlashMode fromValue(String value) {
			// Null or unknown values give null; there is no default mode.
			FlashMode mode = null;
			if (value != null) {
				mode = valueLookup.get(value);
			}
			return mode;
		}
		
		/**
		 * Return FlashMode based on setting name.
		 * @param name Name used in the setting text 
		 * and XML.
		 * @return Flash mode used in optimization and runtime code.
		 */
		public static FlashMode fromName(String name) {
			// Null or unknown names give null.
			FlashMode mode = null;
			if (name != null) {
				mode = nameLookup.get(name);
			}
			return mode;
		}
};
