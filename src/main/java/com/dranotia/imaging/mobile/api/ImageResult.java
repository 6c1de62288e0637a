package com.dranotia.imaging.mobile.api;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dranotia.imaging.mobile.activities.CaptureStates.CaptureResult;
import com.dranotia.imaging.mobile.activities.CaptureStates.CheckDataObj;
import com.dranotia.imaging.mobile.activities.CaptureStates.PassportDataObj;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class wrapper for the JSON data of an image result. It is parcelable so it can be
 * passed through intents and into a CaptureOptions object.
 */
public class ImageResult extends BaseImageResult implements Parcelable {
    /** file extension of encrypted images */
    static final String ENCRYPT_SUFFIX = ".enc";

	/**
	 * Constructor for the result of one image of a capture result. If the capture result
	 * holds several images, the one at imageNum is used.
	 *  
	 * @param result  The capture result holding the image data.
	 * @param imageNum  The index of the image within the result.
	 */
	public ImageResult(CaptureResult result, int imageNum) {
		super (result, imageNum);
		// The thumbnail info is built lazily by getThumbnailInfo from the JSON.
		this.thumbnailInfo = null;
	}

	///////////////////////////////////////////////////////////////////////////
	/// The following section is for carrying around the result data
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Get the cache directory of this result.
	 * 
	 * @return the cache directory
	 */
	public String getCacheUri() {
		// Returns an empty string when "cachedir" is missing.
		return jsonResult.optString("cachedir");
	}

	public CheckDataObj getCheckData() {
		CheckDataObj obj = null; 
		try {
			String s = this.getJSON().getString("checkDataObj");
			// A missing key yields a default-constructed object, so this never returns null.
			obj = new CheckDataObj(s);
		} catch (JSONException e) {
			Log.d("JSONException", e + ""); //$NON-NLS-1$ //$NON-NLS-2$
			obj = new CheckDataObj();
		}
		return obj;
	}


	@Override
	public String getCurrentType() {
		return jsonResult.optString("currentType");
	}

	/**
	 * This will provide a Uri around the contents of the document representation of the image result.
	 * @return the document Uri, or null if there is none
	 */
	public Uri getDocumentUri() {
		Uri uri = null;
		
		String s = this.getDocumentUriString();
		
		// A missing "docUri" gives an empty string and therefore a null Uri.
		if (s.equals("") == false) {
			uri = Uri.parse(s);
		}
		
		return uri;
	}

	public String getDocumentUriString() {
		return jsonResult.optString("docUri");
	}

	public PassportDataObj getPassportData() {
		PassportDataObj obj = null; 
		try {
			String s = this.getJSON().getString("passportDataObj");
			obj = new PassportDataObj(s);
		} catch (JSONException e) {
			Log.d("JSONException", e + ""); //$NON-NLS-1$ //$NON-NLS-2$
			obj = new PassportDataObj();
		}
		return obj;
	}

	/**
	 * this will represent the string that will really be saved here used to 
	 * reinitialize things later.
	 * 
	 * @return the string representation of the JSON
	 */
	public String getSaveString() {
		// This text can be passed to the ImageResult(String) constructor to rebuild the result.
		return jsonResult.toString();
	}
	
	/**
	 * Get a set of the selection ids on this image handle. All the selection handles have uri fields
	 * of the form:
	 * 
	 * 		selection_<text id>_uri : selection uri
	 * 
	 * This will look for all the fields of that form and will create a vector of all of the selection
	 * ids.
	 * 
	 * @return Vector of string ids. 
	 */
	public Vector<String> getSelectionIds() {
		Vector<String> selIds = new Vector<String>();
		
		// get the JSON for the result from the capture
		Iterator<?> iter = jsonResult.keys();
		while (iter.hasNext()) {
			Object tempObject = iter.next();
			
			// just deal with strings 
			if (tempObject instanceof String) {
				String key = (String)tempObject;
				
				// check for the magic
				if (key.startsWith("selection_")) { //$NON-NLS-1$
					// "selection_" is 10 characters long. For "selection_abc_uri", loc is 13 and
					// the id is "abc". loc > 10 skips an empty id and keys without "_uri" (loc
					// -1). The order follows the JSON key iteration.
					int loc = key.lastIndexOf("_uri"); //$NON-NLS-1$
					if (loc > 10)
						selIds.add(key.substring(10, loc));
				}
			}
		}
		return selIds;
	}
	
	/**
	 * For the given "selectionId" get the Selection Result object that will contain
	 * the relevant data for that selection result.
	 * 
	 * @param selectionId
	 * @return the selection result, or null if its data is missing
	 */
	public SelectionResult getSelectionResult(String selectionId) {
		String s = "selection_" + selectionId; //$NON-NLS-1$
		String uriStr = s + "_uri"; //$NON-NLS-1$
		String width = s + "_width"; //$NON-NLS-1$
		String height = s + "_height"; //$NON-NLS-1$
		String prompt = s + "_prompt"; //$NON-NLS-1$
		String help = s + "_help"; //$NON-NLS-1$
		String crop = s + "_crop"; //$NON-NLS-1$
		String textValue = s + "_textvalue";
		
		SelectionResult result = null;
		try {
			JSONObject json = this.getJSON();
			// Any missing key gives null. "thumbScale" is read from the top level and is shared by
			// all selections.
			result = new SelectionResult(json.getString(uriStr),
										 json.getString(width),
										 json.getString(height),
										 json.getString("thumbScale"), //$NON-NLS-1$			 
										 json.getString(crop),
										 json.getString(prompt),
										 json.getString(help),
										 json.getString(textValue));

		} catch (JSONException e) {
			Log.d("JSONException", e + ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return result;
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	/// The following section is for getting values in the returned result
	///////////////////////////////////////////////////////////////////////////
	
	// hold on to a single instance of the thumbnail info for stuff
	private ThumbnailInfo thumbnailInfo = null;
	
	/**
	 * Get the object representing the thumbnail image
	 * 
	 * @return a ThumbnailInfo object.
	 */
	public ThumbnailInfo getThumbnailInfo() {
		// have we already cached this information?
		if (this.thumbnailInfo == null) {
			try {
				// The info is cached only when building it succeeds. After a missing key this
				// returns null and retries on the next call.
				this.thumbnailInfo = new ThumbnailInfo(jsonResult.getString("thumbUri"), jsonResult.getString("thumbHeight"), jsonResult.getString("thumbWidth"), jsonResult.optString("estOutputHeight", null),jsonResult.optString("estOutputWidth", null), jsonResult.getString("thumbScale"));
			} catch (JSONException e) {
				Log.d("JSONException", "getThumbnailInfo()" + e.toString()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return this.thumbnailInfo;
	}
	
	public float getTuningFloat(String key, float defaultValue) {
		String val = getTuningValue(key);
		
		if (val != null) {
			try {
				// A missing or non-numeric value leaves the default in place.
				defaultValue = Float.parseFloat(val);
			} catch (NumberFormatException ex) {
				// ignore this.
			}
		}
		
		return defaultValue;
	}

	public int getTuningInt(String key, int defaultValue) {
		String val = getTuningValue(key);
		
		if (val != null) {
			try {
				defaultValue = Integer.parseInt(val);
			} catch (NumberFormatException ex) {
				// ignore this.
			}
		}
		
		return defaultValue;
	}

	@Override
	public String getTuningValue(String key)
	{
		String s = null;
		JSONObject json = this.getJSON();
		
		// has() tells a missing key (null) apart from a present one. optString turns non-string
		// values into text.
		if (json.has(key)) {  
			s = json.optString(key);
		}

		return s;
	}

	public boolean isEncrypted() {
		boolean b = false;
		int loc;
		String uri = this.getTuningValue("thumbUri");
		if (uri == null || uri.indexOf('.') < 0)
			return b;
		
		// Only the extension of thumbUri is checked, taken from its last dot.
		loc = uri.lastIndexOf("."); //$NON-NLS-1$
		String ext = uri.substring(loc,uri.length());
		if (ext.matches(ENCRYPT_SUFFIX))
			b = true;				
		
		return b;
	}
	
	///////////////////////////////////////////////////////////////////////////
	/// The following section is for being able to pass data back and forth
	/// through parcels. 
	///////////////////////////////////////////////////////////////////////////
	
    @Override
    public int describeContents() {
        return 0;
    }

	/** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel out, int flags) {
    	out.writeString(this.statusStr);
        // The enum ordinal is written, so reordering ResultCode constants changes how parcels are
        // read back. imageCount is not part of the parcel.
        out.writeInt(rc.ordinal());
        out.writeString(jsonResult.toString());
    }

    protected ImageResult(Parcel in) {
		this.statusStr = in.readString();
        this.rc = CaptureResult.ResultCode.values()[in.readInt()];
        
		try {
			String jsonStr = in.readString();
			this.jsonResult = new JSONObject(jsonStr);
		} catch (JSONException e) {
			// Invalid JSON text gives an empty object, while the status and result code already
			// read are kept.
			this.jsonResult = new JSONObject();
		}        
    }
    
    public static final Parcelable.Creator<ImageResult> CREATOR = new ImageResultCreator();
    
    /**
	 * Constructor based on a string that should contain json quoted
	 * results/intent.
	 * 
	 * @param json
	 * the JSON text of the result
	 */
	public ImageResult(String json) {
		// On a parse error rc becomes ERROR with the parser's message, and this constructor does
		// not assign jsonResult.
		rc = CaptureResult.ResultCode.OK;
		imageCount = 1;
		statusStr = null;

		try {
			jsonResult = new JSONObject(json);
		} catch (JSONException e) {
			rc = CaptureResult.ResultCode.ERROR;
			statusStr = e.getMessage();
		}
	}

	
	public class SelectionResult extends ThumbnailInfo {
		public String crop = null;
		public String prompt = null;
		public String help = null;
		public String textValue = null;
		
		SelectionResult(String uri, String width, String height, String scale, String crop, String prompt, String help, String text) {
			// The estimates are passed as null, so they fall back to the thumb size times the
			// scale.
			super(uri, width, height, null, null, scale);
			this.crop = crop;
			this.prompt = prompt;
			this.help = help;
			this.textValue = text;
		}
	}

	
	/**
	 * Helper object to represent the required data to get to a thumbnail image. 
	 */
	public class ThumbnailInfo {
		/** Uri containing the location of the thumbnail image */
		public Uri uri;
		/** Height of the image */
		public int height;
		/** Width of the image */
		public int width;	
		/** Scaling factor between the thumb image and the full one */
		@Deprecated
		public float scale;
		/**
		 * Estimated height of the output image. If not given, the thumb height times the scale is used.
		 */
		public int estOutputHeight;
		/**
		 * Estimated width of the output image. If not given, the thumb width times the scale is used.
		 */
		public int estOutputWidth;
		
		ThumbnailInfo(String uri, String height, String width,String estOutputHeight,String estOutputWidth,String scale) {			
			try {
				// Fields are filled in this order. A parse failure leaves that field and every
				// later one at 0.
				this.uri = null;
				if (uri != null) this.uri = Uri.parse(uri);
				this.height =  0;
				if (height != null) this.height =  Integer.parseInt(height);
				this.width = 0;
				if (width != null) this.width = Integer.parseInt(width);
				this.estOutputWidth = 0;
				if (estOutputWidth != null) this.estOutputWidth = Integer.parseInt(estOutputWidth);
				this.estOutputHeight = 0;
				if (estOutputHeight != null) this.estOutputHeight = Integer.parseInt(estOutputHeight);				
				this.scale = 0f;
				if (scale != null) this.scale = Float.parseFloat(scale);
			} catch (NumberFormatException e) {
				Log.d("NumberFormatException", "ThumbnailInfo(..): " + e.toString()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// For example, height 400 with scale 2.5 gives 1000. The int cast truncates, and a
			// scale of 0 gives 0.
			if(this.estOutputHeight == 0)  this.estOutputHeight = (int)(this.height * this.scale);
			if(this.estOutputWidth == 0)  this.estOutputWidth = (int)(this.width * this.scale);
		}

	}
}
