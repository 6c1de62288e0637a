/*
 * Prepares images for printing in the background and reports them to a listener on the main
 * thread. In the default mode it copies each URI to a file under the document directory, runs
 * capture processing with the given options and builds ScanPage entries with downsampled
 * thumbnails. In edit-only mode it re-edits pages handed in through setImages. setEditOnly and
 * setImages must be called before execute.
 */
package com.dranotia.mobile.print.mobileprintcore.core.print;

import android.net.Uri;
import android.os.AsyncTask;

import app.devices.model.DeviceDetails;
import app.scan.model.ScanPage;
import app.scan.imaging.ImageProcessor;
import app.util.TimestampUtil;
import app.util.ScanDirectories;
import app.util.TraceLog;
import app.cloud.datacenter.FileUtils;

import com.dranotia.imaging.mobile.api.ImageResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageEditTask extends AsyncTask<Void, Void, Void> {

    public interface Listener {
        void onComplete(List<ScanPage> images, String filePrefix, boolean truncated);
    }

    private final Listener listener;

    private List<Uri> uris;

    private DeviceDetails editOptions;

    private List<ScanPage> editedImages;
    private int rotation;

    /**
     * Selects applyEdits instead of processImages; the constructor always starts in
     * full-processing mode.
     */
    private boolean editOnly = false;

    /**
     * Always true here, so the fifty-page cap in processImages always applies.
     */
    private boolean limitPages = true;
    private boolean truncated = false;
    private String outputPrefix;
    public ImageEditTask(Listener listener, List<Uri> uris, int rotation, DeviceDetails editOptions, String filePrefix) {
        this.listener = listener;
        this.uris = uris;
        this.rotation = rotation;
        this.editOptions = editOptions;

        this.editOnly = false;
        // An empty prefix is replaced by a timestamp on the first processed URI.
        this.outputPrefix = filePrefix == null ? "" : filePrefix;
    }

    /**
     * Edits each page in place; a page whose edit returns null keeps its previous result.
     */
    private void applyEdits(ImageProcessor imageProcessor)
    {
        if( editedImages == null ) {
            return;
        }
        int count = editedImages.size();

        for (int i = 0; i < count; ++i) {

            ScanPage image = editedImages.get(i);

            ImageResult result = imageProcessor.editWithDetails(image.getDevice(), editOptions);

            if (result == null) {
                TraceLog.error("Failed to edit image");
            } else {
                image.setDevice(result);
            }
        }
    }

    public void setEditOnly(boolean editOnly) {
        this.editOnly = editOnly;
    }

    public void setImages(List<ScanPage> images) {
        editedImages = images;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        ImageProcessor imageProcessor = new ImageProcessor();

        if (editOnly) {
            applyEdits(imageProcessor);
        } else {
            processImages(imageProcessor);
        }

        return null;
    }

    private void processImages(ImageProcessor imageProcessor)
    {
        // Resets output so a result always reflects this run; pages from setImages are discarded
        // in this mode.
        truncated = false;
        editedImages = new ArrayList<ScanPage>();

        int originalCount = uris.size();

        // Only the first 50 pages are processed
        if (limitPages && originalCount > 50) {
            truncated = true;
            // This works out to exactly 50: with 73 URIs, 73 - (73 - 50) = 50, so indices 0 to 49
            // are kept and truncated tells the listener.
            int endIndex = uris.size() - (originalCount - 50);
            uris = uris.subList(0, endIndex);
        }

        for (Uri uri : uris) {
            // Only the first URI can trigger this, so every file from one run shares a single
            // timestamp prefix, which is also returned to the listener.
            if (outputPrefix == null || outputPrefix.isEmpty()) {
                outputPrefix = TimestampUtil.timestamp();
            }
            if (uri != null)  {

                File file = FileUtils.copyUriToFile(uri, ScanDirectories.getDocDir(), outputPrefix);

                // A URI is dropped silently when capture returns no result, no thumbnail info or
                // no thumbnail URI, so the output can be shorter than the input.
                ImageResult result = imageProcessor.captureWithDetails(file, editOptions);

                if (result != null) {
                    ImageResult.ThumbnailInfo thumbnailInfo = result.getThumbnailInfo();
                    if (thumbnailInfo != null) {
                        Uri thumbnailUri = thumbnailInfo.uri;
                        if (thumbnailUri != null) {

                            ScanPage image = new ScanPage(file, rotation, result, thumbnailUri);
                            // The bitmap is a quarter-scale decode of the thumbnail, or null if
                            // that decode fails.
                            image.setBitmap(BitmapUtils.decodeDownsampled(thumbnailUri));

                            editedImages.add(image);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Void unused) {
        // Runs on the main thread. The list is null in edit-only mode if setImages was never
        // called.
        listener.onComplete(editedImages, outputPrefix, truncated);
    }
 }
