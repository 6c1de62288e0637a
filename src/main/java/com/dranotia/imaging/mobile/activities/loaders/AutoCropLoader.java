/*
 * Runs document-corner detection on a scaled image on a loader background thread, and caches the
 * true/false outcome so a restarted loader redelivers it instead of running again.
 * loadInBackground fills the shared CropInfo with either the found corners or a whole-image quad,
 * then recycles the Pix. getPoints and getCropInfo read that quad after the load.
 */
package com.dranotia.imaging.mobile.activities.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.dranotia.imaging.mobile.activities.CropMethod;
import com.dranotia.imaging.mobile.activities.NormalizedPoint;
import com.dranotia.imaging.mrc.Crop;
import com.dranotia.imaging.mrc.CropInfo;
import com.dranotia.imaging.mrc.CropMethodParams;
import com.googlecode.leptonica.android.Pix;

/**
 * Finds the document corners in the scaled image. The result is true when a quad was found; the
 * corners are then the found ones, otherwise the whole image.
 */
public class AutoCropLoader extends AsyncTaskLoader<Boolean> {
    private Boolean completed = null;
    private final Pix pix;
    private final CropMethod cropMethod;
    private final String handle;
    private final CropMethodParams params;
    private final CropInfo cropInfo = new CropInfo();

    public AutoCropLoader(Context context, Pix scaled, CropMethod cropMethod, String handle,
            CropMethodParams params) {
        super(context);
        this.pix = scaled;
        this.cropMethod = cropMethod;
        this.handle = handle;
        this.params = params;
    }

    @Override
    protected void onStartLoading() {
        // A non-null value means loadInBackground already ran and recycled the pix, so the cached
        // result is delivered rather than detecting again.
        if (completed != null) {
            deliverResult(completed);
        } else {
            forceLoad();
        }
    }

    @Override
    public Boolean loadInBackground() {
        boolean found = pix != null && Crop.getCorners(pix, cropInfo, params);
        if (!found) {
            // The fallback quad spans the whole unit square in getPoints order: (0,0), (0,1),
            // (1,1), (1,0).
            cropInfo.quadX = new float[] {0f, 0f, 1f, 1f};
            cropInfo.quadY = new float[] {0f, 1f, 1f, 0f};
        }
        if (pix != null) {
            // The pix is recycled on both outcomes, so callers must not use the scaled image after
            // the load.
            pix.recycle();
        }
        completed = found;
        return completed;
    }

    public CropMethod getCropMethod() {
        return cropMethod;
    }

    public String getHandle() {
        return handle;
    }

    public CropMethodParams.CropAlgorithm getCropAlgorithm() {
        return params.cropAlgorithm;
    }

    public CropInfo getCropInfo() {
        return cropInfo;
    }

    /** The corners in unit coordinates: top left, bottom left, bottom right, top right. */
    public NormalizedPoint[] getPoints() {
        // Indexes 0 to 3 of each quad array, the length the fallback arrays have.
        NormalizedPoint[] points = new NormalizedPoint[4];
        for (int i = 0; i < 4; i++) {
            points[i] = new NormalizedPoint(cropInfo.quadX[i], cropInfo.quadY[i]);
        }
        return points;
    }
}
