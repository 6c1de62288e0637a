/*
 * Decides, frame by frame, how the back of a check is outlined and when it is captured, from the
 * crop measurements passed to setCropInfo. evaluate grades the frame on quad quality, aspect ratio
 * and signature ratio, then stores the resulting state. Whenever some outline is shown, it moves
 * the main tracker to the detected quad corners. Sharpness never affects the result, because both
 * sharpness tests are overridden to pass. Nothing in this class clears the captured flag, so once
 * a capture is reached every later frame with crop info reports CAPTURE_IMAGE.
 */
package com.dranotia.imaging.mobile.activities.crop;

import android.util.Log;

import com.dranotia.imaging.mobile.activities.CoordinateSpace;
import com.dranotia.imaging.mrc.CropMethodParams;

import java.util.Arrays;

/** Evaluates for check back state. */
public class CheckBackEvaluator extends AbstractCropEvaluator {

	boolean debug = false;
	CoordinateSpace tracker = new CoordinateSpace();
	CoordinateSpace auxTracker = new CoordinateSpace();
    OutlineState outline = OutlineState.OUTLINE_NONE;
	/**
	 * Zero accepts any aspect ratio; otherwise the accepted range is this value plus or minus 0.1,
	 * and configureCrop forwards the value to the cropper.
	 */
	float desiredAspectRatio;

    public CheckBackEvaluator() {
        captured = false;
        flipAspect = false;
        // A ratio of zero opens the aspect range to -1 through 3.0.
        setDesiredAspectRatio(0);	// set default (this also sets thresholds)
        resetThresholds();
	}

	public void setThresholds(float qqMin, float sharpMin, float ms) {
		quadGreenMin = qqMin;
		// Yellow and red quad limits are fixed fractions of the green one; with the default 0.60
		// they are 0.498 and 0.396.
		quadYellowMin = qqMin * 0.83f;
		quadRedMin = qqMin * 0.66f;

		sharpGreenMin = sharpMin;
		sharpRedMin = sharpMin * 0.66f;
	}
	
	@Override
	public void useHighThresholds() {
		setThresholds(0.7f, 0.7f, 0.6f);
	}

	@Override
	public void evaluate() {
		outline = OutlineState.OUTLINE_NONE;

        if (cropInfo == null) {
            return;	// no crop info. return now.
		}

		boolean sigOK = isSignatureOk();
		boolean sharpOK = isSharpGreen();

		// Capture needs the quad at the green limit, the aspect ratio in range and a signature
		// ratio of at least 0.25; sharpness is not checked because isSharpGreen always returns
		// true.
		if ((captured || (sharpOK && isQuadGreen() && isAspectOk() && sigOK))) {
			outline = OutlineState.CAPTURE_IMAGE;
			captured = true;
          } else {
            // Since isSharpGreen always passes, any frame with a good signature ratio is green
            // whatever its quad quality; only frames failing the signature test fall through to
            // the quad-based yellow and red grades.
            if (sigOK && isSharpGreen()) {
    			outline = OutlineState.OUTLINE_GREEN;	// set green if signature and sharpness are ok
            } else if (isQuadYellow()) {
                outline = OutlineState.OUTLINE_YELLOW;
            } else if (isSharpRed() && isQuadRed()) {
                outline = OutlineState.OUTLINE_RED;
            } else {
                outline = OutlineState.OUTLINE_NONE;
            }
        }
		
		if (debug) {
			StringBuilder sb1 = new StringBuilder();
            sb1.append("qqU - ");
			if (!sharpOK)
				sb1.append(" sharp=" + cropInfo.sharpness);
			if (!isAspectOk())
				sb1.append(" ar=" + cropInfo.aspectRatio());
			if (!sigOK)
				sb1.append(" sr=" + cropInfo.signatureRatio());
			if (!isQuadGreen())
				sb1.append(" qq=" + cropInfo.quadQuality());
            Log.d("CheckBackEval", sb1.toString());
        }
		
		if (outline != OutlineState.OUTLINE_NONE) {
			if (debug)
                Log.d("CheckBackEval", Arrays.toString(cropInfo.quadX) + "/"
                    + Arrays.toString(cropInfo.quadY));
            // Corners are given in unit coordinates; the tracker is updated only while some
            // outline is shown, so it keeps the last shown quad when the outline is none.
            tracker.setFromCorners(cropInfo.quadX, cropInfo.quadY, CoordinateSpace.CoordinateUnit.UNIT);
			tracker.update();
		}
	}

	
	public void resetThresholds() {
		setThresholds(0.60f, 0.60f, 0.50f);
	}

	/**
	 * @return true, if ratio is greater or equal to 0.25
	 */
	boolean isSignatureOk() {
		// --- signature check ---
		return (cropInfo.signatureRatio() >= 0.25f);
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
		setThresholds(0.45f, 0.55f, 0.45f);
	}

	@Override
	public OutlineState getAuxOutline() {
		// Back mode has no auxiliary outline, so this class never moves the auxiliary tracker.
		return OutlineState.OUTLINE_NONE;
	}

	@Override
	public CoordinateSpace getAuxTracker() {
		return auxTracker;
	}

	@Override
	public void configureCrop(CropMethodParams cropParams) {
		cropParams.setToCropUsingCheckmode();
		cropParams.computeSharpness = true;
		cropParams.checkComputeMicr = true;
		// configure the desired aspect ratio
		cropParams.desiredAspectRatio = desiredAspectRatio;
	}

	public void setDesiredAspectRatio(float dar) {
		desiredAspectRatio = dar;
        if (desiredAspectRatio == 0) {
			aspectMin = -1;		// basically 'anyAspectRatio'
			aspectMax = 3.0f;
		} else {
			// Example: a desired ratio of 2.2 gives an accepted range of 2.1 to 2.3.
			aspectMin = desiredAspectRatio - 0.1f;
			aspectMax = desiredAspectRatio + 0.1f;
		}
		// Restores the default thresholds, so an earlier useHighThresholds or useLowThresholds
		// choice is discarded and must be reapplied after the ratio changes.
		resetThresholds();
	}

    @Override
    protected boolean isSharpGreen() {
        // Always passing takes sharpness out of both the capture test and the red grade in back
        // mode.
        return true;
    }

    @Override
    protected boolean isSharpRed() {
        return true;
    }
}
