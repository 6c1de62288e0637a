/*
 * Wraps one legacy android.hardware.Camera from choosing a device through tuning its parameters
 * and laying out its preview. The expected order is enumerateCameras, then selectCamera or
 * selectCameraById, then startCamera, which opens the chosen id on a new HandlerThread; only after
 * that does camera exist and isCameraOpen return true. chooseFocusMode, setLargestPictureSize and
 * configureFlash edit and return the Parameters they are given without applying them, so the
 * caller writes them back with setCameraParameters. updatePreviewSize and layoutPreview then fit
 * the preview to its container, and releaseCamera undoes startCamera.
 */
package com.dranotia.imaging.mobile.capture.fragment;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.dranotia.imaging.mobile.activities.FlashMode;
import com.dranotia.imaging.mobile.activities.MobileImagingParms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CameraController
{
    /**
     * Assigned only by CameraThread.openCamera and cleared by releaseCamera; null means no camera
     * is open, which isCameraOpen and the null-guarded helpers test.
     */
    protected Camera camera = null;
    /**
     * A new thread is made by each startCamera call and quit by releaseCamera or by a failed open.
     */
    private CameraThread cameraThread = null;
    private boolean previewStarted = false;

    /**
     * Both stay -1 until setPreviewSize or updatePreviewSize sets them; chooseOptimalPreviewSize
     * targets previewHeight and layoutPreview fits the camera preview inside both.
     */
    private int previewWidth = -1;
    private int previewHeight = -1;
    /**
     * Stays 1.0 unless layoutPreview resizes the container, after which it holds the factor the
     * preview was scaled by.
     */
    private float previewScale = 1.0f;

    private PreviewMode previewMode = PreviewMode.NormalPreview;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean inProgress = false;
    
    private class PictureSize
    {
        public int width;
        public int height;

        public PictureSize(int width, int height)
        {
            this.width = width;
            this.height = height;
        }
    }
    /**
     * Holds the size last chosen by setLargestPictureSize.
     */
    private PictureSize pictureSize;
    enum PreviewMode{ NormalPreview, ParsedPreview,
        OpenGLPreview  }
    /**
     * Read and rewritten by configureFlash, which can replace a null or requested mode with the
     * camera's current one.
     */
    private static FlashMode flashMode;
    private FlashMode pendingFlashMode;

    /**
     * -1 until selectCamera or selectCameraById runs; startCamera opens whatever id is held here.
     */
    private int cameraId = -1;
    /**
     * Set only by selectCameraById: true when it picks its front or default id, false when it
     * picks the first back id.
     */
    private boolean cameraFallback = false;

    //list of the camera ids, as per the standard numbering for the camera devices.
    protected ArrayList<Integer> backCameraIds = null;
    protected ArrayList<Integer> frontCameraIds = null;

    private MobileImagingParms tuner = null;


    public CameraController(MobileImagingParms tuner)
    {
        this.tuner = tuner;
    }

    /**
     * The second argument is the preview height.
     */
    void setPreviewSize(int previewWidth, int w)
    {
        this.previewWidth = previewWidth;
        this.previewHeight = w;

    }

    ArrayList<Integer> getFrontCameraIds() {
        return frontCameraIds;
    }

    boolean isCameraFallback() {
        return cameraFallback;
    }

    public void startPreview() {
        if (null != camera)
            camera.startPreview();
    }

    public void stopPreview() {
        if (null != camera)
            camera.stopPreview();
    }

    /**
     * Rebuilds both id lists: existing lists are cleared rather than replaced, so repeat calls
     * never duplicate ids. selectCamera reads both lists, so this must run first.
     */
    @TargetApi(9)
    public void enumerateCameras() {
        if (backCameraIds == null) {

            backCameraIds = new ArrayList<Integer>();
        } else {

            backCameraIds.clear();
        }
        if (frontCameraIds == null) {

            frontCameraIds = new ArrayList<Integer>();
        } else {

            frontCameraIds.clear();
        }

        // Camera.getNumberOfCameras and getCameraInfo exist only from API 9, matching the
        // @TargetApi(9) annotation.
        if (Build.VERSION.SDK_INT > 8) {

            int ncam = Camera.getNumberOfCameras();
            Log.d("CameraUtil", "Camera count is:" + ncam);

            // One CameraInfo is reused; each getCameraInfo call overwrites its fields.
            Camera.CameraInfo ci = new Camera.CameraInfo();

            for (int i = 0; i < ncam; i++) {

                Camera.getCameraInfo(i, ci);

                final boolean facingFront = ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

                Log.d("CameraUtil", "Camera " + i + " is facing " + (facingFront ? "Front" : "Back") + " / " + ci.toString());

                // Any facing value other than front is filed as a back camera.
                if (facingFront) {

                    frontCameraIds.add(i);

                } else {

                    backCameraIds.add(i);

                }

            }

        } else {

            Log.d("CameraUtil", "Froyo: only default back camera supported");

            // Before API 9 only the default camera can be opened, so the back-facing constant is
            // stored as its id.
            backCameraIds.add(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
    }

    /**
     * Prefers continuous-picture focus, then auto, and leaves the mode unchanged when neither is
     * listed. When both are supported, auto is set first and then overwritten because the
     * continuous-picture check runs last.
     */
    Camera.Parameters chooseFocusMode(Camera.Parameters cameraParams)
    {
        List<String> focusModes = cameraParams.getSupportedFocusModes();
        String strFocusModes = "Supported Focus Modes:";
        boolean bAutoAvailable = false;
        boolean bCPAvailable = false;
        for (int i = 0; i < focusModes.size(); i++)
        {
            strFocusModes += (" " + focusModes.get(i));
            if (Camera.Parameters.FOCUS_MODE_AUTO.equals(focusModes.get(i)))
            {
                bAutoAvailable = true;
            }
            else if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(focusModes.get(i)))
            {
                bCPAvailable = true;
            }
        }
        Log.v("CameraUtil", strFocusModes);
        Log.v("CameraUtil", "Current focus mode=" + cameraParams.getFocusMode());
        if (bAutoAvailable && !Camera.Parameters.FOCUS_MODE_AUTO.equals(cameraParams.getFocusMode()))
        {
            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            Log.v("CameraUtil", "Changing focus mode to " + Camera.Parameters.FOCUS_MODE_AUTO);
        }
        if (bCPAvailable && !Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(cameraParams.getFocusMode()))
        {
            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            Log.v("CameraUtil", "Changing focus mode to continuous picture");
        }
        return cameraParams;
    }
    float getPreviewScale()
    {
        return previewScale;
    }
    void setPreviewMode(PreviewMode newMode)
    {
        previewMode = newMode;
    }
    PreviewMode getPreviewMode()
    {
        return previewMode;
    }
    boolean getInProgress()
    {
        return inProgress;
    }
    void setInProgress(boolean aInprogress)
    {
        inProgress = aInprogress;
    }
    Camera getCamera()
    {
        return camera;
    }

    Camera.Parameters getCameraParameters()
    {
        Camera.Parameters cameraParams = null;
        if (camera != null)
        {
            cameraParams = camera.getParameters();
        }
        else
        {
            System.out.println("camera null");
        }
        return cameraParams;
    }
    void setCameraParameters(Camera.Parameters  params)
    {
        if (camera != null)
        {
            camera.setParameters(params);
        }
        else
        {
            System.out.println("camera null");
        }
    }

    ArrayList<Integer> getBackCameraIds()
    {
        return backCameraIds;
    }

    public void releaseCamera() {

        if (camera != null) {

            camera.setPreviewCallbackWithBuffer(null);
            camera.release();

            camera = null;

            if (cameraThread != null) {

                cameraThread.quit();
                cameraThread = null;

            }

        }

    }

    int getCameraId()
    {
        return cameraId;
    }

    // The flash mode is static and shared by all instances.
    void setFlashMode(FlashMode aFlashMode)
    {
        flashMode = aFlashMode;
    }

    /**
     * Requires enumerateCameras to have filled both lists. "front", matched case-insensitively,
     * picks the first front id when one exists; any other value, or "front" with no front camera,
     * picks the first back id. Returns false, leaving cameraId unchanged, only when the back list
     * is empty and the front camera was not chosen.
     */
    public boolean selectCamera(final String cameraNameSetting)
    {
        final boolean hasFrontCamera = frontCameraIds.size() > 0;
        final boolean hasBackCamera = backCameraIds.size() > 0;

        // Only logs; selection below still runs with whichever list is non-empty.
        if(!hasFrontCamera || !hasBackCamera) Log.d("CameraUtil", "disabling camera select due to lack of choices");

        if(cameraNameSetting != null && cameraNameSetting.equalsIgnoreCase("front") && hasFrontCamera) {

            cameraId = frontCameraIds.get(0);

        } else {

            if(hasBackCamera) {

                cameraId = backCameraIds.get(0);

            } else {

                Log.d("CameraUtil", "No available cameras");
                return false;
            }
        }
        return true;
    }

    /**
     * Needs an open camera. Grows the stored preview size to at least the container's measured
     * size, then asks chooseOptimalPreviewSize for a supported size and applies it directly to the
     * camera.
     */
    public void updatePreviewSize (FrameLayout previewFrame)
    {
        int previewFrameHeight = previewFrame.getMeasuredHeight();
        int previewFrameWidth = previewFrame.getMeasuredWidth();

        if (previewHeight < previewFrameHeight)
            previewHeight = previewFrameHeight;

        if (previewWidth <= previewFrameWidth)
            previewWidth = previewFrameWidth;

        Camera.Parameters cameraParams = camera.getParameters ();
        Camera.Size optimalSize = chooseOptimalPreviewSize(cameraParams.getSupportedPreviewSizes());
        cameraParams.setPreviewSize(optimalSize.width, optimalSize.height);
        camera.setParameters(cameraParams);
    }

    /**
     * Picks cameraId from a requested id, with -1 acting as a toggle. When a front camera exists,
     * requesting its id, or -1 while cameraId is not that id, selects the front id and sets
     * cameraFallback true; any other request selects the first back id with cameraFallback false.
     * Without a front camera, -1 returns with nothing changed and any other value selects the
     * first back id.
     */
    public void selectCameraById (int nid) {

        final boolean hasFrontCamera;

        int nid_front = -99;

        if (frontCameraIds != null && frontCameraIds.size() > 0) {

            final Integer ncam = frontCameraIds.get(0);

            hasFrontCamera = ncam != null;
            if (hasFrontCamera)
                nid_front = ncam;
        } else {
            hasFrontCamera = false;
        }

        // -99 and -100 are sentinels that never match a real camera id.
        int nid_default = -99;
        if (hasFrontCamera) {

            nid_default = nid_front;

        } else {

            if (-1 == nid)
                return;

            if (nid == -99) {

                nid_default = -100;

            }
        }

        // With front id 1: a request for 1 gives 1, a request for 0 gives the back id, and -1
        // gives the back id when cameraId is already 1 and 1 otherwise.
        if (nid_default != nid && !(-1 == nid && nid_default != cameraId)) {

            cameraFallback = false;
            cameraId = backCameraIds.get(0);
        } else {

            cameraFallback = true;
            cameraId = nid_default;
        }
    }

    /**
     * Chooses the supported picture size with the most pixels, records it in pictureSize and sets
     * it on the given Parameters. For example, 4000x3000 (12,000,000) beats 4608x2592
     * (11,943,936).
     */
    Camera.Parameters setLargestPictureSize(Camera.Parameters cameraParams)
    {
        List<Camera.Size> sizes = cameraParams.getSupportedPictureSizes();
        int maxWidth = 0;
        int maxHeight = 0;
        for (Camera.Size size : sizes)
        {
            // The strict comparison keeps the first of equal-area sizes; an empty list leaves the
            // choice at 0x0.
            if (size.width*size.height > maxWidth*maxHeight)
            {
                maxWidth = size.width;
                maxHeight = size.height;
            }
        }
        Log.v("CameraUtil", "Setting picture size to " + maxWidth + " x " + maxHeight);
        pictureSize = new PictureSize(maxWidth, maxHeight);
        cameraParams.setPictureSize(pictureSize.width,  pictureSize.height);
        return cameraParams;
    }


    /**
     * Does nothing when no camera is open; an IOException from the camera is only logged.
     */
    public  void setPreviewDisplay (SurfaceHolder holder)
    {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                Log.d("CameraUtil", "IOException");
            }
        }
    }
    /**
     * Tries three tiers in order, each picking the height closest to previewHeight. The first uses
     * exactly the picture's aspect ratio, the second a ratio within 0.1 of it, and the third any
     * ratio. Returns null only when sizes is null.
     */
    private Camera.Size chooseOptimalPreviewSize(List<Camera.Size> sizes)
    {
        Camera.Size aspectCorrectSize = null;
        int desiredHeight = previewHeight;
        Camera.Parameters cameraParams = camera.getParameters();
        // Reads the picture size currently set on the camera, not the pictureSize field, so
        // matching follows whatever size was last written to the camera.
        Camera.Size pictureSize = cameraParams.getPictureSize();
        double pictureAspectRatio = (double)pictureSize.width/(double)pictureSize.height;

        if(sizes == null) return aspectCorrectSize;

        //Try to find a preview size with exactly the picture's aspect ratio and the height closest to desiredHeight
        int minAspectHeightDiff = Integer.MAX_VALUE;
        Vector<Camera.Size> matchingAspectRatios = new Vector();
        for(Camera.Size size : sizes)
        {
            // Exact double equality: 640x480 matches a 4000x3000 picture because both divide to
            // the same 4/3 value, while 1920x1080 does not.
            if((double)size.width/(double)size.height == pictureAspectRatio)
            {
                matchingAspectRatios.add(size);
            }
        }

        for(Camera.Size size : matchingAspectRatios)
        {
            int sizeHeightDiff = Math.abs(size.height - desiredHeight);
            // Strict less-than keeps the earliest size among equal height differences.
            if(sizeHeightDiff < minAspectHeightDiff)
            {
                aspectCorrectSize = size;
                minAspectHeightDiff = sizeHeightDiff;
            }
        }
        if(aspectCorrectSize == null)
        {
            double preferredRatio = pictureAspectRatio;
            double minDiff = Double.MAX_VALUE;

            // Try to find a size whose aspect ratio is within 0.1 of the picture's and whose height is closest to desiredHeight
            for (Camera.Size size : sizes) {
                double ratio = (double) size.width / size.height;
                // For a 4:3 picture (1.333), a 16:9 size (1.778) differs by 0.444 and is skipped.
                if (Math.abs(ratio - preferredRatio) > 0.1)
                    continue;
                if (Math.abs(size.height - desiredHeight) < minDiff) {
                    aspectCorrectSize = size;
                    minDiff = Math.abs(size.height - desiredHeight);
                }
            }
            if(aspectCorrectSize == null)
            {
                // Fall back to the size whose height is closest to desiredHeight
                double minSizeHeightDiff = Double.MAX_VALUE;
                // Last resort: ignores aspect ratio entirely and takes the size whose height is
                // nearest.
                for(Camera.Size size : sizes)
                {
                    if(Math.abs(size.height - desiredHeight) < minSizeHeightDiff)
                    {
                        aspectCorrectSize = size;
                        minSizeHeightDiff = Math.abs(size.height - desiredHeight);
                    }
                }
            }
        }
        return aspectCorrectSize;
    }
    /**
     * Stores the new flash mode in the shared static field, then applies it to the open camera
     * through configureFlash. With no open camera, the mode is still stored for the next
     * configureFlash call.
     */
    void updateFlash(FlashMode newflashMode)
    {
        FlashMode oldFlashMode = flashMode;
        flashMode = newflashMode;
        if (camera != null)
        {
            Camera.Parameters cameraParams = getCameraParameters();
            if(cameraParams == null)
            {
                Log.e("CameraUtil.updateFlash", "null cameraParams");
            }
            // The previous mode is compared by its string form; when it was the torch, flash-off
            // is applied and written to the camera first so the torch is turned off before the new
            // mode goes in.
            if (oldFlashMode != null && oldFlashMode.toString().equals("eTORCH_ON"))
            {
                // Switch the torch off before applying the new flash mode.
                flashMode = FlashMode.eFLASH_OFF;
                configureFlash(cameraParams);
                setCameraParameters(cameraParams);
                flashMode = newflashMode;
            }
            configureFlash(cameraParams);
            setCameraParameters(cameraParams);
        }
        else
        {
            Log.e("CameraUtil.updateFlash", "null mCamera");
        }
    }

    public boolean isCameraOpen()
    {
        return camera != null;
    }

    /**
     * Scales the camera's preview size by one factor so it fits inside previewWidth x
     * previewHeight. For example, with 1000x900 available and a 1280x960 preview, the ratios are
     * 0.78125 and 0.9375. The smaller one gives a 1000x750 layout, centred in the container.
     */
    public void layoutPreview(FrameLayout previewContainer) {


        final Camera.Size previewSize = camera.getParameters().getPreviewSize();
        //Layout for preview sized frame and scale down to fit in the container.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        //Determine min(maxWidth/previewWidth, maxHeight/previewHeight) and constrain to this ratio.
        float minratio = Math.min((float)previewWidth / previewSize.width, (float)previewHeight / previewSize.height);
        Log.d("CameraUtil", "Min ratio: " + minratio);
        int mlayoutWidth = Math.round(previewSize.width * minratio);
        int mlayoutHeight = Math.round(previewSize.height * minratio);
        Log.d("CameraUtil", "Layout width/height: " + mlayoutWidth + " " + mlayoutHeight);

        // Only when the scaled size differs from the available size is previewScale updated and
        // the container resized; an exact fit leaves both untouched.
        if( mlayoutWidth != previewWidth || mlayoutHeight != previewHeight)
        {
            Log.d("CameraUtil", "Setting layout params to layout width/height");
            previewScale = minratio;

            layoutParams.width = mlayoutWidth;
            layoutParams.height = mlayoutHeight;
            previewContainer.setLayoutParams(layoutParams);
            // The parent is asked to lay out again so the new container size takes effect.
            previewContainer.getParent().requestLayout();
        }

    }

    /**
     * Settles the static flashMode before applying it: a pending mode fills a null one. If the
     * camera lists no flash modes, the camera's current mode replaces whatever was requested. If
     * the mode is still null, the current mode is tried, then off if supported. The resolved value
     * is set on the Parameters and its name recorded in the tuner as "initialState_flash".
     */
    Camera.Parameters configureFlash(Camera.Parameters cameraParams)
    {
        String currentFlashMode = cameraParams.getFlashMode();
        if(pendingFlashMode != null && flashMode == null)
        {
            flashMode = pendingFlashMode;
        }
        List<String> flashModes = cameraParams.getSupportedFlashModes();
        boolean offFlashModeSupported = false;
        String strFlashModes = "Supported Flash Modes:";

        if (flashModes == null)
        {
            strFlashModes += " <none>.";
            flashMode = FlashMode.fromValue(currentFlashMode);
        }
        else
        {
            for (int i = 0; i < flashModes.size(); i++)
            {
                strFlashModes += (" " + flashModes.get(i));
                if (Camera.Parameters.FLASH_MODE_OFF.equals(flashModes.get(i)))
                {
                    offFlashModeSupported = true;
                }
            }
        }
        Log.v("CameraUtil", strFlashModes);
        Log.v("CameraUtil", "Current flash mode=" + cameraParams.getFlashMode());

        // FlashMode.fromValue can yield null, so falling back to off depends on the camera listing
        // FLASH_MODE_OFF.
        if (flashMode == null)
        {
            flashMode = FlashMode.fromValue(currentFlashMode);
            if (flashMode == null && offFlashModeSupported)
            {
                flashMode = FlashMode.eFLASH_OFF;
                Log.v("CameraUtil", "Initializing camera Flash to " + flashMode.toString());
            }
        }
        if (flashMode == null)
        {
            Log.e("CameraUtil", "no camera flash mode supported");
        }
        else
        {
            if (currentFlashMode == null)
            {
                Log.v("CameraUtil", "Setting camera Flash to " + flashMode.toString());
            }
            else
            {
                Log.v("CameraUtil", "Changing camera Flash to " + flashMode.toString());
            }

            cameraParams.setFlashMode(flashMode.value);
            tuner.setTuningOpt("initialState_flash", flashMode.name);
        }
        return cameraParams;
    }


    /**
     * start() must come before getLooper(), which waits until the thread's looper exists; the
     * Handler is then bound to that looper.
     */
    protected class CameraThread extends HandlerThread {
        CameraThread() {
            super("CameraThread");
            start();
            handler = new Handler(getLooper());
        }

        Handler handler = null;

        /**
         * Opens by id on API 9 and later, or the default camera before that. Any exception is
         * logged and leaves camera null.
         */
        @TargetApi(9)
        void openCamera(final int nid) {
            Log.v("CameraUtil", "getCameraInstance()");
            Camera camera = null;
            try {

                if (Build.VERSION.SDK_INT > 8) {
                    camera = Camera.open(nid);
                } else {
                    camera = Camera.open();
                }
            } catch (Exception e) {
                Log.e("CameraUtil", "Camera is not available (in use or does not exist)");
                e.printStackTrace();
            }

            // Written even on failure, so a null here tells startCamera the open failed.
            CameraController.this.camera = camera;
        }
    }

    /**
     * Makes a new thread on each call, and releaseCamera quits it; it is quit at once when the
     * open fails. cameraId must be set by selectCamera or selectCameraById first.
     */
    public void startCamera () {
        cameraThread = new CameraThread();
        synchronized (cameraThread) {
            cameraThread.openCamera(cameraId);
        }
        if (camera == null) {
            cameraThread.quit();
            cameraThread = null;
        }
    }


}
