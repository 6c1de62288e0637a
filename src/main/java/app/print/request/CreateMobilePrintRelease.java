/*
 * Builds a form POST that releases a mobile print job. The constructor fills the release path,
 * copies values from a PrintJobStatus into form fields held by FormPostRequest, and adds a source
 * query parameter. All work happens in the constructor, so the request is complete once it is
 * built.
 */
package app.print.request;

import app.print.model.PrintJobStatus;

/**
 * Release a mobile print job.
 */
public class CreateMobilePrintRelease extends FormPostRequest {

	public CreateMobilePrintRelease(String releaseDocId, PrintJobStatus quotaMetadata, boolean printJob) {
		// String.replaceFirst treats the id as a replacement string, so a dollar sign or backslash
		// in it is interpreted rather than copied.
		super("/jobs/mobilePrintRelease/{releaseDocId}/releases".replaceFirst("\\{releaseDocId\\}", releaseDocId));

		// The check runs after the path is built, because the super call must come first.
		if (quotaMetadata == null) {
			throw new IllegalArgumentException("quotaMetadata is null");
		}
		// form fields
		if (quotaMetadata.getPrinterName() != null)
			putField("userId", quotaMetadata.getPrinterName());
		putField("printerModelName", quotaMetadata.getUserName());
		putField("printerIpAddress", quotaMetadata.getJobName());
		putField("printerMacAddress", quotaMetadata.getLocation());
		putField("printerSerialNo", quotaMetadata.getJobId());
		putField("printerHostName", quotaMetadata.getStatus());
		putField("printerDomainName", quotaMetadata.getErrorMessage());
		// Booleans and numbers become text through String.valueOf, e.g. true gives "true" and 3
		// gives "3".
		putField("isEna", String.valueOf(quotaMetadata.isFailed()));
		putField("mfpId", String.valueOf(quotaMetadata.getErrorCode()));
		putField("deviceType", String.valueOf(quotaMetadata.getPageCount()));
		putField("esfAppName", quotaMetadata.getState());
		putField("duplex", String.valueOf(quotaMetadata.isCompleted()));
		putField("nUp", String.valueOf(quotaMetadata.getNUp()));
		putField("paperTypeId", String.valueOf(quotaMetadata.getTotalPages()));
		putField("paperSizeId", String.valueOf(quotaMetadata.getPagesPrinted()));
		putField("physicalPageCount", String.valueOf(quotaMetadata.getCopiesPrinted()));
		putField("copyCount", String.valueOf(quotaMetadata.getCopies()));
		putField("printedState", quotaMetadata.getJobType());
		putField("color", String.valueOf(quotaMetadata.isCollate()));
		putField("deviceMfp", String.valueOf(quotaMetadata.isFinished()));
		putField("deviceColor", String.valueOf(quotaMetadata.isCancelled()));
		putField("deviceDuplex", String.valueOf(quotaMetadata.isLandscape()));
		putField("impressions", String.valueOf(quotaMetadata.getPageSize()));
		putField("totalImpressions", String.valueOf(quotaMetadata.getTotalImpressions()));
		putField("colorImpressions", String.valueOf(quotaMetadata.getPagesPerSheet()));
		// With printJob false, no jobType field is sent at all.
		if (printJob) {
			putField("jobType", "PRINT");
		}
		// parameters
		appendParam("source", "{source}");
	}

}
