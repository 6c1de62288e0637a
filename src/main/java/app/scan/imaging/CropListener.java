/*
 * Reduces a crop result to a single boolean and passes it to the processor's stored CropCallback.
 * Unlike the other listeners it stores nothing and signals no flag, because crop does not wait.
 */
package app.scan.imaging;

import com.dranotia.imaging.mobile.api.ImageCallback;
import com.dranotia.imaging.mobile.api.ImageResult;

import app.util.TraceLog;

class CropListener implements ImageCallback {

	ImageProcessor processor;

	CropListener(ImageProcessor processor) {
		this.processor = processor;
	}

    @Override
    public void onImageReady(ImageResult result) {
        // Every outcome other than a complete result reports false.
        boolean success = false;
        if (result.isComplete()) {
        	TraceLog.logDebug("Crop complete: " + result.statusStr);
        	success = true;
        } else if (result.isError()) {
        	TraceLog.warn("Crop failed: " + result.statusStr);
        } else {
        	// should never get here
        	TraceLog.warn("Crop neither failed nor completed " + result.statusStr);
        }
        processor.cropListener.onCropped(success);
    }

}
