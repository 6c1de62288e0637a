/*
 * Stores a capture job's result on the processor, or null when it did not complete, then signals
 * captureFlag. The capture methods await that flag and return captureResult, treating null as a
 * failed capture.
 */
package app.scan.imaging;

import com.dranotia.imaging.mobile.api.ImageCallback;
import com.dranotia.imaging.mobile.api.ImageResult;

import app.util.TraceLog;

class FileCaptureListener implements ImageCallback {

	ImageProcessor processor;

	FileCaptureListener(ImageProcessor processor) {
		this.processor = processor;
	}

    @Override
    public void onImageReady(ImageResult result) {
        if (result.isComplete()) {
        	TraceLog.logDebug("File capture complete: " + result.getDocumentUriString());
        	processor.captureResult = result;
        } else if (result.isError()) {
        	TraceLog.warn("File capture failed: " + result.getDocumentUriString());
        	processor.captureResult = null;
        } else {
        	// should never get here
        	TraceLog.warn("File capture neither failed nor completed");
        	processor.captureResult = null;
        }
        // Stays after the assignment in every branch so the awaiting capture call reads the value
        // written here.
        processor.captureFlag.signal();
    }
}
