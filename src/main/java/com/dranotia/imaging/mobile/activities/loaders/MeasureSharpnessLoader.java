/*
 * Reads the image at the item's original URI into a Leptonica `Pix` on a loader background thread
 * and hands it to `MIUtilities.measureCropSharpness` under the key `"sharpnessMetric"`, so the
 * measurement ends up with that helper and the item rather than in this loader's result.
 * `onStartLoading` redelivers `true` once the run has finished, and otherwise calls `forceLoad`.
 */
package com.dranotia.imaging.mobile.activities.loaders;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.ReadFile;
import com.dranotia.imaging.mobile.activities.MIUtilities;
import com.dranotia.imaging.mobile.activities.MobileImagingParms;

import java.io.File;

public class MeasureSharpnessLoader extends AsyncTaskLoader<Boolean>
{  
    private Boolean completed = false;
    private MobileImagingParms item = null;
    private float sharpness = 0;
    
    public MeasureSharpnessLoader(Context theContext, MobileImagingParms anImagePath)
    {
        super(theContext);
        this.item = anImagePath;
        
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
    
    private void measureSharpness(MobileImagingParms processingParams) {
        Pix imagePix = null;
        String imagePath = processingParams.getOrigUri().getPath();
        
        imagePix = ReadFile.readFile(new File(imagePath));    
        // If the file cannot be read, nothing is measured, but `loadInBackground` still reports
        // `true`.
        if (imagePix != null) {
            Log.d("MeasureSharpnessLoader", "starting sharpness measurement");
            MIUtilities.measureCropSharpness(processingParams, "sharpnessMetric", imagePix);
             Log.d("MeasureSharpnessLoader", "finished sharpness measurement");
        }
    }

    /**
     * Background Thread
     */
    @Override
    public Boolean loadInBackground() {
        measureSharpness(this.item);

        completed = true;
        return completed;
    }

    /**
     * Gives the item's handle, so callers can match this loader's result to its image.
     */
    public String getHandle() {
        return this.item.getHandle();
    }
}
