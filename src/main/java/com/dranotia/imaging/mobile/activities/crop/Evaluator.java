package com.dranotia.imaging.mobile.activities.crop;

import com.dranotia.imaging.mobile.activities.CoordinateSpace;
import com.dranotia.imaging.mrc.CropInfo;
import com.dranotia.imaging.mrc.CropMethodParams;

/**
 * Evaluator determines state of the crop.
 */
public interface Evaluator {

	/**
	 * Configure via CropMethodParams for current mode.
	 *
	 * @param methodParams the method params
	 */
	public void configureCrop(CropMethodParams methodParams);
	/**
	 * Evaluates (crop) for each frame
	 */
	public void evaluate();

	/**
	 * Returns the outline state to be drawn
	 *
	 * @return the outline
	 */
	public OutlineState getOutline();

	/**
	 * Tracker for the main outline.
	 *
	 * @return the tracker
	 */
	public CoordinateSpace getTracker();

	/**
	 * Sets current crop info.
	 *
	 * @param ci the new crop info
	 */
	public void setCropInfo(CropInfo ci);

	/**
	 * Switches to the high thresholds.
	 */
	public void useHighThresholds();

	/**
	 * Switches to the low thresholds.
	 */
	public void useLowThresholds();

	/**
	 * Returns true once a capture has been triggered.
	 *
	 * @return true, if in capture state.
	 */
	public boolean isCaptured();

	/**
	 * Possible outline states that are drawn.  This comes down
	 *  to choice of color in drawing the outline.
	 */
	public static enum OutlineState {
		/** no outline */
		OUTLINE_NONE, 
		/** red outline */
		OUTLINE_RED, 
		/** yellow outline */
		OUTLINE_YELLOW, 
		/** green outline */
		OUTLINE_GREEN, 
		/** capture image now */
		CAPTURE_IMAGE }

	/**
	 * Auxiliary outline state.
	 *
	 * @return the aux outline
	 */
	public OutlineState getAuxOutline();

	/**
	 * Tracker for auxiliary outline
	 * @see #getAuxOutline()
	 *
	 * @return the aux tracker
	 */
	public CoordinateSpace getAuxTracker();
}
