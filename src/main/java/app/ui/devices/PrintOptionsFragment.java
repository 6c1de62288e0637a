/*
 * Print options screen that inflates its layout and passes most work to a PrintOptionsController
 * created with this fragment. That work includes binding views after inflation, clicks, long
 * presses, resume and pause handling, login events and job completion. Upload completion is
 * handled here: it clears the upload tracker's callback, starts PrintService and asks the
 * controller to send the release intent. LoginTask results become a widget broadcast plus
 * printing, an error snackbar, or a toast. Widgets, adapters, printer choices and option state sit
 * in fields, and three static maps turn option values into zero-based indexes.
 */
package app.ui.devices;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.login.list.LoginResult;
import app.print.ids.LayoutIds;
import app.print.capabilities.PrintOptions;
import app.print.capabilities.Provider;
import print.queue.LateBindItem;

import com.google.android.material.snackbar.Snackbar;
import app.login.dialog.LoginPromptDialog;
import com.dranotia.mobile.print.mobileprintcore.core.jobs.release.PrintSubmitTask;
import com.dranotia.mobile.print.mobileprintcore.core.login.LoginTask;
import com.dranotia.mobile.print.mobileprintcore.core.print.CopyTask;
import com.dranotia.mobile.print.mobileprintcore.core.print.PrintService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrintOptionsFragment extends com.dranotia.mobile.print.mobileprintcore.core.BaseFragment implements View.OnClickListener, CopyTask.CopyListener, PrintSubmitTask.UploadCallback, View.OnLongClickListener, View.OnTouchListener, LoginTask.ResultListener {
    protected print.queue.LateBindItem printerInfo;
    protected PrintSubmitTask progressTracker;
    protected String selectedName;
    protected String jobTitle;
    protected int selectedIndex;
    protected String lastSource;
    protected List<android.net.Uri> selectedUris;
    public LoginPromptDialog widgetState;
    /**
     * Pages per sheet 1, 2, 3, 4, 6, 9, 12 and 16 map to 0 through 7, so 6 gives 4; an unlisted
     * count such as 5 gives null from get.
     */
    protected static final HashMap<Integer, Integer> pagesPerSheetMap = buildPagesPerSheetMap();
    /**
     * PRINTER, ONE_SIDED, SHORT_EDGE and LONG_EDGE map to 0 to 3 in that order.
     */
    protected static final HashMap<PrintOptions.Duplex, Integer> duplexModeMap = buildDuplexModeMap();
    /**
     * AUTO, MANUAL_PAPER and MULTIPURPOSE_FEEDER map to 0 to 2, and TRAY_1 to TRAY_5 map to 3 to
     * 7, so TRAY_2 gives 4.
     */
    protected static HashMap<PrintOptions.PaperTray, Integer> paperSourceMap = buildPaperSourceMap();
    protected Provider defaultPrinter;
    public boolean paused = false;
    /** Set by the host when it loaded a default printer; the options reload on the next resume. */
    public boolean forceReload = false;
    public boolean loginPending = false;
    public Provider printerSettings;
    /**
     * Static, so one CopyTask reference is shared by every instance of this fragment and outlives
     * each one.
     */
    protected static CopyTask printController = null;
    public ArrayAdapter<String> sizeAdapter;
    public ArrayAdapter<String> orientationAdapter;
    public ArrayAdapter<String> copiesAdapter;
    public CheckBox duplexCheckBox;
    /**
     * Created when the fragment is constructed, so it posts to the looper of the constructing
     * thread.
     */
    public final Handler mainHandler = new Handler();
    protected ArrayList<LateBindItem> printerList;
    protected Button printButton;
    protected android.widget.TextView pageCountLabel;
    protected android.widget.ImageView previewImage;
    protected printer.state.PrintOptions printOptions;
    protected androidx.appcompat.widget.SwitchCompat colorSwitch;
    protected android.widget.ImageView sizeIcon;
    protected android.widget.LinearLayout copiesLayout;
    protected RelativeLayout copiesRow;
    protected android.widget.LinearLayout optionsLayout;
    protected android.widget.RelativeLayout sizeLayout;
    protected android.widget.TextView headerLabel;
    protected android.widget.Spinner paperSpinner;
    protected android.widget.TextView orientationLabel;
    protected android.widget.Spinner orientationSpinner;
    protected android.widget.RelativeLayout duplexRow;
    protected android.widget.TextView duplexLabel;
    protected android.widget.LinearLayout duplexLayout;
    protected android.widget.RelativeLayout bottomRow;
    protected android.widget.TextView bottomLabel;
    protected LinearLayout bottomLayout;
    protected android.widget.TextView footerLabel;
    protected android.widget.LinearLayout footerLayout;
    protected android.net.Uri documentUri;
    /**
     * touchActive and longPressActive are cleared by onTouch when a press ends.
     */
    public boolean touchActive = false;
    public boolean longPressActive = false;
    protected final android.widget.AdapterView.OnItemSelectedListener sourceSelectedListener = new PaperTraySelectionListener(this);
    protected android.widget.AdapterView.OnItemSelectedListener sizeSelectedListener = new OrientationSelectionListener(this);
    /**
     * Built during construction, before any view exists; it only gets its views in bindViews,
     * called from onViewCreated.
     */
    private final PrintOptionsController optionsDelegate = new PrintOptionsController(this);
    public static final String FRAGMENT_TAG = PrintOptionsFragment.class.getName();

    /**
     * Sends an explicit broadcast to the AppWidget class, addressed through the application
     * context from AppContext, with the SERVER_LOGIN action.
     */
    private void sendLoginBroadcast() {
        android.content.Intent widgetIntent = new android.content.Intent(com.dranotia.mobile.print.mobileprintcore.core.AppContext.getInstance(), com.dranotia.mobile.print.mobileprintcore.widget.AppWidget.class);
        widgetIntent.setAction("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.SERVER_LOGIN");
        getActivity().sendBroadcast(widgetIntent);
    }

    private static java.util.HashMap<PrintOptions.Duplex, java.lang.Integer> buildDuplexModeMap() {
        java.util.HashMap<PrintOptions.Duplex, java.lang.Integer> map = new java.util.HashMap<PrintOptions.Duplex, java.lang.Integer>();
        map.put(PrintOptions.Duplex.PRINTER, 0);
        map.put(PrintOptions.Duplex.ONE_SIDED, 1);
        map.put(PrintOptions.Duplex.SHORT_EDGE, 2);
        map.put(PrintOptions.Duplex.LONG_EDGE, 3);

        return map;
    }

    private static java.util.HashMap<java.lang.Integer, java.lang.Integer> buildPagesPerSheetMap() {
        java.util.HashMap<java.lang.Integer, java.lang.Integer> map = new java.util.HashMap<java.lang.Integer, java.lang.Integer>();
        map.put(1, 0);
        map.put(2, 1);
        map.put(3, 2);
        map.put(4, 3);
        map.put(6, 4);
        map.put(9, 5);
        map.put(12, 6);
        map.put(16, 7);

        return map;
    }

    private static java.util.HashMap<PrintOptions.PaperTray, java.lang.Integer> buildPaperSourceMap() {
        java.util.HashMap<PrintOptions.PaperTray, java.lang.Integer> map = new java.util.HashMap<PrintOptions.PaperTray, java.lang.Integer>();
        map.put(PrintOptions.PaperTray.AUTO, 0);
        map.put(PrintOptions.PaperTray.MANUAL_PAPER, 1);
        map.put(PrintOptions.PaperTray.MULTIPURPOSE_FEEDER, 2);
        map.put(PrintOptions.PaperTray.TRAY_1, 3);
        map.put(PrintOptions.PaperTray.TRAY_2, 4);
        map.put(PrintOptions.PaperTray.TRAY_3, 5);
        map.put(PrintOptions.PaperTray.TRAY_4, 6);
        map.put(PrintOptions.PaperTray.TRAY_5, 7);
        return map;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The delegate is paused only when it reports pending work.
        if (optionsDelegate.hasPendingWork()) {
            optionsDelegate.pauseWork();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The delegate resets on every resume, including the first.
        optionsDelegate.onReset();
    }

    @Override
    public void onClick(View view) {
        optionsDelegate.onClick(view);
    }

    public boolean onLongClick(View view) {
        // Returning false leaves the long press unconsumed, so the platform can still deliver a
        // click when the finger lifts.
        optionsDelegate.onPressChanged(view);
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only one flag is cleared per up or cancel event: when both are set, touchActive goes
        // first and longPressActive waits for the next one. Returning false lets the view handle
        // the touch as usual.
        if ((motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) && touchActive) {
            touchActive = false;
        } else if ((motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) && longPressActive) {
            longPressActive = false;
        }

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(LayoutIds.frag_print_options, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Widget fields are filled by the delegate here, once the layout exists.
        optionsDelegate.bindViews(view);
    }

    @Override
    public void onEvent(String eventName, LoginResult eventData) {
        optionsDelegate.onEventOccurred(eventName, eventData);
    }

    public PrintOptionsController getOptionsDelegate() {
        return optionsDelegate;
    }

    @Override
    public void onComplete(Integer status, android.net.Uri uri, Exception exception) {
        optionsDelegate.onJobComplete(status, uri, exception);
    }

    @Override
    public void onProgress(Integer percent) {
    }

    @Override
    public void onUploaded(android.net.Uri fileUri) {
        // Clears the tracker's callback, then starts PrintService through the application context
        // and hands the uploaded Uri to the delegate for the release intent.
        if (progressTracker != null) {
            progressTracker.clearCallback();
        }
        Intent intent = new Intent(com.dranotia.mobile.print.mobileprintcore.core.AppContext.getInstance(), PrintService.class);
        com.dranotia.mobile.print.mobileprintcore.core.AppContext.getInstance().startService(intent);
        if (optionsDelegate != null) {
            optionsDelegate.sendPrintReleaseIntent(fileUri);
        }
    }

    /**
     * Status 0 broadcasts the server login and starts printing. -1 shows invalid
     * credentials and 1 shows a canceled toast. Any other value does nothing.
     */
    @Override
    public void onResult(Integer status, android.os.Bundle data, Exception exception) {
        if (status.intValue() == 0) {
            this.sendLoginBroadcast();
            this.optionsDelegate.startPrinting();
        } else if (status.intValue() == -1) {
            // Invalid credentials go to a snackbar, which shows nothing when the view is gone.
            String errorString = getResources().getString(app.print.ids.StringIds.CORE_error_invalid_credentials);
            this.showSnackbar(errorString);
        } else if (status.intValue() == 1) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(app.print.ids.StringIds.canceled), android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    private void showSnackbar(String msg) {
        // Nothing is shown when getView() returns null.
        if (getView() == null) {
            return;
        }
        // The action text is the OK string in the accent color; tapping the action closes the
        // snackbar.
        String cancelText = getResources().getString(app.print.ids.StringIds.CORE_ok);
        int snackBarHideDelay = com.google.android.material.snackbar.Snackbar.LENGTH_LONG;
        Snackbar snackbar = Snackbar.make(getView(), msg, snackBarHideDelay);
        snackbar.setActionTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), app.print.ids.AppColors.colorAccent));
        snackbar.setAction(cancelText, new app.ui.devices.PrintOptionsNoOpClickListener(this));
        snackbar.show();
    }

    public printer.state.PrintOptions getPrintOptions() {
        // Returns the field reference itself, not a copy.
        return this.printOptions;
    }

}
