/*
 * Drives the print job options panel of a fragment that must also be a JobOptionsState. The
 * setters store defaults and flags in that shared state before bindViews, which finds the option
 * rows and spinners, fills them from the provider's capabilities and options, and decides which
 * rows are visible. Afterwards the getters read the chosen values back, falling back to the
 * printer's own option when a spinner is not in use. Spinner callbacks arrive in onItemSelected,
 * which keeps staple, hole punch and output bin mutually exclusive and routes held-job choices
 * through HoldSettingsStore and a HeldJobDialog whose submit and cancel callbacks return here. The
 * job name field admits only characters below U+0080, is capped at 64 characters, and is persisted
 * in SecurePrefs under EXTRA_JOB_NAME.
 */
package app.ui.devices;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Arrays;
import java.util.regex.Pattern;

import app.print.ids.PrintArrayIds;
import app.print.ids.ViewIds;
import app.print.adapter.HeldJobSpinnerAdapter;
import app.print.adapter.HolePunchSpinnerAdapter;
import app.print.adapter.OutputBinAdapter;
import app.print.adapter.StapleSpinnerAdapter;
import app.print.capabilities.IppDirectService;
import app.print.capabilities.Provider;
import app.cloud.datacenter.FileNameUtils;
import app.secure.prefs.SecurePrefs;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.FragmentEventHelper;
import com.dranotia.mobile.print.mobileprintcore.core.dialog.HoldSettingsStore;
import com.dranotia.mobile.print.mobileprintcore.core.dialog.HeldJobDialog;

/**
 * Keeps per-bind capability flags and parsed option arrays; the provider-derived fields stay null
 * until bindViews gets past its null-provider check.
 */
public class JobOptionsController
extends FragmentEventHelper
implements HeldJobDialog.SubmitListener,
HeldJobDialog.CancelListener {
    private View rootView;
    /**
     * The host fragment itself, cast in the constructor; all views, adapters and user-set defaults
     * live there, so the fragment and this controller share one copy.
     */
    JobOptionsState viewState;
    /**
     * Filled in bindViews from the provider; getStaple, getHolePunch and getOutputBin take their
     * fallback values from it.
     */
    private app.print.capabilities.PrintOptions printerOptions;
    private app.print.capabilities.ProviderCapabilities printerCapabilities;
    /**
     * Appended to the job name by appendSuffixToJobName, updateJobName and saveJobName; null is
     * treated as empty and replaced by "" on first use.
     */
    private String jobNameSuffix;
    /**
     * Set from the printer capabilities in bindViews; while true, getStaple and
     * resetStapleSelection work with the spinner instead of the printer default.
     */
    private boolean supportsStaple = false;
    /**
     * Comma-split staple values in spinner order, so indexOfOption can turn a value into a spinner
     * position.
     */
    private String[] stapleOptions;
    private boolean supportsHolePunch = false;
    private String[] holePunchOptions;
    /**
     * True only when the provider lists at least two output bins and the panel is neither
     * read-only nor a target setting; hideOptionsForDirectPrint can clear it again.
     */
    private boolean supportsOutputBin = false;
    private String[] outputBinOptions;
    // Output bin values without the display part after the ":::" separator
    private String[] outputBinValues;
    /**
     * Applied to the job name row in bindViews; if setJobNameVisibility is never called it stays
     * 0, which is View.VISIBLE.
     */
    private int jobNameVisibility;
    /**
     * Set in bindViews for non-direct IPP printers when HoldSettingsStore has hold options for the
     * printer's address; it decides whether the held job row shows.
     */
    private boolean hasPrinterAddress = false;
    private final String outputBinSeparator = ":::";
    private final int defaultIndex = 0;
    final int firstIndex = 1;
    private final int maxJobNameLength = 64;
    // When false, the next held job spinner callback is skipped once
    private boolean ignoreHeldJobSelection = true;
    private final InputFilter jobNameFilter = new InputFilter(){

        @Override
        public CharSequence filter(CharSequence charSequence, int n, int n2, Spanned spanned, int n3, int n4) {
            // Lists "\r\n" and "\n\r" before the single characters, so a two-character break is
            // matched as one unit and becomes one space, not two.
            String string = "\r\n|\n\r|\n|\r";
            Pattern pattern = Pattern.compile("[^\\x00-\u00ff]");
            boolean bl = false;
            // Only the inserted range from n up to n2 is scanned here, whereas the pattern check
            // below looks at the whole source sequence.
            for (int i = n; i < n2; ++i) {
                char c = charSequence.charAt(i);
                if (c < '\u0080' || c > '\u00ff') continue;
                bl = true;
            }
            // Rejecting the insertion keeps this filter and the 64-character limit on the field.
            if (bl) {
                JobOptionsController.this.viewState.jobNameEdit.setFilters(new InputFilter[]{this, new InputFilter.LengthFilter(64)});
                return "";
            }
            // Returning null tells the framework to keep the source text as typed.
            if (!pattern.matcher(charSequence.toString()).find()) {
                JobOptionsController.this.viewState.jobNameEdit.setFilters(new InputFilter[]{this, new InputFilter.LengthFilter(64)});
                return null;
            }
            JobOptionsController.this.viewState.jobNameEdit.setFilters(new InputFilter[]{this, new InputFilter.LengthFilter(64)});
            // Line breaks are turned into spaces before the strip, so words that were on separate
            // lines stay apart.
            return charSequence.toString().replaceAll(string, " ").replaceAll("[^\\x00-\u00ff]", "");
        }
    };

    /**
     * Called with the panel's root view from bindViews. When that view is disabled and is not an
     * EditText, it swallows every touch and takes focus and any composing text away from the job
     * name field.
     */
    private void disableTouchWhenDisabled(View view) {
        if (!(view instanceof EditText) && !view.isEnabled()) {
            view.setOnTouchListener(new View.OnTouchListener(){

                @Override
                @SuppressLint(value={"ClickableViewAccessibility"})
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (JobOptionsController.this.viewState.jobNameEdit.isFocused()) {
                        JobOptionsController.this.viewState.jobNameEdit.clearFocus();
                        JobOptionsController.this.viewState.jobNameEdit.clearComposingText();
                    }
                    // Returning true consumes the touch, so the disabled view does nothing further
                    // with it.
                    return true;
                }
            });
        }
    }

    /**
     * Keeps the job name field focusable only while a finger is down: ACTION_DOWN (0) turns
     * focusability on and ACTION_UP (1) turns it off. Returning false in both cases lets the
     * EditText still handle the touch itself.
     */
    private void attachJobNameTouchListener() {
        this.viewState.jobNameEdit.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case 0: {
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    return false;
                }
                case 1: {
                    view.setFocusable(false);
                    view.setFocusableInTouchMode(false);
                    break;
                }
            }
            return false;
        });
    }

    /**
     * The fragment must implement JobOptionsState; any other BaseFragment makes the cast throw
     * ClassCastException.
     */
    public JobOptionsController(BaseFragment baseFragment) {
        super(baseFragment);
        this.viewState = (JobOptionsState)baseFragment;
    }

    /**
     * Refreshes SecurePrefs before the read and passes the argument as the default for
     * EXTRA_JOB_NAME.
     */
    private String loadJobName(String string) {
        SecurePrefs.refresh();
        return SecurePrefs.getString("EXTRA_JOB_NAME", string);
    }

    /**
     * An empty username hides the details row instead of showing a blank name; onSubmit calls this
     * with the username returned by the dialog.
     */
    private void showHeldJobDetails(String string) {
        if (string.isEmpty()) {
            this.viewState.heldJobDetailsItem.setVisibility(View.GONE);
        } else {
            this.viewState.heldJobUsername.setText(string);
            this.viewState.heldJobDetailsItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the output bin back to UPPER when another finishing option was picked, but only while
     * output bins are supported, the spinner is visible and something other than UPPER is
     * selected. The fragment's listener is taken off for the change and restored afterwards. If
     * UPPER is not listed, indexOfOption falls back to position 0.
     */
    private void resetOutputBinSelection() {
        if (this.supportsOutputBin && this.viewState.outputBinSpinner.getVisibility() == View.VISIBLE && !this.viewState.outputBinSpinner.getSelectedItem().toString().equals("UPPER")) {
            this.viewState.outputBinSpinner.setOnItemSelectedListener(null);
            this.viewState.outputBinSpinner.setSelection(this.indexOfOption(this.outputBinValues, "UPPER"), false);
            this.viewState.outputBinSpinner.setOnItemSelectedListener(this.viewState);
        }
    }

    /**
     * Same pattern as the output bin reset, with OFF as the neutral staple value and position 0
     * when OFF is not listed.
     */
    private void resetStapleSelection() {
        if (this.supportsStaple && this.viewState.stapleSpinner.getVisibility() == View.VISIBLE && !this.viewState.stapleSpinner.getSelectedItem().toString().equals("OFF")) {
            this.viewState.stapleSpinner.setOnItemSelectedListener(null);
            this.viewState.stapleSpinner.setSelection(this.indexOfOption(this.stapleOptions, "OFF"), false);
            this.viewState.stapleSpinner.setOnItemSelectedListener(this.viewState);
        }
    }

    /**
     * Adds the suffix to the current field text, or, when the field is empty, to the saved job
     * name; with neither, the field stays empty. Example: field "Report" with suffix "_A4" becomes
     * "Report_A4".
     */
    final void appendSuffixToJobName() {
        String string = this.getJobName();
        if (string.isEmpty()) {
            String savedJobName = this.loadJobName("");
            if (!savedJobName.isEmpty()) {
                if (this.jobNameSuffix == null) {
                    this.jobNameSuffix = "";
                }
                savedJobName = savedJobName + this.jobNameSuffix;
                this.viewState.jobNameEdit.setText(savedJobName);
            }
        } else {
            if (this.jobNameSuffix == null) {
                this.jobNameSuffix = "";
            }
            string = string + this.jobNameSuffix;
            this.viewState.jobNameEdit.setText(string);
        }
    }

    /**
     * Filters run in array order, so the character filter cleans the text before the 64-character
     * LengthFilter trims it.
     */
    private void applyJobNameFilter() {
        InputFilter[] inputFilterArray = new InputFilter[]{this.jobNameFilter, new InputFilter.LengthFilter(64)};
        this.viewState.jobNameEdit.setFilters(inputFilterArray);
    }

    /**
     * Runs at the end of bindViews, so it overrides the visibility chosen earlier. For a writable
     * direct-print IPP job it hides orientation, pages per side, staple, hole punch and output
     * bin, and clears supportsOutputBin so getOutputBin falls back to the printer's option.
     */
    private void hideOptionsForDirectPrint() {
        if (this.viewState.provider.getType() == Provider.ProviderType.TYPE_IPP_DIRECT && this.viewState.directPrint && !this.viewState.readOnly) {
            this.viewState.orientationItem.setVisibility(View.GONE);
            this.viewState.pagesPerSideItem.setVisibility(View.GONE);
            this.viewState.stapleItem.setVisibility(View.GONE);
            this.viewState.holePunchItem.setVisibility(View.GONE);
            this.supportsOutputBin = false;
            this.viewState.outputBinItem.setVisibility(View.GONE);
        }
    }

    /**
     * Called from bindViews once the held job adapter is attached. Clearing ignoreHeldJobSelection
     * makes onItemSelected skip the callback that follows this setSelection, so restoring the
     * previous option is not handled as a new user choice. The restored option is also recorded as
     * the selected one, and the details row shows only for a non-OFF option with a stored
     * username.
     */
    private void restoreHeldJobState() {
        this.ignoreHeldJobSelection = false;
        String string = HoldSettingsStore.getPrevHoldOption();
        String holdUsername = HoldSettingsStore.getHoldUsername();
        HoldSettingsStore.saveHoldSelectedOption(string);
        int n = this.viewState.heldJobAdapter.indexOf(string);
        this.viewState.heldJobSpinner.setSelection(n);
        if (string.equals("OFF")) {
            this.viewState.heldJobDetailsItem.setVisibility(View.GONE);
        } else if (holdUsername.isEmpty()) {
            this.viewState.heldJobDetailsItem.setVisibility(View.GONE);
        } else {
            this.viewState.heldJobDetailsItem.setVisibility(View.VISIBLE);
            this.viewState.heldJobUsername.setText(holdUsername);
        }
    }

    public void setDirectPrint(boolean bl) {
        this.viewState.directPrint = bl;
    }

    public void setDefaultHolePunch(String string) {
        this.viewState.defaultHolePunch = string;
    }

    public void setBaseJobName(String string) {
        this.viewState.baseJobName = string;
    }

    /**
     * Replaces whatever is in the field with the saved name, or baseJobName when none is saved,
     * followed by the suffix.
     */
    public void updateJobName() {
        String string = loadJobName(this.viewState.baseJobName);
        if (this.jobNameSuffix == null) {
            this.jobNameSuffix = "";
        }
        string = string + this.jobNameSuffix;
        this.viewState.jobNameEdit.setText(string);
    }

    public void setDefaultOutputBin(String string) {
        this.viewState.defaultOutputBin = string;
    }

    /**
     * Starts from the printer's option, or UPPER when it has none. When the output bin spinner is
     * in use, the selected entry's text is returned instead; a failure while reading the spinner
     * is logged and the printer value is kept.
     */
    public String getOutputBin() {
        String string = printerOptions.getOutputBin();
        if (string == null) {
            string = "UPPER";
        }
        if (supportsOutputBin) {
            try {
                string = this.viewState.outputBinSpinner.getSelectedItem().toString();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return string;
    }

    public void setTargetSetting(boolean bl) {
        this.viewState.targetSetting = bl;
    }

    /**
     * Stores the field's name with the suffix added only if it is not already there, passed
     * through FileNameUtils.getFileNameWithoutExtension. An empty field leaves the stored name
     * untouched. Example: "Report" with suffix "_A4" is stored from "Report_A4", and "Report_A4"
     * is not suffixed a second time.
     */
    public void saveJobName() {
        this.viewState.getActivity();
        String string = this.getJobName();
        if (this.jobNameSuffix == null) {
            this.jobNameSuffix = "";
        }
        if (!string.isEmpty()) {
            if (!this.jobNameSuffix.isEmpty() && !string.endsWith(this.jobNameSuffix)) {
                string = string + this.jobNameSuffix;
            }
            string = FileNameUtils.getFileNameWithoutExtension(string);
            SecurePrefs.refresh();
            SecurePrefs.putString("EXTRA_JOB_NAME", string);
        }
    }

    public void setDefaultStaple(String string) {
        this.viewState.defaultStaple = string;
    }

    /**
     * Handles a user choice in the held job spinner. OFF is committed at once and clears stored
     * hold data. Other modes first borrow the user id as the hold username when none is stored.
     * CONFIDENTIAL always opens the dialog and is committed only through onSubmit. Any other mode
     * opens the dialog only when no username can be found; otherwise it is committed immediately
     * as both the previous and the selected option.
     */
    private void onHeldJobSelected(int n) {
        String string = (String)this.viewState.heldJobAdapter.getItem(n);
        switch (string) {
            case "OFF": {
                this.viewState.heldJobDetailsItem.setVisibility(View.GONE);
                HoldSettingsStore.saveHoldPrevOption(string);
                HoldSettingsStore.saveHoldSelectedOption(string);
                HoldSettingsStore.clearHoldPrefs();
                break;
            }
            case "CONFIDENTIAL": {
                String holdUsername = HoldSettingsStore.getHoldUsername();
                String holdPin = HoldSettingsStore.getHoldPin();
                if (holdUsername.isEmpty()) {
                    holdUsername = HoldSettingsStore.getUserId();
                    HoldSettingsStore.saveHoldUsername(holdUsername);
                }
                if (holdUsername.isEmpty()) {
                    this.viewState.heldJobDetailsItem.setVisibility(View.GONE);
                } else {
                    this.viewState.heldJobDetailsItem.setVisibility(View.VISIBLE);
                    this.viewState.heldJobUsername.setText(holdUsername);
                }
                // The dialog's submit or cancel callback then settles which option stays stored.
                this.showHeldJobDialog(string, holdUsername, holdPin);
                break;
            }
            default: {
                String holdUsername = HoldSettingsStore.getHoldUsername();
                String holdPin = HoldSettingsStore.getHoldPin();
                if (holdUsername.isEmpty()) {
                    holdUsername = HoldSettingsStore.getUserId();
                    HoldSettingsStore.saveHoldUsername(holdUsername);
                }
                if (holdUsername.isEmpty()) {
                    this.viewState.heldJobDetailsItem.setVisibility(View.GONE);
                    this.showHeldJobDialog(string, holdUsername, holdPin);
                    break;
                }
                this.viewState.heldJobDetailsItem.setVisibility(View.VISIBLE);
                this.viewState.heldJobUsername.setText(holdUsername);
                HoldSettingsStore.saveHoldPrevOption(string);
                HoldSettingsStore.saveHoldSelectedOption(string);
            }
        }
    }

    /**
     * Uses the printer's staple option unless the staple spinner is in use; the printer value is
     * returned as is, with no fallback for null.
     */
    public String getStaple() {
        String string = printerOptions.getStaple();
        if (supportsStaple) {
            try {
                string = this.viewState.stapleSpinner.getSelectedItem().toString();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return string;
    }

    public void setJobNameSuffix(String string) {
        this.jobNameSuffix = string;
    }

    private void resetHolePunchSelection() {
        if (this.supportsHolePunch && this.viewState.holePunchSpinner.getVisibility() == View.VISIBLE && !this.viewState.holePunchSpinner.getSelectedItem().toString().equals("OFF")) {
            this.viewState.holePunchSpinner.setOnItemSelectedListener(null);
            this.viewState.holePunchSpinner.setSelection(this.indexOfOption(this.holePunchOptions, "OFF"), false);
            this.viewState.holePunchSpinner.setOnItemSelectedListener(this.viewState);
        }
    }

    /**
     * Must run after the setters and setPrinter, because it reads their values from viewState only
     * here. Without a provider it stops after the held job, pages per side and orientation
     * spinners are set up, so every capability-based row keeps the visibility the layout gives it.
     */
    public void bindViews(View view) {
        this.rootView = view;
        this.viewState.jobNameItem = (LinearLayout)view.findViewById(ViewIds.llJobNameItem);
        this.viewState.pagesPerSideItem = (LinearLayout)view.findViewById(ViewIds.llPagesPerSideItem);
        this.viewState.orientationItem = (LinearLayout)view.findViewById(ViewIds.llOrientationItem);
        this.viewState.stapleItem = (LinearLayout)view.findViewById(ViewIds.llStapleItem);
        this.viewState.holePunchItem = (LinearLayout)view.findViewById(ViewIds.llHolePunchItem);
        this.viewState.outputBinItem = (LinearLayout)view.findViewById(ViewIds.llOutputBinItem);
        this.viewState.heldJobItem = (LinearLayout)view.findViewById(ViewIds.llHeldJobItem);
        this.viewState.heldJobDetailsItem = (LinearLayout)view.findViewById(ViewIds.llHeldJobDetailsItem);
        this.viewState.jobNameLabel = (TextView)view.findViewById(ViewIds.tvJobNameLbl);
        this.viewState.pagesPerSideLabel = (TextView)view.findViewById(ViewIds.tvPagesPerSideLbl);
        this.viewState.orientationLabel = (TextView)view.findViewById(ViewIds.tvOrientationLbl);
        this.viewState.stapleLabel = (TextView)view.findViewById(ViewIds.tvStapleLbl);
        this.viewState.holePunchLabel = (TextView)view.findViewById(ViewIds.tvHolePunchLbl);
        this.viewState.outputBinLabel = (TextView)view.findViewById(ViewIds.tvOutputBinLbl);
        this.viewState.heldJobUsername = (TextView)view.findViewById(ViewIds.tvHeldJobDetailsUsername);
        this.viewState.jobNameEdit = (EditText)view.findViewById(ViewIds.etJobName);
        this.viewState.pagesPerSideSpinner = (Spinner)view.findViewById(ViewIds.spPagesPerSide);
        this.viewState.orientationSpinner = (Spinner)view.findViewById(ViewIds.spOrientation);
        this.viewState.stapleSpinner = (Spinner)view.findViewById(ViewIds.spStaple);
        this.viewState.holePunchSpinner = (Spinner)view.findViewById(ViewIds.spHolePunch);
        this.viewState.outputBinSpinner = (Spinner)view.findViewById(ViewIds.spOutputBin);
        this.viewState.heldJobSpinner = (Spinner)view.findViewById(ViewIds.spHeldJob);
        // The held job adapter and listener must be in place before restoreHeldJobState, which
        // looks the stored option up in this adapter.
        this.viewState.heldJobAdapter = new HeldJobSpinnerAdapter(this.viewState.getActivity(), HeldJobSpinnerAdapter.getHeldJobModes());
        this.viewState.heldJobSpinner.setAdapter(this.viewState.heldJobAdapter);
        this.viewState.heldJobSpinner.setOnItemSelectedListener(this.viewState);
        // Tapping the details row reopens the dialog for the option currently committed in
        // HoldSettingsStore.
        this.viewState.heldJobDetailsItem.setOnClickListener(heldJobDetails -> this.showHeldJobDialog(HoldSettingsStore.getSelectedHoldOption(), HoldSettingsStore.getHoldUsername(), HoldSettingsStore.getHoldPin()));
        this.restoreHeldJobState();
        this.viewState.pagesPerSideAdapter = new ArrayAdapter<>(this.viewState.getContext(), android.R.layout.simple_spinner_dropdown_item, this.viewState.getResources().getStringArray(PrintArrayIds.DeviceSelectActivity_nup_spinner_items));
        this.viewState.orientationAdapter = new ArrayAdapter<>(this.viewState.getContext(), android.R.layout.simple_spinner_dropdown_item, this.viewState.getResources().getStringArray(PrintArrayIds.select_orientation));
        this.viewState.pagesPerSideSpinner.setAdapter(this.viewState.pagesPerSideAdapter);
        this.viewState.orientationSpinner.setAdapter(this.viewState.orientationAdapter);
        if (this.viewState.provider == null) {
            return;
        }

        Provider.ProviderType providerType = this.viewState.provider.getType();
        boolean jobNameEditable = false;
        // Only the two LSP provider types get an editable job name; for every other type the field
        // is disabled further down.
        if (Provider.ProviderType.TYPE_LSP_PREMISE == providerType || Provider.ProviderType.TYPE_LSPSAAS == providerType) {
            jobNameEditable = true;
        }
        this.printerCapabilities = this.viewState.provider.getCapabilities();
        this.printerOptions = this.viewState.provider.getOptions();
        if (this.viewState.provider.getType() == Provider.ProviderType.TYPE_IPP_DIRECT) {
            if (this.viewState.directPrint) {
                this.viewState.orientationItem.setVisibility(View.GONE);
                this.viewState.heldJobItem.setVisibility(View.GONE);
                this.viewState.heldJobDetailsItem.setVisibility(View.GONE);
            } else {
                this.viewState.orientationItem.setVisibility(View.VISIBLE);
                // The cast requires every TYPE_IPP_DIRECT provider to be an IppDirectService.
                String string = ((IppDirectService)this.viewState.provider).getAddress();
                String holdOptions = HoldSettingsStore.getHoldOptions(string);
                this.hasPrinterAddress = !TextUtils.isEmpty(holdOptions);
                if (this.hasPrinterAddress) {
                    this.viewState.heldJobItem.setVisibility(View.VISIBLE);
                } else {
                    this.viewState.heldJobItem.setVisibility(View.GONE);
                    this.viewState.heldJobDetailsItem.setVisibility(View.GONE);
                }
            }
        } else {
            this.viewState.orientationItem.setVisibility(View.GONE);
            this.viewState.heldJobItem.setVisibility(View.GONE);
            this.viewState.heldJobDetailsItem.setVisibility(View.GONE);
        }
        // A target setting hides pages per side and orientation, whatever the provider checks
        // above decided.
        if (this.viewState.targetSetting) {
            this.viewState.pagesPerSideItem.setVisibility(View.GONE);
            this.viewState.orientationItem.setVisibility(View.GONE);
        } else if (this.viewState.pagesPerSideAvailable) {
            this.viewState.pagesPerSideItem.setVisibility(View.VISIBLE);
        } else {
            this.viewState.pagesPerSideItem.setVisibility(View.GONE);
        }
        this.viewState.jobNameItem.setVisibility(this.jobNameVisibility);
        // The defaults are spinner positions; a null defaultPagesPerSide or defaultOrientation
        // throws on intValue(), so both setters must be called before this method.
        this.viewState.pagesPerSideSpinner.setSelection(this.viewState.defaultPagesPerSide.intValue());
        this.viewState.orientationSpinner.setSelection(this.viewState.defaultOrientation.intValue());
        this.viewState.jobNameEdit.setEnabled(jobNameEditable);
        this.supportsStaple = this.printerCapabilities.getSupportsStaple();
        // Staple choices come from the comma-separated option string, and the default is selected
        // by value, falling back to the first entry when it is null or not listed. If the printer
        // gives no option string, the row is shown without a new adapter.
        if (this.supportsStaple && !this.viewState.targetSetting && !this.viewState.readOnly) {
            this.viewState.stapleItem.setVisibility(View.VISIBLE);
            String string = this.printerOptions.getStapleOptions();
            if (string != null) {
                this.stapleOptions = string.split(",");
                this.viewState.stapleAdapter = new StapleSpinnerAdapter(this.viewState.getActivity(), this.stapleOptions);
                this.viewState.stapleSpinner.setAdapter(this.viewState.stapleAdapter);
                this.viewState.stapleSpinner.setSelection(this.indexOfOption(this.stapleOptions, this.viewState.defaultStaple), false);
                this.viewState.stapleSpinner.setOnItemSelectedListener(this.viewState);
            }
        } else {
            this.viewState.stapleItem.setVisibility(View.GONE);
        }
        this.supportsHolePunch = this.printerCapabilities.getSupportsHolePunch();
        // Hole punch follows the same rules as staple, using its own option string and
        // defaultHolePunch.
        if (this.supportsHolePunch && !this.viewState.targetSetting && !this.viewState.readOnly) {
            this.viewState.holePunchItem.setVisibility(View.VISIBLE);
            String string = this.printerOptions.getHolePunchOptions();
            if (string != null) {
                this.holePunchOptions = string.split(",");
                this.viewState.holePunchAdapter = new HolePunchSpinnerAdapter(this.viewState.getActivity(), this.holePunchOptions);
                this.viewState.holePunchSpinner.setAdapter(this.viewState.holePunchAdapter);
                this.viewState.holePunchSpinner.setSelection(this.indexOfOption(this.holePunchOptions, this.viewState.defaultHolePunch), false);
                this.viewState.holePunchSpinner.setOnItemSelectedListener(this.viewState);
            }
        } else {
            this.viewState.holePunchItem.setVisibility(View.GONE);
        }
        String string = this.printerOptions.getOutputBinOptions();
        // Output bins are offered only when there are at least two comma-separated entries.
        // Entries may take the form "value:::label"; the values are then split out for matching
        // the default, while the adapter still gets the full entries. Example:
        // "UPPER:::Top,LOWER:::Bottom" gives the values UPPER and LOWER, so a defaultOutputBin of
        // LOWER selects position 1.
        if (string != null && !this.viewState.targetSetting && !this.viewState.readOnly) {
            String[] stringArray = string.split(",");
            if (stringArray.length > 1) {
                this.supportsOutputBin = true;
                this.viewState.outputBinItem.setVisibility(View.VISIBLE);
                if (string.contains(":::")) {
                    this.outputBinOptions = string.split(",");
                    this.outputBinValues = new String[100];
                    for (int i = 0; i < this.outputBinOptions.length; ++i) {
                        String[] valueAndLabel = this.outputBinOptions[i].split(":::");
                        this.outputBinValues[i] = valueAndLabel[0];
                    }
                } else {
                    this.outputBinOptions = string.split(",");
                    this.outputBinValues = this.outputBinOptions;
                }
                this.viewState.outputBinAdapter = new OutputBinAdapter(this.viewState.getActivity(), this.outputBinOptions);
                this.viewState.outputBinSpinner.setAdapter(this.viewState.outputBinAdapter);
                this.viewState.outputBinSpinner.setSelection(this.indexOfOption(this.outputBinValues, this.viewState.defaultOutputBin), false);
                this.viewState.outputBinSpinner.setOnItemSelectedListener(this.viewState);
            } else {
                this.supportsOutputBin = false;
                this.viewState.outputBinItem.setVisibility(View.GONE);
            }
        } else {
            this.supportsOutputBin = false;
            this.viewState.outputBinItem.setVisibility(View.GONE);
        }
        // These last steps need every view found above: direct-print hiding overrides the
        // visibility set earlier, and then the job name filters and touch handling are attached.
        this.hideOptionsForDirectPrint();
        this.applyJobNameFilter();
        this.disableTouchWhenDisabled(view);
        this.attachJobNameTouchListener();
    }

    /**
     * Rolls the spinner back to the last committed option when the dialog closes without a submit.
     * If that changes the position, the cleared flag makes onItemSelected skip the resulting
     * callback, so the dialog does not open again. The details row is shown for any non-OFF
     * option, even without a username.
     */
    @Override
    public void onCancelled() {

        String mode = HoldSettingsStore.getSelectedHoldOption();
        HoldSettingsStore.saveHoldPrevOption(mode);
        int index = viewState.heldJobAdapter.indexOf(mode);
        if (index != viewState.heldJobSpinner.getSelectedItemPosition()) {
            ignoreHeldJobSelection = false;
        }
        viewState.heldJobSpinner.setSelection(index);

        if (mode.equals("OFF")) {
            viewState.heldJobDetailsItem.setVisibility(View.GONE);
        } else {
            viewState.heldJobDetailsItem.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Does nothing when the fragment has no activity. Title and message come from the adapter for
     * the chosen mode, the mode string also serves as the fragment tag, and this controller
     * receives both submit and cancel.
     */
    final void showHeldJobDialog(String heldJobSelected,
                                 String heldJobUsername,
                                 String heldJobPinCode) {

        String title = viewState.heldJobAdapter.getHeldJobLabel(heldJobSelected);
        String message = viewState.heldJobAdapter.getHeldJobInfo(heldJobSelected);

        FragmentActivity activity = viewState.getActivity();
        if (activity == null) return;

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("MESSAGE", message);
        args.putString("PARAM_HELD_JOB_SELECTED", heldJobSelected);
        args.putString("PARAM_HELD_JOB_USERNAME", heldJobUsername);
        args.putString("PARAM_HELD_JOB_PIN", heldJobPinCode);

        HeldJobDialog fragment = HeldJobDialog.newInstance(args);
        fragment.setSubmitListener(this);
        fragment.setCancelListener(this);
        fragment.show(fragmentManager, heldJobSelected);
    }

    /**
     * Returns the spinner position, not a label or a count.
     */
    public int getPagesPerSide() {
        return this.viewState.pagesPerSideSpinner.getSelectedItemPosition();
    }

    public void setDefaultPagesPerSide(Integer n) {
        this.viewState.defaultPagesPerSide = n;
    }

    public void setReadOnly(boolean bl) {
        this.viewState.readOnly = bl;
    }

    public String getHolePunch() {
        String string = printerOptions.getHolePunch();
        if (supportsHolePunch) {
            try {
                string = this.viewState.holePunchSpinner.getSelectedItem().toString();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return string;
    }

    /**
     * Picking staple, hole punch or output bin moves the other two back to their neutral value,
     * OFF or UPPER. Held job callbacks run onHeldJobSelected unless the flag was cleared, and the
     * flag is set back to true afterwards, so only one callback is skipped.
     */
    public void onItemSelected(AdapterView<?> adapterView, View view, int n, long l) {
        int n2 = adapterView.getId();
        if (n2 == ViewIds.spStaple) {
            this.resetHolePunchSelection();
            this.resetOutputBinSelection();
        } else if (n2 == ViewIds.spHolePunch) {
            this.resetStapleSelection();
            this.resetOutputBinSelection();
        } else if (n2 == ViewIds.spOutputBin) {
            this.resetStapleSelection();
            this.resetHolePunchSelection();
        } else if (n2 == ViewIds.spHeldJob) {
            if (this.ignoreHeldJobSelection) {
                this.onHeldJobSelected(n);
            }
            this.ignoreHeldJobSelection = true;
        }
    }

    /**
     * Commits the mode chosen in the dialog as the selected option; the previous option is not
     * updated here.
     */
    @Override
    public void onSubmit(String heldJobSelected,
                                   String heldJobUsername, String heldJobPinCode) {
        HoldSettingsStore.saveHoldSelectedOption(heldJobSelected);
        showHeldJobDetails(heldJobUsername);
    }

    /**
     * A null provider is ignored, and any provider set earlier is kept.
     */
    public void setPrinter(Provider provider) {
        if (provider != null) {
            this.viewState.provider = provider;
        }
    }

    public void setDefaultOrientation(Integer n) {
        this.viewState.defaultOrientation = n;
    }

    public void setPagesPerSideAvailable(boolean bl) {
        this.viewState.pagesPerSideAvailable = bl;
    }

    /**
     * Returns 0 when either argument is null or the option is absent, otherwise the position of
     * the option.
     */
    private int indexOfOption(String[] object, String string) {
        if (string == null || object == null) {
            return 0;
        }
        return Math.max(0, Arrays.asList(object).indexOf(string));
    }

    public String getJobName() {
        return this.viewState.jobNameEdit.getText().toString();
    }

    /**
     * Returns the spinner position, not a label.
     */
    public int getOrientation() {
        return this.viewState.orientationSpinner.getSelectedItemPosition();
    }

    /**
     * Takes a View visibility constant, which is applied only at the next bindViews.
     */
    public void setJobNameVisibility(int n) {
        this.jobNameVisibility = n;
    }

}
