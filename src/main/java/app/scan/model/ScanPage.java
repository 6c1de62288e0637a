/*
 * Carries one scanned page: its file on disk, page index, image result, uri, and optional bitmap
 * and preview uri that callers attach later. The selected flag marks the page for the caller and
 * can be toggled at any time.
 */
package app.scan.model;

import android.graphics.Bitmap;
import android.net.Uri;

import com.dranotia.imaging.mobile.api.ImageResult;

import java.io.File;

/**
 * Wrapper object for File data and page index.
 */
public class ScanPage {

    private ImageResult device = null;
    private File file = null;
    private Uri uri = null;
    /**
     * Not set by the constructor and not carried by PageHolder, so a rebuilt page has no bitmap
     * until setBitmap is called.
     */
    private Bitmap bitmap = null;
    private int index = 0;
    private boolean selected = false;
    private Uri previewUri = null;

    /**
     * Constructor.
     * @param file File obj from disk.
     * @param index Index of the page.
     */
    public ScanPage(final File file, final int index, final ImageResult device, final Uri uri) {
        this.file = file;
        this.index = index;
        this.device = device;
        this.uri = uri;
        // A new page always starts unselected; PageHolder restores the flag with setSelected after
        // construction.
        this.selected = false;
    }

    public ImageResult getDevice() {
        return device;
    }

    public Uri getUri() {
        return uri;
    }

    public File getFile() {
        return file;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDevice(final ImageResult imgResult) {
        this.device = imgResult;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public void setPreviewUri(final Uri compressUri) {
        this.previewUri = compressUri;
    }

    public Uri getPreviewUri() {
        return previewUri;
    }
}
