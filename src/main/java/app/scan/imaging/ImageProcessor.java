/*
 * Runs capture, edit, crop and conversion jobs through the shared ImagingController and hands
 * their outcome back synchronously. Each job gets one of four listeners built in the constructor.
 * The listener writes the outcome into a package-private field and signals the matching
 * BlockingFlag, and the submitting method awaits that flag before reading the field. Crop is the
 * exception: it returns at once, and its listener calls the CropCallback held in cropListener. The
 * result fields and flags belong to the instance, and the shown tasks each create their own
 * processor.
 */
package app.scan.imaging;

import android.net.Uri;

import com.dranotia.imaging.mobile.api.CaptureOptions;
import com.dranotia.imaging.mobile.api.ImageCallback;
import com.dranotia.imaging.mobile.api.ImageResult;
import com.dranotia.imaging.mobile.api.ImagingController;
import com.dranotia.imaging.mobile.api.ImagingJob;
import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import app.devices.model.DeviceDetails;
import app.scan.imaging.ImagingSettings.CropSettings;
import app.scan.imaging.ImagingSettings.JobSettings;
import app.scan.options.MimeType;
import app.scan.options.PdfVersion;
import app.util.BlockingFlag;
import app.util.ScanDirectories;
import app.util.TimestampUtil;
import app.util.TraceLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This class wraps the ImagingController and abstracts away the asynchronous callback
 * stuff from the client.
 */
public class ImageProcessor {

	/**
	 * Each flag pairs an await in a job method with a signal from its listener; crop has no flag.
	 */
	BlockingFlag captureFlag   = null;
	BlockingFlag conversionFlag = null;
	BlockingFlag editFlag = null;
	ImageResult captureResult   = null;
	ImageResult editResult = null;

	private File outputDir     = null;
	private List<File> outputFiles = null;
	/**
	 * Written by ConversionListener and reset before every conversion job, so a true left by an
	 * earlier job cannot pass for a new job's result.
	 */
	boolean conversionSucceeded = false;

	public interface CropCallback {
		// cropping can fail just like all Imaging SDK operations
		void onCropped(boolean success);
	}

	/**
	 * Set by crop before it submits the job, and read by CropListener when the crop finishes; a
	 * later crop replaces it.
	 */
	CropCallback cropListener = null;

	private final ImageCallback captureCallback;
	private final ImageCallback conversionCallback;
	private final ImageCallback editCallback;
	private final ImageCallback cropCallback;

	public ImageProcessor() {
		captureCallback = new FileCaptureListener(this);
		conversionCallback = new ConversionListener(this);
		editCallback = new EditListener(this);
		cropCallback = new CropListener(this);

		captureFlag = new BlockingFlag();
		conversionFlag = new BlockingFlag();
		editFlag = new BlockingFlag();
	}

	/**
	 * Points a capture job at the JPEG's path with crop, progress dialogs and cleaning off,
	 * applies each given setting after those fixed options, submits the job and waits on
	 * captureFlag. Returns the listener's captureResult, or null on failure or any exception. An
	 * empty list, as PageLoadTask passes, applies only the fixed options.
	 */
	@SuppressWarnings("deprecation")
	public ImageResult captureWithSettings(File jpeg,
			List<ImagingSettings> settings) {
		try {
			TraceLog.logEntry();
			ImagingController controller = AppContext.getInstance()
					.getImagingManager();
			CaptureOptions options = controller.createCaptureJob(Uri.fromFile(jpeg).getPath());
			options.setImageCallback(captureCallback);
			options.setEnableCrop(false);
			options.setDisableProgressDialogs(true);
			options.setCacheDir(ScanDirectories.getCacheDir().getAbsolutePath());
			options.setType("document");
			options.setTuning("enableClean", "false");
			options.setTuning("imagePhysicalSize", "fromtile");

			// Runs after the fixed tunings, so a setting that sets enableClean, such as
			// EnableCleanSettings, is applied last.
			for (ImagingSettings setting : settings) {
				setting.apply(options);
			}

			controller.capture(options);
			// wait for capture to finish and check result
			TraceLog.logDebug("Waiting for capture to complete");
			captureFlag.await();
			if (captureResult == null) {
				TraceLog.error("Did not capture image");
				return null;
			} else {
				return captureResult;
			}

		} catch (Exception e) {
			TraceLog.errorWithException("Failed to do image capture", e);
			TraceLog.logExitResult(false);
			return null;
		}

	}

	/**
	 * Same capture flow as captureWithSettings, except that forceColorDepth, imagePhysicalSize,
	 * pdfMediaSize and pdfMediaOrientation come from the DeviceDetails getters below.
	 */
	@SuppressWarnings("deprecation")
	public ImageResult captureWithDetails(File jpeg, DeviceDetails details) {
		try {
			TraceLog.logEntry();

			ImagingController controller = AppContext.getInstance()
					.getImagingManager();


			CaptureOptions options = controller.createCaptureJob(Uri.fromFile(jpeg).getPath());
			options.setImageCallback(captureCallback);
			options.setEnableCrop(false);
			options.setDisableProgressDialogs(true);
			options.setCacheDir(ScanDirectories.getCacheDir().getAbsolutePath());

			options.setType("document");

			options.setTuning("enableClean", "false");

			options.setTuning("forceColorDepth", details.getLabel());
			options.setTuning("imagePhysicalSize", details.getHost());
			options.setTuning("pdfMediaSize", details.getLocation());
			options.setTuning("pdfMediaOrientation", details.getSerial());

			controller.capture(options);
			// wait for capture to finish and check result
			TraceLog.logDebug("Waiting for capture to complete");
			captureFlag.await();
			if (captureResult == null) {
				TraceLog.error("Did not capture image");
				return null;
			} else {
				return captureResult;
			}

		} catch (Exception e) {
			TraceLog.errorWithException("Failed to do image capture", e);
			TraceLog.logExitResult(false);
			return null;
		}
	}

	/**
	 * Edits an existing image with crop and white balance off and with tunings from the
	 * DeviceDetails, then waits on editFlag. No exception is caught here, so controller failures
	 * reach the caller; a null return means the listener saw no complete result.
	 */
	@SuppressWarnings("deprecation")
	public ImageResult editWithDetails(ImageResult image, DeviceDetails details) {
		ImagingController controller = AppContext.getInstance()
				.getImagingManager();
		CaptureOptions options = controller.createEditJob(image);
		// Cleared before submitting so a value left by an earlier edit on this instance is never
		// returned for this one.
		editResult = null;
		options.setEnableCrop(false);
		options.setEnableWhitebalance(false);
		options.setDisableProgressDialogs(true);
		options.setImageCallback(editCallback);

		options.setTuning("forceColorDepth", details.getLabel());
		options.setTuning("imagePhysicalSize", details.getHost());
		options.setTuning("pdfMediaSize", details.getLocation());
		options.setTuning("pdfMediaOrientation", details.getSerial());

		controller.submitCapture(options);
		editFlag.await();
		if (editResult == null) {
			TraceLog.logDebug("Imaging edit did not succeed");
			return null;
		} else {
			return editResult;
		}
	}

	// Open crop view and do not wait; the result is reported to the callback.
	@SuppressWarnings("deprecation")
	public void crop(ImageResult image, CropSettings cropFlags, CropCallback cb) {
		ImagingController controller = AppContext.getInstance()
				.getImagingManager();
		CaptureOptions options = controller.createEditJob(image);
		// Stored before submitCapture so that CropListener already finds the callback when the
		// result arrives.
		cropListener = cb;
		options.setEnableCrop(true);
		options.setEnableWhitebalance(false);
		options.setDisableProgressDialogs(true);
		options.setImageCallback(cropCallback);
		cropFlags.apply(options);
		controller.submitCapture(options);
	}

	/**
	 * Same edit flow as editWithDetails, except that the tunings come from a JobSettings; EditTask
	 * runs this in the background.
	 */
	@SuppressWarnings("deprecation")
	public ImageResult editWithSettings(ImageResult image, JobSettings settings) {
		ImagingController controller = AppContext.getInstance()
				.getImagingManager();
		CaptureOptions options = controller.createEditJob(image);
		editResult = null;
		options.setEnableCrop(false);
		options.setEnableWhitebalance(false);
		options.setDisableProgressDialogs(true);
		options.setImageCallback(editCallback);
		settings.apply(options);
		controller.submitCapture(options);
		editFlag.await();
		if (editResult == null) {
			TraceLog.logDebug("Imaging edit did not succeed");
			return null;
		} else {
			return editResult;
		}
	}

	/**
	 * Resets outputFiles and conversionSucceeded and records the output directory. PDF takes the
	 * multi-page path, writing all images into one file; every other format takes the single-page
	 * path, writing one file per image. Returns false on any exception, and getOutputFiles lists
	 * only the files whose jobs succeeded.
	 */
	@SuppressWarnings("deprecation")
	public boolean convertImages(List<ImageResult> images, File outputDir,
			MimeType fileFormat, PdfVersion pdfVersion, String DocTitle) {

		boolean succeeded;

		try {
			TraceLog.logEntry();
			outputFiles = new ArrayList<File>();
			conversionSucceeded = false;
			this.outputDir = outputDir;

			ImagingController controller = AppContext.getInstance()
					.getImagingManager();
			if (fileFormat == MimeType.PDF) {
				succeeded = convertMultiPage(controller, images, fileFormat,
						pdfVersion, DocTitle);
			} else {
				succeeded = convertSinglePage(controller, images, fileFormat);
			}
		} catch (Exception e) {
			TraceLog.errorWithException("Failed to do image operations", e);
			succeeded = false;
		}
		TraceLog.logExitResult(succeeded);
		return succeeded;
	}

	/**
	 * Builds one convert job holding every image in list order, with PDF version and title set,
	 * waits on conversionFlag, and adds the file to outputFiles only when the listener reported
	 * success.
	 */
	@SuppressWarnings("deprecation")
	private boolean convertMultiPage(ImagingController controller,
			List<ImageResult> images, MimeType fileFormat, PdfVersion pdfVersion, String DocTitle) {

		try {
			TraceLog.logDebug("Doing multi-page operation");
			String fileName = TimestampUtil.timestamp()
					+ fileFormat.getExtension();
			File outputFile = new File(outputDir, fileName);

			TraceLog.logDebug("Creating job");
			ImagingJob job = controller.newConvertJob();

			job.setDisableFinalizeProgressDialog(true);
			job.setAbsoluteOutputUri(outputFile.getAbsolutePath());
			job.setCallback(conversionCallback);

			for (ImageResult image : images) {
				job.addImage(image);
			}

			job.setFormat(fileFormat.getShortExtension());
			job.setPdfVersion(pdfVersion.getName());
			job.setPdfTitle(DocTitle);

			// Conversion is executed after job is provided to ImagingController
			controller.convert(job);
			// wait for conversion to finish and check result
			TraceLog.logDebug("Waiting for conversion to complete: "
					+ outputFile.getAbsolutePath());
			conversionFlag.await();
			if (conversionSucceeded == false) {
				TraceLog.logDebug("Job did not succeed for multi-page");
				return false;
			}
			outputFiles.add(outputFile);
			return true;
		} catch (Exception e) {
			TraceLog.errorWithException("Failed to do multi-page image operations", e);
			return false;
		}
	}

	/**
	 * Submits and awaits one convert job per image before building the next. The first failure
	 * returns false, leaving outputFiles with the earlier files. An empty image list submits
	 * nothing and returns true.
	 */
	@SuppressWarnings("deprecation")
	private boolean convertSinglePage(ImagingController controller, List<ImageResult> images, MimeType fileFormat) {
		try {
			TraceLog.logDebug("Creating job for each output file");

			int count = images.size();

			for (int i = 0; i < count; i++) {
				// Reset per job so the previous job's true cannot be read as this job's success.
				conversionSucceeded = false;
				String fileName = TimestampUtil.timestamp()
						+ fileFormat.getExtension();
				File outputFile = new File(outputDir, fileName);
				ImagingJob job = controller.newConvertJob();

				job.setDisableFinalizeProgressDialog(true);
				job.addImage(images.get(i));
				job.setAbsoluteOutputUri(outputFile.getAbsolutePath());
				job.setCallback(conversionCallback);
				job.setFormat(fileFormat.getShortExtension());

				controller.convert(job);

				// wait for conversion to finish and check result
				TraceLog.logDebug("Waiting for conversion to complete: "
						+ outputFile.getAbsolutePath());
				conversionFlag.await();
				if (conversionSucceeded == false) {
					TraceLog.logDebug("Job did not succeed for single-page");
					return false;
				}
				outputFiles.add(outputFile);
			}
			return true;
		} catch (Exception e) {
			TraceLog.errorWithException("Failed to do single-page iamge operations", e);
			return false;
		}
	}

	/**
	 * Stays null until convertImages has run on this instance.
	 */
	public List<File> getOutputFiles() {
		return outputFiles;
	}

	/**
	 * True when the result's enableClean tuning reads as true; the capture methods set it to
	 * "false", and EnableCleanSettings sets it to "true".
	 */
	public static boolean isCleanEnabled(ImageResult res) {
		return Boolean.valueOf(res.getTuningValue("enableClean"));
	}

}
