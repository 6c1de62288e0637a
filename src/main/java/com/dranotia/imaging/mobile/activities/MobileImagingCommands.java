/*
 * Turns JSON command objects into chains of image-processing activities and turns what those
 * activities return into JSON CaptureResults. execute sends a command name to a handler. The
 * handler either answers at once (version, deletions) or launches an activity through the host and
 * returns a CONTINUE result. The host must then pass each activity result to onActivityResult,
 * which starts the next enabled step (capture, crop, white balance, selection, background
 * processing) or builds the final result. Per-image state travels between steps as a
 * MobileImagingParms parcelled into each Intent, or as a list of them for multi-page input, and
 * files live under the external files directory that execute looks up on every call.
 */
package com.dranotia.imaging.mobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;

import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.ReadFile;
import com.googlecode.leptonica.android.a_2;
import com.dranotia.imaging.mobile.activities.CaptureStates.CaptureResult;
import com.dranotia.imaging.mobile.activities.CaptureStates.CaptureResult.ResultCode;
import com.dranotia.imaging.mrc.Mrc;
import com.dranotia.imaging.mrc.TiffSplit;

import app.ui.resources.StringResourceIds;
import app.print.ids.IntegerResources;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MobileImaging class executes sequences of commands as specified in a
 * sequence of JSON payloads.
 * 
 * The general form of a class that uses this class is:
 * 
 * <code>
 * 
 *  MyFirstActivity extends Activity
 *  {
 *      MobileImagingCommands cmds = new MobileImagingCommands(this);
 *      @@literal@Override
 *      void onCreate(Bundle savedInstanceStatel)
 *      {
 *          
 *      }
 *      
 *      @@literal@Override
 *      void onActivityResult(final int requestCode, final int resultCode, 
 *              final Intent data)
 *      {
 *          CaptureResult result = cmds.onActivityResult(requestCode, resultCode, data);
 *          if (result.rc == ResultCode.OK)
 *          {
 *              //  return result
 *          }
 *          else if (result.rc == ResultCode.ERROR)
 *          {
 *              //  return error; 
 *          }
 *          //  else continue processing as needed
 *      }
 *      
 *      CaptureResult doCommands()
 *      {
 *          CaptureResult result = cmds.execute(cmdstr, parms);
 *          //  if the command required an activity to be called,
 *          //  resultCode will be CONTINUE
 *          //  also, if there is an error, rc will be ERROR
 *          return result;
 *      }
 *  }
 *  </code>
 */
public class MobileImagingCommands
{
    /**
     * The host supplies the Activity used for class names, resources, the content resolver and the
     * display, and it receives every startActivityForResult call. setHost can replace it between
     * calls, so the host's activity results must come back through onActivityResult on this same
     * object.
     */
    private CaptureStates.ActivityHost host;
    /**
     * Only stores the host and logs the imaging library version; no storage or activity work
     * happens until execute is called.
     */
    public MobileImagingCommands(CaptureStates.ActivityHost host)
    {
        this.host = host;
        Log.d("MobileImaging", "mrc version: " + Mrc.mrcVersion());
    }

    /**
     * Launches the background process only to measure sharpness after an interactive step.
     * Autocrop is forced off and no thumbnail is requested, so the crop and thumbnail produced by
     * earlier steps are kept. The result returns under request code 29046, the same code as full
     * background analysis, so onActivityResult handles both alike.
     */
    private void startBackgroundMeasure(final MobileImagingParms parms)
    {
        Intent backgroundIntent = new Intent();
        backgroundIntent.setClassName(host.getActivity(),
                "com.dranotia.imaging.mobile.activities." +
                "BackgroundProcessActivity");
        backgroundIntent.setData(parms.getOrigUri());
        backgroundIntent.setAction(Intent.ACTION_SEND);
        backgroundIntent.putExtra("parms", parms);
        backgroundIntent.putExtra("com.dranotia.imaging.mobile.activities.autocropEnabled", false);
        backgroundIntent.putExtra("com.dranotia.imaging.mobile.activities.measuresharpEnabled", true);
        backgroundIntent.putExtra("com.dranotia.imaging.mobile.activities.createthumbEnabled", false);
        backgroundIntent.putExtra("com.dranotia.imaging.mobile.activities.disableBackgroundProgressDialog", 
                parms.getBackgroundProgressDialogDisabled());
        host.startActivityForResult(backgroundIntent, 29046);
    }

    /**
     * Diskless variant of background processing, started right after a diskless camera capture.
     * Unlike the other launchers it sets no data Uri, so the background activity receives the
     * image only through the parcelled parms. The result also returns under 29046, where the
     * diskless flag makes onActivityResult build the final result at once.
     */
    private void startDisklessBackground(final MobileImagingParms parms)
    {
        Intent backgroundIntent = new Intent();
        backgroundIntent.setClassName(host.getActivity(),
                "com.dranotia.imaging.mobile.activities." +
                "BackgroundProcessActivity");
        backgroundIntent.setAction(Intent.ACTION_SEND);
        backgroundIntent.putExtra("parms", parms);
        backgroundIntent.putExtra("com.dranotia.imaging.mobile.activities.disklessModeEnabled", true);
        backgroundIntent.putExtra("com.dranotia.imaging.mobile.activities.createthumbEnabled", false);
        backgroundIntent.putExtra("com.dranotia.imaging.mobile.activities.disableBackgroundProgressDialog", 
                parms.getBackgroundProgressDialogDisabled());
        host.startActivityForResult(backgroundIntent, 29046);
    }

    /**
     * Deletes the files of each listed image; every entry needs a "handle" string, while
     * "cachedir" is optional. A missing "images" array or handle throws JSONException, which
     * execute turns into an error result, and entries before the failing one are already deleted
     * by then. An empty array deletes nothing and still reports "Done".
     */
    private CaptureResult deleteImages(final JSONObject jsonObj, 
            final String outputDirPath) throws JSONException {
        final JSONArray imagesArray = jsonObj.getJSONArray("images");
        for (int ii = 0; ii < imagesArray.length(); ++ii) 
        {
            final String imgHandle;
            final String cachedir;
            final JSONObject imgObj = imagesArray.getJSONObject(ii);
            imgHandle = imgObj.getString("handle");
            Log.d("imgHandle",imgHandle);
            cachedir = imgObj.optString("cachedir");
            // Parms are built from the handle, output path and cache folder so that deleteFiles
            // can locate this image's files.
            final MobileImagingParms parms = new MobileImagingParms(imgHandle,
                    outputDirPath, cachedir, imgObj);
            parms.deleteFiles();
        }
        CaptureResult deleteResult = new CaptureResult();
        deleteResult.statusStr = "Done";
        
        return deleteResult;
    }
    
    /**
     * Removes a whole cache folder by first renaming it to a unique "deletedCache<millis>" sibling
     * and then deleting that renamed folder recursively, which frees the original name before the
     * recursive delete runs. An empty or absent "cachedir" means the folder "mi". If the folder
     * resolves outside the output directory, does not exist or cannot be renamed, nothing is
     * deleted, only a debug line is logged, and the result still reads "Done".
     */
    private CaptureResult deleteCachedir(final JSONObject jsonObj, 
            final String outputDirPath) {
        String cachedirName = jsonObj.optString("cachedir");
        if (cachedirName==null || cachedirName.equals("")) {
            cachedirName = "mi";
        }
        // outputDirPath ends with a separator (see getOutputDirPath), so plain concatenation
        // yields sibling paths such as outputDirPath + "mi".
        String delMeFolder = "deletedCache" 
                + Calendar.getInstance().getTimeInMillis();
        File delMe = new File(outputDirPath + delMeFolder);
        File cache = new File(outputDirPath + cachedirName);
        // The containment check runs first, so a "cachedir" such as "../x" or "." that resolves
        // outside the output directory or onto the directory itself is never renamed or deleted.
        if (!(isInsideDir(new File(outputDirPath), cache)
                && cache.exists() && cache.renameTo(delMe))) {
            Log.d("MobileImaging", "Could not rename orig dir before deleting");
        }
        else {
            MIUtilities.deleteRecursively(outputDirPath + delMeFolder);
        }
        CaptureResult deleteResult = new CaptureResult();
        deleteResult.statusStr = "Done";
        
        return deleteResult;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test. The base gets a trailing separator: with base "/d/files", the path "/d/files2/x" fails
     * the test for "/d/files/", and so does "/d/files" itself. Any IOException while resolving
     * counts as outside.
     */
    private static boolean isInsideDir(final File base, final File file) {
        try {
            final String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
    
    /**
     * Null-tolerant close used in finally blocks; a failed close is only logged, so it cannot
     * replace the exception or return value of the surrounding try.
     */
    private static void closeQuietly(final Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                Log.d("MobileImaging", "close failed", e);
            }
        }
    }

    /**
     * Hands an image to the background activity for encryption, together with the parms and the
     * SecretKey stored in the command object under "KEY". The extension is the text from the last
     * dot of "thumbUri", so "a/b.enc" gives ".enc" and is refused as already encrypted. A thumbUri
     * with no dot makes substring throw, and a "KEY" of another type fails the cast; execute
     * reports both as the generic encryption error. On success the result is CONTINUE and the
     * outcome returns under request code 29046.
     */
    private CaptureResult encryptImage(final JSONObject jsonObj,final String outputDirPath)
    {
        CaptureResult errorResult = new CaptureResult();
        final String imgHandle;
        final String cachedir;
        final String thumbUri = jsonObj.optString("thumbUri");
        String ext = thumbUri.substring(thumbUri.lastIndexOf("."),
                thumbUri.length());
        if (ext.matches(".enc")) {
            Log.d("MobileImaging", "Image handle is already encrypted.");
            errorResult.setError("Image is already encrypted.");
            return errorResult;
        }
        imgHandle = jsonObj.optString("handle");
        cachedir = jsonObj.optString("cachedir");
        final MobileImagingParms parms = new MobileImagingParms(imgHandle,
                outputDirPath, cachedir, jsonObj);
        final SecretKey key = (SecretKey) jsonObj.opt("KEY");
        final Intent encryptionIntent = new Intent();
        encryptionIntent.setClassName(host.getActivity(),
                "com.dranotia.imaging.mobile.activities."
                        + "BackgroundProcessActivity");
        encryptionIntent.setAction(Intent.ACTION_SEND);
        encryptionIntent.putExtra("parms", parms);
        encryptionIntent.putExtra("key", key);
        encryptionIntent.putExtra("com.dranotia.imaging.mobile.activities.encrypt", true);
        host.startActivityForResult(encryptionIntent, 29046);
        errorResult.setContinue();
        return errorResult;
    }
    
    /**
     * Starts white balance on the ORIG image. Its result returns under 29045, after which
     * onActivityResult moves on to selection, sharpness measurement or the final result.
     */
    private void startWhiteBalance(final MobileImagingParms parms)
    {
        Intent whiteBalanceIntent = new Intent();
        whiteBalanceIntent.setClassName(host.getActivity(),
                "com.dranotia.imaging.mobile.whitebalance.WhiteBalanceActivity");
        whiteBalanceIntent.setData(parms.getOrigUri());
        whiteBalanceIntent.setAction(Intent.ACTION_SEND);
        whiteBalanceIntent.putExtra("parms", parms);
        host.startActivityForResult(whiteBalanceIntent, 29045);
    }
    /**
     * 
     * @param host is the main activity that includes activity methods such as
     *  startActivityForResult() 
     */
    public void setHost(final CaptureStates.ActivityHost host)
    {
        this.host = host;
    }
    
    /**
     * Given a uri, obtain a real path for the image data so that we 
     * manipulate the files on disk.  Normally, this is the same as 
     * the Uri input, but some URIs (such as "content/" URIs) require 
     * us to do extra work to find the images file for us.  Then copy
     * the image to ORIG file.
     *
     * @param uri
     *            Normally a directly usable file Uri, but sometimes a content
     *            uri.
     * @param parms
     *            Image parameters list. The image file is used as input; the
     *            ORIG file is written for output
     * @return path name on the local filesystem
     * 
     */
    private String resolvePath(final Uri uri, MobileImagingParms parms)
    {
        // A null uri gives a null path, which doCapture reports as "NULL real path for original
        // image".
        if (uri == null) {
            return null;
        }

        final String scheme = uri.getScheme();
        String ret = null;
        // For content Uris the media store is first asked for a file path in its DATA column. Only
        // when no path comes back is the stream copied into the ORIG file, and the returned path
        // is then the ORIG path itself, which doCapture must handle when it later splits pages
        // into that same path.
        if (scheme != null && scheme.equals("content")) {
            final String[] projection = { MediaStore.Images.Media.DATA };
            final Cursor cursor = host.getActivity().getContentResolver()
                    .query(uri, projection, null, null, null);

            // A null cursor skips both the lookup and the copy, so the method returns null for
            // that Uri.
            if (cursor != null) {
                try {
                    final int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    ret = cursor.getString(column_index);
                } catch (IllegalArgumentException ex) {};
                if (ret == null)
                {
                    InputStream in = null;
                    FileOutputStream out = null;
                    try {
                        in = host.getActivity().getContentResolver().openInputStream(uri);
                        //  copy to local filesystem
                        //  it is actually a temporary file
                        Uri origUri = parms.getOrigUri();
                        out = new FileOutputStream(origUri.getPath());
                        byte[] buf = new byte[1024];
                        int readLen;
                        // read returns -1 at end of stream, which ends the loop, and each write
                        // uses only the readLen bytes actually filled.
                        do {
                            readLen = in.read(buf);
                            if (readLen > 0) {
                                out.write(buf, 0, readLen);
                            }
                        } while (readLen > 0); 
                        // Closing explicitly before ret is set means a failing close of the output
                        // counts as a copy failure. The finally block closes again quietly, which
                        // also covers the path where an exception was thrown.
                        out.close();
                        in.close();
                        ret = origUri.getPath();
                    } catch (IOException ex) {
                        Log.e("MobileImaging", "resolvePath could not copy content uri", ex);
                    } finally {
                        closeQuietly(in);
                        closeQuietly(out);
                    }
                }
                cursor.close();
            }
        }
        else {
            // Any other scheme, including file Uris and Uris with no scheme, is taken as a direct
            // path; the file is not opened here.
            ret = uri.getPath();
        }
        return ret;
    }
    
    /**
     * Mirror of encryptImage: the thumbUri extension must be ".enc" or an error is returned. The
     * parms are built through the constructor that takes an extension, passing ".enc". The key
     * from "KEY" and a decrypt flag go to the background activity, the result is CONTINUE, and the
     * outcome returns under 29046.
     */
    private CaptureResult decryptImage(final JSONObject jsonObj, final String outputDirPath) {
        CaptureResult errorResult = new CaptureResult();
        final String imgHandle;
        final String cachedir;
        final String thumbUri = jsonObj.optString("thumbUri");
        String ext = thumbUri.substring(thumbUri.lastIndexOf("."),
                thumbUri.length());
        if (!ext.matches(".enc")) {
            Log.d("MobileImaging", "Image handle is not encrypted.");
            errorResult.setError("Image is not encrypted.");
            return errorResult;
        }
        imgHandle = jsonObj.optString("handle");
        cachedir = jsonObj.optString("cachedir");
        final MobileImagingParms parms = new MobileImagingParms(
                ".enc",
                imgHandle,
                outputDirPath, cachedir, jsonObj);
        final SecretKey key = (SecretKey) jsonObj.opt("KEY");
        final Intent encryptionIntent = new Intent();
        encryptionIntent.setClassName(host.getActivity(),
                "com.dranotia.imaging.mobile.activities."
                        + "BackgroundProcessActivity");
        encryptionIntent.setAction(Intent.ACTION_SEND);
        encryptionIntent.putExtra("parms", parms);
        encryptionIntent.putExtra("key", key);
        encryptionIntent.putExtra("com.dranotia.imaging.mobile.activities.decrypt", true);
        host.startActivityForResult(encryptionIntent, 29046);
        errorResult.setContinue();
        return errorResult;
    }

    /**
     * Launches the camera activity with the ORIG Uri as its data and captureOnly set. The request
     * code carries the mode: 29048 for diskless parms and 29042 otherwise. onActivityResult uses
     * that code to choose between startDisklessBackground and the crop or background-analysis
     * path.
     */
    private void startCapture(final MobileImagingParms parms)
    {
        Uri origUri = parms.getOrigUri();
        Intent cameraIntent = new Intent();
        cameraIntent.setClassName(host.getActivity(),
                "com.dranotia.imaging.mobile.capture.CaptureActivity");
        cameraIntent.setData(origUri);
        cameraIntent.putExtra("parms", parms);
        cameraIntent.putExtra("captureOnly", true);
        if (parms.isDisklessModeEnabled()) {
            host.startActivityForResult(cameraIntent, 29048);
        }
        else {
            host.startActivityForResult(cameraIntent, 29042);
        }
    }

    /**
     * Starts document creation from the full command JSON, which is passed as the "jobargs" string
     * so the finalize activity receives every option. An "output" object with an "outputUri"
     * string is required; if either is missing, getJSONObject or getString throws JSONException,
     * which execute reports. The dialog and pdf-parsing flags both default to false. The result is
     * CONTINUE, and the document path or pdf parse result returns under 29047.
     */
    private CaptureResult finalizeDocument(final JSONObject jsonObj, final String outputDirPath) 
            throws JSONException
    {
        final JSONObject outputObj = jsonObj.getJSONObject("output");
        final String jobStr = jsonObj.toString();
        Intent finalizeIntent = new Intent();
        finalizeIntent.setClassName(host.getActivity(),
                "com.dranotia.imaging.mobile.activities.FinalizeActivity");
        finalizeIntent.setData(Uri.parse(outputObj
                .getString("outputUri")));
        finalizeIntent.setAction(Intent.ACTION_SEND);
        finalizeIntent.putExtra("jobargs", jobStr);
        final boolean finalizeDialogDisabledFlag = jsonObj.optBoolean("disableFinalizeProgressDialog", false);
        final boolean enablePdfParsingFlag = jsonObj.optBoolean("enablePdfParsing", false);
        finalizeIntent.putExtra("com.dranotia.imaging.mobile.activities.disable_finalize_progress_dialog", 
                finalizeDialogDisabledFlag);
        finalizeIntent.putExtra("com.dranotia.imaging.mobile.activities.pdfutilsEnabled", enablePdfParsingFlag);
        finalizeIntent.putExtra("outputPath", outputDirPath);
        host.startActivityForResult(finalizeIntent, 29047);
        CaptureResult result = new CaptureResult();
        result.setContinue();
        return result;
    }

    /**
     * Opens the interactive crop on the ORIG image in crop-only mode. Its result returns under
     * 29043, where cancelling after a camera capture starts the camera again.
     */
    private void startCrop(final MobileImagingParms parms)
    {
        //  call the crop activity
        final Intent cropIntent = new Intent();
        cropIntent.setClassName(host.getActivity(),
                "com.dranotia.imaging.mobile.crop.CropActivity");
        cropIntent.setData(parms.getOrigUri());
        cropIntent.setAction(Intent.ACTION_SEND);
        cropIntent.putExtra("cropOnly", true);
        cropIntent.putExtra("parms", parms);
        
        host.startActivityForResult(cropIntent, 29043);
    }

    /**
     * Opens the selection activity on the ORIG image. Its result returns under 29044, and
     * cancelling there goes back to crop when crop is enabled.
     */
    private void startSelection(final MobileImagingParms parms)
    {
        //  call the selection activity
        final Intent selectionIntent = new Intent();
        selectionIntent.setClassName(host.getActivity(),
                "com.dranotia.imaging.mobile.selection.SelectionActivity");
        selectionIntent.setData(parms.getOrigUri());
        selectionIntent.setAction(Intent.ACTION_SEND);
        selectionIntent.putExtra("parms", parms);
        
        host.startActivityForResult(selectionIntent, 29044);
    }

    /**
     * Full background analysis, used after capture or when no interactive step is wanted. Unlike
     * startBackgroundMeasure, the autocrop, analysis-only and sharpness flags come from parms, and
     * a thumbnail is requested only when analysis-only is off. Results return under 29046.
     */
    private void startBackgroundAnalysis(final MobileImagingParms parms)
    {
        Intent backgroundIntent = new Intent();
        backgroundIntent.setClassName(host.getActivity(),
                "com.dranotia.imaging.mobile.activities." +
                        "BackgroundProcessActivity");
        backgroundIntent.setData(parms.getOrigUri());
        backgroundIntent.setAction(Intent.ACTION_SEND);
        backgroundIntent.putExtra("parms", parms);
        backgroundIntent.putExtra("com.dranotia.imaging.mobile.activities.autocropEnabled",
                parms.getAutocropEnabled());
        backgroundIntent.putExtra("com.dranotia.imaging.mobile.activities.analysisonlyEnabled",
                parms.getAnalysisOnlyEnabled());
        backgroundIntent.putExtra("com.dranotia.imaging.mobile.activities.measuresharpEnabled",
                parms.getMeasuresharpEnabled());
        backgroundIntent.putExtra("com.dranotia.imaging.mobile.activities.disableBackgroundProgressDialog", 
                parms.getBackgroundProgressDialogDisabled());
        backgroundIntent.putExtra("com.dranotia.imaging.mobile.activities.createthumbEnabled",
                !parms.getAnalysisOnlyEnabled());
        host.startActivityForResult(backgroundIntent, 29046);
    }
    /**
     * Create a scaled down version of the original image.
     * 
     * Records the original and scaled sizes, the thumb scale and the
     * thumb and crop sizes in the parameters.
     *      
     * Create a THUMB file (for display purposes), and a SCALED file (for
     * later analysis) optionally rotated according to the picRotation indicator
     *
     * @param parms a MobileImagingParms instance
     * @param thumbReqd true if a thumb nail file should be created.
     *     If false, only the scaled file will be created.
     *
     * @return true if successful, otherwise false
     */
    private boolean scaleThumbnail(final MobileImagingParms parms, boolean thumbReqd)
    {
        //  first get the full size version to do the downsampling
        boolean ok = false;
        final String origPath = parms.getOrigUri().getPath();
        
        // A null Pix, for example from an unreadable ORIG file, skips everything and returns false
        // with parms unchanged.
        Pix fullPix = ReadFile.readFile(new File(origPath));
        if (fullPix != null)
        {
            //  setup default thumb file data in 'parms'
            parms.setOrigHeight(fullPix.getHeight());
            parms.setOrigWidth(fullPix.getWidth());
            
            final Display disp = host.getActivity().getWindowManager().getDefaultDisplay();
            
            // Kept as a float so that the scale below is a fractional division rather than an
            // integer one.
            float origWidth = fullPix.getWidth();
            
            // The scaled working copy is sized against the default display. fullPix is still
            // needed afterwards for the sharpness measure, so it is freed only after that.
            Pix img = MIUtilities.scaleToDisplay(disp, fullPix);
            
            //  compute sharpness here when neither crop nor autocrop will
            //  follow and sharpness measuring is requested
            if (!parms.getCropEnabled()&& !parms.getAutocropEnabled()&&
                     (parms.getMeasuresharpEnabled()))
            {
                // Sharpness is measured on the full-resolution image, so this call must stay
                // before fullPix.recycle(). When crop or autocrop is on, measurement is left to
                // the later steps.
                MIUtilities.measureSharpnessRegions(parms, "sharpnessMetric", fullPix);
            }
            fullPix.recycle();
            int scaledWidth = img.getWidth();
            // thumbScale is the ratio of original to scaled width: 4000 pixels scaled to 1000
            // gives 4.0. A zero width is skipped to avoid a non-finite scale, leaving earlier
            // values in parms. The scaled sizes are recorded before rotation, unlike the thumb and
            // crop sizes below.
            if (scaledWidth > 0) {
                parms.setThumbScale(origWidth/scaledWidth);
                parms.setScaledWidth(scaledWidth);
                parms.setScaledHeight(img.getHeight());
            }
            
            //  create a rotated instance for the SCALED file (for future
            //  image processing
            final int rotation = parms.getPicRotation();
            Pix scaledPix = null;
            // A positive picRotation produces a rotated copy and frees the unrotated one; zero or
            // a negative value writes the image as it is. With 90, a 1000x750 image is written as
            // 750x1000.
            if (rotation > 0) 
            {
                scaledPix = PixFileUtilities.rotatePix(img, rotation);
                img.recycle();
            }
            else
            {
                scaledPix = img;
            }
            
            final PixFileUtilities writer = new PixFileUtilities();
            Uri scaledUri = parms.getScaledUri();
            //  right now, no difference between scaled and thumbnail dims
            parms.setThumbWidth(scaledPix.getWidth());
            parms.setThumbHeight(scaledPix.getHeight());
            //  this is also the default crop size
            parms.setCropWidth(scaledPix.getWidth());
            parms.setCropHeight(scaledPix.getHeight());
            
            // The Uri returned by the writer replaces the scaled Uri in parms, and ok reflects
            // whether this write succeeded.
            Uri jpegUri = writer.saveImageToJpeg(scaledUri.getPath(),
                    scaledPix);
            if (jpegUri == null)
            {
                ok = false;
            }
            else
            {
                parms.setScaledUri(jpegUri);
                ok = true;
            }
            
            //  create a THUMB jpeg if requested
            if (thumbReqd) {
                jpegUri = writer.saveImageToJpeg(
                        parms.getThumbUri().getPath(), scaledPix);
                if (jpegUri == null)
                {
                    ok = false;
                }
            }
            scaledPix.recycle();
        }
        return ok;
    }    
    
    /**
     * Add the local tuning option string into the JSON results object
     * if it exists.  'key' will be used for JSON mapping.
     */
    private void putTuningOption(final CaptureResult fullResult, 
            final MobileImagingParms parms, final String key) 
            throws JSONException {
        // A null value leaves the key out of the JSON entirely, so clients must treat every tuning
        // key as optional.
        final String val = parms.getTuningOpt(key);
        if (val != null) {
            fullResult.jsonResult.putOpt(key, val);
        }
    }
    /**
     * Build the result for a single image from its parameters.
     *
     * @param parms the image parameters
     *
     * @return a CaptureResult with the image data in its JSON result, or an
     *     error result if the JSON could not be built
     */
    private CaptureResult buildResult(final MobileImagingParms parms)
    {
        CaptureResult fullResult = new CaptureResult();
        try {
            // Always one image here; multi-page results are assembled by handleParmList from one
            // buildResult per page.
            fullResult.imageCount = 1;

            //  always include the current file
            fullResult.jsonResult.putOpt("thumbUri", parms.getThumbUri());
            fullResult.jsonResult.putOpt("handle", parms.getHandle());
            fullResult.jsonResult.putOpt("cachedir", parms.getCacheDir());
            fullResult.jsonResult.putOpt("scaledFileURL", parms.getScaledUri());

            fullResult.jsonResult.putOpt("thumbHeight", parms.getThumbHeight());
            fullResult.jsonResult.putOpt("thumbWidth", parms.getThumbWidth());
            fullResult.jsonResult.putOpt("thumbScale", parms.getThumbScale());
            fullResult.jsonResult.putOpt("origHeight", parms.getOrigHeight());
            fullResult.jsonResult.putOpt("origWidth", parms.getOrigWidth());
            fullResult.jsonResult.putOpt("currentType", parms.getType());

            putTuningOption(fullResult, parms, "cropMethod");
            putTuningOption(fullResult, parms, "cleanFactor");
            putTuningOption(fullResult, parms, "cleanBinarizationAlgorithm");
            // sdk tuning parameters
            putTuningOption(fullResult, parms, "enableClean");
            putTuningOption(fullResult, parms, "imagePhysicalSize");
            putTuningOption(fullResult, parms, "forceColorDepth");
            putTuningOption(fullResult, parms, "showControl_cameraMenu");
            putTuningOption(fullResult, parms, "enableAntiShake");
            putTuningOption(fullResult, parms, "initialState_flash");

            //  estimated output sizes (optional)
            putTuningOption(fullResult, parms, "estOutputHeight");
            putTuningOption(fullResult, parms, "estOutputWidth");
            putTuningOption(fullResult, parms, "estOutputRes");

            //  pdf output parms (optional)
            putTuningOption(fullResult, parms, "pdfMediaSize");
            putTuningOption(fullResult, parms, "pdfMediaOrientation");
            putTuningOption(fullResult, parms, "pdfMediaBorder");
            
            putTuningOption(fullResult, parms, "sharpnessMetric");
            putTuningOption(fullResult, parms, "sharpnessROIMetric");
            putTuningOption(fullResult, parms, "glareMetric");
            putTuningOption(fullResult, parms, "aspectRatio");
            putTuningOption(fullResult, parms, "quadQuality");
            putTuningOption(fullResult, parms, "cropInfoString");
            putTuningOption(fullResult, parms, "checkDataObj");
            putTuningOption(fullResult, parms, "passportDataObj");

            //  the raw thumbnail uri, included only if non-null
            final String rawThumb = parms.getTuningOpt("rawThumbUri");
            if (rawThumb != null) {
                fullResult.jsonResult.putOpt("rawThumbUri", rawThumb);
            }

            //  selection tuning options
            java.util.List<StringPair> slist = parms.getSelectionParms();
            // Selection pairs and then application pairs are written last, so a pair whose name
            // matches a key written above replaces that value.
            for (StringPair sp : slist) {
                fullResult.jsonResult.putOpt(sp.first, sp.second);
            }

            //  application specific options
            java.util.List<StringPair> alist = parms.getApplicationParms();
            for (StringPair sp : alist) {
                fullResult.jsonResult.putOpt(sp.first, sp.second);
            }
        } catch (JSONException ex) {
            fullResult.jsonResult = null;
            fullResult.rc = ResultCode.ERROR;
            fullResult.statusStr = ex.toString();
        }
        return fullResult;
    }

    /**
     * Given a j-son command object that contains a "uri" field, create a valid
     * local Uri.  If the uri starts with "file:///android_asset/", copy the 
     * uri file into the local ORIG file as an aid in local testing.
     * 
     * @param uriStr
     * @param parms
     * @return a Uri for the specific image
     */
    private Uri resolveAssetUri(String uriStr, MobileImagingParms parms) {
        if (uriStr.startsWith("file:///android_asset/")) {
            final AssetManager mgr = host.getActivity().getAssets();
            InputStream in = null;
            FileOutputStream out = null;
            try {
                Uri origUri = parms.getOrigUri();
                in = mgr.open(uriStr.substring(22));
                out = new FileOutputStream(origUri.getPath());
                byte[] buf = new byte[1024];
                int readLen;
                do {
                    readLen = in.read(buf);
                    if (readLen > 0) {
                        out.write(buf, 0, readLen);
                    }
                } while(readLen > 0);
                out.close();
                in.close();
                return origUri;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(in);
                closeQuietly(out);
            }
        }
        return Uri.parse(uriStr);
        
    }
    /**
     * Handles the "capture" command for three sources: "camera" launches the camera, "handle"
     * continues with an image already on disk, and "uri" first imports a file, content or asset
     * Uri into the ORIG file or files. Selection ids are checked before the source is looked at,
     * and each path copies the crop, selection and white-balance flags into parms. Paths that
     * launch an activity return CONTINUE, while errors and rotations return their result directly.
     * An unknown source yields an error.
     */
    private CaptureResult doCapture(final JSONObject jsonObj,
            final String outputDirPath)
    {
        final String source = jsonObj.optString("source");
        // Crop defaults to on; selection, white balance and diskless mode default to off.
        boolean cropFlag = jsonObj.optBoolean("enableCrop", true);
        jsonObj.optBoolean("enableAnalysisOnly", false);
        boolean selectionFlag = jsonObj.optBoolean("enableSelection", false);
        boolean whiteBalanceFlag = jsonObj.optBoolean("enableWhitebalance", false);
        final boolean disklessFlag = jsonObj.optBoolean("enableDisklessMode", false);
        CaptureResult result = new CaptureResult();
        final JSONArray selectionIds;
        // With selection on, a missing or empty "selectionIds" array fails before any parms or
        // files are created.
        if (selectionFlag) {
            selectionIds = jsonObj.optJSONArray("selectionIds");
            //  if selection is on, at least one selection ID is required
            if (selectionIds == null || selectionIds.length() < 1)
            {
                result.setError("Selection error: no ids provided");
                return result;
            }
        }
        else {
            selectionIds = null;
        }
        
        Log.d("MobileImaging.doCapture", jsonObj.toString());

        if (source.equals("camera")) {
            // Diskless capture builds parms without the output directory path.
            final MobileImagingParms parms = disklessFlag ? 
                    new MobileImagingParms(jsonObj) :
                    new MobileImagingParms(jsonObj, outputDirPath);
            parms.setCropEnabled(cropFlag);
            parms.setSelectionEnabled(selectionFlag);
            parms.setWhitebalanceEnabled(whiteBalanceFlag);
            if (selectionFlag) {
                // Blank ids, which optString also returns for an index with no value, are skipped,
                // so ["a", ""] adds only "a".
                for (int ii = 0; ii < selectionIds.length(); ++ii) {
                    final String id = selectionIds.optString(ii);
                    if (!"".equals(id)) {
                        parms.addSelectionId(id);
                    }
                }
            }
            this.startCapture(parms);
            result.setContinue();
        } else if (source.equals("handle")) {
            final String handle = jsonObj.optString("sourceDetail");
            final String cacheDir = jsonObj.optString("cachedir");
            final MobileImagingParms parms = new MobileImagingParms(handle,
                    outputDirPath, cacheDir, jsonObj);
            parms.setCropEnabled(cropFlag);
            parms.setSelectionEnabled(selectionFlag);
            parms.setWhitebalanceEnabled(whiteBalanceFlag);
            
            // CONTINUE is set before the branch below, so only rotateImage, which builds its own
            // result, replaces it.
            result.setContinue();
            
            if (selectionFlag) {
                for (int ii = 0; ii < selectionIds.length(); ++ii) {
                    final String id = selectionIds.optString(ii);
                    if (!"".equals(id)) {
                        parms.addSelectionId(id);
                    }
                }
            }
            //  found a handle - call the requested activity
            int rotation = jsonObj.optInt("rotate", -1);
            if (rotation > 0) {
                result = rotateImage(rotation, parms);
            }
            else if (cropFlag) {
                this.startCrop(parms);
            } else if (whiteBalanceFlag) {
                this.startWhiteBalance(parms);
            } else if (selectionFlag) {
                this.startSelection(parms);
            }else {
                this.startBackgroundAnalysis(parms);
            }
        } else if (source.equals("uri")) {
            //  copy the input uri to the orig file
            //  continue the path for 'handle" if successful.  Or return if failure
            final MobileImagingParms parms = new MobileImagingParms(jsonObj, outputDirPath);
            parms.setCropEnabled(cropFlag);
            parms.setSelectionEnabled(selectionFlag); 
            parms.setWhitebalanceEnabled(whiteBalanceFlag);
            if (selectionFlag) {
                for (int ii = 0; ii < selectionIds.length(); ++ii) {
                    final String id = selectionIds.optString(ii);
                    if (!"".equals(id)) {
                        parms.addSelectionId(id);
                    }
                }
            }
            final String uriStr = jsonObj.optString("sourceDetail");
            // An empty sourceDetail fails at once, and the files of the new parms are deleted.
            if (uriStr.length() <= 0) {
                Log.e("MobileImaging.doCapture", "Empty uriStr");
                result.setError("Empty uriStr");
                parms.deleteFiles();
                return result;
            }

            Uri uri = resolveAssetUri(uriStr, parms);
            if (uri == null)
            {
                result.setError("Could not parse uri " + uriStr);
                parms.deleteFiles();
                return result;
            }

            //  Given the URI, get the path, then copy or split the image
            //  into the ORIG file(s)
            final String srcPath = resolvePath(uri, parms);
            final String ERR_NULL_PATH = "NULL real path for original image";
            ArrayList<MobileImagingParms> parmList = null;
            
            String err = null;
            a_2 fileInfo = null;

            if (srcPath == null)
            {
                err = ERR_NULL_PATH;
            }
            else
            {
                // The sniff result's b() is used as the page count, and a() is used by the format
                // checks further down.
                fileInfo = ReadFile.a_5(new File(srcPath));
                Log.d("MobileImaging.doCapture", "sniff result: format=" + 
                        fileInfo.a()
                        + " pageCount=" + fileInfo.b());
                int numPages = fileInfo.b();
                //  optional conversion/split code
                final String dstPath = parms.getOrigUri().getPath();
                // Multi-page input: page 1 goes to this parms' ORIG path and each further page to
                // the ORIG path of a clone made with the copy constructor, giving one parms per
                // page. For a 3-page file parmList is [parms, clone1, clone2], and splitPaths
                // holds their ORIG paths in that order.
                if (numPages > 1)
                {
                    String splitPaths[] = new String[numPages];
                    splitPaths[0] = dstPath;
                    
                    //  the first page is split into dstPath, so a source at that
                    //  path is moved to a temporary .tif file, deleted after splitting
                    String splitSrcPath = srcPath;
                    String fullTiffPath = null;
                    // If the source is the ORIG file itself, it is first moved aside to
                    // "<path>.tif" so that writing page 1 cannot overwrite the input while it is
                    // still being read. A failed rename is only logged.
                    if (srcPath.equals(dstPath)) {
                        fullTiffPath = srcPath + ".tif";
                        File origFile = new File(srcPath);
                        File tempFile = new File(fullTiffPath);
                        if (!origFile.renameTo(tempFile)) {
                            Log.d("MobileImaging.doCapture", "tiff rename failed.");
                        }
                        splitSrcPath = fullTiffPath;
                    }
                    
                    parmList = new ArrayList<MobileImagingParms>(numPages);
                    parmList.add(parms);
                    for (int ii = 1; ii < numPages; ++ii)
                    {
                        MobileImagingParms tmpParms = new MobileImagingParms(parms);
                        parmList.add(tmpParms);
                        splitPaths[ii] = tmpParms.getOrigUri().getPath();
                    }
                    final int savedPages = TiffSplit.split(splitSrcPath, splitPaths);
                    // split returns the number of pages written. Anything short of numPages, such
                    // as 2 of 3, becomes "Could not split input TIFF: 2/3". The temporary copy is
                    // deleted in either case.
                    if (savedPages != numPages)
                    {
                        err = "Could not split input TIFF: " + savedPages 
                                + "/" + numPages;
                    }
                    if (fullTiffPath != null) {
                        //  delete the renamed temporary file
                        File tempFile = new File(fullTiffPath);
                        tempFile.delete();
                    }
                }
                else {
                    //  copy the image to the local ORIG file
                    err = MIUtilities.copyFile(srcPath, dstPath);
                }
            }
            // On an error only the first parms' files are deleted before the error returns.
            if (err != null)
            {
                result.setError(err);
                parms.deleteFiles();
                return result;
            }
            else if (parmList != null) 
            {
                // Each page gets its scaled file, without a thumb, before background processing
                // starts. The first failure stops the loop and returns the error without launching
                // anything.
                boolean scaleok = true;
                for (MobileImagingParms newParms : parmList) {
                    if (!(scaleok = this.scaleThumbnail(newParms, false)))
                    {
                        result.setError("Could not scale thumbnail from uri: " + uriStr);
                        break;
                    }
                }
                if (scaleok) 
                {
                    //  multi-page: continue with the background processing
                    Intent backgroundIntent = new Intent();
                    backgroundIntent.setClassName(host.getActivity(),
                            "com.dranotia.imaging.mobile.activities." +
                                    "BackgroundProcessActivity");
                    backgroundIntent.setData(parms.getOrigUri());
                    backgroundIntent.setAction(Intent.ACTION_SEND);
                    backgroundIntent.putExtra("com.dranotia.imaging.mobile.activities.autocropEnabled",
                            parms.getAutocropEnabled());
                    backgroundIntent.putExtra("com.dranotia.imaging.mobile.activities.measuresharpEnabled",
                            parms.getMeasuresharpEnabled());
                    backgroundIntent.putExtra("com.dranotia.imaging.mobile.activities.createthumbEnabled", true);
                    backgroundIntent.putExtra("parmList", parmList);
                    host.startActivityForResult(backgroundIntent, 29046);
                    result.setContinue();
                }
            }
            //  single page: call the crop activity
            else if (fileInfo == null || fileInfo.a() == 0) {
                Log.e("MobileImaging.doCapture", "Image file sniff failed; unknown format");
                result.setError("Unknown image file format");
            }
            else {
                // For this format the EXIF orientation is read before scaling, because
                // scaleThumbnail applies parms' picRotation when it writes the scaled image. A
                // failed EXIF read aborts with an error.
                if (fileInfo.a() == 2) {
                    //  retrieve the JPEG rotation code and save it for SDK
                    //  transformations
                    if (!setRotationFromExif(parms)) {
                        Log.e("MobileImaging.doCapture", "ExifInterface failed for " + uriStr);
                        result.setError("ExifInterface could not read image from uri " + uriStr);
                        return result;
                    }
                }

                //  need to create the thumbnail image here, then measure metrics
                if (!this.scaleThumbnail(parms, false)) {
                    result.setError("Could not scale thumbnail from uri: " + uriStr);
                }
                else if (cropFlag) {
                    result.setContinue();
                    this.startCrop(parms);
                } else {
                    this.startBackgroundAnalysis(parms);
                    result.setContinue();
                }
            }
        } else {
            result.setError("Unknown capture source: " + source);
        }
        return result;
    }
    
    /**
     * Rotates a quad-valued tuning option in place by the given degrees; an absent option stays
     * absent.
     */
    private void rotateTuningOption(MobileImagingParms parms, String opt, int rotation) {
        String autoQuad = parms.getTuningOpt(opt);
        if (autoQuad != null) {
            parms.setTuningOpt(opt, 
                    MIUtilities.rotateQuadString(autoQuad, rotation));
        }
    }
    /**
     * Rotates a stored image by 90, 180 or 270 degrees relative to its current orientation. The
     * stored geometry (crop rect and quad, auto-crop rect and quad, preview quads) is rotated by
     * the requested step, and the new picRotation is the sum wrapped below 360. The thumb and
     * scaled files are rotated on disk, and the updated parms are saved before the result is
     * built. Any other angle returns an error and changes nothing.
     */
    private CaptureResult rotateImage(int rotation, MobileImagingParms parms) {
        int origRotation = parms.getPicRotation();
        
        if (! (rotation == 90 || rotation == 180 || rotation == 270)) {
            CaptureResult result =  new CaptureResult();
            result.setError("Unsupported rotation: " + rotation);
            return result;
        }
        
        // The total wraps into 0..359: a stored 270 plus 90 gives 0, and a stored 180 plus 270
        // gives 90.
        int newRotation = rotation + origRotation;
        while (newRotation >= 360) {
            newRotation -= 360;
        }
        //  rotate all the stored parameters by the requested amount
        String cropRect = parms.getCropRect();
        parms.setCropRect(MIUtilities.rotateRectString(cropRect, rotation));
        cropRect = parms.getCropQuad();
        parms.setCropQuad(MIUtilities.rotateQuadString(cropRect, rotation));
        String autoRect = parms.getTuningOpt("autoCropRect");
        if (autoRect != null) {
            parms.setTuningOpt("autoCropRect", 
                    MIUtilities.rotateRectString(autoRect, rotation));
        }
        rotateTuningOption(parms, "autoCropQuad", rotation);
        rotateTuningOption(parms, "previewCaptureQuad", rotation);
        rotateTuningOption(parms, "previewTransitQuad", rotation);
        
        // picRotation must be updated before the fallback scaleThumbnail below, which reads it
        // when it recreates the scaled file.
        parms.setPicRotation(newRotation);
        Uri thumbUri = parms.getThumbUri();
        Uri scaledUri = parms.getScaledUri();
        // The thumb rotation's result is ignored; only a failed rotation of the scaled file
        // triggers regeneration.
        PixFileUtilities.rotateImageFile(thumbUri.getPath(), 
                rotation);
        // If the scaled file cannot be rotated in place, both the scaled and thumb files are
        // rebuilt from ORIG with the new total rotation, which also resets the thumb and crop
        // sizes. Otherwise 90 and 270 swap width and height for both thumb and crop sizes, and 180
        // leaves them unchanged.
        if (!PixFileUtilities.rotateImageFile(scaledUri.getPath(), 
                rotation)) {
            //  recreate the scaled and thumb files from the original
            this.scaleThumbnail(parms, true);
        }
        else if (rotation == 90 || rotation == 270) {
            //  just switch height, width values
            final int oldHeight = parms.getThumbHeight();
            final int oldWidth = parms.getThumbWidth();
            parms.setThumbHeight(oldWidth);
            parms.setThumbWidth(oldHeight);
            final int oldCropHt = parms.getCropHeight();
            final int oldCropWidth = parms.getCropWidth();
            parms.setCropHeight(oldCropWidth);
            parms.setCropWidth(oldCropHt);
        }

        //  save the updated parms
        parms.saveParms();
        //  build a minimal JSON CaptureResult-compatible response
        return buildResult(parms);
    }

    /**
     * Attempt to retrieve the orientation code from the exif data of the
     * ORIG image, then convert the found value to a rotation in degrees.
     * 
     * @param parms a MobileImagingParams instance; the image is defined by the 
     *    ORIG image
     *    
     * @return true if successful, false otherwise
     */
    private boolean setRotationFromExif(final MobileImagingParms parms)
    {
        boolean success = false;
        final String fname = parms.getOrigUri().getPath();
        // getPath can return null, and that case fails without touching picRotation.
        if (fname == null)
        {
            Log.d("MobileImaging", "setPicRotationFromExif: null fname");
        }
        else {
            int rotation = 0;
            try {
                final ExifInterface exif = new ExifInterface(fname);
                final int exifrot = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, 
                        ExifInterface.ORIENTATION_NORMAL);
                // EXIF ROTATE_90 is stored as 270 and ROTATE_270 as 90, while ROTATE_180 stays
                // 180. Every other value, including the mirrored orientations, goes through
                // default into the NORMAL case and gives 0.
                switch(exifrot) {
                default:
                case ExifInterface.ORIENTATION_NORMAL:
                    rotation = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 90;
                }
                parms.setPicRotation(rotation);
                success = true;
            } catch (IOException e) {
                success = false;
            }
            Log.d("MobileImaging", "setPicRotationFromExif fname " + fname + 
                    " to rotation=" + rotation);
        }
        return success;
    }
    
    /**
     * Get the output directory path in the external files directory.
     *
     * @return the path with a trailing separator, or null if the
     *     directory is not available
     */
    private String getOutputDirPath()
    {
        String outputDirPath = null;

        final Activity activity = host.getActivity();
        // getExternalFilesDir returns null when shared storage is not available, and that null
        // becomes execute's mount error.
        final File outputDir = activity.getExternalFilesDir(null);
        if (outputDir != null) {
            // The trailing separator lets callers build paths by plain concatenation, for example
            // outputDirPath + "mi".
            outputDirPath = outputDir + System.getProperty("file.separator");

            Log.d("MobileImaging", " execute() outputDirPath" +
                    outputDirPath);
        }
        return outputDirPath;
    }

    /**
     * Main processing entry point for single commands
     */
    public CaptureResult execute(final String cmdName, final JSONObject cmdObject) 
    {
        // The version name is read on every call; it is logged here and reused by the "version"
        // command.
        final String mobileImagingVersion = host.getActivity().getString(StringResourceIds.
                mobileimaging_version_name);
        Log.d("MobileImaging", "mobile-imaging version: " + mobileImagingVersion 
                    + " code=" +
                IntegerResources.mobileimaging_version_code);
        // Storage is checked before the command name is examined, so every command, "version"
        // included, fails with the mount error when the directory is unavailable. A null cmdObject
        // fails the same way.
        String outputDirPath = getOutputDirPath();
        if (outputDirPath == null) {
            CaptureResult result = new CaptureResult();
            result.setError("Temporary storage could not be mounted.");
            return result;
        }
        
        if (cmdObject == null) {
            CaptureResult result = new CaptureResult();
            result.setError("No parameters given");
            return result;
        }
        CaptureResult result = null;
        try {
            // Command names match case-insensitively. Any other name leaves result null and is
            // reported below as unknown.
            if (cmdName.equalsIgnoreCase("capture")) {
                result = doCapture(cmdObject, outputDirPath);
            } else if (cmdName.equalsIgnoreCase("convert")) {
                result = finalizeDocument (cmdObject, outputDirPath);
            } else if (cmdName.equalsIgnoreCase("deleteImages")) {
                result =  deleteImages (cmdObject, outputDirPath);
            }else if (cmdName.equalsIgnoreCase("deleteCachedir")) {
                result =  deleteCachedir (cmdObject, outputDirPath);
                
            }  else if (cmdName.equalsIgnoreCase("version")) {
                result = buildVersionResult(mobileImagingVersion);
            }else if(cmdName.equalsIgnoreCase("encrypt")){
                try{
                    result = encryptImage(cmdObject,outputDirPath);
                }
                catch(Exception e){
                    result = new CaptureResult();
                    result.setError("Unknown error occurred during encryption.");
                }
            }else if(cmdName.equalsIgnoreCase("decrypt")){
                try{
                    result = decryptImage(cmdObject,outputDirPath);
                }
                catch(Exception e){
                    result = new CaptureResult();
                    result.setError("Unknown error occurred during decryption.");
                }
            }
        } catch (JSONException ex) {
            result = new CaptureResult();
            result.setError("JSONException: " + ex.toString());
        }
        // Reached only for unrecognised names, because every handler above returns a non-null
        // result.
        if (result == null)
        {
        	result = new CaptureResult();
        	result.setError("MobileImaging: Unknown command str" + cmdName);
        }
        return result;
    }
    
    /**
     * Reports the resource version name and the Mrc.mrcVersion string, both as JSON fields and
     * joined by "; " in statusStr. Nothing is launched, so rc is OK at once.
     */
    private CaptureResult buildVersionResult(String mobileImagingVersion)
            throws JSONException {
        CaptureResult result = new CaptureResult();
        result.rc = ResultCode.OK;
        result.jsonResult.putOpt("mobileImagingVersion", mobileImagingVersion);
        //  pick up the MRC library version
        final String mrcAndroidVer = Mrc.mrcVersion();
        result.jsonResult.putOpt("imagingLibraryVersion", mrcAndroidVer);
        result.statusStr = mobileImagingVersion + "; " + mrcAndroidVer;
        return result;
    }
    //      -----------------------------------------------------------------

    private CaptureResult handleParmList(final ArrayList<Parcelable> parmList,
            CaptureResult result, int requestCode)
    {
        if (29046 == requestCode)
        {
            //  background analysis of multi-page images is finished.  
            //  package up the result for client usage
            JSONArray imageArray = new JSONArray();
            for (Parcelable parcel : parmList) {
                MobileImagingParms mparms = (MobileImagingParms) parcel;
                CaptureResult line = buildResult(mparms);
                imageArray.put(line.jsonResult);
            }
            result.imageCount = imageArray.length();
            try {
                result.jsonResult.put("images", imageArray);
            } catch (JSONException e) {
                result.setError(e.toString());
            }
            result.rc = ResultCode.OK;
        }
        else 
        {
            // The first element's flags decide autocrop and sharpness for the whole list, so the
            // list must not be empty, or get(0) throws.
            MobileImagingParms parms = (MobileImagingParms) parmList.get(0);
            Intent backgroundIntent = new Intent();
            backgroundIntent.setClassName(host.getActivity(),
                    "com.dranotia.imaging.mobile.activities." +
                            "BackgroundProcessActivity");
            backgroundIntent.setData(parms.getOrigUri());
            backgroundIntent.setAction(Intent.ACTION_SEND);
            backgroundIntent.putExtra("com.dranotia.imaging.mobile.activities.autocropEnabled",
                    parms.getAutocropEnabled());
            backgroundIntent.putExtra("com.dranotia.imaging.mobile.activities.measuresharpEnabled",
                    parms.getMeasuresharpEnabled());
            backgroundIntent.putExtra("com.dranotia.imaging.mobile.activities.createthumbEnabled", true);
            backgroundIntent.putExtra("parmList", parmList);
            host.startActivityForResult(backgroundIntent, 29046);
            result.setContinue();
        }
        return result;
    }
    /**
     * Advances the command chain after each launched activity returns. The result starts as
     * CONTINUE, so cases that launch the next activity leave it as it is, and finishing steps
     * replace it with buildResult or an error. Finalize results (29047) are read first, then a
     * multi-page "parmsList" extra, then a single "parms" extra. With data but no parms, or with a
     * resultCode other than RESULT_OK or RESULT_CANCELED, the result stays CONTINUE.
     */
    public CaptureResult onActivityResult(final int requestCode, 
            final int resultCode, final Intent data)
    {
        final String msg;
        CaptureResult result = new CaptureResult();
        //  assume we will continue processing
        result.rc = ResultCode.CONTINUE;
        
        if (data != null) {
            // Finalize is handled whatever the resultCode. A "docUri" path becomes a file Uri in
            // the result; otherwise a pdf parse result JSON is checked.
            if (29047 == requestCode) {
                String outputUriStr = data.getStringExtra("docUri");
                if (outputUriStr != null)
                {
                    try {
                        final File outputFile = new File(outputUriStr);
                        result.jsonResult.putOpt("docUri", Uri.fromFile(outputFile));
                        result.rc = ResultCode.OK;
                    } catch (JSONException e) {
                        result.setError(e.toString());
                    }
                }
                else {
                    //  case where an output URI is NOT given (after a 
                    //  pdf parsing request)
                    final String outputPdfParseResultStr = data.getStringExtra("pdfParseResultObj");
                    if (outputPdfParseResultStr != null) {
                        //  handle/verify the pdf parse result
                        int rc = -11;
                        try {
                            final JSONObject pdfParseResult = 
                                    new JSONObject(outputPdfParseResultStr);
                            rc = pdfParseResult.optInt("pdfParseResultRc", -11);
                            result.statusStr = outputPdfParseResultStr;
                        } catch (JSONException e) {
                            rc = -10;
                        }
                        if (rc < 1) {
                            result.setError("pdf parse result is error=" + 
                                    outputPdfParseResultStr);
                        }
                        else {
                            result.rc = ResultCode.OK;
                        }
                    }
                    else {
                        result.setError("No output URI or pdf parse result" +
                                "specified");
                    }
                }
                return result;
            }
            // A list of parms marks a multi-page run, which takes priority over the single "parms"
            // extra.
            ArrayList <Parcelable> parmList = 
                    data.getParcelableArrayListExtra("parmsList");
            
            if (parmList != null)
            {
                //  handle the multi-page result, create compatible JSON results
                return handleParmList(parmList, result, requestCode);
            }
            
            MobileImagingParms parms = (MobileImagingParms) data
                    .getParcelableExtra("parms");

            if (parms != null) {
                // On success the steps run in this order: camera capture leads to crop or
                // background analysis. Crop leads to white balance, selection, sharpness
                // measurement or the final result, in that priority. White balance continues with
                // the same order from selection onward, and selection leads to sharpness or the
                // result. A step is reached only when its flag is set.
                if (resultCode == Activity.RESULT_OK) {
                    final boolean selectionFlag = parms.getSelectionEnabled();
                    final boolean cropFlag = parms.getCropEnabled();
                    final boolean whiteBalanceFlag = 
                            parms.getWhitebalanceEnabled();
                    final boolean sharpFlag = 
                            parms.getMeasuresharpEnabled();
                    final boolean disklessFlag = parms.isDisklessModeEnabled();
                    //  start the next enabled activity, or return the final result
                    switch (requestCode) {
                    // Diskless capture skips crop and goes straight to diskless background
                    // processing.
                    case 29048: // diskless camera capture
                        this.startDisklessBackground(parms);
                        break;
                    case 29042: { // camera capture
                        //  after capture, start the crop activity if requested
                        if (cropFlag) {
                            this.startCrop(parms);
                        } else {
                            this.startBackgroundAnalysis(parms);
                        }
                        break;
                    }
                    case 29043: // crop
                        if (whiteBalanceFlag) {
                            this.startWhiteBalance(parms);
                        }
                        else if (selectionFlag) {
                            this.startSelection(parms);
                        }
                        else if (sharpFlag) {
                            startBackgroundMeasure(parms);
                        }
                        else
                        {
                            // When no step follows crop, the result is built directly, without the
                            // saveParms call made in the background-processing branch.
                            result = buildResult(parms);
                        }
                        break;
                    case 29045: // white balance
                        if (selectionFlag) {
                            this.startSelection(parms);
                        }
                        else if (sharpFlag) {
                            startBackgroundMeasure(parms);
                        }
                        else
                        {
                            result = buildResult(parms);
                        }
                        break;
                    case 29044: // selection
                        if (sharpFlag) {
                            startBackgroundMeasure(parms);
                        }
                        else
                        {
                            result = buildResult(parms);
                        }
                        break;
                    // Analysis, measurement, encryption and diskless runs all return here.
                    // Diskless parms produce the result at once, without saving. Otherwise white
                    // balance or selection starts next if enabled, and only when neither is
                    // enabled are the parms saved and the final result built.
                    case 29046: // background processing
                        if (disklessFlag) {
                            result = buildResult(parms);
                        }
                        else if (whiteBalanceFlag) 
                        {
                            this.startWhiteBalance(parms);
                        }
                        else if (selectionFlag) 
                        {
                            this.startSelection(parms);
                        }
                        else 
                        {
                            //  complete the work here, and compute 
                            //  the result
                            parms.saveParms();
                            result = buildResult(parms);
                        }
                        break;
                    default:
                        break;
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    switch (requestCode) {
                    // A cancelled capture deletes its files and reports the error text from the
                    // capture activity's errorInfo extra, or "Capture canceled." when there is
                    // none.
                    case 29042: // camera capture
                    case 29048: // diskless camera capture
                        parms.deleteFiles();
                        msg = data
                                .getStringExtra("com.dranotia.imaging.mobile.errorInfo");
                        result.setError((msg == null) ? "Capture canceled."
                                : msg);
                        break;
                    case 29043: // crop
                        // Cancelling crop after a camera capture deletes that capture and starts a
                        // new one with a copy of the parms, leaving the result at CONTINUE.
                        // Otherwise files are deleted only for an initial capture, and the cancel
                        // is reported as an error.
                        if (parms.isCameraCapture()) {
                            //  delete the current capture files
                            parms.deleteFiles();
                            //  start another camera capture activity
                            final MobileImagingParms cloneParms = 
                                    new MobileImagingParms(parms);
                            this.startCapture(cloneParms);
                        }
                        else {
                            if (parms.isInitialCapture()) {
                                parms.deleteFiles();
                            }
                            result.setError("Crop canceled.");
                        }
                        break;
                    case 29044: // selection
                        //  restart crop if it is enabled
                        if (parms.getCropEnabled()) {
                            this.startCrop(parms);
                        }
                        else {
                            result.setError("Selection canceled.");
                        }
                        break;
                    case 29047: // finalize
                        result.setError("Document creation canceled.");
                        break;
                    case 29046: // background processing
                        result.setError("Background process cancelled or encountered an error.");
                        break;
                    default: // no action
                        break;
                    }
                }
            }
        }
        else {
            // With no Intent, no parms can be recovered, so the known request codes end with
            // "Unknown error" and any other code keeps CONTINUE.
            switch (requestCode) {
            case 29042: 
            case 29043: 
            case 29044: 
            case 29045:
            case 29046: 
            case 29047:
            case 29048: 
                result.setError("Unknown error");
                break;
            }
        }
        return result;
    }   
}
