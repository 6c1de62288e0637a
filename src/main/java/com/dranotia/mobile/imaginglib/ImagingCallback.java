/*
 * Turns an imaging result into the activity's final result. Errors are forwarded, and continue
 * results are only logged while further callbacks are awaited. A final result's JSON status is
 * checked and then parsed for output filenames.
 */
package com.dranotia.mobile.imaginglib;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.DeviceLog;

import com.dranotia.imaging.mobile.api.ImageCallback;
import com.dranotia.imaging.mobile.api.ImageResult;

class ImagingCallback implements ImageCallback {
    final ImagingActivity activity;

    ImagingCallback(ImagingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageReady(ImageResult result) {
        DeviceLog.info("ImagingActivity", "AdvancedImagingCallback finished");

        if (result.isError()) {
            this.activity.sendErrorResult(result.statusStr);
        } else if (result.isContinue()) {
            DeviceLog.info("ImagingActivity", "result continue: " + ImagingActivity.continueCount++);
        } else {
            try {
                //extract output name from json
                if (result.statusStr != null) {
                    DeviceLog.info("ImagingActivity", "result " + result.statusStr);
                    DeviceLog.info("ImagingActivity", "parsing result...");
                    // statusStr must be JSON with a jobSettings object; a missing object or
                    // malformed text throws JSONException, which the catch below reports with the
                    // raw status.
                    JSONObject jsonAdvancedResult = new JSONObject(
                            result.statusStr);
                    JSONObject jobSettings = jsonAdvancedResult
                            .getJSONObject("jobSettings");
                    String format = jobSettings.optString("format", "");

                    //for pdf to pwg and pdf preview requests only jpg or pwg conversions are supported
                    if (!format.equalsIgnoreCase("jpg") && !format.equalsIgnoreCase("pwg")) {
                        this.activity.sendErrorResult("Converting PDF to " + format + " format is not supported");
                        return;
                    }

                    String[] totalPdfParseOutputFilenames = this.activity.parseOutputFiles(jsonAdvancedResult);
                    // An empty list is treated as failure, which also keeps sendSuccessResult from
                    // reading element 0 of an empty array.
                    if (totalPdfParseOutputFilenames.length > 0) {
                        this.activity.sendSuccessResult(totalPdfParseOutputFilenames);
                    } else {
                        this.activity.sendErrorResult("Failed to parse output names");
                    }

                } else {
                    this.activity.sendErrorResult("PDF processing failed.");
                }
            } catch (JSONException e) {
                this.activity.sendErrorResult("PDF parse result was garbled:" + result.statusStr);
            }
        }
    }
}
