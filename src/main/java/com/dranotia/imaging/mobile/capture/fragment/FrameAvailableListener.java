/*
 * Asks the GL surface view to render again each time its surface texture receives a new frame.
 */
package com.dranotia.imaging.mobile.capture.fragment;

import android.graphics.SurfaceTexture;

class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener
{
    final CaptureFragment fragment;

    FrameAvailableListener(CaptureFragment container)
    {
        super();
        fragment = container;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture)
    {
        fragment.glSurfaceView.requestRender();
    }
}
