/*
 * Runs at the shutter moment. When capture settings exist, it stores the fragment's motionLevel as
 * "shutterVelocity". In parsed-preview mode it also stores the primary and secondary outline
 * targets as "previewCaptureQuad" and "previewTransitQuad". Both quads are rotated 180 degrees
 * when the trigger orientation is upside down. The taking-picture state is reported in every case,
 * even without settings.
 */
package com.dranotia.imaging.mobile.capture.fragment;

import android.hardware.Camera;
import android.util.Log;

import com.dranotia.imaging.mobile.activities.CaptureStates;
import com.dranotia.imaging.mobile.activities.MIUtilities;
import com.dranotia.imaging.mrc.CropMethodParams;

class ShutterListener implements Camera.ShutterCallback {
	final CaptureFragment fragment;
	ShutterListener(final CaptureFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void onShutter() {
        Log.d("CaptureFragment", "ShutterCallback.onShutter");
        if(fragment.captureSettings != null)
        {
            // Each quad is written only when its view and that view's target both exist, so a
            // missing secondary outline leaves "previewTransitQuad" unset.
            boolean areaSet = false;
            boolean tranSet = false;
            if( (fragment.outlineView != null) && (fragment.outlineView.outlineTarget != null) )
            {
                areaSet = true;
            }
            if( (fragment.secondaryOutlineView != null) && (fragment.secondaryOutlineView.outlineTarget != null) )
            {
                tranSet = true;
            }
            fragment.captureSettings.setTuningOpt("shutterVelocity", Float.toString(fragment.motionLevel));
            if(fragment.cameraController.getPreviewMode() == CameraController.PreviewMode.ParsedPreview) {
                // Upside-down orientation turns each point string by 180 degrees through
                // MIUtilities.rotateQuadString before storing it.
                if(CropMethodParams.CheckOrientation.UPSIDE_DOWN_ORIENT == fragment.triggerOrientation)
                {
                    if(areaSet)
                    {
                        fragment.captureSettings.setTuningOpt("previewCaptureQuad", MIUtilities.rotateQuadString(fragment.outlineView.outlineTarget.toPointString(),180));
                    }
                    if(tranSet)
                    {
                        fragment.captureSettings.setTuningOpt("previewTransitQuad", MIUtilities.rotateQuadString(fragment.secondaryOutlineView.outlineTarget.toPointString(),180));
                    }
                }
                else
                {
                    if(areaSet)
                    {
                        fragment.captureSettings.setTuningOpt("previewCaptureQuad", fragment.outlineView.outlineTarget.toPointString());
                    }
                    if(tranSet)
                    {
                        fragment.captureSettings.setTuningOpt("previewTransitQuad", fragment.secondaryOutlineView.outlineTarget.toPointString());
                    }
                }
            }
        }
        // Reached whether or not captureSettings was null.
        fragment.notifyCaptureState(CaptureStates.CaptureState.eStateTakingPicture);
    }
}
