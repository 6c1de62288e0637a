package com.dranotia.imaging.mobile.activities.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.dranotia.imaging.mobile.activities.MobileImagingParms;
import com.dranotia.imaging.mobile.activities.MrcArgBuilder;

/**
 * Writes the item's thumbnail: the scaled image with the item's crop, clean and white point
 * applied, into the THUMB file. The loader result is always true.
 */
public class PixLoader extends AsyncTaskLoader<Boolean> {
    private Boolean completed = false;
    private final MobileImagingParms item;

    public PixLoader(Context theContext, MobileImagingParms item) {
        super(theContext);
        this.item = item;
    }

    @Override
    protected void onStartLoading() {
        if (completed) {
            deliverResult(completed);
        } else {
            forceLoad();
        }
    }

    @Override
    public Boolean loadInBackground() {
        completed = MrcArgBuilder.convertThumbnail(item, item.getScaledUri().getPath(),
                item.getThumbUri().getPath(), MrcArgBuilder.CleanMode.FROM_PARMS);
        return completed;
    }

    public String getHandle() {
        return item.getHandle();
    }
}
