/*
 * Shows the live camera image on a SurfaceView that the constructor creates and adds to the given
 * container, and feeds preview frames to a callback. Once the surface exists, surfaceCreated
 * attaches the camera, sizes one frame buffer from the preview size, registers it and starts the
 * preview; surfaceDestroyed detaches the callback. Other code can read or replace the buffer, and
 * removeView takes the surface out of the container.
 */
package com.dranotia.imaging.mobile.capture.fragment;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * The camera preview on a SurfaceView in the fragment's container. Preview frames (NV21) go to
 * the callback through one reused buffer, which the callback hands back to the camera.
 */
class CameraPreview implements SurfaceHolder.Callback {
    Camera.Size previewSize;
    private final FrameLayout container;
    private final Camera.PreviewCallback callback;
    private final CameraController cameraController;
    private final SurfaceView surfaceView;
    private byte[] callbackBuffer;

    CameraPreview(CaptureFragment fragment, FrameLayout container, Camera.PreviewCallback callback,
            CameraController cameraController) {
        this.container = container;
        this.callback = callback;
        this.cameraController = cameraController;
        // Read once here for callers before the surface exists; surfaceCreated reads it again.
        this.previewSize = cameraController.getCamera().getParameters().getPreviewSize();
        surfaceView = new SurfaceView(container.getContext());
        surfaceView.getHolder().addCallback(this);
        container.addView(surfaceView);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Camera camera = cameraController.getCamera();
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e("CameraPreview", "setPreviewDisplay failed", e);
            return;
        }
        previewSize = camera.getParameters().getPreviewSize();
        // NV21 holds a full-size Y plane plus interleaved V/U at quarter size, so 1.5 bytes per
        // pixel; 640x480 needs 460800 bytes.
        callbackBuffer = new byte[previewSize.width * previewSize.height * 3 / 2];
        camera.addCallbackBuffer(callbackBuffer);
        camera.setPreviewCallbackWithBuffer(callback);
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Camera camera = cameraController.getCamera();
        // Only the callback is removed; the preview itself is not stopped here.
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
        }
    }

    byte[] getCallbackBuffer() {
        return callbackBuffer;
    }

    void setCallbackBuffer(byte[] buffer) {
        callbackBuffer = buffer;
    }

    void removeView() {
        container.removeView(surfaceView);
    }
}
