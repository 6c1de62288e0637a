/*
 * Grades each frame of a credit card for outline colour and capture from sharpness, quad quality
 * and aspect ratio. It keeps a main tracker on the quad corners and an auxiliary tracker on the
 * cropper's debug quad. Capture is not final here. After each outline update the main tracker must
 * report stable; if it does not, the outline is cleared and the captured flag is reset.
 */
package com.dranotia.imaging.mobile.activities.crop;

import android.util.Log;

import com.dranotia.imaging.mobile.activities.CoordinateSpace;
import com.dranotia.imaging.mrc.CropMethodParams;

import java.util.Arrays;

/** Evaluates for credit card mode. */
public class CreditCardEvaluator extends AbstractCropEvaluator {

	boolean debug = false;
	CoordinateSpace tracker = new CoordinateSpace();
	CoordinateSpace auxTracker = new CoordinateSpace();
	OutlineState outline = OutlineState.OUTLINE_NONE;
	OutlineState auxOutline = OutlineState.OUTLINE_NONE;

	public CreditCardEvaluator() {
		captured = false;
		// Portrait ratios are inverted before the range test; for example 0.625 becomes 1.6, which
		// lies in the 1.50 to 1.65 range.
		flipAspect = true;
		aspectMin = 1.50f;
		aspectMax = 1.65f;
		resetThresholds();
	}
	
	public void setThresholds(float qqMin, float sharpMin) {
		quadGreenMin = qqMin;
		quadYellowMin = qqMin * 0.83f;
		quadRedMin = qqMin * 0.66f;

		sharpGreenMin = sharpMin;
		sharpRedMin = sharpMin * 0.66f;
	}
	
	@Override
	public void useHighThresholds() {
		setThresholds(0.7f, 0.7f);
	}

	@Override
	public void evaluate() {
		auxOutline = outline = OutlineState.OUTLINE_NONE;

        if (cropInfo == null) {
            return;	// no crop info. return now.
		}

		if (debug)
            Log.d("CreditcardEval", "qq=" + cropInfo.quadQuality() + " ar=" + cropInfo.aspectRatio()
                + " sharp=" + cropInfo.sharpness);

		if (captured || (isSharpGreen() && isQuadGreen() && isAspectOk())) {
			outline = OutlineState.CAPTURE_IMAGE;
			auxOutline = OutlineState.OUTLINE_GREEN;
			captured = true;
          } else if (isAspectOk()) {
            outline = OutlineState.OUTLINE_GREEN;
            auxOutline = OutlineState.OUTLINE_GREEN;
          } else if (isQuadYellow()) {
              outline = OutlineState.OUTLINE_YELLOW;
          } else if (isSharpRed() && isQuadRed()) {
              outline = OutlineState.OUTLINE_RED;
          } else {
              outline = OutlineState.OUTLINE_NONE;
        }
		
		if (outline != OutlineState.OUTLINE_NONE) {
			if (debug)
                Log.d("CreditcardEval", Arrays.toString(cropInfo.quadX) + "/"
                    + Arrays.toString(cropInfo.quadY));
            tracker.setFromCorners(cropInfo.quadX, cropInfo.quadY, CoordinateSpace.CoordinateUnit.UNIT);
			tracker.update();
			// Tolerances are passed as 0.1 and 0.1. An unstable quad cancels both the outline and
			// any earlier capture, but the auxiliary outline set above remains and its tracker is
			// still updated.
			if (!tracker.isStable(0.1f, 0.1f)) {
				// tracked quad is not stable: restart evaluation
				outline = OutlineState.OUTLINE_NONE;
				captured = false;
			}
		}
		
		if (auxOutline != OutlineState.OUTLINE_NONE) {
            auxTracker.setFromCorners(cropInfo.dbgQuadX, cropInfo.dbgQuadY, CoordinateSpace.CoordinateUnit.UNIT);
			auxTracker.update();
		}
	}

	
	public void resetThresholds() {
		setThresholds(0.60f, 0.60f);
	}

	@Override
	public OutlineState getOutline() {
		return outline;
	}

	@Override
	public CoordinateSpace getTracker() {
		return tracker;
	}

	@Override
	public void useLowThresholds() {
		// Low thresholds put the quad yellow and red limits at 0.332 and 0.264.
		setThresholds(0.4f, 0.4f);
	}

	@Override
	public OutlineState getAuxOutline() {
		return auxOutline;
	}

	@Override
	public CoordinateSpace getAuxTracker() {
		return auxTracker;
	}

	@Override
	public void configureCrop(CropMethodParams cropParams) {
		cropParams.setToCropUsingCreditcardmode();
		cropParams.computeSharpness = true;
	}
}
