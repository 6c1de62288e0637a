/*
 * Runs a camera capture screen as a fragment: onCreateView builds an empty FrameLayout, then
 * onActivityCreated calls configureCapture. That call happens only once setCaptureCallbacks has
 * supplied the listener, the result sink and the settings, and it builds the CameraController and
 * picks the preview mode and crop evaluator. onResume registers the motion sensors and starts the
 * preview, and each preview frame goes through onPreviewFrame to processFrame, which runs
 * Crop.getCorners and the evaluator, redraws the two OutlineViews and may call takePicture when
 * auto-trigger is on. takePicture either starts an autofocus or sets awaitingStill directly, and
 * onSensorChanged turns accelerometer readings into motionLevel and fires the camera once motion
 * falls below the anti-shake threshold. Tap and long press write focus and metering areas and draw
 * indicator views, while onPause and onDestroy give the camera back through releaseResources.
 */
package com.dranotia.imaging.mobile.capture.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.ReadFile;
import com.googlecode.leptonica.android.Rotate;
import com.dranotia.imaging.mobile.activities.CaptureStates;
import com.dranotia.imaging.mobile.activities.CoordinateSpace;
import com.dranotia.imaging.mobile.activities.FlashMode;
import com.dranotia.imaging.mobile.activities.MIUtilities;
import com.dranotia.imaging.mobile.activities.MobileImagingParms;
import com.dranotia.imaging.mobile.activities.NormalizedPoint;
import com.dranotia.imaging.mobile.activities.Vector3D;
import com.dranotia.imaging.mobile.activities.crop.CheckBackEvaluator;
import com.dranotia.imaging.mobile.activities.crop.CheckFrontEvaluator;
import com.dranotia.imaging.mobile.activities.crop.CreditCardEvaluator;
import com.dranotia.imaging.mobile.activities.crop.DocumentEvaluator;
import com.dranotia.imaging.mobile.activities.crop.Evaluator;
import com.dranotia.imaging.mobile.activities.crop.Evaluator.OutlineState;
import com.dranotia.imaging.mobile.activities.crop.PassportEvaluator;
import com.dranotia.imaging.mrc.Crop;
import com.dranotia.imaging.mrc.CropInfo;
import com.dranotia.imaging.mrc.CropMethodParams;
import com.dranotia.imaging.mrc.PreviewCheckInfo;
import com.dranotia.imaging.mrc.WhiteBalance;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// this fragment contains the majority of the camera handling/configuration items
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CaptureFragment extends androidx.fragment.app.Fragment implements SensorEventListener, Camera.PreviewCallback {
	/**
	 * Set in onCreateView from getActivity(), so it is only valid after the view exists;
	 * configureCapture, launchPreview and the indicator views all build their views and the sensor
	 * manager from it.
	 */
	Context context;

	// view showing the outline for auto-trigger
	class OutlineView extends View {
		/**
		 * Draws a quadrilateral over the preview, one instance for the main outline and one for
		 * the auxiliary outline. Index 0 is red, 1 yellow, 2 green (all 3 px) and 3 magenta (5
		 * px); processFrame picks 0 to 2 through outlineIndex for the main view and always 3 for
		 * the secondary view.
		 */
		Paint [] colorPaints = new Paint[4];
		RectF scratchRect = new RectF();                //for scratchpad
		/**
		 * Corner points kept in preview-data coordinates, used only by the drawing path that has
		 * no outlineTarget; scaledCorners is the reused output of that scaling, so onDraw
		 * allocates nothing per frame.
		 */
		Point[] rawCorners = new Point[4];
		Point[] scaledCorners = new Point[4];   //work arrays
		/**
		 * Assigned once in processFrame to the evaluator's tracker (or aux tracker); while it is
		 * non-null onDraw takes the corners from it instead of from rawCorners.
		 */
		CoordinateSpace outlineTarget = null;
		/**
		 * Written by processFrame after each detection; when false onDraw draws nothing, which is
		 * how an outline is hidden without removing the view.
		 */
		boolean outlineValid = false;
		private int paintIndex = 0;
		/**
		 * Four reused targets that onDraw refills each pass in the order top-left, top-right,
		 * bottom-right, bottom-left.
		 */
		NormalizedPoint[] cornerTargets;
		
		/**
		 * Selects which entry of colorPaints onDraw uses; an index of 4 or more is ignored and the
		 * previous color stays.
		 */
		void setPaintIndex(int index) {
			if (paintIndex >= 0 && index < colorPaints.length) {
				paintIndex = index;
			}
		}
		
		/**
		 * Allocates every corner point once here, so onDraw only overwrites their coordinates on
		 * each redraw.
		 */
		public OutlineView(Context context) {
			super(context);
			int i;
			colorPaints[0] = new Paint();
			colorPaints[0].setColor(Color.RED);
			colorPaints[0].setStrokeWidth(3f);
			colorPaints[1] = new Paint();
			colorPaints[1].setColor(Color.YELLOW);
			colorPaints[1].setStrokeWidth(3f);
			colorPaints[2] = new Paint();
			colorPaints[2].setColor(Color.GREEN);
			colorPaints[2].setStrokeWidth(3f);
			colorPaints[3] = new Paint();
			colorPaints[3].setColor(Color.MAGENTA);
			colorPaints[3].setStrokeWidth(5f);
			for (i = 0; i < rawCorners.length; i ++) {
				rawCorners[i] = new Point();
				scaledCorners[i] = new Point();
			}
			cornerTargets = new NormalizedPoint[4];
			for (i = 0; i < cornerTargets.length; i ++) {
				cornerTargets[i] = new NormalizedPoint(0.0f, 0.0f);
			}
		}
		
		/**
		 * Draws the edges 0-1, 1-2, 2-3 and 0-3, closing the quadrilateral. With a target the
		 * corners come from the tracker's view matrix; without one the raw corners are multiplied
		 * by the preview scale, e.g. raw (100, 50) at scale 1.5 is drawn at (150, 75), with the
		 * int cast truncating fractions.
		 */
		@Override
		public void onDraw(Canvas canvas)  
		{ 
			if (outlineValid && outlineTarget != null) {
				outlineTarget.fillTopLeft(cornerTargets[0]);
				outlineTarget.fillTopRight(cornerTargets[1]);
				outlineTarget.fillBottomRight(cornerTargets[2]);
				outlineTarget.fillBottomLeft(cornerTargets[3]);
				canvas.drawLine(cornerTargets[0].x, cornerTargets[0].y, cornerTargets[1].x, cornerTargets[1].y, colorPaints[paintIndex]);
				canvas.drawLine(cornerTargets[1].x, cornerTargets[1].y, cornerTargets[2].x, cornerTargets[2].y, colorPaints[paintIndex]);
				canvas.drawLine(cornerTargets[2].x, cornerTargets[2].y, cornerTargets[3].x, cornerTargets[3].y, colorPaints[paintIndex]);
				canvas.drawLine(cornerTargets[0].x, cornerTargets[0].y, cornerTargets[3].x, cornerTargets[3].y, colorPaints[paintIndex]);
			} else if (outlineValid) {
				// transform the raw values to drawing space values
				for (int ii = 0; ii < 4; ii ++){
					scaledCorners[ii].x = (int) (rawCorners[ii].x * cameraController.getPreviewScale());
					scaledCorners[ii].y = (int) (rawCorners[ii].y * cameraController.getPreviewScale());
				}
				canvas.drawLine(scaledCorners[0].x, scaledCorners[0].y, scaledCorners[1].x, scaledCorners[1].y, colorPaints[paintIndex]);
				canvas.drawLine(scaledCorners[1].x, scaledCorners[1].y, scaledCorners[2].x, scaledCorners[2].y, colorPaints[paintIndex]);
				canvas.drawLine(scaledCorners[2].x, scaledCorners[2].y, scaledCorners[3].x, scaledCorners[3].y, colorPaints[paintIndex]);
				canvas.drawLine(scaledCorners[0].x, scaledCorners[0].y, scaledCorners[3].x, scaledCorners[3].y, colorPaints[paintIndex]);
			}
		}
	}

	/**
	 * Becomes true only at the very end of configureCapture, after every view and setting it
	 * builds is in place.
	 */
	protected boolean captureConfigured = false;

	protected boolean capturePaused = false;

	/**
	 * When false, onSensorChanged takes the picture on the first sensor event after awaitingStill
	 * is set, whatever the motion.
	 */
	protected boolean antiShakeEnabled = true;
	protected boolean openGlAllowed = false;

	protected boolean batchCaptureEnabled = false;

	/**
	 * When true, takePicture skips autofocus and waits for stillness at once; tapToFocus clears
	 * it.
	 */
	protected boolean focusLocked = false;    //set false by tapToFocus
	protected boolean   cropPreviewEnabled = false;
	/**
	 * Set through setOpenGlAllowed; if true when configureCapture runs, it forces OpenGLPreview
	 * and turns crop preview and auto-trigger off.
	 */
	protected boolean   openGlPreviewForced = false;
	protected boolean   autoTorchEnabled = false;
	protected boolean   autoTriggerEnabled = false;
	protected boolean   gridEnabled = false;

	// whether a capture has already been triggered
	boolean captureTriggered = false;

	boolean focusAreaActive = false;
	/**
	 * Set by takePicture when focus is already locked; onSensorChanged checks it on every
	 * accelerometer event and clears it once it decides on the shot.
	 */
	boolean awaitingStill = false;
	/**
	 * Chooses RESULT_OK over RESULT_CANCELED in finishCapture; onResume resets it to false before
	 * the preview restarts.
	 */
	boolean finishWithResult = false;
	/**
	 * Set on long press; lockFocusAndExposure clears it when the camera supports neither focus nor
	 * metering areas.
	 */
	boolean longPressFocus = false;

	//timing info
	long captureStartTime = 0;

	/**
	 * Countdown started by takePicture on the locked-focus path (5 s total, 1 s ticks);
	 * onSensorChanged cancels it when the still is fired.
	 */
	CountDownTimer captureTimeout;
	protected String tuningState = null;

	/**
	 * Byte count of the last picture savePicture wrote successfully; failed saves leave it
	 * unchanged.
	 */
	private int savedImageBytes = 0;
	/**
	 * Created lazily by getCapturedPictures and handed to resultSink, both on a failed camera
	 * selection and in finishCapture.
	 */
	protected ArrayList<MobileImagingParms> capturedPictures = null;
	/**
	 * Last correction given to setWhiteBalance in OpenGL mode; when non-null it is stored as the
	 * "whitepoint" tuning option at the moment the still is fired.
	 */
	Vector3D whiteBalance = null;
	/**
	 * Degrees (0, 90, 180 or 270 in the cases takePicture handles) computed in takePicture and
	 * applied to the thumbnail by processPicture.
	 */
	int     picRotation = 0;                  //rotation applied to the captured picture
	/**
	 * Stored in thousandths: both processFrame and onSensorChanged compare motionLevel with
	 * antiShakeThreshold / 1000, so the default 20 means motion below 0.020 counts as still.
	 */
	protected int antiShakeThreshold = 20;
	/**
	 * Scaled magnitude of the filtered velocity computed in onSensorChanged; read by processFrame
	 * to skip detection while moving and by the capture check.
	 */
	float  motionLevel = 0;        //based on LINEAR acceleration that passes through filter
	/**
	 * Share of the velocity kept on each sensor step before the motion-dependent scaling;
	 * setDamping(20) gives 0.8 and getDampingPercent turns it back into 20.
	 */
	protected float dampingFactor = 0.8f; // percentage to keep
	/**
	 * Chosen in onResume from the display rotation.
	 */
	static int previewDimension = 720;  // camera rotation default
	/**
	 * Multiplier applied to the velocity magnitude to produce motionLevel.
	 */
	final float motionScale = 62.0f;

	/**
	 * Focus indicator in screen pixels: a square box plus four 2 px wide ticks, recomputed by
	 * tapToFocus and lockFocusAndExposure and drawn by FocusAreaView.
	 */
	Rect focusArea;
	Rect focusTickTop;
	Rect focusTickBottom;
	Rect focusTickLeft;
	Rect focusTickRight;

	/**
	 * Metering indicator with twice the half-size of the focus box, computed only in
	 * lockFocusAndExposure and drawn by MeteringAreaView.
	 */
	Rect meteringRect;
	Rect meteringTickTop;
	Rect meteringTickBottom;
	Rect meteringTickLeft;
	Rect meteringTickRight;

	OrientationEventListener orientationListener;

	/**
	 * Lux value at which auto torch switches, taken from the "initialState_autoTorch" tuning
	 * option in configureCapture.
	 */
	float lightThreshold;
	/**
	 * Previous lux reading; the torch changes only when a new reading crosses lightThreshold
	 * relative to this one.
	 */
	protected float lastLightLevel;

	/**
	 * The first accelerometer event seeds gravity with the raw reading and sets lastTimestamp, so
	 * that event has a zero time step and no velocity is integrated from it.
	 */
	boolean firstSensorEvent = true;
	SensorManager sensorManager = null;
	/**
	 * Low-pass estimate of the constant part of the acceleration; subtracting it leaves the motion
	 * part in linearAcceleration.
	 */
	float gravity[] = new float[3];
	/**
	 * Integrated and damped velocity per axis, whose length becomes motionLevel.
	 */
	float motionVelocity[] = new float[3];                                                                                                  
	float[] linearAcceleration = new float[3];

	FrameLayout previewContainer;
	GridOverlayView gridOverlay;
	TextView statusText;
	OutlineView outlineView;
	OutlineView secondaryOutlineView;
	FocusAreaView focusAreaView;
	MeteringAreaView meteringAreaView;
	/**
	 * displayRotation drives picRotation in takePicture and the status text rotation in
	 * tapToFocus; lastRotation picks the status placement in positionStatus.
	 */
	int displayRotation = 0;
	int lastRotation = 0;
	/**
	 * Filled only by enableAutoTorch when the hardware supports auto torch; onResume registers it
	 * again when non-null.
	 */
	Sensor lightSensor = null;
	FlashMode flashMode = null;
	/**
	 * Set from a CheckFrontEvaluator at auto-trigger time; UPSIDE_DOWN_ORIENT makes takePicture
	 * add 180 degrees to picRotation.
	 */
	protected CropMethodParams.CheckOrientation triggerOrientation = CropMethodParams.CheckOrientation.NORMAL_ORIENT;

	/**
	 * Receives state changes, accelerometer samples, countdown ticks and focus/reset notices; many
	 * paths call it without a null check, so setCaptureCallbacks must have supplied it.
	 */
	CaptureListener captureStateListener;
	/**
	 * Receives the final result code and the captured list, or -1 when configureCapture cannot
	 * select the initial camera.
	 */
	ItemsCallback resultSink;
	PreviewFrameListener captureListener;
	Uri origUri;
	MobileImagingParms captureSettings;
	String focusLabel = "";
	/**
	 * Bound to the looper of the thread that constructs the fragment; every indicator and status
	 * Runnable below is posted to it.
	 */
	Handler uiHandler = new Handler();
	/**
	 * Each Runnable keeps a reference to this fragment; tapToFocus and resetFocus remove the
	 * pending clear and metering ones so an earlier tap's timers cannot hide newer indicators.
	 */
	Runnable clearFocusRunnable = new HideFocusIndicatorsRunnable(this);
	Runnable hideStatusRunnable = new StatusFadeOutRunnable(this);

	Runnable showStatusRunnable = new StatusFadeInRunnable(this);

	Runnable hideFocusAreaRunnable = new FocusAreaFadeRunnable(this);
	Runnable removeFocusAreaRunnable = new FocusAreaRemoveRunnable(this);

	Runnable flashMeteringAreaRunnable = new MeteringAreaFlashRunnable(this);

	Runnable fadeMeteringAreaRunnable = new MeteringAreaFadeRunnable(this);

	Runnable removeMeteringAreaRunnable = new MeteringAreaRemoveRunnable(this);

	/**
	 * The shutter, raw and JPEG callbacks are passed together to Camera.takePicture when
	 * onSensorChanged fires the still.
	 */
	Camera.ShutterCallback shutterCallback = new ShutterListener(this);

	Camera.PictureCallback rawCallback = new RawPictureCallback(this);

	Camera.PictureCallback jpegCallback = new JpegPictureCallback(this);

	/**
	 * Created by launchPreview only outside OpenGL mode; onPreviewFrame reads its previewSize, and
	 * releaseResources removes its view and sets it back to null.
	 */
	CameraPreview previewHelper;
	/**
	 * These three exist only in OpenGLPreview mode and are built by configureCapture.
	 */
	FragmentHandler glPreviewHelper;
	PreviewRenderer glRenderer;
	GLSurfaceView glSurfaceView;

	CameraController cameraController;
	PreviewCheckInfo previewCheckInfo = new PreviewCheckInfo();
	/**
	 * Reused on every frame: Crop.getCorners fills it and the evaluator reads it through
	 * setCropInfo.
	 */
	CropInfo cropInfo = new CropInfo();
	/**
	 * Chosen by capture type in configureCapture; processFrame returns at once while it is null.
	 */
	Evaluator cropMethod = null;
	NormalizedPoint cornerPoint = new NormalizedPoint(0.0f, 0.0f);
	/**
	 * Refilled by cropMethod.configureCrop before every Crop.getCorners call.
	 */
	CropMethodParams cropParams = new CropMethodParams();
	/**
	 * Lets processFrame set the tracker scales and view matrix once, on the first frame it
	 * actually processes.
	 */
	boolean matrixInitialized = false;
	Matrix previewMatrix = new Matrix();

	// camera properties
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void configureCapture() {
		// Steps must run in this order because later ones override earlier ones: preview mode
		// starts as NormalPreview, becomes ParsedPreview when crop preview is on, and becomes
		// OpenGLPreview when forced, which also cancels crop preview and auto-trigger. The
		// evaluator is only chosen afterwards, so under forced OpenGL cropMethod stays null.
		Log.d("CaptureFragment", "Configure capture");
		// Ensures the list exists before resultSink can receive it in the failed-selection branch
		// below.
		getCapturedPictures();
		cameraController = new CameraController(captureSettings);
		cameraController.setPreviewSize(-1, -1);
		cameraController.enumerateCameras();
		String initialCamera = captureSettings.getTuningOpt("initialState_cameraSelection");
			// A failed selection reports -1 with the current list to resultSink, and the rest of
			// configuration still runs.
			if (!cameraController.selectCamera(initialCamera)) {
			resultSink.onItemsReady(-1, capturedPictures);
		}

		batchCaptureEnabled = captureSettings.getBatchcaptureEnabled();
		// turn on antishaking
		antiShakeEnabled = captureSettings.getBooleanProperty("enableAntiShake", false);
		// auto torch
		autoTorchEnabled = captureSettings.getBooleanProperty("enable_autoTorch", false);
		// get initial torch setting
		String initialState = captureSettings.getTuningOpt("initialState_autoTorch");
		// The match is case-sensitive and must cover the whole string: "dark" gives 15 lux, "dim"
		// 200, anything else 400. lastLightLevel starts at the threshold, so a first reading of
		// 150 with threshold 200 counts as a downward crossing and turns the torch on, while a
		// first reading of 250 changes nothing. Without the option auto torch is turned off even
		// if enabled.
		if (initialState != null) {
			if (initialState.matches("dark")) {
				lightThreshold = 15;
			} else if (initialState.matches("dim")) {
				lightThreshold = 200;
			} else {
				lightThreshold = 400;
			}
			lastLightLevel = lightThreshold;
		} else {
			autoTorchEnabled = false;
		}

		cameraController.setPreviewMode(CameraController.PreviewMode.NormalPreview);    // vanilla preview
		cropPreviewEnabled = captureSettings.getBooleanProperty("enableCameraCropPreview", false);
		autoTriggerEnabled = captureSettings.getBooleanProperty("enableCameraAutoTrigger", false);
		Log.d("CaptureFragment", "AutoTrigger=" + autoTriggerEnabled + " CropPreview=" + cropPreviewEnabled);
		// Auto-trigger depends on the crop outlines, so it is dropped when crop preview is off;
		// otherwise the preview switches to the mode that delivers frames to processFrame.
		if (!cropPreviewEnabled) {
			autoTriggerEnabled = false;
		} else {
			cameraController.setPreviewMode(CameraController.PreviewMode.ParsedPreview);    // preview with overlay
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			setOpenGlAllowed(false);
		}

		// Overrides whatever ParsedPreview choice was made above, since the OpenGL path does not
		// run crop detection.
		if (openGlPreviewForced) {
			cropPreviewEnabled = false;
			autoTriggerEnabled = false;
			cameraController.setPreviewMode(CameraController.PreviewMode.OpenGLPreview);
		}

		// Builds a GLES 2.0 surface whose renderer draws only on request or surface change, and
		// adds it to the container before any overlay view, so later overlays sit above it.
		if (cameraController.getPreviewMode() == CameraController.PreviewMode.OpenGLPreview) {
			glPreviewHelper = new FragmentHandler(this);
			glSurfaceView = new GLSurfaceView(context);
			glSurfaceView.setEGLContextClientVersion(2);
			glRenderer = new PreviewRenderer(glPreviewHelper);
			glSurfaceView.setRenderer(glRenderer);
			glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			previewContainer.addView(glSurfaceView);
		}

		// adjust the antishake threshold
		antiShakeThreshold = 20;
		// Lower numbers are stricter: "high" gives 15 (motion must stay below 0.015), "low" gives
		// 40 (below 0.040), and anything else keeps 20.
		String threshold = captureSettings.getTuningOpt("antishakeMotionThreshold");
		if (threshold != null) {
			if (threshold.equalsIgnoreCase("high")) {
				antiShakeThreshold = 15;
			} else if (threshold.equalsIgnoreCase("low")) {
				antiShakeThreshold = 40;
			}
		}

		// For "check", a desiredAspectRatio of 0 (or absent) selects a CheckFrontEvaluator with
		// routing analysis, and a non-zero ratio selects a CheckBackEvaluator with that ratio. An
		// unrecognised type only disables auto-trigger: crop preview stays on, but cropMethod
		// remains null so processFrame skips every frame.
		if (cropPreviewEnabled || autoTriggerEnabled) {
			// determine the type of croppable item
			String captureType = captureSettings.getType();

			if (captureType.equalsIgnoreCase("check")) {
				float desiredRatio = captureSettings.getFloatProperty("desiredAspectRatio", 0);
				if (desiredRatio == 0) {
					CheckFrontEvaluator frontEvaluate = new CheckFrontEvaluator();
					frontEvaluate.setAnalyzeRouting(true);
					cropMethod = frontEvaluate;
				} else {
					CheckBackEvaluator backEvaluate = new CheckBackEvaluator();
					backEvaluate.setDesiredAspectRatio(desiredRatio);
					cropMethod = backEvaluate;
				}
			} else if (captureType.equalsIgnoreCase("passport")) {
				PassportEvaluator passportEvaluate = new PassportEvaluator();
				passportEvaluate.setExtractAllData(false);
				cropMethod = passportEvaluate;
			} else if (captureType.equalsIgnoreCase("creditCard") ) {
				CreditCardEvaluator cardEvaluate = new CreditCardEvaluator();
				cropMethod = cardEvaluate;
			} else if (captureType.equalsIgnoreCase("document")) {
				DocumentEvaluator docEvaluate = new DocumentEvaluator();
				docEvaluate.setDesiredAspectRatio(captureSettings.getFloatProperty("desiredAspectRatio", 0));
				cropMethod = docEvaluate;
			} else {
				autoTriggerEnabled = false;
			}
		}

		// cropMethod is non-null here, because every branch above that leaves auto-trigger on also
		// assigns an evaluator.
		if (autoTriggerEnabled) {
			String state = captureSettings.getTuningOpt("cameraAutotriggerThreshold");
			if (state != null) {
				if (state.equalsIgnoreCase("high")) {
					cropMethod.useHighThresholds();
				} else if (state.equalsIgnoreCase("low")) {
					cropMethod.useLowThresholds();
				}
			}
		}

		// Applies the named flash mode through setFlashMode only when the tuning option exists,
		// and keeps it in flashMode for getFlashMode.
		String initialFlash = captureSettings.getTuningOpt("initialState_flash");
		if (initialFlash != null) {
			flashMode = FlashMode.fromName(initialFlash);
			setFlashMode(flashMode);
		}

		// access orientation sensor
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// The gesture detector sees every touch on the container through CaptureTouchListener,
		// which is how long presses reach GestureListener.
		origUri = captureSettings.getOrigUri();
		GestureDetector gestureDetector = new GestureDetector(context, new GestureListener());
		// all taps on the preview are processed by this listener
		previewContainer.setOnTouchListener(new CaptureTouchListener(this, gestureDetector));
		// The grid is added now but brought to the front later by updateGridOverlay, after the
		// preview surface exists.
		gridEnabled = captureSettings.getBooleanProperty("enable_gridOverlay", false);
		if (gridEnabled) {
			gridOverlay = new GridOverlayView(context);
			previewContainer.addView(gridOverlay);
		}
		captureConfigured = true;
	}

	/**
	 * Called after the preview has started so the grid sits above the preview and is sized to the
	 * current container.
	 */
	void updateGridOverlay() {
		if (gridEnabled) {
			gridOverlay.bringToFront();
			gridOverlay.updateGrid(previewContainer);        
		}
	}    

	/**
	 * Creates the list on first use, so callers never get null.
	 */
	public ArrayList<MobileImagingParms> getCapturedPictures() {
		if (capturedPictures == null) {
			capturedPictures = new ArrayList<MobileImagingParms>();
		}
		return capturedPictures;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("CaptureFragment", "onCreate");
	}

	/**
	 * Applies a single focus/metering area around the tapped point, draws the focus indicator for
	 * half a second, then starts an autofocus with FocusCallback. AE and AWB lock flags are
	 * written before the bounds check, so even a tap outside the container changes them.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	void tapToFocus(int x, int y) {
		focusLocked = false;            //tapToFocus unlocks the camera
		Camera.Parameters params = cameraController.getCameraParameters(); 

		if (params == null) {

			return;
		}

		// unlock AE and AWB if it exists
		if (params.isAutoExposureLockSupported()) {
			params.setAutoExposureLock(false);
		}

		if (params.isAutoWhiteBalanceLockSupported()) {
			params.setAutoWhiteBalanceLock(false);
		}
		// This write goes straight to the camera; the area settings below are applied separately
		// through the controller.
		cameraController.getCamera().setParameters(params);

		Log.d("METHOD", "TAPTOFOCUS");

		// An on-screen status label is rotated to the current display rotation and hidden shortly
		// after.
		if (null != statusText) {
			if (statusText.getVisibility() == View.VISIBLE) {
				statusText.setRotation(displayRotation);
				uiHandler.postDelayed(hideStatusRunnable, 10);
			}
		}

		uiHandler.removeCallbacks(clearFocusRunnable);
		uiHandler.removeCallbacks(flashMeteringAreaRunnable);
		uiHandler.removeCallbacks(fadeMeteringAreaRunnable);

		// Bounds are checked against the container size because computeFocusPoint maps 0..width
		// and 0..height onto -1000..1000.
		if (x < 0 || y < 0 || x > previewContainer.getWidth() || y > previewContainer.getHeight()) {
			return;
		}
		Log.d("maxWidth x maxHeight", "" + previewContainer.getWidth() + "x" + previewContainer.getHeight());

		// compute the focus point
		int[] focusPoint = computeFocusPoint(x, y, previewContainer.getWidth(), previewContainer.getHeight());
		Log.d("Camera.Area Point", "(" + focusPoint[0] + ", " + focusPoint[1] + ")");

		Log.d("focusing", "Max focus areas =" + params.getMaxNumFocusAreas());
		List<Camera.Area> focusArray = new ArrayList<Camera.Area>();    // list of areas

		// Indicator size follows screen density: at 480 dpi length is 96 and crosslength 24,
		// giving a 192 px box with ticks 24 px long and 2 px wide.
		if (params.getMaxNumFocusAreas() > 0 || params.getMaxNumMeteringAreas() > 0) {
			Rect rect = computeFocusRect(focusPoint);
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int dpi = metrics.densityDpi;
			Log.d("density", "" + dpi);
			int length = dpi / 5;
			int crosslength = dpi / 20;
			focusArea = new Rect(x - length, y - length, x + length, y + length);
			focusTickTop = new Rect(x - 1, y - length, x + 1, y - length + crosslength);
			focusTickBottom = new Rect(x - 1, y + length - crosslength, x + 1, y + length);
			focusTickLeft = new Rect(x - length, y - 1, x - length + crosslength, y + 1);
			focusTickRight = new Rect(x + length - crosslength, y - 1, x + length, y + 1);
			Log.d("rectangle of focus", "(" + rect.left + ", " + rect.top + ", " + rect.right + ", " + rect.bottom + ")");
			focusArray.clear();
			// The single area gets weight 1000, the top of the 1..1000 range Camera.Area accepts,
			// and the same list serves focus and metering where each is supported.
			focusArray.add(new Camera.Area(rect, 1000));

			if (params.getMaxNumFocusAreas() > 0) {
				params.setFocusAreas(focusArray);
			}
			if (params.getMaxNumMeteringAreas() > 0) {
				params.setMeteringAreas(focusArray);
			}
			cameraController.setCameraParameters(params);

			// A new indicator view is added on each tap; an exception from adding it is ignored
			// and the view is still made visible.
			focusAreaView = new FocusAreaView(context);
			try {
			  focusAreaView.setAlpha(0);
			  previewContainer.addView(focusAreaView);
			} catch (Exception e) {

			}
			focusAreaView.setAlpha(1);
			// Starts the fade of the focus indicator 500 ms after it appears.
			uiHandler.postDelayed(hideFocusAreaRunnable, (long) (0.5f * 1000));
		}
		// trigger the (first) focus event
		cameraController.getCamera().autoFocus(new FocusCallback(this));
	}

	/**
	 * Accepts 1..100 only and stores the kept share: 20 gives 0.8, and 100 gives 0, so velocity is
	 * fully reset on every sensor step. Other values are ignored.
	 */
	public void setDamping(int percentDamping) {
		if (percentDamping > 0 && percentDamping <= 100) {
			float damping = (float) percentDamping / 100.0f;

			Log.v("CaptureFragment", "onProgressChanged() damping changed to " + damping);
			dampingFactor = 1.00f - damping;
			Log.v("CaptureFragment", "damping changed. logging current gravity and linear acceleration");
			Log.v("CaptureFragment",
					"gravity =" + String.format(" %.4f", gravity[0]) + String.format(
							" %.4f", gravity[1]) + String.format(" %.4f", gravity[2]));
			Log.v("CaptureFragment", "linear_acceleration ="
					+ String.format(" %.4f", linearAcceleration[0]) + String.format(" %.4f", linearAcceleration[1]) + String.format(" %.4f", linearAcceleration[2]));
		}
	}

	/**
	 * Reports 0 before any list has been created.
	 */
	public int getCapturedCount() {
		return (capturedPictures != null) ? capturedPictures.size() : 0;
	}

	public int getDisplayRotation() {
		return displayRotation;
	}

	/**
	 * Inverse of setDamping with rounding, because the int cast truncates: a factor of 0.7f gives
	 * about 29.9999 before rounding and 30 after adding 0.5.
	 */
	public int getDampingPercent() {
		// convert a 0.0..1.0 value to 0..100
		float percentageFactored = 100 * (1.00f - dampingFactor);
		return (int) (percentageFactored + 0.5);    // round
	}

	// accessor/editor for antishake threshold
	public int getAntiShakeThreshold() {
		return antiShakeThreshold;
	}

	public void setAntiShakeThreshold(int value) {
		antiShakeThreshold = value;
	}

	/**
	 * True when the controller enumerated at least one back-facing camera id.
	 */
	public boolean hasPictureSizes() {
		ArrayList<Integer> backList = cameraController.getBackCameraIds();
		return (null != backList && backList.size() > 0);
	}

	public FlashMode getFlashMode() {
		return flashMode;
	}

	public void setAntiShake(boolean state) {
		antiShakeEnabled = state;
	}

	public void setAutoTorch(boolean state) {
		autoTorchEnabled = state;
	}

	public void setBatchCapture(boolean state) {
		batchCaptureEnabled = state;
	}

	public void setCaptureLocked(boolean state) {
		capturePaused = state;
	}

	/**
	 * Stored only on HONEYCOMB or later, and it takes effect only when set before configureCapture
	 * decides the preview mode.
	 */
	public void setOpenGlAllowed(boolean state) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			openGlPreviewForced = state;
		}
	}

	public boolean isAntiShakeEnabled() {
		return antiShakeEnabled;
	}

	// ---------------------------------- onPreviewFrame --------------------------------------

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// NOW we can draw the outlines
		outlineView.bringToFront();
		// Raises both outlines above the preview each frame, runs detection on the YUV data, and
		// returns the buffer with addCallbackBuffer so the camera has a buffer to fill for the
		// next frame.
		secondaryOutlineView.bringToFront();
		// process the yuv data image
		Camera.Size sz = previewHelper.previewSize;
		// Dimensions come from previewHelper, which exists only outside OpenGL mode, where this
		// callback is used.
		processFrame(data, camera, sz.width, sz.height);
		// return the buffer to the camera for the next frame
		cameraController.getCamera().addCallbackBuffer(data);
	}

	// event handler for the accelerometer and light sensors
	@Override
	public void onSensorChanged(SensorEvent event) {

		// Accelerometer events refine gravity, velocity and motionLevel and may fire a pending
		// capture; light events toggle the torch. Both linear and plain accelerometer readings run
		// through the same filter, so gravity is removed even when the platform already removes
		// it.
		int sensorType = event.sensor.getType();
		if (sensorType == Sensor.TYPE_LINEAR_ACCELERATION || sensorType == Sensor.TYPE_ACCELEROMETER) {
			linearAcceleration[0] = event.values[0];
			linearAcceleration[1] = event.values[1];
			linearAcceleration[2] = event.values[2];

			if (firstSensorEvent) {
				gravity[0] = linearAcceleration[0];
				gravity[1] = linearAcceleration[1];
				gravity[2] = linearAcceleration[2];

				lastTimestamp = event.timestamp;
				firstSensorEvent = false;
				Log.v("CaptureFragment", "event.sensor.getType() = " + sensorType);
			}

			// time update
			float secs = (event.timestamp - lastTimestamp) * 1e-9f;
			// a = secs / (0.03 + secs): a 20 ms step gives a = 0.4, so gravity keeps 40% of its
			// old value and takes 60% from the new reading.
			lastTimestamp = event.timestamp;
			// EMA value for time interval, using a 0.03 sec time constant
			float a = secs / (0.03f + secs);

			// compute a "moving average" for gravity
			gravity[0] = a * gravity[0] + (1 - a) * linearAcceleration[0];
			gravity[1] = a * gravity[1] + (1 - a) * linearAcceleration[1];
			gravity[2] = a * gravity[2] + (1 - a) * linearAcceleration[2];
			// remove gravity
			linearAcceleration[0] -= gravity[0];
			// What remains after subtracting the gravity estimate is treated as motion and
			// integrated below.
			linearAcceleration[1] -= gravity[1];
			linearAcceleration[2] -= gravity[2];

			// Zero or negative steps, as on the seeding event, leave velocity and motionLevel
			// untouched.
			if (0 < secs) {
				// to get velocity, must integrate this value
				float multiplier = dampingFactor * a;
				// Above 0.10 the kept share shrinks in proportion: at motionLevel 0.2 the
				// multiplier is halved, so large motion decays faster.
				if (motionLevel > 0.10f) multiplier = multiplier * 0.10f / motionLevel;        // if peak more than 0.1, damp internal velocity
				// Capping the step at 15 ms keeps a gap between events from adding one large
				// velocity jump.
				if (secs > 0.015f) secs = 0.015f;

				// friction is proportional to velocity
				motionVelocity[0] *= multiplier;
				// Old velocity is scaled by the multiplier, acting as friction, then the new
				// acceleration times (1 - a) and the step is added.
				motionVelocity[0] += (1.0f - a) * linearAcceleration[0] * secs;
				motionVelocity[1] *= multiplier;
				motionVelocity[1] += (1.0f - a) * linearAcceleration[1] * secs;
				motionVelocity[2] *= multiplier;
				motionVelocity[2] += (1.0f - a) * linearAcceleration[2] * secs;

				// motionLevel is 62 times the velocity length: a magnitude of 0.0002 gives 0.0124,
				// which is below the default 0.020 limit.
				motionLevel = motionScale * (float) Math.pow(
						motionVelocity[0] * motionVelocity[0]
								+ motionVelocity[1] * motionVelocity[1]
								+ motionVelocity[2] * motionVelocity[2], 0.5d);
			}

			// Every accelerometer event is reported, including the seeding one with a zero step.
			captureStateListener.onAccelerometer(a, secs, motionLevel);

			// fire the camera once the motion is below the threshold (or immediately without antishake)
			if (awaitingStill) {
				Log.d("CaptureFragment", String.format("motion=%.4f", motionLevel));
				// With the default threshold 20 the still fires once motionLevel drops below
				// 0.020; with anti-shake off it fires on the next event.
				if (!antiShakeEnabled || motionLevel < (antiShakeThreshold / 1000.0)) {
					// awaitingStill is cleared below either way, so a closed camera ends the wait
					// without a picture.
					if (cameraController.isCameraOpen()) {
						captureTimeout.cancel();
						captureStateListener.onCountdownTick(0);
						Log.d("CaptureFragment", "capturing still image; antiShake = " + (antiShakeEnabled ? "true" : "false"));
						// save the measured speed
						if (captureSettings != null) {
							// Velocity and white point are written before saveParms so they are
							// stored with the settings for this capture.
							captureSettings.setTuningOpt("captureVelocity", Float.toString(motionLevel));
							if (whiteBalance != null) {
								captureSettings.setTuningOpt("whitepoint", whiteBalance.toString());
							}
							// save the settings after this information has been added to them
							captureSettings.saveParms();
						}
						cameraController.getCamera().takePicture(shutterCallback, rawCallback, jpegCallback);
					}

					Log.v("CaptureFragment", "Capture elapsed msec = " + (Calendar.getInstance().getTimeInMillis() - captureStartTime));
					awaitingStill = false;
				}
			}
		} else if (sensorType == Sensor.TYPE_LIGHT) {
			// The torch toggles only on crossings: with threshold 200, readings 250 then 180 turn
			// it on, 150 changes nothing, and 210 sets flash off again.
			float lux = event.values[0];
			if (lux < lightThreshold && lastLightLevel >= lightThreshold) {
				cameraController.setFlashMode(FlashMode.eTORCH_ON);
				// set up torch mode
				Camera.Parameters params = cameraController.getCameraParameters();
				// enable torch mode
				if (params != null) {
					cameraController.configureFlash(params);
					cameraController.setCameraParameters(params);
				}
			} else if (lux >= lightThreshold && lastLightLevel < lightThreshold) {
				// reconfigure torch mode
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

					// Switching back off happens only on GINGERBREAD or later; on older versions
					// the torch stays on.
					cameraController.setFlashMode(FlashMode.eFLASH_OFF);
					Camera.Parameters params = cameraController.getCameraParameters();
					if (params != null) {
						cameraController.configureFlash(params);
						cameraController.setCameraParameters(params);
					}
				}
			}
			lastLightLevel = lux;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		//nothing necessary here      
	}

	// returns state of autotrigger flag
	public boolean isAutoTriggerEnabled() {
		return autoTriggerEnabled;
	}

	public boolean isBatchCaptureEnabled() {
		return batchCaptureEnabled;
	}

	/**
	 *  Saves the given image bytes to the specified filename.
	 *  Return true if saving succeeds, false otherwise.
	 *
	 */
	protected boolean savePicture(byte[] capturedImage, String filename, int orientation) {
		Log.d("CaptureFragment", "savePicture()");
		boolean savedSuccessfully = false;

		// strip out the "file://" header if it exists
		String path = filename;
		if(filename.startsWith("file://")) {
			path = filename.substring("file://".length());
		}
		FileOutputStream outputStream;

		if(capturedImage != null && path != null) {
			try {
				Log.d("CaptureFragment", "Trying to save the file to " + path);
				File file = new File(path);
				try {
					if(file.createNewFile()) {
						Log.d("CaptureFragment", "Created a new file " + file.getAbsolutePath());
					} else {
						Log.d("CaptureFragment", "File " + file.getAbsolutePath() + " already exists or cannot be created");
					}
				} catch (IOException e) {
					Log.e("CaptureFragment", "IOException encountered while attempting to create file "
							+ file.getAbsolutePath());
					e.printStackTrace();
				}

				// Opening the stream truncates any existing content, and the finally block closes
				// it even if the write throws.
				outputStream = new FileOutputStream(file);
				try {
					outputStream.write(capturedImage);
				} finally {
					outputStream.close();
				}
				savedSuccessfully = true;
				Log.d("CaptureFragment", "wrote bytes: " + capturedImage.length);
				savedImageBytes = capturedImage.length;
			} catch (FileNotFoundException fnf) {
				Log.e("CaptureFragment", "Unable to save to file: " + filename + ", file not found.");
				fnf.printStackTrace();
			} catch (IOException e) {
				Log.e("CaptureFragment", "IOException occurred while attempting to save picture to " + filename);
				e.printStackTrace();
			} catch(OutOfMemoryError oom) {
				Log.e("CaptureFragment", "Ran out of memory while attempting to save captured image to " + filename);
				oom.printStackTrace();
			}
		} else {
			Log.i("CaptureFragment", "Null parameter(s) were passed in. Unable to save image");
		}
		// update the capture properties with the appropriate rotation, and save them
		if (captureSettings != null) {
			// Stores the orientation given by the caller and persists the settings.
			captureSettings.setPicRotation(orientation);
			captureSettings.saveParms();
		}

		return savedSuccessfully;
	}

	/**
	 * Decodes the JPEG data returned by the camera, records the original and
	 * scaled dimensions in the capture settings, scales the image to the
	 * display and rotates it by the picture rotation.
	 * 
	 * @param capturedImage
	 *            - data buffer returned by camera. In JPEG format.
	 * @return the scaled (and rotated) image, or null if decoding failed.
	 */
	protected Pix processPicture(byte[] capturedImage) {
		// Original dimensions are recorded before scaling, and sharpness is measured on the
		// full-size image only when neither crop nor autocrop is enabled. The original is recycled
		// once scaled, and the thumbnail is replaced by its rotated version when picRotation is
		// positive.
		Display display = getActivity().getWindowManager().getDefaultDisplay();

		// Decode into a Pix
		Pix origPix = ReadFile.readMem(capturedImage);

		if (origPix == null) {
			Log.e("CaptureFragment", "null origPix");
			return null;

		} else {
			// Recorded from the decoded image so later steps know the full-resolution size.
			captureSettings.setOrigHeight(origPix.getHeight());
			captureSettings.setOrigWidth(origPix.getWidth());
		}

		Pix thumbPix = MIUtilities.scaleToDisplay(display, origPix);

		if ( !captureSettings.getCropEnabled() && !captureSettings.getAutocropEnabled() && captureSettings.getMeasuresharpEnabled()) {
			MIUtilities.measureSharpnessRegions( captureSettings, "sharpnessMetric",   origPix); 
		}

		if (null != captureSettings) {
			// store the scale relative to the entire original buffer
			float origWidth = (float) origPix.getWidth();
			int thumbWidth = thumbPix.getWidth();

			// The scale is original width over thumbnail width: 4000 px scaled to 1000 px gives
			// 4.0.
			if (thumbWidth > 0) {
				captureSettings.setThumbScale(origWidth / thumbWidth);
				captureSettings.setScaledWidth(thumbWidth);
				captureSettings.setScaledHeight(thumbPix.getHeight());
			}

			// Crop height follows the orientation after rotation: at 90 or 270 the thumbnail's
			// width becomes the upright height.
			if (0 == picRotation || 180 == picRotation) {
				captureSettings.setCropHeight(thumbPix.getHeight());
			} else {
				captureSettings.setCropHeight(thumbPix.getWidth());
			}
		}

		// The full-size image is no longer needed once the thumbnail exists and sharpness has been
		// measured.
		origPix.recycle();  // release the original image

		// The unrotated thumbnail is recycled as soon as the rotated one replaces it.
		if (picRotation > 0) {
			Pix rotatedPix = rotatePix(thumbPix, picRotation);
			thumbPix.recycle();
			thumbPix = rotatedPix;
		}

		return thumbPix;
	}

	// delegate to the listener
	void notifyCaptureState(CaptureStates.CaptureState newState) {
		// Passes the state straight on with no null check, so callers rely on setCaptureCallbacks
		// having run.
		captureStateListener.onStateChanged(newState);
	}

	// returns the flash modes supported by the open camera, or null when no camera is open
	public List<String> getSupportedFlashModes() {
		// Reads the parameters straight from the open camera and returns null otherwise.
		List<String> flashModes = null;
		if (cameraController.isCameraOpen()) {
			Camera.Parameters params = cameraController.getCamera().getParameters();
			flashModes = params.getSupportedFlashModes();
		}

		return flashModes;
	}

	// set up the flash mode based on the specified flashMode
	public void setFlashMode(FlashMode flash) {
		// Changes the camera through the controller only; the flashMode field is not updated here.
		cameraController.updateFlash(flash);
	}

	/**
	 * Needs both a light sensor and torch support. It registers for light readings, starts with
	 * flash off, and leaves later torch changes to onSensorChanged. When either is missing,
	 * lightSensor stays null and onResume registers no light listener.
	 */
	private void enableAutoTorch(List<String> flashModes) {
		// enable auto torch functionality
		boolean hasLightSensor = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_LIGHT);
		boolean hasFlashMode = flashModes != null ? flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH) : false;

		if (hasLightSensor && hasFlashMode) {
			if (autoTorchEnabled) {
				Log.d("CaptureFragment", "Auto torch mode on.");
				lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
				sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_GAME);
				// get parameters, modify them, and set the camera with them
				cameraController.setFlashMode(FlashMode.eFLASH_OFF);
				Camera.Parameters params = cameraController.getCameraParameters();
				if (params != null) {
					cameraController.configureFlash(params);
					cameraController.setCameraParameters(params);
				}
			}
		} else {
			Log.d("CaptureFragment", "Hardware for auto-torch not available.");
		}
	} 


	/**
	 * Runs crop detection on one preview frame and updates both outlines. Frames are ignored once
	 * a capture was triggered, so the outlines freeze at that point. While motion is above the
	 * anti-shake threshold the secondary outline is hidden and no detection runs. Frames are
	 * skipped when cropMethod is not set.
	 */
	private void processFrame(byte[] data, Camera camera, int dataWidth, int dataHeight){
		if (captureTriggered || cropMethod == null) return;      // don't mess with the outlines once they're set
		// Uses the same limit as the capture check, so detection pauses whenever a still would
		// also be held back.
		if (motionLevel > antiShakeThreshold / 1000.0) {
			Log.v("CaptureFragment", "moving too fast");
			secondaryOutlineView.outlineValid = false;
			return;
		}

		// On the first processed frame both trackers get the frame size and a view matrix that
		// scales data coordinates by the preview scale, e.g. a 1280x720 frame at scale 1.5 spans
		// 1920x1080. The trackers become the outline targets, switching OutlineView to its tracker
		// drawing path.
		if (!matrixInitialized) {
			matrixInitialized = true;
			cropMethod.getTracker().setScale(dataWidth, dataHeight);
			cropMethod.getAuxTracker().setScale(dataWidth, dataHeight);
			secondaryOutlineView.outlineTarget = cropMethod.getAuxTracker();
			outlineView.outlineTarget = cropMethod.getTracker();
			Matrix matrix = new Matrix();
			float scale = cameraController.getPreviewScale();
			matrix.setScale(scale, scale);
			outlineView.outlineTarget.setViewMatrix(matrix);
			secondaryOutlineView.outlineTarget.setScale(dataWidth, dataHeight);
			secondaryOutlineView.outlineTarget.setViewMatrix(matrix);
		}

		// Refreshes cropParams from the evaluator before each detection.
		cropMethod.configureCrop(cropParams);
		// identify crop positions
		if (Crop.getCorners(data, dataWidth, dataHeight, cropInfo, cropParams)) {
			Log.v("CaptureFragment", "Got valid crop");
			cropMethod.setCropInfo(cropInfo);
			cropMethod.evaluate();
			// this evaluation determines the trigger point
			if (autoTriggerEnabled && !captureTriggered && cropMethod.isCaptured()) {
				if (cropMethod instanceof CheckFrontEvaluator) {
					triggerOrientation = ((CheckFrontEvaluator) cropMethod).getOrientation();
					Log.d("CaptureFragment", "Taking picture trigger location=" + triggerOrientation);
				}
				takePicture();
			}

			OutlineState mainStat = cropMethod.getOutline();
			OutlineState aux2Stat = cropMethod.getAuxOutline();
			Log.d("CaptureFragment", "mainStat=" + mainStat + " 2ndStat=" + aux2Stat + " trigger=" + cropMethod.isCaptured());
			Log.d("CaptureFragment", "cropInfo=" + cropInfo.toString());

			// Until capture is triggered, a main outline state of OUTLINE_NONE hides the outline;
			// any other state is drawn in the color from outlineIndex.
			if (!captureTriggered && mainStat == OutlineState.OUTLINE_NONE) {
				outlineView.outlineValid = false;
			} else {
				// set color (for drawing) to indicate state
				outlineView.setPaintIndex(outlineIndex(mainStat));
				outlineView.outlineValid = true;
			}

			if (!captureTriggered && aux2Stat == OutlineState.OUTLINE_NONE) {
				secondaryOutlineView.outlineValid = false;
			} else {
				// set color (for drawing) to indicate state
				secondaryOutlineView.setPaintIndex(3);	// index with magenta paint
				// Once capture is triggered the secondary outline also stays visible whatever its
				// state.
				secondaryOutlineView.outlineValid = true;
			}

			// Invalidating both views schedules onDraw with the new validity and color.
			secondaryOutlineView.invalidate();
			outlineView.invalidate();
		} else {
			Log.d("CaptureFragment", "No valid crop");
		}
		Log.v("CaptureFragment", "CV valid=" + outlineView.outlineValid + " RV valid=" + secondaryOutlineView.outlineValid);
	}
	/**
	 * OUTLINE_YELLOW gives 1, OUTLINE_GREEN and CAPTURE_IMAGE give 2, and OUTLINE_NONE or any
	 * other state gives 0 (red).
	 */
	private int outlineIndex(OutlineState state){
		int index = 0;
		switch (state){

			case OUTLINE_NONE: 
				index = 0;
				break;
			case OUTLINE_YELLOW:
				index = 1;
				break;
			case OUTLINE_GREEN:
				//Intentional fall through
			case CAPTURE_IMAGE:
				index = 2;
				break;
		};
		return index;
	}

	/**
	 * Runs on long press. It applies the same 100-unit area as tapToFocus to metering and, with
	 * FOCUS_MODE_AUTO, to focus, draws both focus and metering indicators, shows a label and
	 * starts an autofocus with ExposureLockCallback. The early returns come before any parameter
	 * write, so an out-of-range press changes nothing on the camera.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	void lockFocusAndExposure(int x, int y) {
		// lock the focus and exposure of the camera.
		Log.d("METHOD", "LOCK FOCUS/EXPOSURE");
		Camera.Parameters params = cameraController.getCameraParameters();
		if (params == null) {
			return;
		}

		if (params.isAutoExposureLockSupported()) {
			params.setAutoExposureLock(false);
		}

		if (params.isAutoWhiteBalanceLockSupported()) {
			params.setAutoWhiteBalanceLock(false);
		}

		if (0 > x || 0 > y || x > previewContainer.getWidth() || y > previewContainer.getHeight()) {
			return;
		}

		Log.d("maxWidth x maxHeight", "" + previewContainer.getWidth() + "x" + previewContainer.getHeight());

		// compute the focus point (same procedure as in tapToFocus)
		int[] focusPoint = computeFocusPoint(x, y, previewContainer.getWidth(), previewContainer.getHeight());
		Log.d("Camera.Area Point", "(" + focusPoint[0] + ", " + focusPoint[1] + ")");

		Log.d("focusing", "Max focus areas =" + params.getMaxNumFocusAreas());
		Log.d("focusing", "Max metering areas =" + params.getMaxNumMeteringAreas());
		List<Camera.Area> focusArray = new ArrayList<Camera.Area>();    // list of areas

		// no need to proceed if area (focus and metering) are not available
		if (params.getMaxNumFocusAreas() <= 0 && params.getMaxNumMeteringAreas() <= 0) {
			longPressFocus = false;
			return;
		}

		Rect rect = computeFocusRect(focusPoint);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int dpi = metrics.densityDpi;
		Log.d("density", "" + dpi);
		int length = dpi / 5;
		int crosslength = dpi / 20;
		focusArea = new Rect(x - length, y - length, x + length, y + length);
		focusTickTop = new Rect(x - 1, y - length, x + 1, y - length + crosslength);
		focusTickBottom = new Rect(x - 1, y + length - crosslength, x + 1, y + length);
		focusTickLeft = new Rect(x - length, y - 1, x - length + crosslength, y + 1);
		focusTickRight = new Rect(x + length - crosslength, y - 1, x + length, y + 1);
		// The metering box is twice the focus box: with length 96 it is 384 px square around the
		// press.
		meteringRect = new Rect(x - (length*2), y - (length*2), x + (length*2), y + (length*2));
		meteringTickTop = new Rect(x - 1, y - (length*2), x + 1, y - (length*2) + crosslength);
		meteringTickBottom = new Rect(x - 1, y + (length*2) - crosslength, x + 1, y + (length*2));
		meteringTickLeft = new Rect(x - (length*2), y - 1, x - (length*2) + crosslength, y + 1);
		meteringTickRight = new Rect(x + (length*2) - crosslength, y - 1, x + (length*2), y + 1);
		Log.d("rectangle of focus", "(" + rect.left + ", " + rect.top + ", " + rect.right + ", " + rect.bottom + ")");
		focusArray.clear();
		focusArray.add(new Camera.Area(rect, 1000));   
		
		// Label cases: AE lock and focus areas give "   AE/AF Lock   ", focus areas alone "   AF
		// Lock   ", AE lock alone "   AE Lock   ", and metering areas alone " Lock   ".
		boolean setLock = false;
		focusLabel = "";
		if (params.isAutoExposureLockSupported()) {
			focusLabel = "   AE";
			setLock = true;
		}

		// set metering/exposure areas if possible
		if (params.getMaxNumMeteringAreas() > 0) {
			params.setMeteringAreas(focusArray);
		}
		if (params.getMaxNumFocusAreas() > 0) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			params.setFocusAreas(focusArray);
			if (setLock) {
				focusLabel += "/AF";
			} else {
				focusLabel = "   AF";
			}
		}
		focusLabel += " Lock   ";
		// statusText exists only after launchPreview, so this relies on the preview having been
		// launched.
		statusText.setText(focusLabel);

		cameraController.setCameraParameters(params);

		focusAreaView = new FocusAreaView(context);
		try {
		  focusAreaView.setAlpha(0);
		  previewContainer.addView(focusAreaView);
		} catch (Exception e) {

		}
		focusAreaView.setAlpha(1);
		// Places and fades in the label according to lastRotation, and only if it is hidden.
		positionStatus(focusLabel);

		// trigger the (first) focus event
		cameraController.getCamera().autoFocus(new ExposureLockCallback(this));
	}

	// restarts the preview once capture has been configured
	public void resumePreview() {
		// In OpenGL mode nothing starts until the renderer has a SurfaceTexture, which
		// startPreviewTexture then uses; other modes open the camera directly.
		if (null == cameraController) {
			Log.e("CaptureFragment", "launchPreview called before configureCapture");
			return;
		}

		if (cameraController.getPreviewMode() == CameraController.PreviewMode.OpenGLPreview) {
			if (glRenderer.getSurfaceTexture() != null) {
				startPreviewTexture(glRenderer.getSurfaceTexture());
			}
		} else {
			launchPreview();
		}
		return;
	}

	/**
	 * Opens the camera and builds the overlay views. The getInProgress guard makes a second call
	 * do nothing while the camera is in use. setInProgress(true) is set only after a successful
	 * open, and releaseResources and resetFocus clear it. Each successful launch replaces the
	 * status text and outline views in the container.
	 */
	private void launchPreview() {
		// Steps inside this method must keep their order: settings are written before
		// enableAutoTorch, and old overlays are removed before new ones are added.
		Log.d("CaptureFragment", "launchPreview()");
		if (cameraController.getInProgress()) {
			// cannot launch preview. In use.
			return;
		}

		cameraController.startCamera();
		if (cameraController.isCameraOpen()) {
			Camera.Parameters params = cameraController.getCameraParameters();
			// Without parameters the camera is released again and the in-progress flag stays
			// clear, so a later launch can retry.
			if (params == null) {
				System.out.println("cam params null");
				cameraController.releaseCamera();
				return;
			}

			// Picture size, flash and focus mode are set on one parameter object and applied in a
			// single write, before auto torch reads the supported flash modes.
			cameraController.setLargestPictureSize(params);            //most pixels it supports
			cameraController.configureFlash(params);
			cameraController.chooseFocusMode(params);
			cameraController.setCameraParameters(params);
			enableAutoTorch(params.getSupportedFlashModes());

			Camera.Size previewDims = params.getPreviewSize();
			Log.v("CaptureFragment", "cameraPreviewSize: w="+previewDims.width+" h="+previewDims.height);

			// Only the non-OpenGL modes need a CameraPreview; the OpenGL path runs through
			// startPreviewTexture.
			if (cameraController.getPreviewMode() != CameraController.PreviewMode.OpenGLPreview) {
				previewHelper = new CameraPreview(this, previewContainer, this, cameraController);
			}

			// Removing the old status layout and outlines first keeps relaunches from stacking
			// duplicate overlay views.
			if (null != statusText) {
				previewContainer.removeView((View) statusText.getParent());
			}
			if (null != outlineView) {
				previewContainer.removeView(outlineView);
			}
			if (null != secondaryOutlineView) {
				previewContainer.removeView(secondaryOutlineView);
			}
			// The status text sits inside a RelativeLayout because positionStatus casts its layout
			// params to RelativeLayout.LayoutParams.
			RelativeLayout layout = new RelativeLayout(context);
			previewContainer.addView(layout);

			statusText = new TextView(context);
			layout.addView(statusText);
			// Opaque yellow background with opaque black bold text, hidden until positionStatus
			// shows it.
			statusText.setBackgroundColor(0xFFFFFF00);
			statusText.setTextSize(15);
			statusText.setTypeface(null, Typeface.BOLD);
			statusText.setTextColor(0xFF000000);
			statusText.setVisibility(View.GONE);

			//reference box
			outlineView = new OutlineView(context);
			previewContainer.addView(outlineView);

			secondaryOutlineView = new OutlineView(context);
			previewContainer.addView(secondaryOutlineView);

			// Marked in use only after everything succeeded; the guard at the top then blocks a
			// second launch until releaseResources or resetFocus clears it.
			cameraController.setInProgress(true);
			captureStateListener.onFocusLocked();
		} else {
			Log.e("CaptureFragment", "Unable to get camera instance: In use or does not exist");
		}
	}

	/**
	 * The camera is released before the result goes out; the code is RESULT_OK only when
	 * finishWithResult was set, otherwise RESULT_CANCELED.
	 */
	protected void finishCapture() {
		//final cleanup, right before we finish up with activity
		Log.d("CaptureFragment", "finish()");

		releaseResources();

		int resultCode = Activity.RESULT_CANCELED;
		if (finishWithResult) {
			resultCode = Activity.RESULT_OK;
		}
		resultSink.onItemsReady(resultCode, capturedPictures);
	}

	/**
	 * Stops the preview, clears the in-progress flag and releases the camera in that order, so a
	 * later launchPreview can open it again; onPause, onDestroy and finishCapture all call it.
	 */
	public void releaseResources() {
		//cleanup of significant resources, most notably the camera
		Log.d("CaptureFragment", "recycleLess()");
		if (null != previewContainer) {
			previewContainer.setBackgroundResource(0);
		}

		cameraController.stopPreview();
		cameraController.setInProgress(false);
		cameraController.releaseCamera();
		if (null != previewHelper) {
			previewHelper.removeView();
			previewHelper = null;
		}
	}

	// hides the status text and the focus/metering indicators
	public void hideFocusIndicators() {
		if (statusText != null) {
			statusText.clearAnimation();
			statusText.setVisibility(View.GONE);
		}
		if (focusAreaView != null) {
			focusAreaView.clearAnimation();
			focusAreaView.setVisibility(View.GONE);
		}
		if (meteringAreaView != null) {
			meteringAreaView.clearAnimation();
			meteringAreaView.setVisibility(View.GONE);
		}
	}

	// schedules the status text to be hidden if it is showing
	public void dismissStatusText() {
		// When the status is showing, its hide runs right away and a full indicator clear follows
		// 250 ms later; when hidden, nothing is scheduled.
		if (statusText != null) {
			boolean visible;
			if (statusText.getVisibility() == View.VISIBLE) {
				visible = true;
				uiHandler.postDelayed(hideStatusRunnable, 0);
			} else {
				visible = false;
			}
			if (visible) {
				uiHandler.postDelayed(clearFocusRunnable, 250);
			}
		}
	}

	/**
	 * Marks the capture as triggered, then waits either for autofocus (CaptureAutoFocusCallback)
	 * or, with focus locked, directly for stillness with a 5 s countdown. It also computes
	 * picRotation, e.g. front camera at display 90 gives 270, and upside-down adds 180 so 270
	 * becomes 90.
	 */
	public void takePicture() {
		// While captureTriggered stays set, a second call returns here without touching the
		// camera.
		if (captureTriggered) {
			Log.e("CaptureFragment", "takeAPicture called after capture already triggered");
			return;
		}
		if (cameraController.isCameraOpen()) {
			Log.d("CaptureFragment", "TakeAPicture: camera not null; antiShake = " + (antiShakeEnabled ? "true" : "false"));
			captureTriggered = true;
			// Listeners are reset and told the capture is waiting for focus before either path
			// starts.
			captureStateListener.onCaptureReset();
			notifyCaptureState(CaptureStates.CaptureState.eStateWaitingForFocus);
			Log.v("CaptureFragment", "TakeAPicture: mCamera.autoFocus()");
			// With focus locked the state goes straight to processing (no anti-shake) or
			// stabilizing (anti-shake), and onSensorChanged takes the shot.
			if (!focusLocked) {
				cameraController.getCamera().autoFocus(new CaptureAutoFocusCallback(this));
			} else {
				Log.v("onAutoFocus", "mCapture = true");
				awaitingStill = true;
				if (!antiShakeEnabled) {
					notifyCaptureState(CaptureStates.CaptureState.eStateProcessing);
				} else {
					notifyCaptureState(CaptureStates.CaptureState.eStateStabilizing);
				}
				captureStartTime = Calendar.getInstance().getTimeInMillis();
				captureTimeout = new AutoFocusCountdownTimer(this, 5000L, 1000L).start();
			}
			Log.v("CaptureFragment", ".TakeAPicture.onClick() picRotation from " + picRotation + " to " + displayRotation);
			// the front camera is mirrored: swap 90 and 270
			if (cameraController.getFrontCameraIds().size() > 0
					&& cameraController.getCameraId() == cameraController.getFrontCameraIds().get(0).intValue()) {
				// The front camera image is mirrored, so 90 and 270 swap while 0 and 180 stay as
				// they are.
				if (displayRotation == 90) {
					picRotation = 270;
				} else if (displayRotation == 270) {
					picRotation = 90;
				} else {
					picRotation = displayRotation;
				}
			} else {
				picRotation = displayRotation;
			}
			// An upside-down trigger adds half a turn modulo 360: 270 becomes 90 and 180 becomes
			// 0.
			if (CropMethodParams.CheckOrientation.UPSIDE_DOWN_ORIENT == triggerOrientation) {
				picRotation = (picRotation + 180) % 360;
			}
			return;
		}
		// With no open camera captureTriggered stays false, so the user can try again.
		Toast.makeText(context, "Cannot take\npicture", Toast.LENGTH_SHORT).show();
		Log.d("CaptureFragment", "TakeAPicture: camera null");
	}

	/**
	 * Nanosecond timestamp of the previous accelerometer event, used to compute the step in
	 * onSensorChanged.
	 */
	long lastTimestamp;
	
	/**
	 * In OpenGL mode the GL helper drops its reference to the fragment before the camera is
	 * released.
	 */
	@Override
	public void onDestroy() {
		Log.d("CaptureFragment", "onDestroy()");
		super.onDestroy();
		if (cameraController.getPreviewMode() == CameraController.PreviewMode.OpenGLPreview) {
			glPreviewHelper.clearFragment();
		}
		releaseResources();
	}

	/**
	 * Releases the camera, pauses the GL surface after queueing a runnable on its thread,
	 * unregisters this listener from every sensor and disables the orientation listener that
	 * onResume created.
	 */
	@Override
	public void onPause() {
		//method handler when the capture activity is pushed to background
		super.onPause();
		releaseResources();
		if (null != previewHelper && previewHelper.getCallbackBuffer() != null) {
			previewHelper.setCallbackBuffer(null);
		}

		if (cameraController.getPreviewMode() == CameraController.PreviewMode.OpenGLPreview) {
			glSurfaceView.queueEvent(new ProcessorStartRunnable(this));
			glSurfaceView.onPause();
		}
		sensorManager.unregisterListener(this);
		orientationListener.disable();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onResume() {
		//method handler when the capture activity is brought forward in UI
		super.onResume();
		// The GL surface resumes before resumePreview so its SurfaceTexture can be used when the
		// preview starts.
		if (cameraController.getPreviewMode() == CameraController.PreviewMode.OpenGLPreview) {
			glSurfaceView.onResume();
		}

		if (null != statusText) {
			statusText.setVisibility(View.GONE);
		}

		// register the motion sensors again
		boolean registered = sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION), SensorManager.SENSOR_DELAY_GAME);
		// Linear acceleration is tried first. Gravity is zeroed only when that registration
		// succeeds; otherwise the plain accelerometer is registered as a fallback.
		if (lightSensor != null) {
			sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_GAME);
		}

		if (registered) {
			Log.v("CaptureFragment", "Successfully connected to the LINEAR acceleration service");
			gravity[0] = gravity[1] = gravity[2] = 0.0f;
		} else {
			Log.v("CaptureFragment", "Unable to access the LINEAR accelerometer service; retry original");
			if (sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME)) {
				Log.v("CaptureFragment", "Successfully connected to the original accelerometer service");
			} else {
				Log.v("CaptureFragment", "Unable to access either accelerometer service");
			}
		}
		// handle rotation
		orientationListener = new CaptureOrientationListener(this, context, SensorManager.SENSOR_DELAY_NORMAL);
		// A new orientation listener is created and enabled on each resume; onPause disables it.
		orientationListener.enable();
		Log.d("CaptureFragment", "rotation: " + lastRotation + " cur:" + displayRotation);

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int rotation = display.getRotation();
		Log.d("CaptureFragment", "Starting orientation = " + rotation);
		// ROTATION_90 gives 630 and every other rotation gives 720.
		if (rotation == Surface.ROTATION_180) {
			Log.d("CaptureFragment", "Setting rotation value for landscape orientation");
			previewDimension = 720;
		} else if (rotation == Surface.ROTATION_90) {
			Log.d("CaptureFragment", "Setting rotation value for portrait orientation");
			previewDimension = 630;
		} else {
			Log.d("CaptureFragment", "Setting rotation value for unknown orientation");
			previewDimension = 720;
		}

		// A new session starts without a result until something sets finishWithResult again.
		finishWithResult = false;
		resumePreview();
	}

	/**
	 * Maps 0..width onto -1000..1000: on a 1080 px wide container x = 540 gives 540 / 0.54 - 1000
	 * = 0, and x = 1080 gives 1000. The int cast truncates toward zero.
	 */
	private int[] computeFocusPoint(int x, int y, int maxWidth, int maxHeight) {
		// the camera area ranges from -1000 to 1000 in both directions, so the
		// screen coordinates are normalized to that range
		double screen_iso_width = x / (maxWidth / 2000.0) - 1000.0;
		double screen_iso_height = y / (maxHeight / 2000.0) - 1000.0;
		int result_iso_width = (int) screen_iso_width;
		int result_iso_height = (int) screen_iso_height;
		return new int[]{result_iso_width, result_iso_height};
	}

	/**
	 * Builds a 100-unit square around the point with each edge clamped to -1000..1000, so edge
	 * taps give smaller areas: (980, -1000) becomes (930, -1000, 1000, -950).
	 */
	private Rect computeFocusRect(int focusPoint[]) {
		int iso_width = focusPoint[0];
		int iso_height = focusPoint[1];

		// compute the rectangle extending 50 in each direction around the focus point,
		// clamped to the camera area range
		int left_focusRec = iso_width - 50;
		int right_focusRec = iso_width + 50;
		int top_focusRec = iso_height - 50;
		int bottom_focusRec = iso_height + 50;

		if (left_focusRec < -1000 || left_focusRec > 1000) {
			if (left_focusRec < -1000) {
				left_focusRec = -1000;
			} else {
				left_focusRec = 1000;
			}
		}
		if (top_focusRec < -1000 || top_focusRec > 1000) {
			if (top_focusRec < -1000) {
				top_focusRec = -1000;
			} else {
				top_focusRec = 1000;
			}
		}
		if (right_focusRec < -1000 || right_focusRec > 1000) {
			if (right_focusRec < -1000) {
				right_focusRec = -1000;
			} else {
				right_focusRec = 1000;
			}
		}
		if (bottom_focusRec < -1000 || bottom_focusRec > 1000) {
			if (bottom_focusRec < -1000) {
				bottom_focusRec = -1000;
			} else {
				bottom_focusRec = 1000;
			}
		}
		return new Rect(left_focusRec, top_focusRec, right_focusRec, bottom_focusRec);
	}

	/**
	 * Acts only while the status is hidden. Rotation 0 or 360 places it at top centre with a 30 px
	 * top margin, 270 or -90 centred vertically on the left, 90 centred vertically on the right,
	 * and 180 at bottom centre with a 30 px bottom margin. A subject of 0 clears a rule left over
	 * from an earlier orientation, and any other rotation leaves the label hidden.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void positionStatus(String text) {
		switch (lastRotation) {
			case 0:
			case 360:
				if (statusText.getVisibility() == View.GONE) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)statusText.getLayoutParams();
					params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

					params.setMargins(0, 30, 0, 0);
					statusText.setLayoutParams(params);

					statusText.setRotation(lastRotation);
					uiHandler.postDelayed(showStatusRunnable, 0);
				}
				break;
			case -90:
			case 270:
				if (statusText.getVisibility() == View.GONE) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)statusText.getLayoutParams();
					params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

					params.setMargins(0, 0, 0, 0);
					statusText.setLayoutParams(params);

					statusText.setRotation(lastRotation);
					uiHandler.postDelayed(showStatusRunnable, 0);
				}
				break;
			case 90:
				if (statusText.getVisibility() == View.GONE) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)statusText.getLayoutParams();
					params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

					params.setMargins(0, 0, 0, 0);
					statusText.setLayoutParams(params);

					statusText.setRotation(lastRotation);
					uiHandler.postDelayed(showStatusRunnable, 0);
				}
				break;
			case 180:
				if (statusText.getVisibility() == View.GONE) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)statusText.getLayoutParams();
					params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

					params.setMargins(0, 0, 0, 30);
					statusText.setLayoutParams(params);

					statusText.setRotation(lastRotation);
					uiHandler.postDelayed(showStatusRunnable, 0);
				}
				break;
		}
	}

	/**
	 * True when the controller enumerated at least one front-facing camera id.
	 */
	public boolean hasFocusAreas() {
		ArrayList<Integer> frontList = cameraController.getFrontCameraIds();
		return (null != frontList && frontList.size() > 0);
	}

	/**
	 * Hides the status, cancels pending indicator runnables and switches the controller to the
	 * given camera id. Clearing the in-progress flag lets the next launchPreview open the newly
	 * selected camera.
	 */
	public void resetFocus(int id) {
		if (statusText != null) {
			statusText.clearAnimation();
			statusText.setVisibility(View.GONE);
		}
		// no interference during the camera transition
		uiHandler.removeCallbacks(clearFocusRunnable);
		uiHandler.removeCallbacks(flashMeteringAreaRunnable);
		uiHandler.removeCallbacks(fadeMeteringAreaRunnable);
		cameraController.selectCameraById(id);
		cameraController.setInProgress(false);
	}

	/**
	 * Rotates the given pix Image by the specifies degree count.
	 * <p>
	 * The degree count must be a multiple of 90 (ex. 90, 180, 270); otherwise,
	 * the degrees are ignored.
	 * 
	 * @param origPix
	 *            - Pix to rotate via degrees.
	 * @param degrees
	 * 
	 * @return the rotated version of the Pix image or a clone of the original
	 *         image if the degree count is invalid.
	 */
	protected static Pix rotatePix(Pix origPix, int degrees) {
		// Only exactly 90, 180 and 270 take a rotation branch; values such as 0, -90 or 450 fall
		// through to the clone.
		Pix result = null;
		if (degrees == 90) {
			Log.d("CaptureFragment", "Rotating 90 degrees counter-clockwise");
			result = Rotate.a(origPix, -1);
		} else if (degrees == 180) {
			Log.d("CaptureFragment", "Rotating 180 degrees");
			result = Rotate.a(origPix);
		} else if (degrees == 270) {
			Log.d("CaptureFragment", "Rotating 90 degrees clockwise");
			result = Rotate.a(origPix, 1);
		} else {
			result = origPix.clone();
		}
		return result;
	}

	// create the container for the capture UI
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The FrameLayout and context are created here, before onActivityCreated runs
		// configureCapture, which adds views to the container and builds views from the context.
		Log.d("CaptureFragment", "onCreateView");
		previewContainer = new FrameLayout(getActivity());
		context = getActivity();
		return previewContainer;
	}

	// request the camera permission if it has not been granted
	@Override
	public void onAttach(Activity activity) {
		// If the camera permission is missing, a request is made with request code 2056; attaching
		// does not wait for the answer.
		super.onAttach(activity);
		Log.d("CaptureFragment", "onAttach");

		if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity,
					new String[]{Manifest.permission.CAMERA},
					2056);
		}
	}

	/**
	 * Must run before onActivityCreated: configureCapture is called there only when all three
	 * values are non-null.
	 */
	public void setCaptureCallbacks(CaptureListener captureStateListener,
			ItemsCallback resultSink, MobileImagingParms captureSettings){
		Log.d("CaptureFragment", "Configure capture fragment");
		this.captureStateListener = captureStateListener;
		this.resultSink = resultSink;
		this.captureSettings = captureSettings;
	}

	public void setCaptureListener(PreviewFrameListener newListener){
		captureListener = newListener;
	}

	/**
	 * Opens the camera and overlays, sizes and lays out the preview, hooks frame notifications
	 * from the texture and starts the preview. An IOException from setPreviewTexture is rethrown
	 * unchecked, and the grid is raised last so it sits above everything.
	 */
	public void startPreviewTexture(SurfaceTexture surface) {
		this.launchPreview();
		cameraController.updatePreviewSize(previewContainer);
		cameraController.layoutPreview(previewContainer);

		surface.setOnFrameAvailableListener(new FrameAvailableListener(this));
		try {
			cameraController.getCamera().setPreviewTexture(surface);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		cameraController.startPreview();
		updateGridOverlay();
	}

	/**
	 * Applies only in OpenGL mode, with null replaced by a default Vector3D. The second and third
	 * components yield a 3x3 matrix stored in 9 floats that the renderer uses, and the vector is
	 * kept for the "whitepoint" option at capture.
	 */
	public void setWhiteBalance(Vector3D correction) {
		if (cameraController.getPreviewMode() == CameraController.PreviewMode.OpenGLPreview) {
			if (correction == null) {
				correction = new Vector3D();
			}
			whiteBalance = correction;
			float[] whiteMatrix = new float[9];
			WhiteBalance.calculateWhiteMatrix(correction.second, correction.third, whiteMatrix);
			glRenderer.setWhiteBalanceMatrix(whiteMatrix);
		}
	}

	// view showing the focus area
	class FocusAreaView extends View {
		/**
		 * Draws the focusArea outline (2 px stroke) and the four filled ticks; the rects must be
		 * set before the view is added, since onDraw reads them without null checks.
		 */
		Paint strokePaint = new Paint();
		Paint tickPaint = new Paint();

		public FocusAreaView(Context context) {
			super(context);
		}
		@Override
		public void onDraw(Canvas canvas)  
		{
			strokePaint.setColor(Color.YELLOW);
			tickPaint.setColor(Color.YELLOW);
			strokePaint.setStrokeWidth(2);
			strokePaint.setStyle(Paint.Style.STROKE);

			canvas.drawRect(focusArea.left, focusArea.top, focusArea.right, focusArea.bottom, strokePaint);
			canvas.drawRect(focusTickTop.left, focusTickTop.top, focusTickTop.right, focusTickTop.bottom, tickPaint);
			canvas.drawRect(focusTickBottom.left, focusTickBottom.top, focusTickBottom.right, focusTickBottom.bottom, tickPaint);
			canvas.drawRect(focusTickLeft.left, focusTickLeft.top, focusTickLeft.right, focusTickLeft.bottom, tickPaint);
			canvas.drawRect(focusTickRight.left, focusTickRight.top, focusTickRight.right, focusTickRight.bottom, tickPaint);
		}
	}

	// view showing the metering area
	class MeteringAreaView extends View {
		/**
		 * Same layout as the focus view but with a 4 px stroke, drawn from the metering rects that
		 * only lockFocusAndExposure sets.
		 */
		Paint strokePaint = new Paint();
		Paint tickPaint = new Paint();

		public MeteringAreaView(Context context) {
			super(context);
		}

		@Override
		public void onDraw(Canvas canvas)  
		{
			strokePaint.setColor(Color.YELLOW);
			tickPaint.setColor(Color.YELLOW);
			strokePaint.setStrokeWidth(4);
			strokePaint.setStyle(Paint.Style.STROKE);

			canvas.drawRect(meteringRect.left, meteringRect.top, meteringRect.right, meteringRect.bottom, strokePaint);
			canvas.drawRect(meteringTickTop.left, meteringTickTop.top, meteringTickTop.right, meteringTickTop.bottom, tickPaint);
			canvas.drawRect(meteringTickBottom.left, meteringTickBottom.top, meteringTickBottom.right, meteringTickBottom.bottom, tickPaint);
			canvas.drawRect(meteringTickLeft.left, meteringTickLeft.top, meteringTickLeft.right, meteringTickLeft.bottom, tickPaint);
			canvas.drawRect(meteringTickRight.left, meteringTickRight.top, meteringTickRight.right, meteringTickRight.bottom, tickPaint);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Without all three values the capture is never configured and cameraController stays
		// null.
		super.onActivityCreated(savedInstanceState);
		if (null != captureSettings
				&& null != captureStateListener
				&& null != resultSink)
		{
			this.configureCapture();
		}
		Log.d("CaptureFragment", "onActivityCreated");
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * A long press runs lockFocusAndExposure at the press position, truncated to whole pixels.
		 */
		@Override
		public void onLongPress(MotionEvent e) {
			longPressFocus = true;
			Log.d("Gesture Listener", "long press");                
			lockFocusAndExposure((int) e.getX(), (int) e.getY());
		}
	}
}
