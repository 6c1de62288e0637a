/*
 * Maps a tuning option string, ignoring case, to one of the depth values, and falls back to
 * DEPTH_DEFAULT when the string is null or not recognized.
 */
package com.dranotia.imaging.mobile.activities;

/**
 *  The enumeration of possible session color depths.
 */
public enum ImageDepth {
	DEPTH_DEFAULT,
	DEPTH_BW,
	DEPTH_MONO,
	DEPTH_COLOR,
	DEPTH_AUTO,
	DEPTH_GRAY_2BPP,
	DEPTH_GRAY_4BPP,
	DEPTH_GRAY_6BPP,
	DEPTH_COLOR_MAX16,
	DEPTH_COLOR_MAX64,
	DEPTH_COLOR_MAX256;
	
	/**
	 * Tests each keyword in turn with equalsIgnoreCase and returns on the first match, so
	 * "ForceGray4bpp" and "forcegray4bpp" both give DEPTH_GRAY_4BPP.
	 */
	public static ImageDepth fromString(String tuningOption) {
		// Null is checked first because calling equalsIgnoreCase on a null reference would throw
		// NullPointerException.
		if (tuningOption == null) {
			return DEPTH_DEFAULT;
		} else if (tuningOption.equalsIgnoreCase("forcebw"))	{
			return DEPTH_BW;
		} else if (tuningOption.equalsIgnoreCase("forcemono")) {
			return DEPTH_MONO;
		} else if (tuningOption.equalsIgnoreCase("forcecolor")) {
			return DEPTH_COLOR;
		} else if (tuningOption.equalsIgnoreCase("auto")) {
			return DEPTH_AUTO;
		} else if (tuningOption.equalsIgnoreCase("forcecmap16")) {
			return DEPTH_COLOR_MAX16;
		} else if (tuningOption.equalsIgnoreCase("forcecmap64")) {
			return DEPTH_COLOR_MAX64;
		} else if (tuningOption.equalsIgnoreCase("forcecmap256")) {
			return DEPTH_COLOR_MAX256;
		} else if (tuningOption.equalsIgnoreCase("forcegray2bpp")) {
			return DEPTH_GRAY_2BPP;
		} else if (tuningOption.equalsIgnoreCase("forcegray4bpp")) {
			return DEPTH_GRAY_4BPP;
		} else if (tuningOption.equalsIgnoreCase("forcegray6bpp")) {
			return DEPTH_GRAY_6BPP;
		} else {
			return DEPTH_DEFAULT;
		}
	}
}
