/*
 * Runs one PDF-to-PWG conversion on an AsyncTask worker thread and reports the result on the main
 * thread. The constructor copies the source, temp and output paths from the request, so those must
 * already be set. doInBackground counts pages, buildParams prepares resources and media size,
 * runConversion calls the controller, and onPostExecute passes a boolean to the
 * ConversionListener.
 */
package com.dranotia.mobile.imaginglib;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import app.log.DeviceLog;

import com.dranotia.imaging.mobile.api.ImagingController;
import com.dranotia.imaging.mrc.Mrc;
import com.dranotia.imaging.mrc.PdfResources;
import com.dranotia.imaging.mrc.PdfToPDLAdvancedParams;

import java.io.File;
import java.lang.ref.WeakReference;

public class PdfToPwgTask extends AsyncTask<Void, Void, Boolean> implements Preparable {

    /**
     * Weak so that a pending task does not keep the context alive; createResources dereferences it
     * for the asset manager.
     */
    private WeakReference<Context> contextRef;
    private final String sourcePath;
    private final String outputPath;
    private final String tempDir;
    private final ConversionListener listener;
    private final ImagingController module;
    /**
     * Set to this task, so initialize only calls Mrc.mrcVersion before each parameter build.
     */
    private Preparable preparer;
    private final ConvertRequest request;

    PdfToPwgTask(Context context, ImagingController module,
                 ConvertRequest request, ConversionListener listener) {
        contextRef = new WeakReference<>(context);
        this.request = request;
        this.sourcePath = request.getSourcePath();
        this.tempDir = request.getTempDir();
        this.outputPath = request.getOutputPath();
        this.listener = listener;
        this.module = module;
        this.preparer = this;
        DeviceLog.debug("PdfToPwgTask", "pdf source : " + sourcePath);
    }

    @Override
    public void initialize() {
        Mrc.mrcVersion();
    }

    /**
     * Sets up PDF resources under the temp directory using the app assets; a null result makes
     * buildParams return null.
     */
    protected PdfResources.Resource createResources() {
        File tempFile = new File(tempDir);
        AssetManager assetManager = contextRef.get().getAssets();

        return new PdfResources(tempFile, assetManager).setupResources(null);
    }

    /**
     * Runs on the worker thread. A named paper size wins over custom dimensions. With neither, the
     * media size keeps the params' defaults. Returns null when the resources cannot be set up.
     */
    protected PdfToPDLAdvancedParams buildParams(int pageCount) {
        try {
            preparer.initialize();
        } catch (Exception e) {
            // preparation failures are ignored
        }
        PdfToPDLAdvancedParams advancedParams = new PdfToPDLAdvancedParams(pageCount);
        PdfResources.Resource resources = createResources();
        if (resources == null) {
            return null;
        }
        advancedParams.tmpdir = resources.tmp_dir;
        advancedParams.resourcePath = resources.xpdf_res;
        advancedParams.srcFile = sourcePath;
        advancedParams.outFile = outputPath;
        if (request != null) {
            // The request asks for color, while the params take the opposite flag.
            advancedParams.forceMono = !request.isColor();
            advancedParams.duplexMode = request.getDuplexMode();
            PaperSize paperSize = PaperSize.findByName(request.getPaperSize());
            if (paperSize != null) {
                advancedParams.mediaWidth = paperSize.getWidth();
                advancedParams.mediaHeight = paperSize.getHeight();
            } else if (request.getCustomWidth() > 0 && request.getCustomHeight() > 0 && request.getUnits() != null) {
                PaperSize pSize = PaperSize.createCustom(request.getCustomWidth(), request.getCustomHeight(), request.getUnits());
                advancedParams.mediaWidth = pSize.getWidth();
                advancedParams.mediaHeight = pSize.getHeight();
            }
        }
        return advancedParams;
    }

    public int runConversion(PdfToPDLAdvancedParams advancedParams) {
        return ImagingController.convertToPwg(advancedParams);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        int pageCount = module.getPdfPageCount(sourcePath);
        // Starts as failure, so a page count of zero or less, or null params, ends as false
        // without converting.
        int success = -1;
        if (pageCount > 0) {
            DeviceLog.debug("PdfToPwgTask", "page count : " + pageCount);
            PdfToPDLAdvancedParams advancedParams = buildParams(pageCount);
            if (advancedParams != null) {
                success = runConversion(advancedParams);
            }
        }
        return isSuccess(success);
    }

    /**
     * Only return values of 1 or more count as success; 0 and negatives are failures.
     */
    protected boolean isSuccess(int success) {
        return success >= 1;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            Log.d("PdfToPwgTask", "conversion success");
        } else {
            Log.d("PdfToPwgTask", "conversion error");
        }
        if (listener != null) {
            // ImagingClient supplies a ConversionCallback here, which forwards the flag to the
            // client's listener.
            listener.onConverted(success);
        }
    }

    interface ConversionListener {
        void onConverted(boolean success);
    }
}
