package com.dranotia.imaging.mobile.capture.fragment;

/**
 * Receives the JPEG bytes of a picture taken in diskless mode.
 */
public interface PreviewFrameListener {
    void onFrame(byte[] data);
}
