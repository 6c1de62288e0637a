/*
 * Runs the camera capture screen: it reads a MobileImagingParms from the launching intent,
 * inflates a layout that must contain a CaptureFragment, and shows or hides the flash,
 * camera-menu, batch, motion and white-balance controls according to its boolean properties and
 * tuning options. The fragment drives the screen through callbacks. onFocusLocked builds the
 * flash-mode list, onStateChanged updates the prompt, onViewportChanged rotates the controls, and
 * onItemsReady returns the result and finishes. Rotation animations take and release a counted
 * lock, so a rotation that arrives while controls are still turning is applied once the last
 * animation ends. Several of the visibility flags are static, so every instance of this class in
 * the process shares them.
 */
package com.dranotia.imaging.mobile.capture;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.ui.resources.DrawableResourceIds;
import app.print.ids.ViewIds;
import app.ui.resources.LayoutResourceIds;
import app.print.ids.MenuLayoutResources;
import app.ui.resources.StringResourceIds;

import com.dranotia.imaging.mobile.activities.CaptureStates;
import com.dranotia.imaging.mobile.activities.MobileImagingParms;
import com.dranotia.imaging.mobile.api.AdvancedImagingActivity;
import com.dranotia.imaging.mobile.capture.fragment.CaptureFragment;
import com.dranotia.imaging.mobile.capture.fragment.ItemsCallback;
import com.dranotia.imaging.mobile.capture.fragment.CaptureListener;
import com.dranotia.imaging.mobile.whitebalance.LabWheel;

import java.util.ArrayList;
import java.util.List;

public class CaptureActivity extends AdvancedImagingActivity implements SeekBar.OnSeekBarChangeListener, ActionBar.OnNavigationListener,
      CaptureListener, ItemsCallback {
   /**
    * Static visibility flags, set in onCreate and initWhiteBalance from the capture parameters.
    * Because they are static, a value changed later, such as showFlash cleared in setFlashModes or
    * showCameraSelection cleared in onFocusLocked, is still in effect for any later instance until
    * onCreate or initWhiteBalance sets it again.
    */
   protected static boolean showCameraMenu;
   protected static boolean showBatchModeControl;
   protected static boolean showFlash;
   protected static boolean showCameraSelection;
   protected static boolean showWhiteBalanceControl;
   protected static boolean alternateCaptureUi;
   private Menu optionsMenu;
   
   protected CaptureFragment captureFragment;
   MobileImagingParms captureParams;

   /**
    * Angle the controls were last rotated to, normalised to 0..359 by onViewportChanged.
    * setControlsVisible(false) resets it to 0. releaseRotationLock compares it with orientation to
    * find out whether a newer rotation is still pending.
    */
   private int currentRotation;
   protected boolean whiteBalanceEnabled = false;
   /**
    * Counts the rotation animations that have started and not yet ended. It is changed only inside
    * synchronized(lock). The catch-up rotation in releaseRotationLock runs only when it falls back
    * to 0.
    */
   private int lockCount = 0;
   protected final Object lock = new Object();

   /**
    * Button text captured the first time a count is shown, so that repeated calls append only one
    * " (n)" suffix and do not stack them.
    */
   private CharSequence finishLabel = null;
   /**
    * Flash modes the camera supports, in display order. The list adapters, the action-bar
    * navigation position and selectedFlashIndex all index into this list.
    */
   protected List<FlashMode> flashModes = new ArrayList<FlashMode>();
   boolean animationRunning = false;
   boolean modeSelected = false;

   /**
    * Position in flashModes last picked through action-bar navigation. setFlashModes uses it to
    * restore the choice when the list is rebuilt.
    */
   int selectedFlashIndex = 0;
   protected boolean captureOnly = false;
   protected boolean motionUiEnabled = false;

   /**
    * orientation is the most recent rotation reported to onViewportChanged. cameraOrientation is
    * the display rotation read from the fragment in onFocusLocked.
    */
   int orientation = 0, cameraOrientation = 0;

   Handler handler = new Handler();
   /**
    * Drawable ids indexed 0 to 3 as auto, on, off and torch. Only flashIconId reads this array.
    */
   int [] flashIconIds;
   
   ImageButton captureButton;
   CompoundButton batchCaptureButton;
   Button finishButton;

   ListView flashList; 
   LinearLayout advMenuList;
   ImageButton flashIcon, motionButton, antishakeButton, advMenuButton;
   SeekBar motionBar, dampBar;
   ImageView flashMenuTriangle;

   TextView motionBarValue, motionLabel, intervalView, dampBarValue, whiteBalanceText, countdownView;

   protected TextView promptText;
   View camSwitchIcon;

   Button startWhiteBalanceBtn, stopWhiteBalanceBtn, resetWhiteBalanceBtn;
   LabWheel whiteBalanceWheel;
   
   CompoundButton batchIconOn, batchIconOff;

   /**
    * Hide tasks for the flash list and the advanced menu. onTouch and setFlashModes remove them
    * from handler when they close those views directly, so a stale task does not act later.
    */
   Runnable hideFlashListTask = new HideFlashListRunnable(this);

   
   Runnable hideAdvMenuTask = new HideMenuRunnable(this);

   Runnable rotateFlashListTask = new RotateFlashListRunnable(this);

   private View.OnTouchListener touchListener = new ColorWheelTouchListener(this);
   


   /**
    * Reads the white-balance property, allows OpenGL in the fragment only when that property is
    * on, and fetches the five white-balance views. Listeners are attached only when all five
    * exist. setControlsVisible later consults whiteBalanceEnabled before it touches any of these
    * views.
    */
   private void initWhiteBalance() {
      showWhiteBalanceControl = captureParams.getBooleanProperty("showControl_precapWhitebalance", false);
      captureFragment.setOpenGlAllowed(showWhiteBalanceControl);
      
      // fetch views
      whiteBalanceText = (TextView) findViewById(ViewIds.whiteBalanceText);
      startWhiteBalanceBtn = (Button) findViewById(ViewIds.startWhiteBalanceBtn);
      stopWhiteBalanceBtn = (Button) findViewById(ViewIds.stopWhiteBalanceBtn);
      resetWhiteBalanceBtn = (Button) findViewById(ViewIds.resetWhiteBalanceBtn);
      whiteBalanceWheel = (LabWheel) findViewById(ViewIds.whiteBalanceWheel);

      // make sure they are all there
      whiteBalanceEnabled = whiteBalanceWheel != null && whiteBalanceText != null && 
            startWhiteBalanceBtn != null && resetWhiteBalanceBtn != null && stopWhiteBalanceBtn != null;
            
      // If any of the five views is missing from the layout, white balance stays disabled and none
      // of its views get listeners.
      if (!whiteBalanceEnabled) {
         return;   
      }
      // set touch listener on color wheel
      whiteBalanceWheel.setOnTouchListener(touchListener);
      
      // set button click listeners
      if (startWhiteBalanceBtn != null && stopWhiteBalanceBtn != null && whiteBalanceText != null) {
         startWhiteBalanceBtn.setOnClickListener(new StartWhiteBalanceClickListener(this));
         
         stopWhiteBalanceBtn.setOnClickListener(new StopWhiteBalanceClickListener(this));
         
         resetWhiteBalanceBtn.setOnClickListener(new ResetColorClickListener(this));
      }
   }
   
   /**
    * Rebuilds flashModes from the camera's supported mode strings and updates either the
    * action-bar list (alternate UI) or the on-screen flash icon and list. A null list is logged
    * and treated as empty. Off is always offered once at least one of auto, on or torch is
    * present.
    */
   private void setFlashModes(List<String> pList) {
      boolean hasTorch = false, hasOn = false, hasAuto = false;
      flashModes.clear();
      if (pList == null) {
         Log.w("CaptureActivity", "setFlashModes: null mCamera.getParameters().getSupportedFlashModes()");
      } else {
         Log.v("CaptureActivity", "setFlashModes: pList = mCamera.getParameters().getSupportedFlashModes()");
         hasTorch = pList.contains(Camera.Parameters.FLASH_MODE_TORCH);
         hasOn = pList.contains(Camera.Parameters.FLASH_MODE_ON);
         hasAuto = pList.contains(Camera.Parameters.FLASH_MODE_AUTO);
      }
      // With no auto, on or torch support, flash controls are turned off for good. The static
      // showFlash is cleared, and the layout-specific flash widgets are hidden or the action bar
      // is adjusted.
      if ((!hasTorch) && (!hasOn) && (!hasAuto)) {
         showFlash = false;
         
         // Alternate UI without a camera menu hides the action bar. Alternate UI with a camera
         // menu keeps list navigation, using an adapter over the now-empty flashModes. The classic
         // UI removes the pending hide task and hides the flash icon, list and triangle.
         if (!showCameraMenu && alternateCaptureUi) {
            getSupportActionBar().hide();
         } else if (showCameraMenu && alternateCaptureUi) {         
            ActionBar bar = getSupportActionBar();
            FlashModeAdapter flashModeAdapter = new FlashModeAdapter(bar.getThemedContext(), LayoutResourceIds.flash_row, flashModeNames());
            bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            bar.setListNavigationCallbacks(flashModeAdapter, this);
         } else {
            handler.removeCallbacks(hideFlashListTask);
            flashList.setVisibility(View.GONE);
            flashIcon.clearAnimation();            
            flashIcon.setVisibility(View.GONE);
            flashMenuTriangle.setVisibility(View.GONE);
         }
         return;
      }
      // Modes are added in the order auto, on, off, torch, the same order as flashIconIds. The
      // adapters and the navigation callback address flashModes by position.
      if (hasAuto) { 
         flashModes.add(new FlashMode(com.dranotia.imaging.mobile.activities.FlashMode.eFLASH_AUTO)); 
      }
      if (hasOn) { 
         flashModes.add(new FlashMode(com.dranotia.imaging.mobile.activities.FlashMode.eFLASH_ON)); 
      }
      flashModes.add(new FlashMode(com.dranotia.imaging.mobile.activities.FlashMode.eFLASH_OFF));
      if (hasTorch) { 
         flashModes.add(new FlashMode(com.dranotia.imaging.mobile.activities.FlashMode.eTORCH_ON)); 
      }

      // flashModes holds at least two entries on this path, because off is added next to at least
      // one other mode.
      if (flashModes.size() > 1 && showFlash && alternateCaptureUi) {
         getSupportActionBar().show();
      }
      
      if (flashModes.size() > 1 && showFlash && !alternateCaptureUi) {
         // Rotates the flash icon, advanced-menu button and camera-switch icon from the last
         // viewport rotation to the display rotation, so they line up after the list is rebuilt.
         RotateAnimator myAnimation = new RotateAnimator(orientation, cameraOrientation, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, null);
         flashIcon.startAnimation(myAnimation);
         advMenuButton.startAnimation(myAnimation);
         camSwitchIcon.startAnimation(myAnimation);

         flashIcon.setVisibility(View.VISIBLE);
         // Reapplies a mode that was chosen earlier through navigation. Because the list is
         // rebuilt in the same order, the index still points at the same mode when the supported
         // set is unchanged.
         if (modeSelected) {
            captureFragment.setFlashMode(flashModes.get(selectedFlashIndex).mode);
         }
      }

      if (showFlash && alternateCaptureUi) {
         ActionBar bar = getSupportActionBar();
         FlashModeAdapter flashModeAdapter = new FlashModeAdapter(bar.getThemedContext(), LayoutResourceIds.flash_row, flashModeNames());
         bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
         bar.setListNavigationCallbacks(flashModeAdapter, this);
         bar.setSelectedNavigationItem(selectedFlashIndex);
      }
      
      if (flashIcon != null) {
         if (showFlash && !alternateCaptureUi) {
            Log.d("CaptureActivity", "flashicon checking flash list");
            if (!flashModes.isEmpty()) {
               Log.d("CaptureActivity", "flashicon flash list is not empty");
               
               FlashModeAdapter aa = new FlashModeAdapter(this, LayoutResourceIds.flash_row, 
                     flashModeNames());
               flashList.setAdapter(aa);
               
               // Finds the fragment's current mode in the rebuilt list by enum identity, then
               // selects that row and shows its icon. When the current mode is absent, for example
               // torch on a camera without torch, nothing is selected.
               if (captureFragment.getFlashMode() != null) {
                  int selection = -1;
                  for (int i = 0; i < flashModes.size(); i++) {
                     if (flashModes.get(i).mode == captureFragment.getFlashMode()) {
                        selection = i;
                        break;
                     }
                  }
                  if (selection >= 0) {
                     flashList.setSelection(selection);
                     captureFragment.setFlashMode(flashModes.get(selection).mode);
                     flashIcon.setImageResource(flashIconId(flashModes.get(selection).mode));
                  }
               }
               flashList.setOnItemClickListener(new FlashModeSelectListener(this));
            }
         } else {
            flashList.setVisibility(View.GONE);
            flashMenuTriangle.setVisibility(View.GONE);
            flashIcon.setVisibility(View.GONE);
            
            if (!showFlash) {
               getSupportActionBar().hide();
            }
         }
      }
   }
   
   /**
    * Once capture begins, batch controls and the camera-switch icon are hidden and the finish and
    * capture buttons are shown. setControlsVisible(true) then decides batch and prompt visibility
    * from the captured count.
    */
   @Override
   public void onCaptureStarted() {
      batchCaptureButton.setVisibility(View.GONE);
      batchIconOff.setVisibility(View.GONE);
      batchIconOn.setVisibility(View.GONE);
      if (camSwitchIcon != null) {
         camSwitchIcon.setVisibility(View.GONE);
      }
      if (finishButton != null) {
         finishButton.setVisibility(View.VISIBLE);
      }
      captureButton.setVisibility(View.VISIBLE);
      setControlsVisible(true);
   }

   /** Releases the rotation lock; once no animation holds it, applies any 
    * rotation that arrived in the meantime 
    */
   protected synchronized void releaseRotationLock() {
      synchronized (lock) {
         lockCount--;
         // Example: while a 0→90 turn runs, a report of 180 sets orientation to 180 but is skipped
         // because animationRunning is set. When the last animation ends, lockCount reaches 0 and
         // currentRotation is 90, so onViewportChanged(90, 180) runs the catch-up turn.
         if ((lockCount == 0) && (currentRotation != orientation)) {
            onViewportChanged(currentRotation, orientation);
         }
      }
   }
  
   /** Acquires rotation lock
    */
   protected synchronized void acquireRotationLock() {
      synchronized (lock) {
         lockCount++;
      }
   }
   
   /**
    * Flips the fragment's anti-shake setting, then updates either the options-menu title
    * (alternate UI) or the button image (classic UI). It does nothing unless showCameraMenu is
    * set. When anti-shake is on, the title is cam_antishake and the button shows
    * antishake_button_off.
    */
   void toggleAntishake() {
      if (showCameraMenu && alternateCaptureUi) {
         MenuItem antishakeItem = optionsMenu.findItem(ViewIds.menu_cam_antishake);
         captureFragment.setAntiShake(!captureFragment.isAntiShakeEnabled());
         if (captureFragment.isAntiShakeEnabled()) {
            antishakeItem.setTitle(StringResourceIds.cam_antishake);
         } else {
            antishakeItem.setTitle(StringResourceIds.cam_shake);
         }
      }
      
      if (showCameraMenu && !alternateCaptureUi) {
         captureFragment.setAntiShake(!captureFragment.isAntiShakeEnabled());
         if (captureFragment.isAntiShakeEnabled()) {
            antishakeButton.setImageResource(DrawableResourceIds.antishake_button_off);
         } else {
            antishakeButton.setImageResource(DrawableResourceIds.antishake_button_on);
         }
      }
   }

   /** Updates the UI to show countdown progress 
    */
   @Override
   public void onCountdownTick(int remaining) {
      // A negative value hides the countdown and zero shows empty text. Positive values are shown
      // after integer division by 1000, so 2500 shows "2" and 999 shows "0".
      if (countdownView == null) {
         return;
      }
      
      if (remaining < 0) {
         countdownView.setVisibility(View.GONE);
         return;
      }
         
      countdownView.setVisibility(View.VISIBLE);
      if (remaining == 0) {
         countdownView.setText("");
      } else {
         countdownView.setText(String.valueOf(remaining / 1000));
      }
   }
   
   // Implementation =============================================================================
   @Override
   public void onCreate(Bundle savedInstanceState) {      
      // Builds the whole screen from the intent's "parms" extra. That extra must be present, since
      // its properties are read right away. If the layout has no capture fragment, the activity
      // cancels immediately. Otherwise it wires every optional control that the layout provides.
      Log.d("CaptureActivity", "onCreate()");
      super.onCreate(savedInstanceState);

      // get capture parameters and configure UI based on them
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
      Intent intent = getIntent();
      // Also returned unchanged under "parms" whenever the activity ends with a non-OK result.
      captureParams = (MobileImagingParms) intent.getParcelableExtra("parms");

      // determine what controls are visible
      showFlash = captureParams.getBooleanProperty("showControl_flash", false);
      showCameraSelection = captureParams.getBooleanProperty("showControl_cameraSelection", false);
      showCameraMenu = captureParams.getBooleanProperty("showControl_cameraMenu", false);
      alternateCaptureUi = captureParams.getBooleanProperty("showAlternateCaptureUI", false);
      
      // allow caller to specify different layout
      int layoutId = LayoutResourceIds.lxk_mobile_imaging_capture;
      // A tuning option can replace the layout with one given by its integer resource id. A
      // malformed value is logged and the default layout is kept.
      String tuning = captureParams.getTuningOpt("captureActivityLayoutId");
      if (tuning != null) {
         try {
            layoutId = Integer.parseInt(tuning);
         } catch (NumberFormatException e) {
            Log.e("CaptureActivity", "badly formatted capture layout id " + tuning);
         }
      }
      setContentView(layoutId);
      
      // find capture fragment and bail if not found
      captureFragment = (CaptureFragment) getSupportFragmentManager().findFragmentById(ViewIds.lxkCaptureFragment);
      // Without the fragment, no controls are wired. onItemsReady with RESULT_CANCELED finishes
      // the activity, and onCreateOptionsMenu checks for a null fragment for this reason.
      if (captureFragment == null) {
         Log.e("CaptureActivity", "No capture fragment in activity layout");
         onItemsReady(Activity.RESULT_CANCELED, null);
         return;
      }
      captureFragment.setCaptureCallbacks(this, this, captureParams);
      // In diskless mode, the fragment also reports captures to the imaging component.
      if(captureParams.isDisklessModeEnabled()){
          captureFragment.setCaptureListener(getImagingComponent());
      }

      captureOnly = intent.getBooleanExtra("captureOnly", false);

      // This order must match the indexes used by flashIconId: auto, on, off, torch.
      flashIconIds = new int[] { DrawableResourceIds.device_access_flash_automatic,
                                    DrawableResourceIds.device_access_flash_on,
                                    DrawableResourceIds.device_access_flash_off,
                                    DrawableResourceIds.device_access_torch_on };      

      flashList = (ListView) this.findViewById(ViewIds.flashList);
      flashIcon = (ImageButton) this.findViewById(ViewIds.flash_icon);
      flashMenuTriangle = (ImageView) this.findViewById(ViewIds.flashMenuTriangle);
      motionButton = (ImageButton) this.findViewById(ViewIds.motion_button);
      antishakeButton = (ImageButton) this.findViewById(ViewIds.antishake_button);
      advMenuButton = (ImageButton) this.findViewById(ViewIds.advmenu_button);
      advMenuList = (LinearLayout) this.findViewById(ViewIds.adv_menu_list);
      
      // With neither flash nor camera menu, the action bar and both entry buttons are hidden.
      if (!showFlash && !showCameraMenu) {
         getSupportActionBar().hide();
         
         if (flashIcon != null) {
            flashIcon.setVisibility(View.GONE);
         }
   
         if (advMenuButton != null) {
            advMenuButton.setVisibility(View.GONE);
         }
      }

      // In the classic UI, flash is controlled by the on-screen icon and list, so the action bar
      // is not needed.
      if (!alternateCaptureUi && showFlash) {
         getSupportActionBar().hide();
      }

      final RelativeLayout toolbar = (RelativeLayout) findViewById(ViewIds.toolbar);
      // The toolbar is dropped only when the classic UI has no control to put in it.
      if (!alternateCaptureUi && !showFlash && !showCameraSelection && !showCameraMenu) {
         toolbar.setVisibility(View.GONE);
      }
      
      this.setTitle(StringResourceIds.capture_title);

      
      // set up motion-related UI
      motionBarValue = (TextView) findViewById(ViewIds.motionBarValue);
      motionLabel = (TextView) findViewById(ViewIds.motion);
      intervalView = (TextView) findViewById(ViewIds.interval);
      motionBar = (SeekBar) findViewById(ViewIds.motionBar);
      dampBarValue = (TextView) findViewById(ViewIds.dampBarValue);
      dampBar = (SeekBar) findViewById(ViewIds.dampBar);
      
      countdownView = (TextView) findViewById(ViewIds.countdownView);
      
      captureButton = (ImageButton) this.findViewById(ViewIds.cam_button1);
      captureButton.setOnClickListener(new TakePictureClickListener(this));
      
      promptText = (TextView)findViewById(ViewIds.promptText);

      initWhiteBalance();
      
      // With flash controls shown, automatic torch is turned off in the fragment, leaving the
      // chosen mode to the flash selection.
      if (showFlash) {
         captureFragment.setAutoTorch(false);
      }
      
      // batch capture controls
      showBatchModeControl = captureParams.getShowBatchModeControl();
      batchCaptureButton = (CompoundButton)findViewById(ViewIds.batch_capture_button);
      batchIconOff = (CompoundButton)findViewById(ViewIds.batch_icon_off);
      batchIconOn = (CompoundButton)findViewById(ViewIds.batch_icon_on);
      // The two batch icon buttons are wired only when the batch toggle exists, so the layout is
      // expected to provide all three together.
      if (batchCaptureButton != null) {
         batchCaptureButton.setChecked(captureFragment.isBatchCaptureEnabled());
         
         batchCaptureButton.setOnCheckedChangeListener(new BatchCaptureCheckedListener(this));
         
         batchIconOff.setOnClickListener(new BatchCaptureOffClickListener(this));

         batchIconOn.setOnClickListener(new BatchCaptureOnClickListener(this));
      }
      
      finishButton = (Button) findViewById(ViewIds.finish);
      if (finishButton != null) {
         finishButton.setOnClickListener(new FinishClickListener(this));
      } 
      
      camSwitchIcon = this.findViewById(ViewIds.cam_switch_icon);
      if (camSwitchIcon != null) {
         camSwitchIcon.setOnClickListener(new ResetFlashClickListener(this));
      }
      
      if (advMenuButton != null) {
         advMenuButton.setOnClickListener(new ToggleMenuClickListener(this));
      }
      
      if (motionButton != null) {
         motionButton.setOnClickListener(new ToggleMotionUiClickListener(this));
      }
      
      if (antishakeButton != null) {
         antishakeButton.setOnClickListener(new ToggleAntishakeClickListener(this));
      }
      
      // The bars start from the fragment's current values. A threshold of 250 shows "0.2500", and
      // a damping of 40 shows (100 - 40) / 10 = "6.0000", matching the formatting in
      // onProgressChanged.
      motionBar.setProgress(captureFragment.getAntiShakeThreshold());
      dampBar.setProgress(captureFragment.getDampingPercent());
      motionBarValue.setText(String.format("%.4f", (double)captureFragment.getAntiShakeThreshold() / 1000.0));
      dampBarValue.setText(String.format("%.4f", (double)(100.0f - (float)captureFragment.getDampingPercent()) / 10.0));
      dampBar.setOnSeekBarChangeListener(this);
      motionBar.setOnSeekBarChangeListener(this);
      motionUiEnabled = captureParams.getBooleanProperty("enableMotionUI", false);
      setMotionUiVisible(motionUiEnabled);
      if (motionUiEnabled) {
         motionLabel.setVisibility(View.VISIBLE);
      } else {
         motionLabel.setVisibility(View.GONE);
      }

      // The literal "default" keeps the prompt text from the layout.
      String tunedPromptText = captureParams.getTuningOpt("capturePromptText");
      if (tunedPromptText != null && !tunedPromptText.equals("default")) {
         promptText.setText(tunedPromptText);
      }
      
      /* Tuning option to lock the orientation of the capture app to landscape */
      String forceLandscape = captureParams.getTuningOpt("forceCaptureOrientation");
      // Only the value "landscape", in any letter case, locks capture orientation. Any other value
      // is ignored.
      if (forceLandscape != null && forceLandscape.equalsIgnoreCase("landscape")) {
          captureFragment.setCaptureLocked(true);
      }

      if (flashIcon != null) {
         Log.d("CaptureActivity", "have flashicon");
         flashIcon.setOnClickListener(new ToggleFlashListClickListener(this));
      }
      
      // A touch on the capture area reaches onTouch through ControlsTouchListener, which closes
      // any open flash list or advanced menu.
      if ((flashList != null) || (advMenuList != null)) {
         final RelativeLayout v = (RelativeLayout) findViewById(ViewIds.camera_capture);      
         v.setOnTouchListener(new ControlsTouchListener(this));
      }
      
      // With the camera menu shown, the anti-shake button image starts out matching the fragment's
      // current setting, as toggleAntishake would set it.
      if (!showCameraMenu) {
         if (advMenuButton != null) {
            advMenuButton.setVisibility(View.GONE);
         }
      } else if (antishakeButton != null) {
         if (captureFragment.isAntiShakeEnabled()) {
            antishakeButton.setImageResource(DrawableResourceIds.antishake_button_off);
         } else {
            antishakeButton.setImageResource(DrawableResourceIds.antishake_button_on);
         }
      }      
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // The menu is built only in the alternate UI when the camera menu or flash is shown. In
      // every case it returns true, including when onCreate bailed out for lack of a fragment.
      if (captureFragment == null) {
         return true;
      }

      Log.v("CaptureActivity", "onCreateOptionsMenu cameraMenu="+(showCameraMenu ? "true" : "false"));
      // optionsMenu is stored only on this path, and toggleAntishake reads it only under the same
      // alternate-UI and camera-menu condition.
      if ((showCameraMenu || showFlash) && alternateCaptureUi) {
         this.optionsMenu = menu;
         
         getMenuInflater().inflate(MenuLayoutResources.camera_controls, menu);
         if (!showCameraMenu) {
            menu.removeItem(ViewIds.menu_cam_antishake);
            menu.removeItem(ViewIds.menu_cam_motion_UI);
         }
         
         if (showFlash && alternateCaptureUi) {
            ActionBar bar = getSupportActionBar();
            FlashModeAdapter flashModeAdapter = new FlashModeAdapter(bar.getThemedContext(), LayoutResourceIds.flash_row, flashModeNames());
            bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            bar.setListNavigationCallbacks(flashModeAdapter, this);
                     
            if (captureFragment.getFlashMode() != null) {
               int selection = -1;
               for (int i = 0; i < flashModes.size(); i++) {
                  if (flashModes.get(i).mode == captureFragment.getFlashMode()) {
                     selection = i;
                     break;
                  }
               }
               if (selection >= 0) {
                  bar.setSelectedNavigationItem(selection);
               }
            }
         }
      }      
      
      
      return true;
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back cancels through onItemsReady. Its cancel branch returns captureParams, not the
      // captured pictures passed here.
      if (KeyEvent.KEYCODE_BACK == keyCode) {
         Log.d("CaptureActivity", "Back pressed; cancelling");
         this.onItemsReady(Activity.RESULT_CANCELED, 
               captureFragment.getCapturedPictures());
         return true;            
      } else {
         return super.onKeyDown(keyCode, event);
      }
   }
   
   @Override
   public boolean onNavigationItemSelected(int itemPosition, long itemId) {
      // The position indexes flashModes directly, because every navigation adapter is built from
      // flashModeNames() in the same order.
      captureFragment.setFlashMode(flashModes.get(itemPosition).mode);
      selectedFlashIndex = itemPosition;
      return true;
   }
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The motion item toggles the slider block through setMotionUiVisible, which also records
      // the new state in motionUiEnabled.
      int id = item.getItemId();
      if (id == ViewIds.menu_cam_motion_UI) {
         setMotionUiVisible(!motionUiEnabled);
         return true;
      } else if (id == ViewIds.menu_cam_antishake) {
         toggleAntishake();
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }
      
   @Override
   public void onPause() {
      Log.d("CaptureActivity", "onPause()");
      super.onPause();
   }
   
   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      Log.v("CaptureActivity", "onPrepareOptionsMenu");
      
      return true;
   }
   
   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // The motion bar scales by 1000, so 250 becomes a threshold shown as "0.2500". Any other
      // seek bar is treated as the damping bar, so 40 shows (100 - 40) / 10 = "6.0000".
      if (seekBar == motionBar) {
         motionBarValue.setText(String.format("%.4f", (double)progress / 1000.0));
         captureFragment.setAntiShakeThreshold(progress);
      } else {
         dampBarValue.setText(String.format("%.4f", (double)(100.0f - (float)progress) / 10.0));
         captureFragment.setDamping(progress);
      }
   }
   
   @TargetApi(Build.VERSION_CODES.GINGERBREAD) @Override
   public void onResume() {
      super.onResume();
      // Each resume shows the controls again, which restores a state that onCaptureReset hid.
      setControlsVisible(true);
   }
   
   @Override
   public void onStop() {
      Log.d("CaptureActivity", "onStop()");
      super.onStop();
   }
   
   @Override 
   public void onFocusLocked() {
      // The supported flash modes are rebuilt when focus locks, because setFlashModes reads them
      // from the fragment's camera.
      setFlashModes(captureFragment.getSupportedFlashModes());
      if (captureFragment.hasFocusAreas() == false || captureFragment.hasPictureSizes() == false) {
         Log.d("CaptureActivity", "Disabling camera select control");
         // Camera selection needs both focus areas and picture sizes. Clearing the static flag
         // hides the switch icon in setControlsVisible and in any later instance of this class in
         // the process.
         CaptureActivity.showCameraSelection = false;
      }
      setControlsVisible(true);
      // The controls are then turned from the last reported viewport rotation to the display
      // rotation.
      cameraOrientation = captureFragment.getDisplayRotation();
      onViewportChanged(orientation, cameraOrientation);
   }
   
   @Override
   @SuppressLint("RtlHardcoded")
   @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
   public void onCaptureReset() {
      // Clears the batch control backgrounds, using the older API on versions before Jelly Bean.
      // It then shows the prompt at 14sp, left or start aligned, and hides the capture controls.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
         batchCaptureButton.setBackgroundDrawable(null);
         batchIconOff.setBackgroundDrawable(null);
         batchIconOn.setBackgroundDrawable(null);
      } else {
         batchCaptureButton.setBackground(null);
         batchIconOff.setBackground(null);
         batchIconOn.setBackground(null);
      }

      promptText.setTextSize(14.0f);
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
         promptText.setGravity(Gravity.LEFT);
      } else {
         promptText.setGravity(Gravity.START);
      }
   
      promptText.setVisibility(View.VISIBLE);
      // Hiding the controls also resets currentRotation to 0 and hides the fragment's focus
      // indicators.
      setControlsVisible(false);
   }
   
   /**
    * Shows or hides the damping and motion bars, their values and labels, and records the state so
    * the menu item can toggle it.
    */
   protected void setMotionUiVisible(boolean visible) {
      int visibility = visible ? View.VISIBLE : View.GONE;
      dampBar.setVisibility(visibility);
      motionBar.setVisibility(visibility);
      motionLabel.setVisibility(visibility);
      motionBarValue.setVisibility(visibility);
      intervalView.setVisibility(visibility);
      dampBarValue.setVisibility(visibility);
      motionUiEnabled = visible;
   }
   
   /**
    * Builds each flash row from flashModes by position, not from the strings passed to the
    * superclass. The two must stay in the same order.
    */
   class FlashModeAdapter extends ArrayAdapter<String> {
      public FlashModeAdapter(Context context, int textViewResourceId,
            String[] objects) {
         super(context, textViewResourceId, objects);
      }
      
      /**
       * A tuning option can replace the row layout by integer resource id. A malformed value is
       * logged and flash_row is used.
       */
      public View getFlashRowView(int position, View convertView, ViewGroup parent) {
         LayoutInflater inflater = getLayoutInflater();
         int layoutId = LayoutResourceIds.flash_row;
         String opt = captureParams.getTuningOpt("flashRowLayoutId");
         if (opt != null) {
            try {
               layoutId = Integer.parseInt(opt);
            } catch (NumberFormatException e) {
               Log.e("CaptureActivity", "badly formatted flash row layout id " + opt);
            }
         }
         // A fresh row is inflated on every call, and convertView is never reused.
         View row = inflater.inflate(layoutId, parent, false);
         TextView label = (TextView) row.findViewById(ViewIds.flashMode);
         label.setText(flashModes.get(position).toString());
         ImageView icon = (ImageView) row.findViewById(ViewIds.icon);
         // The icon follows the mode at this position.
         icon.setImageResource(flashIconId(flashModes.get(position).mode));
         return row;
      }

      @Override
      public View getDropDownView(int position, View convertView, ViewGroup parent) {
         return getFlashRowView(position, convertView, parent);
      }
      
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         return getFlashRowView(position, convertView, parent);
      }
   }

   @Override
   public boolean onTouch(MotionEvent event) {
      // Any touch on the capture area closes a visible flash list or advanced menu and cancels its
      // pending hide task.
      if ((flashList != null) || (advMenuList != null)) {
         if ((flashList != null) && (flashList.getVisibility() == View.VISIBLE)) {
            flashMenuTriangle.setVisibility(View.GONE);
            flashList.setVisibility(View.GONE); 
            handler.removeCallbacks(hideFlashListTask);
         }  
         if ((advMenuList != null) && (advMenuList.getVisibility() == View.VISIBLE)) {
            advMenuList.setVisibility(View.GONE);
            handler.removeCallbacks(hideAdvMenuTask);
         }
      }
      // Returns false in every case.
      return false;
   }
   
   @Override
   public void onStateChanged(CaptureStates.CaptureState newState) {
      // Only processing, stabilising, waiting for focus and taking a picture show a prompt. Every
      // other state hides it.
      int promptVisibility = View.GONE;
      switch (newState) {
      case eStateProcessing:
         promptText.setText(getString(StringResourceIds.processing));
         promptVisibility = View.VISIBLE;
         break;
      case eStateStabilizing:
         promptText.setText(getString(StringResourceIds.waiting_for_stable));
         promptVisibility = View.VISIBLE;
         break;
      case eStateWaitingForFocus:
         promptText.setText(getString(StringResourceIds.waiting_for_focus));
         promptVisibility = View.VISIBLE;
         break;
      case eStateTakingPicture:
         promptText.setText(getString(StringResourceIds.taking_picture));
         promptVisibility = View.VISIBLE;
         break;
      default:
         promptVisibility = View.GONE;
      }
      promptText.setVisibility(promptVisibility);
   }
   
   @Override
   public void onAccelerometer(float rawx, float rawy, float filtered) {
      // While the motion UI is shown, the damping value and interval labels display the raw x and
      // y readings. The filtered value is scaled by 1000, the same scale as the threshold, so 0.25
      // marks 250 on the motion bar.
      dampBarValue.setText(String.format("%.4f", rawx));
      intervalView.setText(String.format("%.4f", rawy));
      motionBar.setSecondaryProgress((int)(filtered * 1000.0f));
   }
   
   @Override
   public void onViewportChanged(int prevRotation, int newRotation) {
      // orientation is recorded even when no animation starts, so releaseRotationLock can catch up
      // later.
      orientation = newRotation;
      if (!animationRunning && (newRotation != currentRotation)) {
         // Wraps the end angle so the controls take the 90-degree path. 270→0 becomes 270→360, and
         // 0→270 becomes 0→-90. Both normalise back into currentRotation as 0 and 270.
         if ((prevRotation == 270) && (newRotation == 0)) {
            newRotation = 360;
         } else if ((prevRotation == 0) && (newRotation == 270)) {
            newRotation = -90;
         }
         Log.d("CaptureActivity", "ROTATE " + prevRotation + " --> " + newRotation);

         RotateAnimator anim0 = new RotateAnimator(prevRotation, newRotation, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, null),
                        anim1 = new RotateAnimator(prevRotation, newRotation, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, null),
                        anim2 = new RotateAnimator(prevRotation, newRotation, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, null),
                        anim3 = new RotateAnimator(prevRotation, newRotation, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, null);
         // Example: newRotation -90 gives (-90 + 360) % 360 = 270, and 360 gives 720 % 360 = 0.
         currentRotation = (newRotation + 360) % 360;
         startExitAnimations(anim0, anim1, anim2, anim3);

         Log.d("CaptureActivity","Setting curr rotation to " + prevRotation);
      }
   }
   
   /**
    * Turns a view about its centre over 500 ms with easing. fillAfter keeps the end angle after
    * the animation finishes. Without a listener argument, it reports its own start and end, which
    * drive animationRunning and the rotation lock.
    */
   class RotateAnimator extends RotateAnimation implements Animation.AnimationListener {
      String tag = "CaptureActivity.myRotate";
      public RotateAnimator(float start, float end, int pivotXType, float pivotXValue,
            int pivotYType, float pivotYValue, Animation.AnimationListener listener) {
         super(start, end, pivotXType, pivotXValue, pivotYType, pivotYValue);
   
         setDuration(500);
         setInterpolator(new AccelerateDecelerateInterpolator());
         setFillAfter(true);      
         if (listener == null) {
            setAnimationListener(this);
         } else {
            setAnimationListener(listener); 
         }
      }
      
      @Override
      public void onAnimationEnd(Animation arg0) {
         // Clears animationRunning first, so a catch-up rotation triggered by releaseRotationLock
         // is not skipped.
         animationRunning = false;
         releaseRotationLock();
         Log.d(tag, "***** Animation stopping *****");
      }
   
      @Override
      public void onAnimationRepeat(Animation arg0) {
      }
   
      @Override
      public void onAnimationStart(Animation arg0) {
         Log.d(tag, "----- Animation starting -----     animationRunning="+String.valueOf(animationRunning));
         acquireRotationLock();
      }
   
      
   }
   
   @Override
   public void onItemsReady(int resultCode, ArrayList<MobileImagingParms> items) {
      // An OK result carries the items: a list under "parmsList" when there are several, or a
      // single entry under "parms". Any other result code returns the original parameters. In both
      // cases the activity then finishes.
      Log.d("CaptureActivity", "capture finished");
      Intent i = new Intent();
      if (Activity.RESULT_OK == resultCode) {
        // An OK result with an empty list neither sets a result nor finishes the activity.
        if (items.size() > 0) {
         if (items.size() > 1) {
            i.putParcelableArrayListExtra("parmsList", items);
         } else {
            i.putExtra("parms", items.get(0));   
         }
         setResult(resultCode, i);
         finish();
        }
      } else {
         i.putExtra("parms", captureParams);
         setResult(resultCode, i);
         finish();         
      }
   }
   
   protected void setControlsVisible(boolean visible) {
      // Hiding stops animations and leaves the capture, switch, flash and advanced-menu buttons
      // INVISIBLE so they keep their layout space. The batch controls and finish button become
      // GONE.
      if (!visible) {
         currentRotation = 0;
         captureButton.clearAnimation();
         captureButton.setVisibility(View.INVISIBLE);
         if (batchCaptureButton != null) {
            batchCaptureButton.setVisibility(View.GONE);
         }
         batchIconOff.setVisibility(View.GONE);
         batchIconOn.setVisibility(View.GONE);
         if ((camSwitchIcon != null)&&(camSwitchIcon.getVisibility() == View.VISIBLE)) {
            camSwitchIcon.clearAnimation();
            camSwitchIcon.setVisibility(View.INVISIBLE);
         }
         if ((flashIcon != null)&&(flashIcon.getVisibility() == View.VISIBLE)) {
            flashIcon.clearAnimation();
            flashIcon.setVisibility(View.INVISIBLE);
         }
         if ((advMenuButton != null)&&(advMenuButton.getVisibility() == View.VISIBLE)) {
            advMenuButton.clearAnimation();
            advMenuButton.setVisibility(View.INVISIBLE);
         }
         if ((finishButton != null)&&(finishButton.getVisibility() == View.VISIBLE)) {
            finishButton.clearAnimation();
            finishButton.setVisibility(View.GONE);
         }
         captureFragment.hideFocusIndicators();
      } else {
         // Once anything has been captured, the finish button shows the count and batch mode can
         // no longer be changed. For example, "Finish" with three captures becomes "Finish (3)".
         if (captureFragment.getCapturedCount() > 0) {
            Log.d("CaptureActivity", "setting prompt to count " + captureFragment.getCapturedCount());
            if (finishLabel == null) {
               finishLabel = finishButton.getText();
            }
            finishButton.setText(finishLabel + " (" + captureFragment.getCapturedCount() + ")");
            promptText.setVisibility(View.GONE);
            if (batchCaptureButton != null) {
               batchCaptureButton.setVisibility(View.GONE);
            }
            batchIconOff.setVisibility(View.GONE);
            batchIconOn.setVisibility(View.GONE);
         } else {
            // Batch controls appear only before the first capture and only when the parameters
            // allow batch mode.
            if (showBatchModeControl) {
               batchCaptureButton.setVisibility(View.VISIBLE);
               batchIconOff.setVisibility(View.VISIBLE);
               batchIconOn.setVisibility(View.VISIBLE);
               promptText.setVisibility(View.GONE);
            } else {
               batchCaptureButton.setVisibility(View.GONE);
               batchIconOff.setVisibility(View.GONE);
               batchIconOn.setVisibility(View.GONE);
               promptText.setVisibility(View.GONE);
            }
         }
         if (camSwitchIcon != null) {
            if (showCameraSelection) {
               camSwitchIcon.setVisibility(View.VISIBLE);
            } else {
               camSwitchIcon.setVisibility(View.GONE);
            }
         }
         if (flashIcon != null) {
            // When flash is hidden, the icon becomes INVISIBLE rather than GONE, so the toolbar
            // layout does not shift.
            flashIcon.setVisibility(showFlash ? View.VISIBLE : View.INVISIBLE);
         }
         if (advMenuButton != null) {
            advMenuButton.setVisibility(showCameraMenu ? View.VISIBLE : View.GONE);
         }
         if (whiteBalanceEnabled) {
            if (showWhiteBalanceControl) {
               whiteBalanceText.setVisibility(View.VISIBLE);
               startWhiteBalanceBtn.setVisibility(View.VISIBLE);
               stopWhiteBalanceBtn.setVisibility(View.GONE);
               resetWhiteBalanceBtn.setVisibility(View.GONE);
            } else {
               whiteBalanceText.setVisibility(View.GONE);
               startWhiteBalanceBtn.setVisibility(View.GONE);
               stopWhiteBalanceBtn.setVisibility(View.GONE);
               resetWhiteBalanceBtn.setVisibility(View.GONE);
            }
            
         }
      }
   }
   
   /**
    * Labels in flashModes order, used for every adapter so that positions match the list.
    */
   private String[] flashModeNames() {
      String names[] = new String[flashModes.size()];
      for (int i = 0; i < flashModes.size(); i++) {
         names[i] = flashModes.get(i).toString();
      }
      return names;
   }

   /**
    * Icon resource for a flash mode.
    */
   int flashIconId(com.dranotia.imaging.mobile.activities.FlashMode mode) {
      // Maps a mode to its flashIconIds slot. Off and any other unlisted mode use slot 2.
      switch (mode) {
         case eFLASH_AUTO:
            return flashIconIds[0];
         case eFLASH_ON:
            return flashIconIds[1];
         case eTORCH_ON:
            return flashIconIds[3];
         default:
            return flashIconIds[2];
      }
   }

   /**
    * Only visible views are animated, and animationRunning is set only when an animation actually
    * starts.
    */
   private void startAnimationIfVisible(View v, Animation a) {
      if ((v != null) && (v.getVisibility() == View.VISIBLE)) {
         v.startAnimation(a);
         animationRunning = true;
      }
   }
   
   /**
    * Runs only when no rotation is in progress. The same Animation object is shared by several
    * views, so they turn in step: anim1 for the batch icons and finish button, anim2 for the
    * switch, flash and menu buttons, and anim3 for flash rows, motion and anti-shake.
    */
   protected void startExitAnimations(Animation an0, Animation anim1, Animation anim2, Animation anim3) {
      if (!animationRunning) {
         startAnimationIfVisible(captureButton, an0);
         startAnimationIfVisible(batchIconOff, anim1);
         startAnimationIfVisible(batchIconOn, anim1);
         startAnimationIfVisible(camSwitchIcon, anim2);
         startAnimationIfVisible(flashIcon, anim2);
         startAnimationIfVisible(advMenuButton, anim2);

         if (!alternateCaptureUi) {
            // rotate each row of the on-screen flash list as well
            for (int i = 0; i < flashList.getCount(); i++) {
               // Only rows that currently exist as child views are rotated. Missing children are
               // skipped.
               RelativeLayout row = (RelativeLayout) flashList.getChildAt(i);
               if (row != null) {
                  row.startAnimation(anim3);
                  animationRunning = true;
               }
            }            
         }
         startAnimationIfVisible(motionButton, anim3);
         startAnimationIfVisible(antishakeButton, anim3);
         startAnimationIfVisible(finishButton, anim1);
         // Any status text in the fragment is dismissed whenever a rotation begins.
         captureFragment.dismissStatusText();
         // animationRunning is set above only when an animation was started. The RotateAnimator
         // end callback clears it.
      }
   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {
   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
   }

   /**
    * Pairs a mode with its localised label, which is resolved once at construction. toString
    * returns the label, which flashModeNames and the list rows display.
    */
   class FlashMode {
      String label;
      com.dranotia.imaging.mobile.activities.FlashMode mode;

      FlashMode(com.dranotia.imaging.mobile.activities.FlashMode fm) {
         switch (fm) {
            case eFLASH_ON:
               label = getString(StringResourceIds.led_force_flash);
               break;
            case eFLASH_AUTO:
               label = getString(StringResourceIds.led_auto_flash);
               break;
            case eTORCH_ON:
               label = getString(StringResourceIds.led_force_torch);
               break;
            default: 
               label = getString(StringResourceIds.led_flash_off);
               break;
         }
         mode = fm;
      }

      @Override
      public String toString() {
         return label;
      }
   }

}
