package com.dranotia.imaging.mobile.api;

import android.net.Uri;
import android.util.Log;

import com.dranotia.imaging.mobile.activities.MrcArgBuilder;

import java.util.Arrays;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ImagingJob java object is used to set up imaging jobs. The job is built from:
 * <ul>
 * <li>jobSettings - format (default jpg), pdfTitle, pdfVersion and pdfSrcFilename
 * <li>images - the image results that make up the output document
 * <li>output - outputUri, pdfParseOutputFilenames and pdfParsePageNums
 * <li>disableFinalizeProgressDialog and enablePdfParsing flags
 * </ul>
 */
public class ImagingJob {
	// tag used for log messages
	private final String tag = "AdvancedImagingJob"; //$NON-NLS-1$

	/** The callback object needed for any results from this job. */
	private ImageCallback callback = null;
	
	/** The job info to control the processing during a finalize operations */ 
	private JSONObject jobSettings;
	
	/** The unique identifier used when referencing this job */
	private String jobId;			

	/** If the user does not want any finalize progress dialog displayed on the screen**/
	private boolean disableFinalizeProgressDialog = false;	

	private boolean enablePdfParsing = false;
	
	/** the information about the output file */
	private JSONObject output;
	/** the list of images to store in the final output file */
	private Vector<ImageResult> images;
	/** the list of images to be cloned in the final output file. */
	private Vector<Uri> cloneImages;

	/**
	 * Create a job with jpg output and a default output name.
	 */
	public ImagingJob() {
		this.callback = null;
		// Each job gets a fresh random id.
		jobId = UUID.randomUUID().toString();			
		this.disableFinalizeProgressDialog = false;
		this.enablePdfParsing = false;
		
		try {
			jobSettings = new JSONObject();
			// initialize the job to handle jpg output as a default 
			jobSettings.put("format", "jpg");
			
			images = new Vector<ImageResult>();
			cloneImages = new Vector<Uri>();
			output = new JSONObject();
			// The default name stays ".jpg" even after setFormat changes the format, so set both
			// together.
			output.put("outputUri", "myOutput.jpg");
		} catch (JSONException e) {
			Log.d(tag, "JSONException: " + e);
		}
	}

	
	/**
	 * Set the callback object used for the job.
	 * 
	 * @param callback - The implemented callback object.
	 */
	public void setCallback(ImageCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Set whether pdf parsing is enabled for the job.
	 * 
	 * @param enable - true to enable pdf parsing.
	 */
	public void setEnablePdfParsing(boolean enable) {
		this.enablePdfParsing = enable;
	}
	
	/**
	 * This will set the output filename into the output portion of the
	 * imaging job.
	 * 
	 * @param filename - the output filename.
	 */
	public void setOutputUri(String filename) {
		try {
			output.put("outputUri", filename);
		} catch (JSONException e) {
			Log.d("JSONException", "" + e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/**
	 * This is a convenience method that will set the title of the pdf. This is optional
	 * and just convenience.
	 * 
	 * @param title
	 */
	public void setPdfTitle(String title) {
		try {
			jobSettings.put("pdfTitle", title);
		} catch (JSONException e) {
			Log.d("JSONException", "" + e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/**
	 * This method is to enable the user to set the version of the document to be generated when creating a 
	 * pdf document. Unsupported versions are ignored.
	 * 
	 * @param versionStr - one of the supported versions.
	 */
	public void setPdfVersion(String versionStr) {
		try {
			// check the version incoming string 
			if (MrcArgBuilder.matchPdfVersion(versionStr) != null) {
				jobSettings.put("pdfVersion", versionStr);
			}
			else {
				Log.e(tag, "Unsupported PDF version. ignoring");
			}
		} catch (JSONException e) {
			Log.d("JSONException", "" + e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/**
	 * This method is to be used to set the output filename when a pdf file is being generated. 
	 * 
	 * @param filename: the document name to save to the created output file.
	 */
	public void setPdfParseOutputFilename(String filename) {
		try {
			// This uses the same key as setPdfParseOutputFilenames, so the last call of either
			// wins.
			String [] names = {filename};
			JSONArray fileNames = new JSONArray(Arrays.asList(names));
			output.put("pdfParseOutputFilenames", fileNames);
		} catch (JSONException e) {
			Log.d("JSONException", "" + e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/**
	 * This method is to be used to set the source filename when a pdf file is being generated. 
	 * 
	 * @param filename: the document name to use as a source for creating the pdf file.
	 */
	public void setPdfSrcFilename(String filename) {
		try {
			jobSettings.put("pdfSrcFilename", filename);
		} catch (JSONException e) {
			Log.d("JSONException", "" + e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/**
	 * Get the callback object for this job as it was set.
	 * 
	 * @return The callback object set for this job.
	 */
	public ImageCallback getCallback() {
		return callback;
	}

	/**
	 * Sets the format type in the job settings. The default value is jpg.
	 * 
	 * @param format
	 */
	public void setFormat( String format ) {
		try {
			jobSettings.put("format", format);
		} catch (JSONException e) {
			Log.d("JSONException", "" + e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/**
	 * This is to set whether or not the finalize progress dialog is hidden. 
	 * 
	 * @param disableFinalizeProgressDialog {true = hide, false = show}
	 */
	public void setDisableFinalizeProgressDialog( boolean disableFinalizeProgressDialog ) {
		this.disableFinalizeProgressDialog = disableFinalizeProgressDialog;
	}

	/**
	 * This will add the passed in image handle to the list of images to create the output document 
	 * in the order that is given. Null handles are ignored.
	 * 
	 * @param handle - image handle to add to the output document.
	 */
	public void addImage(ImageResult handle) {
		if (handle != null) {
			// The same handle may be added more than once and then appears that many times.
			images.add(handle);
		}
	}

	/**
	 * This will set an absolute output path into the output portion of the
	 * imaging job.
	 * 
	 * @param absolutePath - the absolute path to the output filename.
	 */
	public void setAbsoluteOutputUri( String absolutePath) {
		// For example, "/tmp/out.pdf" is stored as "absolute:/tmp/out.pdf" and replaces any
		// earlier output name.
		this.setOutputUri("absolute:" + absolutePath);
	}

	/**
	 * This method is to be used to set the output filenames when a pdf file is being generated. 
	 * 
	 * @param filenames: the document names to save to the created output files.
	 */
	public void setPdfParseOutputFilenames(String[] filenames) {
		try {
			JSONArray fileNames = new JSONArray(Arrays.asList(filenames));
			output.put("pdfParseOutputFilenames", fileNames);
		} catch (JSONException e) {
			Log.d("JSONException", "" + e); //$NON-NLS-1$ //$NON-NLS-2$
		}	
	}

	/**
	 * Sets which page numbers will be included in the output, extracted from a pdf. 
	 * 
	 * @param pageNums - Array of what pageNums to keep in a pdf image job
	 */
	public void setPdfParsePageNums(int[] pageNums) {
		try {
			JSONArray numbers = new JSONArray();
			// Page numbers are kept in the given order, including duplicates.
			for (int pageNum : pageNums) {
				numbers.put(pageNum);
			}
			output.put("pdfParsePageNums", numbers);
		} catch (JSONException e) {
			Log.d("JSONException", "" + e); //$NON-NLS-1$ //$NON-NLS-2$
		}	
	}
	
	/**
	 * This will build up and output a json object that represents the job that is currently created with
	 * this object and all of its current settings.
	 * @return the job as a JSON object
	 */
	public JSONObject getJob() {
		// create the object to return 
		JSONObject job = new JSONObject();
	
		JSONArray imageArr = new JSONArray();
		try {
			// walk the list of images and try to add them to the job object.
			for (int l=0; l < images.size(); l++) { 
				// Images go into the array in the order they were added.
				imageArr.put(l, images.elementAt(l).getJSON());
			}
			
			// add the 1 level objects to the job  
			job.put("jobSettings", jobSettings);
			job.put("images", imageArr); 
			job.put("output", output);
			job.put("disableFinalizeProgressDialog", this.disableFinalizeProgressDialog);

			if (this.enablePdfParsing) {
				// The key is written only when parsing is enabled; its absence means disabled.
				job.put("enablePdfParsing", true);
			}
			
			// "cloneImages" is present only when the list is non-empty. Each entry keeps just the
			// Uri's path, without scheme or authority.
			if (cloneImages.size() > 0) {
				// create a list of the images that are being cloned 
				JSONArray cloneArr = new JSONArray();

				// walk thru the clone images and add them to the list.
				for (Uri u : cloneImages) {
					JSONObject cImage = new JSONObject();
					cImage.put("uri", u.getPath());
					cloneArr.put(cImage);
				}
				
				job.put("cloneImages", cloneArr);
			}
		} catch (JSONException e) {
			// After a failure the partly built job is still returned.
			Log.d("JSONException", "getJob() " + e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	    return job;
	}
}
