/*
 * Builds an argument list for the native `Mrc.mrcpdf` converter from a JSON job and runs it on a
 * loader background thread. The job has `jobSettings`, `output`, `images` and an optional
 * `cloneImages`. `onStartLoading` either hands back the stored `completed` flag or calls
 * `forceLoad`, which runs `loadInBackground` and then `runFinalize`. The arguments go in a fixed
 * order: `-v`, then format options, then one option group per image ending with that image's path,
 * then any clone paths, and the output path last. `outputPath` is only set inside `runFinalize`,
 * so `getOutputPath` returns null until the background run has got that far.
 */
package com.dranotia.imaging.mobile.activities.loaders;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.dranotia.imaging.mobile.activities.MediaOrientation;
import com.dranotia.imaging.mobile.activities.MobileImagingParms;
import com.dranotia.imaging.mobile.activities.MrcArgBuilder;
import com.dranotia.imaging.mobile.activities.OutputFormat;
import com.dranotia.imaging.mobile.activities.StandardPageSize;
import com.dranotia.imaging.mobile.activities.CaptureStates.CaptureResult;
import com.dranotia.imaging.mrc.Mrc;

import java.io.File;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinalizeLoader extends AsyncTaskLoader<Boolean>
{  
    private String outputPath;
    /**
     * Set only by `loadInBackground`, so a restarted loader redelivers `true` instead of running
     * the converter again.
     */
    private Boolean completed = false;
    private JSONObject job;
    private String basePath;
    private String handle;
    
    public FinalizeLoader(Context theContext, JSONObject jobParms, String aBasePath, String handle)
    {
        super(theContext);
        this.job = jobParms;
        this.basePath = aBasePath;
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
     * Reads the job, collects every converter argument in order, runs the converter synchronously
     * and builds a `CaptureResult` holding the output file's `docUri`; a required key missing from
     * the job throws before the converter is called.
     */
    private CaptureResult runFinalize(JSONObject theJob, String basePath)
        throws JSONException
    {   
        JSONObject jobSettings = theJob.getJSONObject("jobSettings");
        JSONObject output = theJob.getJSONObject("output");
        JSONArray images = theJob.getJSONArray("images");
        // Stays null when the job has no `cloneImages` key, which turns off the clone pass further
        // down.
        JSONArray cloneImages = null;
        
        try {
            cloneImages = theJob.getJSONArray("cloneImages");
        }
        catch (JSONException e) {
            // not present, that's fine.
        }
                
        OutputFormat ppFormat = OutputFormat.fromExtension(jobSettings.optString("format"));
        
        String outputUri = output.optString("outputUri");
        String finalUri = output.getString("outputUri");
        // A job can give an absolute path or one relative to `basePath`:
        // `"absolute:/sdcard/out.pdf"` becomes `"/sdcard/out.pdf"`, while `"doc.pdf"` with base
        // `"/data/files/"` becomes `"/data/files/doc.pdf"`; the prefix holds no regex
        // metacharacters, so `replaceFirst` treats it literally.
        if (finalUri.startsWith("absolute:")) {
            this.outputPath = finalUri.replaceFirst("absolute:", "");
        }
        else {
            this.outputPath = basePath + outputUri;
        }
                
        Vector<String> mrcArgs = new Vector<String>();
        
        // The first argument is always `-v`, whatever the format.
        mrcArgs.add("-v");
        
        // TIFF adds `-Ot` plus the compression pair from `addTiffOptions`, JPEG adds nothing here,
        // and PDF adds `--compat` and `--title` only when those settings are present.
        if (ppFormat == OutputFormat.eTIFF) {                                               // TIFF output options
            mrcArgs.add("-Ot");
            addTiffOptions(mrcArgs, jobSettings);
        }
        else if (ppFormat == OutputFormat.eJPEG) {
            
        }
        else if (ppFormat == OutputFormat.ePDF) {
            String version = readPdfVersion(jobSettings);
            if (version != null) {
                mrcArgs.add("--compat");
                mrcArgs.add(version);
            }
            String title = readPdfTitle(jobSettings);
            if (title != null) {
                mrcArgs.add("--title");
                mrcArgs.add(title);
            }
        }
        
        // Each image adds its own option group followed by its path, so options come just before
        // the file they apply to.
        for(int i=0;i< images.length(); i++) {
            JSONObject imageJson = images.getJSONObject(i);
            String imageHandle = imageJson.optString("handle");
            String cacheDir = imageJson.optString("cachedir");
            MobileImagingParms processingParams = new MobileImagingParms(imageHandle, basePath, cacheDir, imageJson);
            String mobileMode = processingParams.getType();
            Uri origUri = processingParams.getOrigUri();
            // An image with no original URI adds no arguments at all.
            if (origUri != null) {
                if ( ppFormat == OutputFormat.ePDF ) {
                    // Only PDF output chooses per image: receipts and checks get `-j -O3`, any
                    // other mode gets `-f -O1`.
                    if (mobileMode.equalsIgnoreCase("receipt") || mobileMode.equalsIgnoreCase("check")) {
                        mrcArgs.add("-j");
                        mrcArgs.add("-O3");
                    }
                    else {
                        mrcArgs.add("-f");
                        mrcArgs.add("-O1");
                    }
                }                          
                int cropRot = processingParams.getPicRotation(); 
                // Each quarter-turn maps to one orientation flag; any other rotation value adds no
                // flag.
                switch(cropRot) {
                case 0:
                    mrcArgs.add("-E1"); 
                    break;
                case 90:
                    mrcArgs.add("-E8");
                    break;
                case 180:
                    mrcArgs.add("-E3"); 
                    break;
                case 270:
                    mrcArgs.add("-E6");
                    break;
                }
                
                // A page size is added only when the image has a `pdfMediaSize` tuning option.
                // Portrait versus landscape comes from the thumbnail dimensions, and the
                // orientation rule defaults to `AUTO_ROTATE`.
                String pdfMediaSizeOpt = processingParams.getTuningOpt("pdfMediaSize");
                if (pdfMediaSizeOpt != null) {
                    float[] pageSize;
                    MediaOrientation rel = MediaOrientation.AUTO_ROTATE;
                    boolean tall = processingParams.getThumbHeight() > processingParams.getThumbWidth();
                    String pdfMediaOrientation = processingParams.getTuningOpt("pdfMediaOrientation");
                    if (pdfMediaOrientation != null) {
                        rel = MediaOrientation.fromValue(pdfMediaOrientation);
                    }
                    pageSize = StandardPageSize.parseSize(pdfMediaSizeOpt, tall, rel);
                    // A size is passed only when both dimensions are positive; float concatenation
                    // turns `{612, 792}` into `-t612.0,792.0`.
                    if ((pageSize[0] > 0) && (pageSize[1] > 0)) {
                        String pdfSizeStr =  "-t" + pageSize[0] + "," + pageSize[1];
                        mrcArgs.add(pdfSizeStr);
                    }
                }
                
                
                // These job-level settings are copied into the image's tuning options so the
                // argument builder, called next with `FROM_PARMS`, sees them.
                copyTuningOpt(processingParams, jobSettings, "finalizeEnableClean");                    // pull these three back into the image parameters
                copyTuningOpt(processingParams, jobSettings, "finalizeCleanFactor");
                copyTuningOpt(processingParams, jobSettings, "finalizeCleanRemoveResidualBorders");
                
                MrcArgBuilder.addCleanAndCropArgs(processingParams, mrcArgs, false, MrcArgBuilder.CleanMode.FROM_PARMS);     // add clean and crop arguments
                MrcArgBuilder.addFormatArgs(processingParams, mrcArgs, ppFormat);
                // Manually entered mrc args can override everything.
                String mrcOpts = processingParams.getTuningOpt("mrcOptions");               // append ad hoc mrc options 
                // The option string is split on single spaces, so repeated spaces give empty
                // tokens, which are skipped: `"-a  -b"` adds only `-a` and `-b`. These options
                // come after the built ones.
                if (mrcOpts != null) {
                    String[] elems = mrcOpts.split(" ");
                    for(String elem : elems) {
                        if (!elem.equals("") && !elem.equals(" ")) {
                            mrcArgs.add(elem);
                        }
                    }
                }                      
                
                mrcArgs.add(origUri.getPath());
            }
            // JPEG output is single-page, so only the first image is ever processed.
            if (ppFormat == OutputFormat.eJPEG) {
                // file formats that support multiple pages will evaluate this loop again.  Format
                // tiff and pdf are two examples.  JPEG does not so don't attempt to insert a multi
                // page selector into the argument list for it.
                break;
            }
        }
        
        // Clone images are appended only for multi-page formats, never for JPEG or PNG.
        if ((cloneImages != null)&&(ppFormat != OutputFormat.eJPEG && ppFormat != OutputFormat.ePNG)) {
            for(int i=0;i< cloneImages.length(); i++) {
                JSONObject cloneImageJson = cloneImages.getJSONObject(i);
                String cloneImageUri = cloneImageJson.optString("uri", null);
                if (cloneImageUri != null) {
                    if (cloneImageUri.startsWith("file://") || cloneImageUri.startsWith("/")) {
                        cloneImageUri = Uri.decode(cloneImageUri.startsWith("file://") ? cloneImageUri.substring(7) : cloneImageUri);
                        mrcArgs.add(cloneImageUri);
                    }
                    else {
                        Log.d("FinalizeLoader", "Ignoring unknown uri for clone image " + cloneImageUri);
                    }
                }
            }
        }
        
        // The converter takes the output file as the final argument.
        mrcArgs.add(this.outputPath);

       Log.d("MobileImagingPlugin", this.outputPath);
        // Runs on the loader thread and blocks until the native conversion returns; its return
        // value is not read.
        Mrc.mrcpdf(mrcArgs.toArray(new String[0]));
        
        CaptureResult aResult = new CaptureResult();
        File outFile = new File(this.outputPath);
        aResult.jsonResult.put("docUri", Uri.fromFile(outFile));
        
        return aResult;
    }

    /**
     * Background Thread
     */
    @Override
    public Boolean loadInBackground() {
    	// A `JSONException` from the job is caught here, and `completed` still becomes `true`, so
    	// callers get `true` whether or not the converter ran.
    	try {
    		runFinalize(this.job, this.basePath);
    	}
    	catch (JSONException e) {
    	}

        completed = true;
        return completed;
    }


    public String getHandle() {
        return this.handle;
    }

    public String getOutputPath() {
        return outputPath;
    }
    
    /**
     * Copies only keys present in the job; the value is passed as its string form, with `""` if it
     * cannot be read as one.
     */
    private void copyTuningOpt(MobileImagingParms processingParams,
            JSONObject jobSettings, String keyName) {
        
        if (jobSettings.has(keyName)) {
            processingParams.setTuningOpt(keyName, jobSettings.optString(keyName, ""));
        }
    }
    
    /**
     * `"tiffFlate"` adds no compression flags, `"tiffJpeg"` gives LZW bitmaps with JPEG contone,
     * and `"tiffV6"` gives G3 with PackBits; any other value, including a missing key (read as
     * `"default"`), gives LZW for both.
     */
    private void addTiffOptions(Vector<String> mrcArgs, JSONObject jobSettings) {
        String tiffCompression = jobSettings.optString("tiffCompression", "default");
        if (tiffCompression.equalsIgnoreCase("tiffFlate") ) {
            // no compression arguments are passed for flate
        }
        else if (tiffCompression.equalsIgnoreCase("tiffJpeg") ) {
            mrcArgs.add("--bitmapcompression=lzw");
            mrcArgs.add("--contonecompression=jpeg");
        }
        else if (tiffCompression.equalsIgnoreCase("tiffV6") ) {
            mrcArgs.add("--bitmapcompression=g3");
            mrcArgs.add("--contonecompression=packbits");
        }
        else {
            mrcArgs.add("--bitmapcompression=lzw");
            mrcArgs.add("--contonecompression=lzw");
        }
    }
    
    /**
     * Returns null when `pdfVersion` is absent; otherwise it returns whatever
     * `MrcArgBuilder.matchPdfVersion` makes of the value.
     */
    private String readPdfVersion(JSONObject theJob) {
        String result = null;
        try {
            result = MrcArgBuilder.matchPdfVersion(theJob.getString("pdfVersion"));
        }
        catch (JSONException e) {
            // that's ok, not set.
        }
        return result;
    }
    
    /**
     * Returns null when `pdfTitle` is absent, which leaves out the `--title` argument.
     */
    private String readPdfTitle(JSONObject job) {
        String result;
        try {
            result = job.getString("pdfTitle");
        } catch (JSONException e) {
            result = null;
        }
        return result;
    }

}
