/*
 * Shows the print options screen for content passed as URIs in the launching intent, with most
 * work handed to a DirectPrintController built in onCreate. onCreate reads the intent extras into
 * fields and binds the layout's views and the two fragments before it creates the controller and
 * calls its initViews. Results from child screens arrive in onActivityResult, are sorted by
 * request code and are pushed into the options fragment's delegate. Sources that need converting
 * go one at a time through ImagingActivity. In that flow startConversion, convertPage and
 * advanceConversion share the conversion counters, and each result launches the next source.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.login.list.LoginResult;
import app.print.ids.AppStyles;
import app.print.ids.LayoutIds;
import app.print.ids.ViewIds;
import app.secure.prefs.SecurePrefs;
import app.ui.devices.PrintOptionsFragment;
import app.ui.devices.PrintPreviewFragment;
import printer.state.PrintOptions;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import print.queue.LateBindItem;
import app.util.ScanDirectories;
import app.util.TraceLog;
import app.cloud.datacenter.FileNameUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dranotia.mobile.imaginglib.ImagingActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.nfc.NFCWifiDirectActivity;
import com.dranotia.mobile.print.mobileprintcore.core.AppContext;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;
import com.dranotia.mobile.print.mobileprintcore.core.wifidirect.WifiDirectTimer;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Direct print activity that gets passed images through its intent.
 * 
 */
public class DirectPrintActivity extends NFCWifiDirectActivity implements
		ViewCustomComp.CustomCompClickListener {

	/**
	 * Created in onCreate and used by most callbacks below, which assume it is already set.
	 */
	DirectPrintController controller;

	/** The initial settings layout. */
	protected LinearLayout initialSettings;

	/** Spinner used for printer selection */
	private Spinner deviceSpinner;

	/** The coordinator layout. */
	private CoordinatorLayout coordinatorLayout;

	/** Icon used to display the spinner */
	protected ImageView spinnerIcon;

	/** Selected spinner index */
	protected int selectedSpinnerIndex;

	/** The image source */
	public String imageSource;

	/** The Uri list of images to print */
	public List<Uri> printUris;

	/** The exported document and any additional files, shared as the print job */
	public List<Uri> shareUris = new ArrayList<Uri>();

	/** True if images came from scan */
	protected boolean fromScan;

	/** The page count */
	public int pageCount;

	/** The mode */
	public int mode;

	/**
	 * Queued print jobs
	 */
	public ArrayList<LateBindItem> queuedJobs;

	/**
	 * Service source Uri
	 */
	public Uri serviceSourceUri;

	/**
	 * UI components
	 */
	protected ProgressDialog progressDialog;

	/**
	 * Provider taken from the last successful result under request code 1 or 2.
	 */
	protected Provider provider;

	public PrintPreviewFragment previewFragment;

	/**
	 * Its delegate receives the refresh and restore flags, the chosen provider and the saved
	 * options from onActivityResult, and it adds devices read from NFC tags.
	 */
	public PrintOptionsFragment optionsFragment;

	protected ImageView nfcIcon;

	/** Shown while the selected printer's state loads */
	protected View loadingView;

	/** Shown when the job has files beyond the previewed ones */
	protected View additionalView;

	protected TextView spinnerDisplay;

	protected ImageView sliderArrow;

	public PrintOptions printOptions;

	protected TextView copiesText;

	protected TextView paperSizeText;

	protected TextView policyMessage;

	protected FloatingActionButton printFab;

	protected SlidingDrawer slidingDrawer;

	protected PopupWindow popupWindow;

	protected FrameLayout previewContainer;

	/**
	 * NFC Help dialog
	 */
	private Dialog nfcHelpDialog = null;

	/**
	 * Id of a provider still awaited; -1 means none, and it goes back to -1 once a result under
	 * request code 1 or 2 supplies the provider.
	 */
	protected long pendingProviderId = -1;

	/**
	 * True after creation, onBecameVisible and onResume; false after onPause.
	 */
	private boolean resumed = true;

	/**
	 * Sources of the current conversion run, indexed by completedConversions.
	 */
	private List<Uri> convertUris;

	/**
	 * Number of sources in the current conversion run; 0 between runs.
	 */
	private int totalConversions = 0;

	/**
	 * Conversion results received so far, failed ones included; reset to 0 together with
	 * totalConversions when the run ends.
	 */
	private int completedConversions = 0;

	/**
	 * Value of EXTRA_FILENAME from the latest intent, null when absent.
	 */
	protected String fileName;

	/**
	 * Broadcast receiver.
	 */
	private BroadcastReceiver finishReceiver;

	/**
	 * Sets the inherited NFC feature switch from AppConfig.nfcEnabled; onCreate calls it before
	 * super.onCreate runs.
	 */
	private void applyNfcFeatureFlag() {
		if (AppConfig.nfcEnabled) {
			super.setFeatureEnabled(true);
		} else {
			super.setFeatureEnabled(false);
		}
	}

	/**
	 * Deletes the capture directories and then recreates them; a failure at either step is only
	 * logged, and the caller goes on regardless.
	 */
	private void prepareCaptureDirectories() {
		if (!ScanDirectories.deleteDirectories()) {
			TraceLog.error("Failed to delete directories for capture");
		}

		if (!ScanDirectories.createDirectories()) {
			TraceLog.error("Failed to create directories for capture");
		}
	}

	/**
	 * Only shared content that did not come from a scan gets fresh capture directories; a null
	 * source counts as not shared.
	 */
	private void prepareSharedCapture() {
		if (imageSource != null && imageSource.equals("Share")) {
			if (!this.fromScan) {
				prepareCaptureDirectories();
			}
		}
	}

	/**
	 * Copies the intent extras into fields, with defaults for absent ones: page count 0, fromScan
	 * false, mode -1, and null for the lists, strings and URI. Runs from onCreate and again from
	 * onNewIntent, so each new intent overwrites the earlier values; with no intent every field
	 * stays unchanged.
	 */
	private void readIntentData() {
		Intent intent = this.getIntent();
		if (intent == null) {
			return;
		}
		TraceLog.logDebug("Retrieving data from intent");
		this.imageSource = intent
				.getStringExtra("EXTRA_IMAGE_SOURCE");
		this.printUris = intent
				.getParcelableArrayListExtra("EXTRA_URIS");
		this.pageCount = intent.getIntExtra(
				"EXTRA_PAGE_COUNT", 0);
		this.fromScan = intent.getBooleanExtra("EXTRA_FROM_SCAN", false);
		this.mode = intent.getIntExtra("MODE", -1);
		this.queuedJobs = intent
				.getParcelableArrayListExtra("EXTRA_QUEUE_JOBS");
		this.serviceSourceUri = (Uri) intent
				.getParcelableExtra("EXTRA_SERVICE_SOURCE_URI");
		this.fileName = intent.getStringExtra("EXTRA_FILENAME");
		prepareSharedCapture();
	}

	/**
	 * Reloads the secure preferences and removes the saved job name; onDestroy calls it.
	 */
	private void clearJobNamePref() {
		SecurePrefs.refresh();
		SecurePrefs.remove("EXTRA_JOB_NAME");
	}

	@Override
	protected void onBecameVisible() {
		super.onBecameVisible();

		resumed = true;
	}

	/**
	 * Does nothing when no dialog was ever created or when it is already hidden.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Runs after each conversion result. Example with three sources: the first two results bring
	 * completedConversions to 1 and 2, and each launches the source at that index; the third makes
	 * it 3, equal to totalConversions, so both counters reset and the controller restores the
	 * print state.
	 */
	protected void advanceConversion() {
		if (completedConversions == totalConversions) {
			completedConversions = 0;
			totalConversions = 0;
			controller.restorePrintState();
		} else {
			convertPage(completedConversions);
		}
	}

	/**
	 * The dialog is built on the first call and reused afterwards; nothing is shown while the
	 * activity is finishing.
	 */
	protected void showNfcHelpDialog() {
		if (!isFinishing()) {
			if (nfcHelpDialog == null) {
				nfcHelpDialog = com.dranotia.mobile.print.mobileprintcore.core.nfc.NfcHelpDialog
						.createHelpDialog(
								this,
								com.dranotia.mobile.print.mobileprintcore.core.nfc.NfcHelpDialog
										.getDisplaySize(this),
								new DismissDialogListener(
										this));
			}
			nfcHelpDialog.show();
		}
	}

	@Override
	public void onAddDeviceResult(Integer statusCode, Integer reasonCode, Bundle credentials)
			throws Exception {
	}

	@Override
	public void onEvent(final String action,
			final LoginResult obeResult) {
		controller.onEvent(action, obeResult);
	}

	@Override
	public void onNfcTagRead(Object nfcTag) {
		super.onNfcTagRead(nfcTag);
		// The tag value is cast to a String and added as a device; before that, the Wi-Fi Direct
		// bypass flag is set from the current connection state.
		if (nfcTag != null) {
			boolean isWifiDirectConnected = isWifiDirectConnected();
			optionsFragment.getOptionsDelegate().setBypassWifiDirect(isWifiDirectConnected);
			optionsFragment.getOptionsDelegate().addDeviceWithOptions(
					(String) nfcTag
					, ""
					, false
					, false
					, true);
		}
	}

	/**
	 * Launches ImagingActivity for the source at currentPage and names the output after that
	 * source's display name. Its result comes back under request code 3 in onActivityResult; the
	 * index must lie within convertUris.
	 */
	protected void convertPage(int currentPage) {
		Uri curUri = convertUris.get(currentPage);
		String outputName = FileNameUtils
				.getDisplayName(DirectPrintActivity.this, curUri);
		Intent intent = new Intent(DirectPrintActivity.this,
				ImagingActivity.class);
		intent.putExtra("INPUT_FILE", curUri);
		intent.putExtra("REQUEST_CODE", 2);
		intent.putExtra("NUM_OF_PAGES", -1);
		intent.putExtra("OUTPUT_NAME", outputName);
		startActivityForResult(intent, 3);
	}

	public void setPreviewVisible(boolean visible) {
		controller.setPreviewButtonVisible(visible);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (3 == requestCode) {// Converter
			// We have finished converting a page to image
			completedConversions++;
			// A conversion result counts as completed whether or not it succeeded, so a failed
			// source does not stall the run; the activity is rebound to the app context and both
			// delegate flags are cleared.
			AppContext.getInstance().bindActivity(this);
			optionsFragment.getOptionsDelegate().setRefreshPending(false);
			optionsFragment.getOptionsDelegate().setOptionsRestored(false);
			if (RESULT_OK == resultCode) {
				// The converted files come back as path strings and are turned into file URIs
				// before being queued on the controller.
				final String[] rawUris = data.getStringArrayExtra("output_files");
				final List<Uri> outputUris = toUris(rawUris);
				controller.addPendingUris(outputUris);
			} else { // The request was not completed
				Log.d("DirectPrintActivity",
						"Failed to convert pdf to images");
			}
			// Either launches the next source or, after the last one, restores the print state.
			advanceConversion();
		} else if (1 == requestCode
				|| 2 == requestCode) {
			// A successful result with extras supplies the chosen provider, flags an options
			// refresh and reapplies the page count for the new provider.
			if (RESULT_OK == resultCode) {
				optionsFragment.getOptionsDelegate().setRefreshPending(true);
				optionsFragment.getOptionsDelegate().setOptionsRestored(false);
				Bundle extras = data.getExtras();
				if (extras != null) {
					Provider device = extras.getParcelable("EXTRA_DEVICE");
					optionsFragment.getOptionsDelegate().setProvider(device);
					optionsFragment.getOptionsDelegate()
							.setNumPages(pageCount);
					provider = device;
					pendingProviderId = -1;
				}
			} else {
				// On cancel the spinner returns to the index selected before, and no refresh is
				// flagged.
				deviceSpinner.setSelection(selectedSpinnerIndex, false);
				optionsFragment.getOptionsDelegate().setRefreshPending(false);
				optionsFragment.getOptionsDelegate().setOptionsRestored(false);
			}
		} else if (100 == requestCode) {
			// restore print options from the more options screen
			String jobName = data
					.getStringExtra("EXTRA_JOB_NAME");
			// Absent extras default to one page per side and orientation 0.
			Integer pagesPerSide = data.getIntExtra(
					"EXTRA_PAGES_PER_SIDE", 1);
			Integer orientation = data.getIntExtra(
					"EXTRA_ORIENTATION", 0);
			final String staple = data
					.getStringExtra("EXTRA_STAPLE");
			final String holePunch = data
					.getStringExtra("EXTRA_HOLE_PUNCH");
			final String outputBin = data
					.getStringExtra("EXTRA_OUTPUT_BIN");
			final boolean orientationChanged = data
					.getBooleanExtra(
							"EXTRA_ORIENTATION_CHANGED",
							false);
			final boolean pagesPerSideChanged = data
					.getBooleanExtra(
							"EXTRA_PAGES_PER_SIDE_CHANGED",
							false);
			// A refresh is flagged only when the orientation changed; the options are marked as
			// restored before they are saved to the delegate.
			optionsFragment.getOptionsDelegate()
					.setRefreshPending(orientationChanged);
			optionsFragment
					.getOptionsDelegate().setOptionsRestored(
							true);
			optionsFragment.getOptionsDelegate().saveOptions(jobName,
					pagesPerSide, orientation, staple, holePunch, outputBin);
		} else if (29042 <= requestCode
				&& requestCode <= 29048) {
			// Results under this range of request codes go to the imaging manager after both
			// delegate flags are cleared.
			optionsFragment.getOptionsDelegate().setRefreshPending(
					false);
			optionsFragment
					.getOptionsDelegate().setOptionsRestored(false);
			AppContext.getInstance().getImagingManager()
					.onActivityResult(requestCode, resultCode, data);
		} else if (800 == requestCode) {
			// Printing starts only when this result is RESULT_OK.
			if (RESULT_OK == resultCode) {
				optionsFragment.getOptionsDelegate().startPrinting();
			}
		} else {
			optionsFragment.getOptionsDelegate().setRefreshPending(
					false);
			optionsFragment
					.getOptionsDelegate().setOptionsRestored(
							false);
			// Any other request code: the first one to arrive clears the stored flag and shows the
			// NFC help dialog, and that result is not passed to the superclass; every later one
			// goes to super.onActivityResult.
			SecurePrefs.refresh();
			if (SecurePrefs.getBoolean("is_sharedpref_first_tap", true)) {
				SecurePrefs.putBoolean("is_sharedpref_first_tap",
						false);
				showNfcHelpDialog();

			} else {
				super.onActivityResult(requestCode, resultCode, data);

			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The controller refreshes after the superclass has handled the back press.
		controller.refresh();
	}

	@Override
	public void onClickCustomComp(View ViewCustomComp) {
		controller.onClickCustomComp(ViewCustomComp);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the NFC feature switch is already set.
		applyNfcFeatureFlag();

		super.onCreate(savedInstanceState);
		// Binds this activity to the shared app context before the layout and the intent data are
		// loaded.
		AppContext.getInstance().bindActivity(this);
		setContentView(LayoutIds.activity_print_options);
		actionBar = (com.dranotia.mobile.print.mobileprintuilib.component.CompActionBar) findViewById(app.print.ids.ViewIds.customHeader);
		// Intent fields are read before the fragments and the controller are created.
		readIntentData();

		optionsFragment = new PrintOptionsFragment();
		optionsFragment.setListener((CoreEventListener) this);

		coordinatorLayout = (CoordinatorLayout) findViewById(ViewIds.coordinatorLayout);
		nfcIcon = (ImageView) findViewById(ViewIds.ivNfc);
		spinnerDisplay = (TextView) findViewById(ViewIds.tvSpinnerDisplay);
		spinnerIcon = (ImageView) findViewById(ViewIds.ivSpinnerIcon);
		printFab = (FloatingActionButton) findViewById(ViewIds.fabPrint);
		slidingDrawer = (SlidingDrawer) findViewById(ViewIds.slidingDrawer);
		sliderArrow = (ImageView) findViewById(ViewIds.ivSliderArrow);
		initialSettings = (LinearLayout) findViewById(ViewIds.initialSettings);
		copiesText = (TextView) findViewById(ViewIds.tvCopies);
		paperSizeText = (TextView) findViewById(ViewIds.tvPaperSize);
		policyMessage = (TextView) findViewById(ViewIds.tvPolicyEnabledMsg);
		deviceSpinner = (Spinner) findViewById(ViewIds.spSelectDevice);
		previewContainer = (FrameLayout) findViewById(ViewIds.preview);
		loadingView = findViewById(ViewIds.ipbLoading);
		additionalView = findViewById(ViewIds.tvMore);

		previewFragment = new PrintPreviewFragment();

		// The controller receives this activity after all views and both fragments exist; it then
		// builds its views and clears any previous printer selection.
		controller = new DirectPrintController(this);
		controller.initViews();
		controller.clearPrinter();
		// Listens for the widget manager's finish broadcast; onDestroy unregisters the receiver.
		finishReceiver = new FinishReceiver(this);
		IntentFilter finishFilter = new IntentFilter();
		finishFilter
				.addAction("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.FINISH_ACTIVITY");
		registerReceiver(finishReceiver, finishFilter);
		Log.d("direct", "ProviderFactory.getInstance().deleteV1SaaS()");
		// Asks the provider manager to remove its V1 SaaS providers, using the application
		// context.
		ProviderManager.getInstance().removeV1SaaSProviders(getApplicationContext());
	}

	/**
	 * Create certificate dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int dialogId, Bundle params) {
		// Two fixed dialog ids build certificate dialogs through the controller; any other id goes
		// to the single-argument superclass method, which gets no params.
		switch (dialogId) {
			case 456789123:
				return controller.createCertificateDialog(params);
			case 43215432:
				return controller.createCertificateDialogAlt(params);
			default:
				return super.onCreateDialog(dialogId);
		}
	}
	  @Override
	    protected void onDestroy() {
	        super.onDestroy();

	        // Dismisses any progress dialog, unregisters the finish receiver, clears the saved job
	        // name and releases the controller, in that order.
	        dismissProgressDialog();

	        if (finishReceiver != null) {
	            // unregister broadcast receiver
	            unregisterReceiver(finishReceiver);
	        }
	        clearJobNamePref();
	        controller.release();
	    }

	    @Override
	    @SuppressLint("MissingSuperCall")
	    public void onNewIntent(Intent intent) {
	        // The new intent replaces the stored one first because readIntentData reads
	        // getIntent(); the options are then filled again from the fresh fields.
	        setIntent(intent); // Save new intent
	        readIntentData(); // Read data from intent
	        controller.populateOptions();
	    }

	    @Override
	    public void onPause() {
	        super.onPause();
	        resumed = false;
	    }

	    @Override
	    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	        controller.handlePermissionResult(requestCode, permissions, grantResults);
	    }

	    @Override
	    public void onResume() {
	        super.onResume();
	        resumed = true;
	        // Each resume reloads the selected printer; its state reloads only when the controller
	        // reports it is ready to print.
	        controller.reloadSelectedPrinter();
	        if (controller.isReadyToPrint()) {
	            controller.reloadState();

	        }
	    }

	    @Override
	    public void onWifiDirectConnected() {
	        super.onWifiDirectConnected();
	        // Once Wi-Fi Direct connects, scanning is allowed, any running connection timer is
	        // stopped and all options are refreshed.
	        setScanAllowed(true);

	        if (WifiDirectTimer.getInstance(this).isTimerRunning()) {
	            WifiDirectTimer.getInstance(this).stopTimer();
	        }
	        optionsFragment.getOptionsDelegate().refreshAll();
	    }

	    @Override
	    public void showMessage(final String message) {
	        super.showMessage(message);
	    }

	    /**
	     * Starts a run over the given sources at index completedConversions, which is 0 between
	     * runs. The list must not be empty, because convertPage reads that index at once.
	     */
	    protected void startConversion(List<Uri> uris) {
	        convertUris = uris;
	        totalConversions = uris.size();
	        convertPage(completedConversions);
	    }

	    /**
	     * Builds a new dialog only when none is showing, so a call made while one is up keeps the
	     * earlier message; the dialog is indeterminate and the user cannot cancel it.
	     */
	    public void showProgress(String text) {
	        if (!isFinishing()) {
	            if (progressDialog == null || !progressDialog.isShowing()) {
	                progressDialog = new ProgressDialog(this, AppStyles.AppThemeProgressDialog);
	                progressDialog.setTitle("");
	                progressDialog.setMessage(text);
	                progressDialog.setIndeterminate(true);
	                progressDialog.setCancelable(false);
	                progressDialog.show();
	            }
	        }
	    }

	    /**
	     * Enables or disables the print button.
	     */
	    public void setPrintEnabled(boolean enabled) {
	        printFab.setEnabled(enabled);
	    }

	    /**
	     * Enables or disables the settings drawer; a disabled drawer cannot be opened.
	     */
	    public void setSettingsEnabled(boolean enabled) {
	        // The enabled state of the settings view and the drawer lock always change together.
	        initialSettings.setEnabled(enabled);
	        if (enabled) {
	            slidingDrawer.unlock();
	        } else {
	            slidingDrawer.lock();
	        }
	    }

	    /**
	     * Treats each string as a file-system path and wraps it in a file URI, keeping the input
	     * order; an empty array gives an empty list.
	     */
	    protected List<Uri> toUris(String[] stringUris) {
	        int length = stringUris.length;
	        List<Uri> uris = new ArrayList<Uri>();
	        for (int index = 0; index < length; ++index) {
	            String filePath = stringUris[index];
	            File file = new File(filePath);
	            uris.add(Uri.fromFile(file));
	        }
	        return uris;
	    }

}
