/*
 * Connects client requests to MobileImagingCommands. createCaptureJob, createEditJob and
 * newConvertJob build job objects. capture and convert pass each job's JSON to the handler's
 * execute. When execute reports the command is continuing, the job's callbacks are kept in fields
 * so onActivityResult can deliver the outcome later. onActivityResult sends that outcome either to
 * the image-data callback (diskless mode, with the last preview frame from onFrame attached) or to
 * the image or document callbacks. A new capture or convert replaces the stored callbacks, so
 * results reach the callbacks of the latest job that stored them.
 */
package com.dranotia.imaging.mobile.api;

import android.content.Intent;
import android.util.Log;

import com.dranotia.imaging.mobile.activities.CaptureStates;
import com.dranotia.imaging.mobile.activities.MobileImagingCommands;
import com.dranotia.imaging.mobile.activities.MobileImagingParms;
import com.dranotia.imaging.mobile.capture.fragment.PreviewFrameListener;
import com.dranotia.imaging.mrc.PdfToPDLAdvancedParams;
import com.dranotia.imaging.mrc.PdfUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagingController implements PreviewFrameListener {
	/**
	 * Replaced by setActivity, which also passes the new host to resultHandler so both keep
	 * referring to the same host.
	 */
	private CaptureStates.ActivityHost host;
	private MobileImagingCommands resultHandler;
	/**
	 * Callbacks of the job in progress. capture sets all three only when execute reports it is
	 * continuing. convert sets only convertCallback and leaves bulkCallback and diskCallback from
	 * an earlier capture in place.
	 */
	private ImageCallback convertCallback = null;
	private DocumentCallback bulkCallback = null;
	private ImageDataCallback diskCallback = null;
	/**
	 * Latest preview frame received by onFrame. It is attached to the ImageData sent in diskless
	 * mode.
	 */
	private byte[] imageData;

	public ImagingController(CaptureStates.ActivityHost context) {
		this.host = context;
		this.resultHandler = new MobileImagingCommands(this.host);
	}

	public void setActivity(CaptureStates.ActivityHost aHost) {
		this.host = aHost;
		this.resultHandler.setHost(this.host);
	}

	public void submitCapture(CaptureOptions parms) {
		capture(parms);
	}

	public CaptureOptions createCaptureJob(String parmsJson) {
		CaptureOptions opt = new CaptureOptions();
		// The JSON string is stored as the options' URI as is, without being parsed here.
		opt.setUri(parmsJson);
		return opt;
	}

	public CaptureOptions createEditJob(ImageResult handle) {
		CaptureOptions opt = new CaptureOptions();
		// If reading "cachedir" throws JSONException, the error is only logged and the options are
		// returned without a cache dir.
		try {
			opt.setHandleSource(handle);
			opt.setCacheDir(handle.getJSON().getString("cachedir"));
		} catch (JSONException ex) {
			Log.d("JSONException", "error during createEditi(handleObject). "
					+ ex.toString());
		}

		return opt;
	}

	public ImagingJob newConvertJob() {
		return new ImagingJob();

	}

	/**
	 * The callback is stored after execute, so a later onActivityResult can reach it. If the
	 * command is not continuing, the result for image 0 is delivered at once.
	 */
	public void convert(ImagingJob job) {
		JSONObject retval = job.getJob();
		CaptureStates.CaptureResult cr = this.resultHandler.execute("convert", retval);
		this.convertCallback = job.getCallback();
		if ((this.convertCallback != null) && (!cr.isContinue())) {
			this.convertCallback.onImageReady(new ImageResult(cr, 0));
		}
	}

	public void capture(CaptureOptions job) {
		JSONObject retval = job.getArgs();
		// A continuing result means the outcome arrives later through onActivityResult, so the
		// callbacks are stored for that call.
		CaptureStates.CaptureResult cr = this.resultHandler.execute("capture", retval);
		if (cr.isContinue()) {
			this.convertCallback = job.getImageCallback();
			this.bulkCallback = job.getDocumentCallback();
			this.diskCallback = job.getImageDataCallback();
		} else {
			// An immediate result is delivered as image 0 to the image callback only. The document
			// and image-data callbacks are not called, and none of the callbacks are stored.
			ImageCallback callback = job.getImageCallback();
			if (callback != null) {
				callback.onImageReady(new ImageResult(cr, 0));
			}
		}
	}

	public int getPdfPageCount(String uri) {
		return PdfUtils.getPdfPageCount(uri, null);
	}

	/**
	 * Static and independent of controller state, it just forwards the parameters to PdfUtils.
	 */
	public static int convertToPwg(PdfToPDLAdvancedParams params) {
		return PdfUtils.convertToPwgAdvancedJob(params);
	}

	/**
	 * Lets resultHandler interpret the activity result first, then reads the "parms" extra to
	 * choose a delivery path. A null intent or a missing extra takes the non-diskless path.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		CaptureStates.CaptureResult cr = this.resultHandler.onActivityResult(requestCode,
				resultCode, data);
		MobileImagingParms parms = null;
		if (data != null)
			parms = data.getParcelableExtra("parms");
		if ((parms != null) && (parms.isDisklessModeEnabled())) {
			// In diskless mode the result carries the stored preview frame instead of file output.
			// Error and complete results both go to diskCallback.
			ImageData imgdata = new ImageData(cr, 0);
			imgdata.setData(this.imageData);
			if (imgdata.isContinue())
				return;
			if ((imgdata.isError()) && (this.diskCallback != null)) {
				this.diskCallback.onImageDataReady(imgdata);
			}
			if ((imgdata.isComplete()) && (this.diskCallback != null))
				this.diskCallback.onImageDataReady(imgdata);
		} else {
			ImageResult result = new ImageResult(cr, 0);
			if (result.isContinue())
				return;
			// Errors reach convertCallback even when the result is not complete. After that, an
			// incomplete result stops here.
			if ((result.isError()) && (this.convertCallback != null)) {
				this.convertCallback.onImageReady(result);
			}
			if (!cr.isComplete())
				return;
			// Example with imageCount 3: with a bulkCallback, images 0, 1 and 2 are gathered into
			// one ImageDocument and delivered once. Without one, convertCallback gets three
			// separate onImageReady calls.
			if (cr.imageCount > 1) {
				ImageDocument doc = new ImageDocument();
				for (int i = 0; i < cr.imageCount; i++) {
					ImageResult res = new ImageResult(cr, i);
					if (this.bulkCallback == null) {
						if (this.convertCallback != null)
							this.convertCallback.onImageReady(res);
					} else {
						doc.addImage(res);
					}
				}
				if (this.bulkCallback != null)
					this.bulkCallback.onDocumentReady(doc);
			} else {
				if (this.convertCallback == null)
					return;
				this.convertCallback.onImageReady(result);
			}
		}
	}

	@Override
	public void onFrame(byte[] data) {
		// Each frame overwrites the previous one, so only the most recent frame is kept.
		this.imageData = data;
	}

	public byte[] getImageData() {
		return this.imageData;
	}
}
