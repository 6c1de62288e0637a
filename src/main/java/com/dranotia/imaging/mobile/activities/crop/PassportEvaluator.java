/*
 * Grades each passport frame for outline colour and capture from sharpness, quad quality, aspect
 * ratio and a recognition quality reported by the cropper. It tracks both the quad corners and the
 * cropper's debug quad. Capture needs every test to pass. A frame whose sharpness and recognition
 * pass is green even when the quad or aspect test fails. configureCrop requests passport quality
 * and primary data, and requests all data only after setExtractAllData has enabled it.
 */
package com.dranotia.imaging.mobile.activities.crop;

import android.util.Log;

import com.dranotia.imaging.mobile.activities.CoordinateSpace;
import com.dranotia.imaging.mrc.CropMethodParams;

import java.util.Arrays;

/** Passport mode evaluator. */
public class PassportEvaluator extends AbstractCropEvaluator {

	boolean extractAllData = false;
	boolean debug = false;
	/**
	 * Recognition quality must strictly exceed this value; the default is 0.40.
	 */
	float recoThreshold;
	CoordinateSpace tracker = new CoordinateSpace();
	CoordinateSpace auxTracker = new CoordinateSpace();
	OutlineState outline = OutlineState.OUTLINE_NONE;
	OutlineState auxOutline = OutlineState.OUTLINE_NONE;

	public PassportEvaluator() {
		captured = false;
		flipAspect = false;
		resetThresholds();
	}

	public void setThresholds(float qqMin, float sharpMin, float ms) {
		quadGreenMin = qqMin;
		quadYellowMin = qqMin * 0.83f;
		quadRedMin = qqMin * 0.66f;

		sharpGreenMin = sharpMin;
		sharpRedMin = sharpMin * 0.66f;

		// The aspect range is rewritten on every threshold change, so it stays 1.35 to 1.55
		// whichever threshold set is active; with flipAspect false a ratio below 1 fails.
		aspectMin = 1.35f;
		aspectMax = 1.55f;

		recoThreshold = ms;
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

		if (debug)
            Log.d("PassportEval", "qq=" + cropInfo.quadQuality() + " ar=" + cropInfo.aspectRatio()
                + " nameC=" + cropInfo.nameQuality() + " cntrC=" + cropInfo.cntry_corr + " recoQ="
                + cropInfo.recoQuality());

		boolean fmtOK, sharpOK, quadOK, recoOK;

		fmtOK = isFormatOk();
		sharpOK = isSharpGreen();
		// Strict comparison: a recognition quality equal to the threshold fails.
		recoOK = (cropInfo.recoQuality() > recoThreshold);
		quadOK = isQuadGreen();

		if (captured || (sharpOK && recoOK && quadOK && isAspectOk() && fmtOK)) {
			outline = OutlineState.CAPTURE_IMAGE;
			auxOutline = OutlineState.OUTLINE_GREEN;
			captured = true;
          } else if (fmtOK && sharpOK && recoOK) {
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
                Log.d("PassportEval", Arrays.toString(cropInfo.quadX) + "/"
                    + Arrays.toString(cropInfo.quadY));
            tracker.setFromCorners(cropInfo.quadX, cropInfo.quadY, CoordinateSpace.CoordinateUnit.UNIT);
			tracker.update();
		}
		if (auxOutline != OutlineState.OUTLINE_NONE) {
            auxTracker.setFromCorners(cropInfo.dbgQuadX, cropInfo.dbgQuadY, CoordinateSpace.CoordinateUnit.UNIT);
			auxTracker.update();
		}
	}

	public void resetThresholds() {
		// Defaults put the quad limits at 0.70, 0.581 and 0.462 and the sharpness limits at 0.40
		// and 0.264.
		setThresholds(0.70f, 0.40f, 0.40f);
	}

	// the format is always accepted
	boolean isFormatOk() {
		return true;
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
		// Low thresholds: quad green 0.2, yellow 0.166 and red 0.132; sharpness 0.2; recognition
		// must exceed 0.2.
		setThresholds(0.2f, 0.2f, 0.2f);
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
		cropParams.setToCropUsingPassportmode();
		cropParams.computeSharpness = true;
		cropParams.passportComputeQuality = true;
		cropParams.passportExtractPrimaryData = true;
		// extract all data only when enabled via setExtractAllData()
		cropParams.passportExtractAllData = extractAllData;
	}

	/**
	 * Takes effect at the next configureCrop call.
	 */
	public void setExtractAllData(boolean enable) {
		extractAllData = enable;
	}

}
