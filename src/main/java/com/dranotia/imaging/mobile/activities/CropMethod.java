/*
 * Enumerates the two crop methods and converts each one to and from its lowercase text label,
 * falling back to PERSPECTIVE for null or unrecognized text.
 */
package com.dranotia.imaging.mobile.activities;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

// Enum to define supported methods of cropping.
public enum CropMethod  {	
	RECTANGULAR("rectangular"),
	PERSPECTIVE("perspective");

	private String label = null;

	private CropMethod(String s) {
		label = s;
	}
	
	/**
	 * Filled from every constant's label in the static block, because enum constructors cannot
	 * reach non-constant static fields.
	 */
	private final static Map<String, CropMethod> labelLookup = new HashMap<String, CropMethod>();
	static {
        for(CropMethod mode : EnumSet.allOf(CropMethod.class)){
            labelLookup.put(mode.label, mode);
        }
	}
	
	public static CropMethod fromLabel(String text) {
        // The lookup is case-sensitive, so "Rectangular" or null returns PERSPECTIVE.
        CropMethod mode = PERSPECTIVE;
		if (text != null && labelLookup.get(text) != null) {
        	mode = labelLookup.get(text);
        }
        return mode;
	}	
	
	@Override
	public String toString() {
        return this.label;
    }   
};
