package com.dranotia.imaging.mobile.selection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dranotia.imaging.mobile.activities.MIUtilities;
import com.dranotia.imaging.mobile.activities.MobileImagingParms;
import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.ReadFile;

import java.io.File;

/**
 * Selection step (request 29044): records, for each selection screen id of the image, the image
 * selected for that screen (the scaled image with its current crop) under the "selection_<id>_*"
 * tuning options, then returns the parms.
 */
public class SelectionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileImagingParms parms = getIntent().getParcelableExtra("parms");
        if (parms == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String scaledPath = parms.getScaledUri().getPath();
        Pix pix = ReadFile.readFile(new File(scaledPath));
        int w = pix != null ? pix.getWidth() : 0;
        int h = pix != null ? pix.getHeight() : 0;
        if (pix != null) {
            pix.recycle();
        }
        String crop = parms.getCropQuad();
        for (String screenId : parms.getSelectionIdList()) {
            String fileName = "selection_" + screenId + ".jpg";
            MIUtilities.copyFile(scaledPath, parms.createUri(fileName).getPath());
            parms.setSelectionImage(screenId, fileName, w, h, crop);
        }
        parms.saveParms();
        Intent result = new Intent();
        result.putExtra("parms", parms);
        result.putExtra("done", true);
        setResult(RESULT_OK, result);
        finish();
    }
}
