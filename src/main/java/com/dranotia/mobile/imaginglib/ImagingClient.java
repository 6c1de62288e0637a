/*
 * Converts a PDF Uri to a PWG file in the background for callers outside an activity. convert
 * resolves the source, places the output under the mitemp directory and fills the request's paths
 * and dimensions. It then launches the task through the converter field, which points to this
 * object, so createModule and startTask supply the controller and the PdfToPwgTask. The outcome
 * reaches the caller's listener through ConversionCallback.
 */
package com.dranotia.mobile.imaginglib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dranotia.imaging.mobile.activities.CaptureStates.ActivityHost;
import com.dranotia.imaging.mobile.api.ImagingController;

import java.io.File;
import java.io.IOException;

public class ImagingClient implements ConversionExecutor, ActivityHost {

    private ConversionExecutor converter = this;
    private FileHelper fileHelper;
    /**
     * Replaced on every convert call and read by ConversionCallback when a task finishes.
     */
    ClientListener listener;

    public ImagingClient() {
        this.fileHelper = FileHelper.getInstance();
    }

    @Override
    public void startActivityForResult(Intent intent, int i) {
        Log.d("ImagingClient", "startActivityForResult");
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public ImagingController createModule() {
        return new ImagingController(this);
    }

    public void convert(Context context, ConvertRequest request, ClientListener listener) {
        this.listener = listener;

        //do conversion in background

        String pdfSource = fileHelper.resolveFilePath(context, request.getInputUri());
        String tempDir = fileHelper.getMiTempDir(context);
        String filepath = fileHelper.buildPath(tempDir, request.getOutputName(), "pwg", false);
        String pwgDest = filepath + ".pwg";
        // An output name that resolves outside mitemp, such as ../x, is reported at once through
        // the listener, and no task starts.
        if (!isInsideDir(tempDir, pwgDest)) {
            listener.onError("Error: invalid output name.");
            return;
        }
        request.setSourcePath(pdfSource);
        request.setTempDir(tempDir);
        request.setOutputPath(pwgDest);

        // A matched named size overwrites the custom dimensions; an unknown or null name leaves
        // the request's own values.
        PaperSize paperSize = fileHelper.findPaperSize(request.getPaperSize());
        if (paperSize != null) {
            request.setCustomWidth(paperSize.getWidth());
            request.setCustomHeight(paperSize.getHeight());
        }

        converter.startTask(context, converter.createModule(), request, new ConversionCallback(this, pwgDest));
    }

    /**
     * The same canonical-path containment test that ImagingActivity uses.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void startTask(Context context, ImagingController module, ConvertRequest request,
                          PdfToPwgTask.ConversionListener listener) {
        new PdfToPwgTask(context, module, request, listener).execute();
    }

    public interface ClientListener {
        void onSuccess(String outputPath);

        void onError(String status);
    }
}
