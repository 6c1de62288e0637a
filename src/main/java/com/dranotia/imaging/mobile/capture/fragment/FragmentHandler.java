package com.dranotia.imaging.mobile.capture.fragment;

import android.graphics.SurfaceTexture;

/**
 * Link from the GL preview renderer back to its fragment: when the renderer has made its surface
 * texture, the fragment starts the camera preview on it (on the fragment's UI thread). Cleared
 * when the fragment is destroyed.
 */
class FragmentHandler {
    private CaptureFragment fragment;

    FragmentHandler(CaptureFragment fragment) {
        this.fragment = fragment;
    }

    void onSurfaceTextureReady(final SurfaceTexture texture) {
        final CaptureFragment f = fragment;
        if (f != null) {
            f.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    f.startPreviewTexture(texture);
                }
            });
        }
    }

    void clearFragment() {
        fragment = null;
    }
}
