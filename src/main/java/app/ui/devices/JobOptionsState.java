/*
 * A fragment that inflates the job options layout and passes the rest of its work to one
 * JobOptionsController built along with it. When the view is created, it puts a focus-clearing
 * touch listener on the root view, lets the controller bind the views, and then points focusTarget
 * at the job name field. Spinner selections and login events go to that same controller, and
 * clearing a selection does nothing.
 */
package app.ui.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;

import app.login.list.LoginResult;
import app.print.adapter.HeldJobSpinnerAdapter;
import app.print.adapter.HolePunchSpinnerAdapter;
import app.print.adapter.OutputBinAdapter;
import app.print.adapter.StapleSpinnerAdapter;
import app.print.capabilities.Provider;
import app.print.ids.LayoutIds;

/**
 * The "more options" screen of a direct print (job name, pages per side, orientation, staple,
 * hole punch, output bin, held job). It holds the views and the option values; JobOptionsController
 * fills and reads them.
 */
public class JobOptionsState extends BaseFragment implements AdapterView.OnItemSelectedListener {
    /**
     * Created once for each fragment instance. The touch listener, the spinner callbacks and the
     * event handler all reach this same controller, so the option state is read and written in one
     * place.
     */
    private final JobOptionsController optionsDelegate = new JobOptionsController(this);

    public Provider provider;
    public boolean directPrint = false;
    public boolean readOnly = false;
    public boolean targetSetting = false;
    public boolean pagesPerSideAvailable = false;
    public String baseJobName = "";
    public String defaultStaple;
    public String defaultHolePunch;
    public String defaultOutputBin;
    public Integer defaultPagesPerSide = 0;
    public Integer defaultOrientation = 0;

    public LinearLayout jobNameItem;
    public LinearLayout pagesPerSideItem;
    public LinearLayout orientationItem;
    public LinearLayout stapleItem;
    public LinearLayout holePunchItem;
    public LinearLayout outputBinItem;
    public LinearLayout heldJobItem;
    public LinearLayout heldJobDetailsItem;
    public TextView jobNameLabel;
    public TextView pagesPerSideLabel;
    public TextView orientationLabel;
    public TextView stapleLabel;
    public TextView holePunchLabel;
    public TextView outputBinLabel;
    public TextView heldJobUsername;
    public EditText jobNameEdit;
    /** The view whose focus a touch elsewhere clears: the job name field. */
    public View focusTarget;
    public Spinner pagesPerSideSpinner;
    public Spinner orientationSpinner;
    public Spinner stapleSpinner;
    public Spinner holePunchSpinner;
    public Spinner outputBinSpinner;
    public Spinner heldJobSpinner;
    public ArrayAdapter<String> pagesPerSideAdapter;
    public ArrayAdapter<String> orientationAdapter;
    public StapleSpinnerAdapter stapleAdapter;
    public HolePunchSpinnerAdapter holePunchAdapter;
    public OutputBinAdapter outputBinAdapter;
    public HeldJobSpinnerAdapter heldJobAdapter;

    public JobOptionsController getOptionsDelegate() {
        return optionsDelegate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would attach it twice.
        return inflater.inflate(LayoutIds.frag_job_options, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener fires on touches that reach the root view outside the child views. It
        // returns false, so the touch still goes on to normal handling.
        view.setOnTouchListener(new JobNameFocusClearTouchListener(optionsDelegate));
        optionsDelegate.bindViews(view);
        // Copied only after bindViews has run, so focusTarget holds whatever jobNameEdit refers to
        // once that call returns.
        focusTarget = jobNameEdit;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        optionsDelegate.onItemSelected(parent, view, position, id);
    }

    /**
     * When the selection is cleared, the option values are left as they are.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onEvent(String tag, LoginResult result) {
        // Login events go to the same controller under its onEventOccurred name.
        optionsDelegate.onEventOccurred(tag, result);
    }
}
