/*
 * Recompresses JPEG bytes held in memory with the native `Mrc.jpegToJpeg`. The argument list is
 * built from the item's mode, rotation, clean and crop settings, JPEG format options and ad hoc
 * `mrcOptions`. No file paths are used: bytes go in and bytes come out. On success the
 * recompressed bytes replace `imageData`, and `getImageData` returns them. `completed` holds the
 * success of the last run.
 */
package com.dranotia.imaging.mobile.activities.loaders;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.dranotia.imaging.mobile.activities.MobileImagingParms;
import com.dranotia.imaging.mobile.activities.MrcArgBuilder;
import com.dranotia.imaging.mobile.activities.OutputFormat;
import com.dranotia.imaging.mrc.Mrc;

import java.util.Vector;

public class TransactionalLoader extends AsyncTaskLoader<Boolean>
{  
    private Boolean completed = false;
    private MobileImagingParms item = null;
    private byte[] imageData = null;
    
    public TransactionalLoader(Context theContext, MobileImagingParms anItem, byte[] imageData)
    {
        super(theContext);
        Log.d("TransactionalLoader", "TransactionalLoader");
        this.item = anItem;
        this.imageData = imageData;
    }

    @Override
    protected void onStartLoading() {
        // After a failed recompression `completed` is `false`, so a restart calls `forceLoad`
        // again on the unchanged input bytes.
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
    
    private boolean recompressJpeg() {
        Vector<String> mrcArgs = new Vector<String>();
        
        mrcArgs.add("-v");
        
        String mobileMode = this.item.getType();
        // Receipts and checks get `-j -O3`; every other mode gets only `-f`, without the `-O1`
        // used for PDF pages in `FinalizeLoader`.
        if (mobileMode.equalsIgnoreCase("receipt") || mobileMode.equalsIgnoreCase("check")) {
            mrcArgs.add("-j");
            mrcArgs.add("-O3");
        }
        else {
            mrcArgs.add("-f");
        }

        int cropRot = this.item.getPicRotation();  
        // Each quarter-turn maps to one orientation flag; any other rotation value adds no flag.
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

        MrcArgBuilder.addCleanAndCropArgs(this.item, mrcArgs, false, MrcArgBuilder.CleanMode.FROM_PARMS);     // add clean and crop arguments
        MrcArgBuilder.addFormatArgs(this.item, mrcArgs, OutputFormat.eJPEG);
        // Manually entered mrc args can override everything.
        String mrcOpts = this.item.getTuningOpt("mrcOptions");               // append ad hoc mrc options 
        if (mrcOpts != null) {
            // The option string is split on single spaces, and empty tokens from repeated spaces
            // are skipped; these options come after the built ones.
            String[] elems = mrcOpts.split(" ");
            for(String elem : elems) {
                if (!elem.equals("") && !elem.equals(" ")) {
                    mrcArgs.add(elem);
                }
            }
        }
        // The whole buffer is passed, from offset 0 to its full length.
        byte[] mrcResult = Mrc.jpegToJpeg(this.imageData, 0, this.imageData.length, mrcArgs.toArray(new String[0]));
        // A null return counts as failure; the original bytes stay in `imageData`.
        if (mrcResult != null) {
            this.imageData = mrcResult;
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Background Thread
     */
    @Override
    public Boolean loadInBackground() {
        Log.d("TransactionalLoader", "loadInBackground");
        this.completed = recompressJpeg();
        return this.completed;
    }
    
    public String getHandle() {
        return this.item.getHandle();
    }
    
    /**
     * Before a successful run this returns the bytes passed to the constructor.
     */
    public byte[] getImageData() {
        return this.imageData;
    }
}
