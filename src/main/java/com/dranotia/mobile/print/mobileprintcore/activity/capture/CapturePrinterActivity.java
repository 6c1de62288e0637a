package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import app.print.ids.AppStyles;
import app.print.mobile.shared.core.BoolIds;
import app.print.ids.LayoutIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.print.capabilities.IppDirectService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.scan.imaging.ScanSettingsLoadTask;
import app.scan.imaging.ScanTask;
import app.scan.model.ScanLayout;
import app.scan.model.Section;
import app.scan.model.SectionLabel;
import app.scan.net.ScanDevice;
import app.util.TraceLog;
import app.secure.prefs.SecurePrefs;
import com.dranotia.mobile.print.mobileprintcore.activity.device.SelectDeviceActivity;
import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Main activity for scanning. Contains options for source, size, orientation, color, resolution and
 * duplexing.
 */
public class CapturePrinterActivity extends AppCompatActivity {

	// The listener for the image load task
	final ScanSettingsLoadTask.SettingsLoadListener imageTaskListener = new ScanSettingsCallback(this);

	// The on-click listener for the scan button
	private final View.OnClickListener scanClickListener = new CapturePrinterClickListener(this);

	// The listener for the scan task
	private final ScanTask.ScanListener scanTaskListener = new CapturePrinterScanCallback(this);

	// The selection listener for the scanner spinner
	private final AdapterView.OnItemSelectedListener scannerSelectListener = new CaptureSpinnerListener(this);

	// Object used for interacting with the scanner
	ScanDevice scanner;
	/**
	 * Kept so onDestroy can cancel a scan still in progress.
	 */
	ScanTask scanTask;
	/**
	 * Kept so onDestroy can cancel an image load still in progress.
	 */
	ScanSettingsLoadTask imageTask;

	// Settings available for scanning
	ScanLayout capabilities;

	// Dialog shown to the user
	AlertDialog dialog;

	// Progress dialog shown while scanning
	ProgressDialog progressDialog;

	/**
	 * When no fallback printer exists, a cancelled device selection finishes the activity.
	 */
	Long defaultPrinterId;

	IppDirectService selectedPrinter;

	// Id of the scanner chosen in the spinner, or null when none is chosen
	Long selectedScannerId;

	/**
	 * Indexes match the scanner spinner entries, except the empty placeholder and the "all
	 * scanners" entry.
	 */
	List<IppDirectService> mfpPrinters;

	// Index of the "all scanners" option in the scanner spinner
	int allScannersIndex;

	@SuppressLint("SourceLockedOrientationActivity")
	/**
	 * Sets the requested orientation of the activity.
	 */
	private void applyOrientation() {
		if (getResources().getBoolean(BoolIds.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

			// Lock to the current orientation when the display is in its natural rotation
			Display display = getWindowManager().getDefaultDisplay();
			@SuppressWarnings("deprecation")
			int width = display.getWidth();
			@SuppressWarnings("deprecation")
			int height = display.getHeight();
			if (display.getRotation() == Surface.ROTATION_0) {
				if (width > height) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		}
	}

	/**
	 * Starts the scanner, using the values present in each spinner
	 */
	final void startScan() {
		TraceLog.logEntry();

		// Spinner positions are copied into the sections before ScanTask is built from
		// capabilities, so the scan uses what is on screen.
		setSpinnerPosition(capabilities.getScanSource(), ViewIds.scan_source_spinner);
		setSpinnerPosition(capabilities.getColorMode(), ViewIds.color_type_spinner);
		setSpinnerPosition(capabilities.getOrientation(), ViewIds.orientation_spinner);
		setSpinnerPosition(capabilities.getMediaSize(), ViewIds.media_size_spinner);
		setSpinnerPosition(capabilities.getResolution(), ViewIds.resolution_spinner);
		setSpinnerPosition(capabilities.getDuplex(), ViewIds.duplex_spinner);

		progressDialog.setMessage(AppContext.getInstance().getText(StringIds.scanning));
		progressDialog.setCancelable(false);
		progressDialog.show();

		// Keeps the screen on so the display does not sleep during a long scan.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		scanTask = new ScanTask(scanner, scanTaskListener, capabilities);
		// Runs on the thread pool instead of the serial default executor, so other AsyncTasks do
		// not delay the scan.
		scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		TraceLog.logExit();
	}

	/**
	 * Updates the section object before a scan with the value currently selected on the spinner.
	 *
	 * @param section The section object correlating with this spinner
	 * @param id Spinner resource ID
	 */
	private void setSpinnerPosition(Section section, int id) {
		Spinner spinner = findViewById(id);
		// Assumes the spinner was filled from this section's labels in the same order; with
		// nothing selected the position is -1.
		section.setIndex(spinner.getSelectedItemPosition());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the device selection result; any other code goes to the imaging
		// manager.
		if (requestCode == 1) {
			// A cancelled selection or a missing intent falls back to the default printer, but
			// only if that provider still exists.
			boolean result = (data != null) && (resultCode == RESULT_OK);

			if (result) {
				// -1 is used when the provider_id extra is absent.
				long selectedPrinterId = data.getLongExtra("provider_id", -1L);
				populateScanners(false, selectedPrinterId);
			} else if (defaultPrinterId == null) {
				finish();
			} else if (ProviderManager.getInstance().getProviderById(this, defaultPrinterId) != null) {
				populateScanners(false, defaultPrinterId);
			} else {
				finish();
			}
		} else {
			AppContext.getInstance().getImagingManager().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TraceLog.logEntry();

		applyOrientation();

		// Created before any scan so onResume can always check isShowing.
		progressDialog = new ProgressDialog(this, 0);
		defaultPrinterId = null;

		setContentView(LayoutIds.capture_printer);

		// Setup toolbar
		Toolbar myToolbar = findViewById(ViewIds.toolbar);
		setSupportActionBar(myToolbar);
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}

		// Hide the sections of the view (reduce flicker)
		ProgressBar progress = findViewById(ViewIds.progressbar);
		// The progress bar and settings stay hidden until something later in the flow reveals
		// them.
		progress.setVisibility(View.GONE);
		ScrollView settings = findViewById(ViewIds.scan_settings);
		settings.setVisibility(View.GONE);

		// Listen for the scan button
		FloatingActionButton button = findViewById(ViewIds.scan_button);
		button.setOnClickListener(scanClickListener);
		button.hide();

		// Listen for the scanner spinner
		Spinner scannerSpinner = findViewById(ViewIds.scannerSpinner);
		scannerSpinner.setOnItemSelectedListener(scannerSelectListener);

		populateScanners(true, null);
		TraceLog.logExit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (scanTask != null) {
			scanTask.cancelScan();
		}

		if (imageTask != null) {
			imageTask.cancelLoad();
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		// Returns false without calling super for items other than Home.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		// If we have a progress bar then we are working with the captured images
		if (progressDialog.isShowing()) {
			TraceLog.logDebug("Currently processing images, ignorning onResume()");
			return;
		}

		AppContext.getInstance().bindActivity(this);
		setTitle("");
	}

	/**
	 * Populates the spinner with the known multifunction devices, if any, followed by the
	 * "all scanners" option. If no device is found and selectDefault is true, the "all scanners"
	 * option is selected.
	 *
	 * @param selectDefault True if the "all scanners" option should be selected when no device is found
	 * @param selectedId The ID of the device to select, or null to use the default printer
	 */
	private void populateScanners(boolean selectDefault, Long selectedId) {
		List<Provider> availableProviders = new ArrayList<>();

		Integer printerIndex = 0;

		// Without a given ID, the stored default printer is used, but only if it is enabled, has
		// an ID and still resolves to a provider.
		if (selectedId == null) {
			// Start with the device the user has selected as a default
			SecurePrefs.refresh();

			boolean hasDefaultPrinter = SecurePrefs.getBoolean("KEY_DEFAULT_PRINTER", false);
			SecurePrefs.refresh();

			long id = SecurePrefs.getLong("KEY_DEFAULT_PRINTER_ID", -1L);

			// The default printer, when present, is added first so it leads the list.
			if (hasDefaultPrinter && id != -1L) {
				Provider defaultPrinter = ProviderManager.getInstance().getProviderById(this, id);
				if (defaultPrinter != null) {
					selectedId = id;
					availableProviders.add(defaultPrinter);
				}
			}

			if (selectedId == null) {
				// From here selectedId is never null; -1 marks "no printer to select" for the
				// comparison below.
				selectedId = -1L;
			}
		} else {
			Provider selectedPrinter = ProviderManager.getInstance().getProviderById(this, selectedId);
			if (selectedPrinter != null) {
				availableProviders.add(selectedPrinter);
			}
		}

		// Add the printer history to that list
		List<Provider> providerHistory = SelectDeviceActivity.getRecentDevices(this);
		// Recent devices may repeat the default or selected printer; duplicates are removed below.
		availableProviders.addAll(providerHistory);

		// Clean up possible duplicates
		List<String> printerNames = new ArrayList<>();
		mfpPrinters = new ArrayList<>();

		// Only multifunction IppDirectService providers are listed; the first entry for each ID
		// wins.
		for (Provider printer : availableProviders) {
			if ((printer instanceof IppDirectService) && ((IppDirectService) printer).isMfp()) {
				boolean found = false;
				IppDirectService mfpPrinter = (IppDirectService) printer;
				for (IppDirectService mfpPrinterResult : mfpPrinters) {
					if (mfpPrinterResult.getId() == mfpPrinter.getId()) {
						found = true;
						break;
					}
				}
				if (found) {
					continue;
				}
				// The selected ID gets the position it will have in the spinner; if no entry
				// matches, the index stays 0.
				if (mfpPrinter.getId() == selectedId) {
					printerIndex = printerNames.size();
				}
				mfpPrinters.add(mfpPrinter);
				printerNames.add(mfpPrinter.getName());
			}
		}

		// If no scanners were found, fall back to an empty entry
		if (printerNames.isEmpty()) {
			// Keeps the "all scanners" entry from being first. With no devices the list becomes
			// ["", all scanners] and index 1 selects the latter.
			printerNames.add("");

			if (selectDefault) {
				printerIndex = 1;
			}
		}

		// Add all scanners option
		allScannersIndex = printerNames.size();
		printerNames.add(getResources().getString(StringIds.all_scanners_spinner_option));

		// Add the printers as options to the spinners
		String[] stringPrinters = new String[printerNames.size()];
		stringPrinters = printerNames.toArray(stringPrinters);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(this, LayoutIds.simple_spinner_item_actionbar, stringPrinters);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Guaranteed to be non-null since it's in inflated layout
		Spinner spinner = findViewById(ViewIds.scannerSpinner);
		spinner.setAdapter(adapter);
		spinner.setSelection(printerIndex);
	}

	/**
	 * Display generic error dialogs
	 *
	 * @param title The title of the dialog
	 * @param text The main body of text
	 * @param button The text of the ok button
	 */
	final void showErrorDialog(int title, int text, int button) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AppStyles.AppThemeDialog);
		builder.setTitle(AppContext.getInstance().getText(title));
		builder.setMessage(AppContext.getInstance().getText(text));
		builder.setPositiveButton(AppContext.getInstance().getText(button), new CaptureDialogCancelListener(this));
		AlertDialog dialog = builder.create();

		dialog.show();
	}

	/**
	 * Shows a dialog with two buttons, the second of which starts the scan again.
	 **/
	void showChoiceDialog(int title, int message, int positive, int negative) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AppStyles.AppThemeDialog);
		builder.setTitle(AppContext.getInstance().getText(title));
		builder.setMessage(AppContext.getInstance().getText(message));
		builder.setNegativeButton(AppContext.getInstance().getText(positive), new ChoiceDialogCancelListener(this));
		builder.setPositiveButton(negative, new ScanRetryListener(this));
		AlertDialog dialog = builder.create();

		dialog.show();
	}

	/**
	 * Updates the spinner with the currently-available selection for that option.
	 *
	 * @param section The section object containing the selectable options
	 * @param id The ID of the spinner UI object
	 */
	void populateSpinner(Section section, int id) {
		List<SectionLabel> labels = section.getLabels();
		String[] strings = new String[labels.size()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = AppContext.getInstance().getText(labels.get(i).getLevel()).toString();
		}

		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, strings);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		Spinner spinner = findViewById(id);
		spinner.setAdapter(adapter);
		// Restores the section's stored index, which setSpinnerPosition writes back from the same
		// position before a scan.
		spinner.setSelection(section.getIndex());
	}

}
