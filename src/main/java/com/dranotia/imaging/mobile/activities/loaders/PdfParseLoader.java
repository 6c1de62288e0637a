/*
 * Runs one PDF operation per job through `PdfUtils`: conversion to PWG, PostScript, text or
 * raster, or else a page count. `jobSettings.format` picks which one. `loadInBackground` first
 * reads the source file, output names, page numbers and resolution from the job, and each
 * conversion then calls `prepareResources` to set the working directory and xpdf resource path.
 * The integer outcome is kept in `resultCode`, and `getResultJson` writes it into the job as
 * `pdfParseResultRc`. `resultCode` starts at -1 and stays there if the job's JSON cannot be read.
 */
package com.dranotia.imaging.mobile.activities.loaders;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.loader.content.AsyncTaskLoader;

import com.dranotia.imaging.mrc.PdfResources;
import com.dranotia.imaging.mrc.PdfUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdfParseLoader extends AsyncTaskLoader<Boolean>
{  
    private Boolean completed = false;
    private JSONObject job;
    private String srcFilename;
    private String outputDir;
    /**
     * Only raster conversion takes the whole array; the PWG, PS and text conversions use only the
     * first name.
     */
    private String[] outputFilenames;	//possibly multiple names if output to image
    private int resultCode;
    private int[] pageNumbers;		//pdf to image needs page number
    private String handle;
    
    //PDF options
    private String xpdfRes;
    private String resourceName = null;
    private String password;
    /**
     * These defaults are used unless changed: 200 dpi and a 612 × 792 page for PWG, and no extra
     * PWG options or forced rotation.
     */
    private int resolution = 200;
    private double pageWidth = 612.0;
    private double pageHeight = 792.0;
    private boolean convertFlag = false;
    private int pwgOption = 0;
    private int pwgRotation = -1;
    private String pwgOptions = null;
    
    public PdfParseLoader(Context theContext, JSONObject theJob, String outputDirPath, String handle)
    {
        super(theContext);
        this.job = theJob;
        this.outputDir = outputDirPath;
        resultCode = -1;
        this.handle = handle;
    }

    @Override
    protected void onStartLoading() {
        if (completed) {
            // The data was already loaded by loadInBackground()
        	// Just send the data back 
            deliverResult(completed);
        }
        else {
        	// kick off the thread via forceLoad
            forceLoad();
        }
    }
    
    /**
     * count PDF pages
     * @return page count
     */
    private int countPdfPages() 
    {
    	// For PDF output, the page count itself is the result code.
    	return PdfUtils.getPdfPageCount(srcFilename, password);
    }
    
    private int convertToPwg()
    {
    	// Each conversion first needs `prepareResources` to succeed; if it fails, the conversion
    	// returns -1 without calling `PdfUtils`.
    	if (prepareResources() == false)
    		return (-1);
    	return PdfUtils.convertToPwg(srcFilename, outputFilenames[0], pageNumbers, outputDir, xpdfRes, 
    			pwgOptions, resolution, pageWidth, pageHeight, convertFlag, pwgRotation, pwgOption);
    }
    
    /**
     * Convert PDF to PS
     * @return -1 if the resources could not be prepared, else the conversion result
     */
    private int convertToPs() 
    {
    	if (prepareResources() == false)
    		return (-1);
    	return PdfUtils.convertToPs(srcFilename, outputFilenames[0], pageNumbers, outputDir, xpdfRes, resolution);
    }   
    
    /**
     * Convert PDF to text
     * @return -1 if the resources could not be prepared, else the conversion result
     */
    private int convertToText()
    {
    	if (prepareResources() == false)
    		return (-1);
    	return PdfUtils.convertToText(srcFilename, outputFilenames[0], pageNumbers, outputDir, xpdfRes);
    }
    
    /**
     * Convert to raster. 
     * @return -1 if the resources could not be prepared, else the conversion result
     */
    private int convertToRaster()
    {
    	if (prepareResources() == false)
    		return (-1);
    	return PdfUtils.convertToRaster(srcFilename, outputFilenames, pageNumbers, outputDir, xpdfRes, resolution);
    }
    
    private boolean prepareResources()
    {
    	// Fails when there are no output names (a missing or empty `pdfParseOutputFilenames`) or
    	// no source file.
    	if ((this.outputFilenames == null) || (outputFilenames.length <= 0) || (srcFilename == null)) {
			return (false);
		}
    	
    	Context aContext = this.getContext();
        File rootDir = aContext.getApplicationContext().getExternalFilesDir(null);
        AssetManager assetMgr = aContext.getAssets();
        PdfResources aResources = new PdfResources(rootDir, assetMgr);
        // `resourceName` is never assigned in this class, so `setupResources` is always called
        // with null.
        PdfResources.Resource aRes = aResources.setupResources(resourceName);
        if (aRes == null)
            return (false);
        // This replaces the output directory given to the constructor with the resource's temp
        // directory.
        this.outputDir = aRes.tmp_dir;
        this.xpdfRes = aRes.xpdf_res;
    	
    	if ((aRes == null) || (this.outputDir == null) || (this.xpdfRes == null)) {
    		return (false);
    	}
        return (true);    	
    }

    /**
     * Background Thread
     */
    @Override
    public Boolean loadInBackground() {
    	try {
    		JSONObject jobSettings = this.job.getJSONObject("jobSettings");
    		JSONObject output = this.job.getJSONObject("output");
    		this.srcFilename = jobSettings.getString("pdfSrcFilename");
    		if (output.has("pdfParseOutputFilenames")) {
    			JSONArray names = output.getJSONArray("pdfParseOutputFilenames");
    			outputFilenames = new String[names.length()];
    			for (int i=0; i<names .length(); i++)
    				outputFilenames[i] = (String)names.get(i);
    		} else {
    			outputFilenames = null;
    		}
    		if (output.has("pdfParsePageNums")) {
    			JSONArray pages = output.getJSONArray("pdfParsePageNums");
    			pageNumbers = new int[pages.length()];
    			for (int i=0; i<pages.length(); i++)
    				pageNumbers[i] = pages.optInt(i);
    		} else {
    			pageNumbers = null;
    		}
            // When `pdfParseResolution` is absent, `"200"` is parsed, so the default is kept.
            this.resolution = Integer.parseInt(output.optString("pdfParseResolution", "200"));
    		
    		String format = jobSettings.optString("format");
    		// `ppm` and `jpg` both use raster conversion, and any other format, including an empty
    		// one, falls through to counting pages.
    		if (format.equalsIgnoreCase("pwg")) { 
    			resultCode = convertToPwg();
    	     } else if (format.equalsIgnoreCase("ps")) {
    	    	 resultCode = convertToPs();
    	     } else if (format.equalsIgnoreCase("txt")) {
    	    	 resultCode = convertToText();
    	     } else if (format.equalsIgnoreCase("ppm")) {
    	    	 resultCode = convertToRaster();
    	     } else if (format.equalsIgnoreCase("jpg")) {
    	    	 resultCode = convertToRaster(); 
    	     } else {//PDF
    	    	 resultCode = countPdfPages();
    	     }
    	}
    	catch (JSONException e) {
    		}

        completed = true;
        return completed;
    }

    /**
     * Adds the result code to the job object itself and returns that same object; before a run it
     * holds -1.
     */
    public JSONObject getResultJson() {
        try {
			job.put("pdfParseResultRc", resultCode);
		} catch (JSONException e) {
		}
        return job;
    }
    
    public String getHandle() {
        return this.handle;
    }
}
