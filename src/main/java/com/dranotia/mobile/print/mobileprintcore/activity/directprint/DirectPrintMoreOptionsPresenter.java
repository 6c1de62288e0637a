/*
 * Drives the more-options screen. initialize creates a JobOptionsState fragment on the activity,
 * takes its options delegate and sets up the action bar, and showContentFragment puts that
 * fragment on screen. The setters forward print settings into the delegate, and refresh packs the
 * final choices into a result intent and finishes. The delegate is assigned only in initialize, so
 * refresh, restoreOptions and the boolean and int setters need initialize to have run first.
 * Change flags are added only when the activity's stored starting orientation or pages per side
 * differ from the final choice.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import app.print.ids.DrawableIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.print.capabilities.Provider;
import app.ui.devices.JobOptionsController;
import app.ui.devices.JobOptionsState;
import app.ui.devices.PrintOptionsFragment;
import app.login.list.LoginResult;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivityController;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;

public class DirectPrintMoreOptionsPresenter extends BaseActivityController {
    private DirectPrintMoreOptionsActivity activity;
    private JobOptionsController options;

    /**
     * The context must be a DirectPrintMoreOptionsActivity, because the cast fails for any other
     * context.
     */
    public DirectPrintMoreOptionsPresenter(Context context) {
        super(context);
        super.context = context;
        activity = (DirectPrintMoreOptionsActivity) this.context;
    }

    /**
     * Only the center container stays visible, with empty center and end text. The start area gets
     * the more-options title and a left-arrow icon, the end icon is hidden, and the done button is
     * left enabled.
     */
    private void configureHeader() {
        Resources resources = activity.getResources();

        LinearLayout btnDone = activity.actionBar.getEndComponent();

        activity.actionBar.setCenterContainerVisible(true);
        activity.actionBar.setStartContainerVisible(false);
        activity.actionBar.setEndContainerVisible(false);

        activity.actionBar.setTextStart(resources.getString(StringIds.more_options));
        activity.actionBar.setTextCenter("");
        activity.actionBar.setTextEnd("");
        btnDone.setEnabled(true);
        activity.actionBar.setEndIconVisible(false);

        activity.actionBar.setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
    }

    private void checkContentFragment() {
        boolean isOptionsShown = fragmentManager.findFragmentById(ViewIds.frag_content_container) instanceof PrintOptionsFragment;
    }

    @Override
    public void refresh() {
        checkContentFragment();
        // Hand the chosen options back to the calling activity
        Intent result = new Intent();
        result.putExtra("EXTRA_JOB_NAME", options.getJobName());
        result.putExtra("EXTRA_PAGES_PER_SIDE", options.getPagesPerSide());
        result.putExtra("EXTRA_ORIENTATION", options.getOrientation());
        result.putExtra("EXTRA_STAPLE", options.getStaple());
        result.putExtra("EXTRA_HOLE_PUNCH", options.getHolePunch());
        result.putExtra("EXTRA_OUTPUT_BIN", options.getOutputBin());
        // Hold choices come from HoldSettingsStore, not from the options delegate.
        result.putExtra("EXTRA_HELD_SELECTED_OPTION", com.dranotia.mobile.print.mobileprintcore.core.dialog.HoldSettingsStore.getSelectedHoldOption());
        result.putExtra("EXTRA_HELD_JOB_USERNAME", com.dranotia.mobile.print.mobileprintcore.core.dialog.HoldSettingsStore.getHoldUsername());
        // The PIN is read after SecurePrefs is refreshed, and an absent PIN is sent as an empty
        // string.
        app.secure.prefs.SecurePrefs.refresh();
        result.putExtra("EXTRA_HELD_JOB_PIN", app.secure.prefs.SecurePrefs.getString(com.dranotia.mobile.print.mobileprintcore.core.dialog.HoldSettingsStore.EXTRA_HELD_JOB_PIN, ""));

        // A null starting value means no flag is sent. A start of 1 and a final value of 2 add
        // EXTRA_ORIENTATION_CHANGED true, while equal values leave the extra out.
        if (activity.orientation != null && activity.orientation.intValue() != options.getOrientation()) {
            result.putExtra("EXTRA_ORIENTATION_CHANGED", true);
        }
        if (activity.pagesPerSide != null && activity.pagesPerSide.intValue() != options.getPagesPerSide()) {
            result.putExtra("EXTRA_PAGES_PER_SIDE_CHANGED", true);
        }
        // The caller receives this intent as its activity result once this activity finishes.
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    public void onStart() {

    }

    public void onStop() {

    }

    /**
     * Must run before showContentFragment, which adds activity.jobOptions, and before any setter
     * that uses options.
     */
    public void initialize() {
        activity.actionBar.setOnClickListenerCustomComp(activity);
        activity.jobOptions = new JobOptionsState();
        activity.jobOptions.setListener((CoreEventListener) activity);

        // Later setters and refresh all act on the state of this same fragment through the stored
        // delegate.
        options = activity.jobOptions.getOptionsDelegate();
        configureHeader();
    }

    @Override
    public void onEvent(String tag, LoginResult data) {

    }

    public void showContentFragment() {
        View frag_content_container = activity.findViewById(ViewIds.frag_content_container);
        // Without the container view nothing is added, and the options fragment never appears.
        if (frag_content_container != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(ViewIds.frag_content_container, activity.jobOptions);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onClickCustomComp(View view) {
        int id = view.getId();

        // Clicks are handled only while the options fragment fills the container, and only the
        // start container acts, as back.
        if (fragmentManager.findFragmentById(ViewIds.frag_content_container) instanceof JobOptionsState) {
            if (id == ViewIds.rlStartContainer) {
                activity.onBackPressed();
            }
        }
    }

    /**
     * A null provider is ignored, and so is a call made before initialize has set options.
     */
    public void setPrinter(Provider provider) {
        if(provider != null) {
            if (options != null) {
                options.setPrinter(provider);
            }
        }
    }

    /**
     * Seeds the delegate with a base job name and the default settings the screen starts from.
     */
    public void restoreOptions(String jobBaseName, Integer pagesPerSide, Integer orientation, String staple, String holePunch, String outputBin) {
        options.setBaseJobName(jobBaseName);
        options.setDefaultPagesPerSide(pagesPerSide);
        options.setDefaultOrientation(orientation);
        options.setDefaultStaple(staple);
        options.setDefaultHolePunch(holePunch);
        options.setDefaultOutputBin(outputBin);
    }

    public void setDirectPrint(boolean b) {
        options.setDirectPrint(b);
    }

    public void setJobName(String imageSource) {
        options.setJobNameSuffix(imageSource);
    }

    public void setDuplexEnabled(boolean all) {
        options.setPagesPerSideAvailable(all);
    }

    public void setPagesPerSideEnabled(boolean b) {
        options.setReadOnly(b);
    }

    public void setOrientation(int i) {
        options.setJobNameVisibility(i);
    }

    public void setStapleEnabled(boolean b) {
        options.setTargetSetting(b);
    }
}
