/*
 * Grades each frame of a check front for outline colour and capture, using quad quality, aspect
 * ratio, sharpness, MICR quality and transit ratio. Besides the main outline it keeps an auxiliary
 * outline, tracked from the cropper's debug quad, which turns green once the MICR and transit
 * tests pass. While a frame is only yellow and not locked, evaluate flips the expected check
 * orientation. configureCrop passes that orientation to the cropper, so an orientation chosen by
 * one evaluate takes effect only at the next configureCrop. A green or captured frame sets the
 * lock, and only a frame with no outline releases it.
 */
package com.dranotia.imaging.mobile.activities.crop;

import android.util.Log;

import com.dranotia.imaging.mobile.activities.CoordinateSpace;
import com.dranotia.imaging.mrc.CropMethodParams;
import com.dranotia.imaging.mrc.CropMethodParams.CheckOrientation;

import java.util.Arrays;

/** Checkfront mode evaluator. */
public class CheckFrontEvaluator extends AbstractCropEvaluator {

	/**
	 * While set, yellow frames stop flipping the orientation.
	 */
	boolean locked = false;
	boolean debug = false;
	/**
	 * MICR quality must strictly exceed this value; the default threshold set makes it 0.50.
	 */
	float micrThreshold;
	CheckOrientation orientation = CheckOrientation.NORMAL_ORIENT;
	CoordinateSpace tracker = new CoordinateSpace();
	CoordinateSpace auxTracker = new CoordinateSpace();
	OutlineState outline = OutlineState.OUTLINE_NONE;
	OutlineState auxOutline = OutlineState.OUTLINE_NONE;
	boolean analyzeRouting;

	public CheckFrontEvaluator() {
		captured = false;
		analyzeRouting = false;
		// Accepted aspect range is 1.80 to 3.0; with flipAspect false a ratio below 1 is not
		// inverted, so it fails.
		aspectMin = 1.80f;
		aspectMax = 3.0f;
		flipAspect = false;
		resetThresholds ();
	}

	public CheckOrientation getOrientation() {
		return orientation;
	}

	@Override
	public void useHighThresholds() {
		setThresholds(0.7f, 0.7f, 0.6f);
	}

	@Override
	public void evaluate() {
		auxOutline = outline = OutlineState.OUTLINE_NONE;

        if (cropInfo == null) {
            return;	// no crop info. return now.
		}

		boolean quadOK, underAR, micrOK, sharpOK, transitOK;

		transitOK = isTransitOk();
		quadOK = isQuadGreen();
		underAR = isAspectOk();
		sharpOK = isSharpGreen();
		// Strict comparison: a MICR quality exactly equal to the threshold fails.
		micrOK = (cropInfo.micrQuality() > micrThreshold);

		if (captured || (sharpOK && micrOK && quadOK && underAR && transitOK)) {
			outline = OutlineState.CAPTURE_IMAGE;
			auxOutline = OutlineState.OUTLINE_GREEN;
			locked = true;
			captured = true;
          } else if (transitOK && isSharpGreen() && micrOK) {
              auxOutline = outline = OutlineState.OUTLINE_GREEN;
            locked = true;
          } else if (isQuadYellow()) {
              outline = OutlineState.OUTLINE_YELLOW;
            // Each unlocked yellow frame toggles between normal and upside-down, so two yellow
            // frames in a row return to the starting orientation.
            if (!locked) {
                // switch orientation
                orientation = (CheckOrientation.NORMAL_ORIENT == orientation ? CheckOrientation.UPSIDE_DOWN_ORIENT
                    : CheckOrientation.NORMAL_ORIENT);
                if (debug) {
                    Log.v("CheckFrontEval", "flipping micr location to " + orientation);
                }
            }
          } else if (isSharpRed() && isQuadRed()) {
              outline = OutlineState.OUTLINE_RED;
          } else {
            // Losing every outline releases the lock, so the orientation search can resume on
            // later yellow frames.
            locked = false;
              outline = OutlineState.OUTLINE_NONE;
        }
			
		if (debug) {
			StringBuilder msg = new StringBuilder();
            msg.append("qqU - ");
			if (!sharpOK)
                msg.append(" sharp=" + cropInfo.sharpness);
			if (!isAspectOk())
                msg.append(" ar=" + cropInfo.aspectRatio());
			if (!transitOK)
                msg.append(" tr=" + cropInfo.transitRatio());
			if (!isQuadGreen())
                msg.append(" qq=" + cropInfo.quadQuality());
			if (micrOK == false)
                msg.append(" micr=" + cropInfo.micrQuality());
            Log.d("CheckFrontEval", msg.toString());
        }
		
		if (outline != OutlineState.OUTLINE_NONE) {
			if (debug) {
                Log.d("CheckFrontEval", Arrays.toString(cropInfo.quadX) + "/"
                    + Arrays.toString(cropInfo.quadY));
            }
			tracker.setFromCorners(cropInfo.quadX, cropInfo.quadY, CoordinateSpace.CoordinateUnit.UNIT);
			tracker.update();
		}

		if (auxOutline != OutlineState.OUTLINE_NONE) {
            // The auxiliary tracker follows the cropper's debug quad, not the main quad corners.
            auxTracker.setFromCorners(cropInfo.dbgQuadX, cropInfo.dbgQuadY, CoordinateSpace.CoordinateUnit.UNIT);
			auxTracker.update();
		}

	}

	public void resetThresholds() {
		setThresholds(0.60f, 0.60f, 0.50f);
	}

	/**
	 * Checks for transit ok.
	 * @return true, if is transit ok
	 */
	boolean isTransitOk() {
		float ratio = cropInfo.transitRatio();
		// Inclusive range 0.26 to 0.32; for example 0.30 passes and 0.33 fails.
		if (0.26f <= ratio && .32f >= ratio) {
			return true;
          } else {
            return false;
        }
	}
	public void setThresholds(float qqMin, float sharpMin, float ms) {
		quadGreenMin = qqMin;
		quadYellowMin = qqMin * 0.83f;
		quadRedMin = qqMin * 0.66f;

		sharpGreenMin = sharpMin;
		sharpRedMin = sharpMin * 0.66f;

		// The third argument becomes the MICR threshold read by evaluate.
		micrThreshold = ms;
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
		// Low thresholds: quad green 0.45, so yellow 0.3735 and red 0.297; sharpness 0.55; MICR
		// must exceed 0.45.
		setThresholds(0.45f, 0.55f, 0.45f);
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
		cropParams.setToCropUsingCheckmode();
		// current check orientation, flipped while searching for the micr line
		cropParams.checkOrient= orientation;
		cropParams.computeSharpness = true;
		cropParams.checkComputeMicr = true;
		// routing analysis, enabled via setAnalyzeRouting()
		cropParams.checkAnalyzeRouting = this.analyzeRouting;
	}

	/**
	 * Takes effect at the next configureCrop call.
	 */
	public void setAnalyzeRouting(boolean b) {
		this.analyzeRouting = b;
	}

}
