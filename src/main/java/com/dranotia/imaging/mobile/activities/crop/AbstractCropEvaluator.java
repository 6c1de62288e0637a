package com.dranotia.imaging.mobile.activities.crop;

import com.dranotia.imaging.mrc.CropInfo;
import com.dranotia.imaging.mrc.CropMethodParams;

/** Abstract crop evaluator. */
public abstract class AbstractCropEvaluator implements Evaluator {
	/**
	 * Yellow and red minimums are set by subclasses as 83% and 66% of the green minimum, so a quad
	 * that passes green also passes yellow and red.
	 */
	protected float quadGreenMin;
	protected float quadYellowMin;
	protected float quadRedMin;
	/**
	 * Set by subclasses when a capture fires; only CreditCardEvaluator ever clears it again.
	 */
	protected boolean captured;
	protected float aspectMin;
	protected float aspectMax;
	protected CropInfo cropInfo = null;
	protected float sharpGreenMin;
	protected float sharpRedMin;
	protected boolean flipAspect = false;

	@Override
	public void setCropInfo(CropInfo cropInfo) {
		this.cropInfo = cropInfo;
	}

	/**
	 * Checks the sharpness.
	 *
	 * @param threshold the threshold
	 * @return true, if successful
	 */
	protected boolean isSharpAtLeast(float threshold) {
		// False when there is no crop info or sharpness mode is disabled; a sharpness equal to the
		// threshold passes.
		return cropInfo != null
			&& cropInfo.sharp_mode != CropMethodParams.SharpnessMode.DISABLED.getValue()
			&& !(cropInfo.sharpness < threshold);
	}

	/**
	 * @return true, if meeting green threshold
	 */
	protected boolean isQuadGreen() {
		return isQuadAtLeast(quadGreenMin);
	}
	
	/**
	 * @return true, if meeting red threshold
	 */
	protected boolean isQuadRed() {
		return isQuadAtLeast(quadRedMin);
	}

	/**
	 * @return true, if meeting yellow threshold
	 */
	protected boolean isQuadYellow() {
		return isQuadAtLeast(quadYellowMin);
	}

	/**
	 * @return true, if meeting green sharpness.
	 */
	protected boolean isSharpGreen() {
		return isSharpAtLeast(sharpGreenMin);
	}

	/**
	 * @return true, if meeting red sharpness
	 */
	protected boolean isSharpRed() {
		return isSharpAtLeast(sharpRedMin);
	}

	/**
	 * @param threshold the threshold
	 * @return true, if the quad quality is greater than or equal to the threshold.
	 */
	protected boolean isQuadAtLeast(float threshold) {
		if (cropInfo == null)
			return false;
		else
			return cropInfo.quadQuality() >= threshold;
	}

	/**
	 * checks whether this aspect ration is within min and max.
	 *
	 * @return true, if is aspect ok
	 */
	protected boolean isAspectOk() {
		boolean isInRange = false;
		// Dereferences cropInfo without a null check, so callers must check for null first.
		float ar = cropInfo.aspectRatio();

		// With flipping, a ratio below 1 is inverted, e.g. 0.625 becomes 1.6, so a portrait quad
		// is tested against the same range as a landscape one.
		if (flipAspect && ar < 1.0f)
			ar = 1.0f / ar;

		// Both bounds are inclusive.
		if (ar >= aspectMin && ar <= aspectMax)
			isInRange = true;
		return isInRange;
	}

	/**
	 * check for capture state
	 * @return true, if a capture has been triggered.
	 */
	@Override
	public boolean isCaptured() {
		return captured;
	}
}
