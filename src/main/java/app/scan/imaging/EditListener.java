/*
 * Stores an edit job's result on the processor, or null when it did not complete, then signals
 * editFlag so the waiting edit method can read editResult.
 */
package app.scan.imaging;

import com.dranotia.imaging.mobile.api.ImageCallback;
import com.dranotia.imaging.mobile.api.ImageResult;

import app.util.TraceLog;

class EditListener implements ImageCallback {

	ImageProcessor processor;

	EditListener(ImageProcessor processor) {
		this.processor = processor;
	}

    @Override
    public void onImageReady(ImageResult result) {
        if (result.isComplete()) {
        	processor.editResult = result;
        	TraceLog.logDebug("Edit complete: " + result.statusStr);
        } else if (result.isError()) {
        	// A null editResult is how the edit methods detect failure, so every non-complete
        	// branch clears it.
        	processor.editResult = null;
        	TraceLog.warn("Edit failed: " + result.statusStr);
        } else {
        	// should never get here
        	processor.editResult = null;
        	TraceLog.warn("Edit neither failed nor completed " + result.statusStr);
        }
        processor.editFlag.signal();
    }

}
