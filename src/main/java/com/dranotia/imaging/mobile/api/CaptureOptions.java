package com.dranotia.imaging.mobile.api;

import android.util.Log;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This object is to be used to set the options for a capture. 
 * If parameters are not explicitly set a default value is used.
 * 
 *	Default values:
 *	<pre>
 *  	cacheDir - "cachedir" : ""
 *  	type - "type" : "receipt"
 *  	source - "source" : "camera"
 *  	sourceDetail - "sourceDetail" : "sourceDetail"
 *  	initialState_batchCapture - "initialState_batchCapture" : false
 *  	showControl_batchCapture - "showControl_batchCapture" : false
 *  	enableCrop - "enableCrop" : true
 *  	enableAutocrop - "enableAutocrop" : false
 *  	rotate - "rotate" : -1
 *	</pre>
 *  
 *  Source
 *  <pre>
 *      The source can be "camera", "uri" or "handle". With "uri" the sourceDetail is the uri of the
 *      input image. With "handle" the sourceDetail holds the image handle of a previous result; the
 *      cache dir is taken from that result and the type and tuning values are cleared.
 *	</pre>
 */
public class CaptureOptions {

	private ImageCallback imageCallback = null;
    private DocumentCallback documentCallback = null;
    private ImageDataCallback imageDataCallback = null;
    
	// the initial cache directory
	private String cacheDir = ""; //$NON-NLS-1$
	
	// the type for these options
	private String type = "receipt"; //$NON-NLS-1$

	// The source can be camera, uri or handle. sourceDetail holds the uri or the image handle.
	private String source = "camera"; //$NON-NLS-1$
	/**
	 * Sent as it stands while the source is "camera".
	 */
	private String sourceDetail = "sourceDetail"; //$NON-NLS-1$
	
	/** initial batch capture state active or not */
	private boolean initialStateBatchCapture = false;
	/** enable the display of the batch control icon */
	private boolean showControlBatchCapture;
	/** should the image be ran through the cropper */
	private boolean enableCrop = true;
	private boolean enableAutocrop = false;
	/** enable analysis only mode */
	private boolean enableAnalysisOnly = false;
	/** enable the image selection phase */
	private boolean enableSelection = false;
	/** parameter for whitebalance control */
	private boolean enableWhitebalance = false;
	/** enable the glare calculation */
	private boolean enableGlareCalc;
	/** enable the sharpness calculation */
	private boolean enableSharpnessCalc;
	/** sharpness value mode */
	private String sharpnessMode;
	/** hide any and all progress dialogs */
	private boolean disableProgressDialogs = false;

	// the rotation for the image to start with default is -1 for not set
	/** image Orientation */
	private int rotate = -1;
	
	// JSONObject to hold the tuning var values
	private JSONObject tuning = new JSONObject();
	
	// a list of selections to crop out
	private Vector<String> selectionIds = new Vector<String>();
	
	/** enables diskless mode */
	private boolean enableDisklessMode = false;
	
	public void setCacheDir(String cacheDir) {
		// Ignored once setHandleSource has run, so the cache dir taken from the handle result is
		// kept. setHandleSource itself overwrites a cache dir set earlier.
		if (this.source != "handle") //$NON-NLS-1$
			this.cacheDir = cacheDir;
	}
	
	public void setCropMethod(String method) {
		// Only these three names are stored, in any case, under the tuning key "cropMethod".
		// Anything else is dropped without notice, and a null method throws. Call this after
		// setHandleSource, which replaces the whole tuning object.
		if (method.equalsIgnoreCase("rectangular") || method.equalsIgnoreCase("perspective") || method.equalsIgnoreCase("default")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			this.setTuning("cropMethod", method); //$NON-NLS-1$
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * This replaces a handle source but keeps the cache dir, type and cleared tuning that
	 * setHandleSource left behind.
	 */
	public void setUri(String uri) {
		this.source = "uri"; //$NON-NLS-1$
		this.sourceDetail = uri;
	}

	public void setEnableWhitebalance(boolean enableWhitebalance) {
		this.enableWhitebalance = enableWhitebalance;
	}

	public void setHandleSource(ImageResult handle) {
		// The source is switched before the JSON is read. If the result has no "handle" key,
		// source stays "handle" while sourceDetail, cache dir, type and tuning keep their earlier
		// values.
		try {
			// set param to indicate handle is being used
			this.source = "handle";
			
			JSONObject json = handle.getJSON();
			this.sourceDetail = json.getString("handle");
			// A result without "cachedir" leaves an empty cache dir.
			this.cacheDir = json.optString("cachedir", "");
			this.type = "";
			// Any tuning or crop method set before this call is discarded.
			this.tuning = new JSONObject();
		} catch (JSONException e) {
			Log.d("JSONException", "error while trying execute setHandleSource. " + e.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public void setDisableProgressDialogs(boolean disableProgressDialogs) {
		this.disableProgressDialogs = disableProgressDialogs;
	}

	public void setEnableCrop(boolean enableCrop) {
		this.enableCrop = enableCrop;
	}

	/**
	 * The rotation is kept only when the source is already "handle", so call setHandleSource
	 * first. Otherwise "rotate" stays -1.
	 */
	public void setRotate(int rotate) {
		if (this.source.equals("handle")) //$NON-NLS-1$
			this.rotate = rotate;
	}
	
	public void setTuning(String key, String value) {
		try {
			// With org.json, putting a null value removes the key instead of storing it.
			tuning.put(key, value);
		} catch (JSONException e) {
			Log.d("JSONException", "Error while trying to execute setTuningKey(key, value) " + e.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	public void setImageCallback(ImageCallback imageCallback) {
		this.imageCallback = imageCallback;
	}
	
	public ImageCallback getImageCallback() {
		return imageCallback;
	}
	
	DocumentCallback getDocumentCallback() {
		return documentCallback;
	}

	ImageDataCallback getImageDataCallback() {
		return imageDataCallback;
	}
	
	/**
	 * Get a JSON representation of the option object.
	 * 
	 * @return the options as a JSON object
	 */
	JSONObject getArgs() {
		JSONObject args = new JSONObject();
		try {
			args.put("cachedir", this.cacheDir); //$NON-NLS-1$
			args.put("type", this.type); //$NON-NLS-1$
			args.put("source", this.source); //$NON-NLS-1$
			args.put("sourceDetail", this.sourceDetail); //$NON-NLS-1$
			args.put("initialState_batchCapture", this.initialStateBatchCapture); //$NON-NLS-1$
			args.put("showControl_batchCapture", this.showControlBatchCapture); //$NON-NLS-1$
			args.put("enableCrop", this.enableCrop); //$NON-NLS-1$
			args.put("enableAutocrop", this.enableAutocrop); //$NON-NLS-1$
			args.put("enableAnalysisOnly", this.enableAnalysisOnly); //$NON-NLS-1$
			args.put("rotate", this.rotate); //$NON-NLS-1$
			args.put("tuning", this.tuning); //$NON-NLS-1$
			args.put("enableSelection", this.enableSelection); //$NON-NLS-1$
			args.put("enableWhitebalance", this.enableWhitebalance); //$NON-NLS-1$
			args.put("enableGlareCalc", this.enableGlareCalc); //$NON-NLS-1$
			args.put("enableSharpnessCalc", this.enableSharpnessCalc); //$NON-NLS-1$
			// sharpnessMode is never assigned here, so a null value leaves the key out of the
			// JSON.
			args.put("sharpnessMode", this.sharpnessMode); //$NON-NLS-1$
			args.put("enableDisklessMode", this.enableDisklessMode); //$NON-NLS-1$
			

			//disableFinalizeProgressDialog and disableBackgroundProgressDialog are the same. disableProgressDialogs is the real
			// knob controlling both.
			args.put("disableFinalizeProgressDialog", this.disableProgressDialogs); //$NON-NLS-1$
			// Both dialog keys always carry the same value.
			args.put("disableBackgroundProgressDialog", this.disableProgressDialogs); //$NON-NLS-1$

			// "selectionIds" is present only when selection is enabled; otherwise the key is
			// absent.
			if (this.enableSelection) {
				JSONArray selIds = new JSONArray();
				for (String id : this.selectionIds) {
					selIds.put(id);
				}
				args.put("selectionIds", selIds); //$NON-NLS-1$
			}

		} catch (JSONException e) {
			// After a failure the partly filled object is still returned.
			Log.d("JSONException", "Error while trying to execute getArgs() " + e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return args;
	}
}
