/*
 * Turns page-size text into a width and height for PageDimensions. Either of two keywords selects
 * the default standard size; any other text is parsed as a comma-separated width,height pair, also
 * falling back to the default when parsing fails.
 */
package com.dranotia.imaging.mobile.activities;

import android.util.Log;

/**
 * Wraps a custom page size.
 *
 */
public class CustomPageSize implements PageDimensions {
	/**
	 * Kept exactly as given and returned by toString, so the original text, not the parsed
	 * numbers, is what round-trips.
	 */
	private String sizeText;
	private float width;
	private float height;
	
	public CustomPageSize(String sizeText) {
		this.sizeText = sizeText;
		// The keywords match regardless of case; a null sizeText throws NullPointerException here.
		if (sizeText.equalsIgnoreCase("fitinsidemedia") || sizeText.equalsIgnoreCase("stretchtomedia") ) {
			width = StandardPageSize.eDEFAULT.getWidth();
			height = StandardPageSize.eDEFAULT.getHeight();
		}
		else {
			NormalizedPoint[] points = NormalizedPoint.parseArray(sizeText);
			// Only the first pair is used: 8.5,11 and 8.5,11,1,2 both give width 8.5 and height
			// 11. An odd number of fields makes parseArray return null, so the default size is
			// used.
			if (points != null && points.length >= 1) {
				width = points[0].x;
				height = points[0].y;
			}
			else {
				Log.d("CustomPageSize", "Could not parse page size "+sizeText);
				width = StandardPageSize.eDEFAULT.getWidth();
				height = StandardPageSize.eDEFAULT.getHeight();
			}
		}
	}
	
	@Override
	public float getHeight() {
		return height;
	}

	@Override
	public float getWidth() {
		return width;
	}
	
	@Override
	public String toString() {
		return sizeText;
	}

	@Override
	public boolean isDefault() {
		// Compares exact floats with the default size, so both keywords, and any parsed text equal
		// to that size, count as default.
		return getWidth() == StandardPageSize.eDEFAULT.getWidth() && getHeight() == StandardPageSize.eDEFAULT.getHeight();
	}	
}
