/*
 * Runs one PDF job chosen by launch extras and returns the outcome as the activity result. Request
 * code 1 converts every page to a single PWG file, and request code 2 renders the first pages to
 * numbered JPG previews. onCreate reads the extras and calls processPdf, which builds an
 * ImagingJob with outputs confined to the pdftmp directory and hands it to the imaging component.
 * ImagingCallback later receives the result and calls sendSuccessResult or sendErrorResult, each
 * of which finishes the activity.
 */
package com.dranotia.mobile.imaginglib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.log.DeviceLog;

import com.dranotia.imaging.mobile.api.AdvancedImagingActivity;
import com.dranotia.imaging.mobile.api.ImageCallback;
import com.dranotia.imaging.mobile.api.ImagingJob;
import com.dranotia.imaging.mrc.Mrc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class ImagingActivity extends AdvancedImagingActivity {
    /**
     * Shared across instances and only incremented to log each continue result reported to
     * ImagingCallback.
     */
    static int continueCount = 1;

    private FileHelper fileHelper;
    private int numOfPages = 1;
    private String outputName;
    private boolean showLoadingUi = false;

    protected void processPdf(Uri inputFile, int requestCode) {
        DeviceLog.info("ImagingActivity", "start processPdf");

        // Intent defaults make a missing INPUT_FILE null and a missing REQUEST_CODE 0, so both
        // count as absent.
        if (inputFile == null || requestCode == 0) {
            sendErrorResult("Missing Parameters");
            return;
        }

        DeviceLog.info("ImagingActivity", "mrc version = " + Mrc.mrcVersion());
        String pdfSrcFilename = this.fileHelper.resolveFilePath(this, inputFile);
        String pdfTempDir = this.fileHelper.getPdfTempDir(this);
        DeviceLog.info("ImagingActivity", "pdf source" + pdfSrcFilename);

        int pageCount = getImagingComponent().getPdfPageCount(pdfSrcFilename);
        DeviceLog.info("ImagingActivity", "page count = " + pageCount);
        // A page count of -1 is taken as the file not opening.
        if (pageCount == -1) {
            sendErrorResult("Cannot open pdf file");
            return;
        }

        int[] pageNums = null;
        ImagingJob job = getImagingComponent().newConvertJob();
        switch (requestCode) {
            //pdf to pwg request
            case 1:
                DeviceLog.info("ImagingActivity", "pdf to pwg request");
                pageNums = createPageNums(pdfSrcFilename, -1);
                job.setFormat("pwg");
                String pdfDest = this.outputName == null ? "pdfToPwgOutput" : this.outputName;
                // The extension is added separately so the containment check below sees the final
                // name; an output name such as ../x resolves outside pdftmp and is rejected.
                pdfDest = this.fileHelper.buildPath(pdfTempDir, pdfDest, "pwg", false);
                if (!isInsideDir(pdfTempDir, pdfDest + ".pwg")) {
                    sendErrorResult("Invalid output name");
                    return;
                }
                job.setPdfParseOutputFilename(pdfDest + ".pwg");
                job.setPdfParsePageNums(pageNums);
                job.setEnablePdfParsing(true);
                DeviceLog.info("ImagingActivity", "processPdf: pdf dest" + pdfDest);
                break;
            // pdf preview
            case 2:
                DeviceLog.info("ImagingActivity", "pdf preview request");
                // Caps previews at the page count: NUM_OF_PAGES 3 on a 10-page file gives pages 1
                // to 3, named preview-1.jpg to preview-3.jpg. A value of zero or less makes
                // createPageNums fall back to every page.
                pageNums = createPageNums(pdfSrcFilename, Math.min(this.numOfPages, pageCount));
                job.setFormat("jpg");
                String jobName = (this.outputName == null) ? "preview" : this.outputName;
                String previewName = this.fileHelper.buildPath(pdfTempDir, jobName, "jpg", false);
                String[] previewNames = this.fileHelper
                        .buildNumberedNames(previewName, ".jpg", pageNums.length);
                for (String name : previewNames) {
                    if (!isInsideDir(pdfTempDir, name)) {
                        sendErrorResult("Invalid output name");
                        return;
                    }
                }
                job.setPdfParseOutputFilenames(previewNames);
                job.setPdfParsePageNums(pageNums);
                job.setEnablePdfParsing(true);
                DeviceLog.info("ImagingActivity", "processPdf: pdf dest" + previewName);
                break;
            default:
                sendErrorResult("Invalid request");
                return;
        }

        // The loading UI flag is inverted because the job takes a disable switch.
        job.setDisableFinalizeProgressDialog(!showLoadingUi);
        job.setPdfSrcFilename(pdfSrcFilename);
        job.setCallback(advancedCallback);
        getImagingComponent().convert(job);

        DeviceLog.info("ImagingActivity", "end processPdf");
    }

    protected void sendErrorResult(String errorMsg) {
        DeviceLog.info("ImagingActivity", "sendErrorResult");
        DeviceLog.info("ImagingActivity", "error : " + errorMsg);
        Intent intent = new Intent();
        intent.putExtra("ERROR_MSG", errorMsg);
        setResult(1, intent);
        finish();
    }

    /**
     * Receives the job outcome and calls back into this activity to parse the outputs and send the
     * result.
     */
    protected ImageCallback advancedCallback = new ImagingCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceLog.info("ImagingActivity", "onCreate");
        // fileHelper must be set before processPdf runs, since processPdf uses it to resolve the
        // input and temp directory.
        if (null == fileHelper) {
            fileHelper = FileHelper.getInstance();
        }

        Intent intent = getIntent();
        // With no intent, nothing is processed and no result is sent.
        if (intent != null) {
            Uri inputFile = (Uri) intent.getParcelableExtra("INPUT_FILE");
            int requestCode = intent.getIntExtra("REQUEST_CODE", 0);
            numOfPages = intent.getIntExtra("NUM_OF_PAGES", 1);
            outputName = intent.getStringExtra("OUTPUT_NAME");
            showLoadingUi = intent.getBooleanExtra("SHOW_LOADING_UI", false);

            processPdf(inputFile, requestCode);
        }
    }

    @Override
    protected void onDestroy() {
        DeviceLog.info("ImagingActivity", "onDestroy");
        super.onDestroy();
    }

    /**
     * Result code -1 is Activity.RESULT_OK. The array must be non-empty because its first entry is
     * also sent alone as output_file; ImagingCallback checks this before calling.
     */
    protected void sendSuccessResult(String[] totalPdfParseOutputFilenames) {
        DeviceLog.info("ImagingActivity", "sendSuccessResult");
        Intent intent = new Intent();
        intent.putExtra("output_file", totalPdfParseOutputFilenames[0]);
        intent.putExtra("output_files", totalPdfParseOutputFilenames);
        setResult(-1, intent);
        finish();
    }

    /**
     * Reads output.pdfParseOutputFilenames into an array. A missing output object throws
     * JSONException, while a missing filename list yields an empty array.
     */
    public String[] parseOutputFiles(JSONObject jsonAdvancedResult) throws JSONException {
        DeviceLog.info("ImagingActivity", "parseOutputFiles");
        JSONObject output = jsonAdvancedResult
                .getJSONObject("output");
        String[] pdfParseOutputFilenames = new String[0];
        if (output.has("pdfParseOutputFilenames")) {
            JSONArray jsonArr = output.getJSONArray("pdfParseOutputFilenames");
            int length = jsonArr.length();
            pdfParseOutputFilenames = new String[length];
            for (int i = 0; i < length; i++) {
                pdfParseOutputFilenames[i] = (String) jsonArr.get(i);
                DeviceLog.info("ImagingActivity", "filename " + i + " :" + pdfParseOutputFilenames[i]);
            }
        }
        return pdfParseOutputFilenames;
    }

    /**
     * Compares canonical paths so .. segments and symlinks are resolved first. Appending the
     * separator keeps a sibling such as /files/pdftmp2 from matching /files/pdftmp, and the
     * directory itself does not count as inside. Path errors count as outside.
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

    /**
     * Returns 1-based page numbers 1 through n, where n is maxPages when positive and otherwise
     * the document's page count.
     */
    public int[] createPageNums(String pdfSrcFilename, int maxPages) {
        int pageCount = (maxPages <= 0) ? getImagingComponent().getPdfPageCount(pdfSrcFilename) : maxPages;
        DeviceLog.info("ImagingActivity", "createPageNums: " + pageCount);
        int[] page_nums = new int[pageCount];
        for (int i = 0; i < pageCount; i++) {
            page_nums[i] = i + 1;
        }
        return page_nums;
    }
}
