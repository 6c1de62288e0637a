/*
 * Grades each frame of a generic document for outline colour and capture, and forwards a desired
 * aspect ratio to the cropper. Capture depends only on sharpness and quad quality, because the
 * aspect test is overridden to pass. Every other frame with crop info is shown green. When the
 * desired ratio is zero, the quad quality limits are forced to zero, so capture then rests on
 * sharpness. Debug logging starts enabled, so each evaluate writes log lines.
 */
package com.dranotia.imaging.mobile.activities.crop;

import android.util.Log;

import com.dranotia.imaging.mobile.activities.CoordinateSpace;
import com.dranotia.imaging.mrc.CropMethodParams;

import java.util.Arrays;

/** Document mode evaluator. */
public class DocumentEvaluator extends AbstractCropEvaluator {

	boolean debug = true;
	CoordinateSpace tracker = new CoordinateSpace();
	CoordinateSpace auxTracker = new CoordinateSpace();
	OutlineState outline = OutlineState.OUTLINE_NONE;
	OutlineState auxOutline = OutlineState.OUTLINE_NONE;
	/**
	 * Read by setThresholds, so it must be set before thresholds are computed;
	 * setDesiredAspectRatio keeps that order by resetting thresholds last.
	 */
	float desiredAspectRatio;

	/**
	 * Instantiates a new DocumentEvaluator object.
	 */
	public DocumentEvaluator() {
		captured = false;
		flipAspect = true;
		setDesiredAspectRatio(0);	// set default (this also sets thresholds)
		resetThresholds();
	}
	
	/**
	 * Sets the thresholds.
	 *
	 * @param qqMin the minimum quadrilateral quality
	 * @param sharpMin the minimum sharpness
	 */
	public void setThresholds(float qqMin, float sharpMin) {
		// Uses exact float equality, so any nonzero ratio keeps the given quad limit. Example:
		// with ratio 0 and the defaults, the green, yellow and red quad limits all become 0 while
		// the sharpness limit stays 0.60.
		if (desiredAspectRatio == 0.0f)
			qqMin = 0.0f;	// no quad quality threshold when any aspect ratio is accepted
		quadGreenMin = qqMin;
		quadYellowMin = qqMin * 0.83f;
		quadRedMin = qqMin * 0.66f;

		sharpGreenMin = sharpMin;
		sharpRedMin = sharpMin * 0.66f;
	}
	
	@Override
	public void useHighThresholds() {
		// With a zero desired ratio the 0.7 quad value is replaced by 0, so high thresholds only
		// raise the sharpness limit.
		setThresholds(0.7f, 0.7f);
	}

	@Override
	public void evaluate() {
		auxOutline = outline = OutlineState.OUTLINE_NONE;

        if (cropInfo == null) {
            return;	// no crop info. return now.
		}

		if (debug)
            Log.d("DocEval", "qq=" + cropInfo.quadQuality() + " ar=" + cropInfo.aspectRatio()
                + " sharp=" + cropInfo.sharpness);

		// With the default zero ratio the quad limit is 0, so a frame with sharpness mode enabled,
		// sharpness of at least 0.60 and quad quality of at least 0 is captured.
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

		if (debug) {
			StringBuilder message = new StringBuilder();
            message.append("qqU - ");
			if (!isAspectOk())
                message.append(" ar=" + cropInfo.aspectRatio());
			if (!isQuadGreen())
                message.append(" qq=" + cropInfo.quadQuality());
            Log.d("DocEval", message.toString());
        }
		
		if (outline != OutlineState.OUTLINE_NONE) {
			if (debug)
                Log.d("DocEval", Arrays.toString(cropInfo.quadX) + "/"
                    + Arrays.toString(cropInfo.quadY));
            tracker.setFromCorners(cropInfo.quadX, cropInfo.quadY, CoordinateSpace.CoordinateUnit.UNIT);
			tracker.update();
		}
		
		if (auxOutline != OutlineState.OUTLINE_NONE) {
            auxTracker.setFromCorners(cropInfo.dbgQuadX, cropInfo.dbgQuadY, CoordinateSpace.CoordinateUnit.UNIT);
			auxTracker.update();
		}
	}

	/**
	 * Reset thresholds.
	 */
	public void resetThresholds() {
		// With a nonzero desired ratio these defaults give quad yellow and red limits of 0.498 and
		// 0.396, and a red sharpness limit of 0.396.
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
		cropParams.setToCropUsingDocumentmode();
		cropParams.computeSharpness = true;
		// configure the desired aspect ratio
		cropParams.desiredAspectRatio = desiredAspectRatio;
	}

	/**
	 * Sets the desired aspect ratio.
	 *
	 * @param dar the desired aspect ratio
	 */
	public void setDesiredAspectRatio(float dar) {
		desiredAspectRatio = dar;
        if (desiredAspectRatio == 0) {
			aspectMin = -1;		// basically 'anyAspectRatio'
			aspectMax = 3.0f;
		} else {
			// Example: a desired ratio of 1.41 gives a range of 1.31 to 1.51.
			aspectMin = desiredAspectRatio - 0.1f;
			aspectMax = desiredAspectRatio + 0.1f;
		}
		// Recomputes thresholds so the zero-ratio rule in setThresholds follows the new ratio;
		// this also discards any earlier high or low threshold choice.
		resetThresholds();
	}

	// the aspect ratio is not checked in document mode
	@Override
	protected boolean isAspectOk() {
		return true;
	}
}
