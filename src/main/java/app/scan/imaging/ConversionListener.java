/*
 * Reports the outcome of a convert job to the ImageProcessor that created it by setting
 * conversionSucceeded, then signals conversionFlag, which convertMultiPage and convertSinglePage
 * await before reading that field.
 */
package app.scan.imaging;

import com.dranotia.imaging.mobile.api.ImageCallback;
import com.dranotia.imaging.mobile.api.ImageResult;

import app.util.TraceLog;

class ConversionListener implements ImageCallback {

	ImageProcessor processor;

	ConversionListener(ImageProcessor processor) {
		this.processor = processor;
	}

    @Override
    public void onImageReady(ImageResult result) {
        if (result.isComplete()) {
        	TraceLog.logDebug("Conversion complete: "
        			+ result.getDocumentUriString());
        	processor.conversionSucceeded = true;
        } else if (result.isError()) {
        	TraceLog.warn("Conversion failed: " + result.getDocumentUriString());
        	processor.conversionSucceeded = false;
        } else {
        	// should never get here
        	TraceLog.warn("Conversion neither failed nor completed");
        	processor.conversionSucceeded = false;
        }
        // Signalled only after conversionSucceeded is written, so the waiting converter reads this
        // job's outcome.
        processor.conversionFlag.signal();
    }

}
