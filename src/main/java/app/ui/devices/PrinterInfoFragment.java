/*
 * Fragment that shows the live status of one printer Provider and hosts its editable settings. A
 * PrinterInfoClient is bound in onStart and unbound in onStop. Once the client reports
 * onConnected, the printer's description is sent as the address. Each PrinterInfo that arrives
 * while the fragment is resumed is rendered: the loading panel gives way to the info panel, then
 * type, color capability, state, message and toner levels are filled in. Settings work goes to a
 * DeviceSettingsPresenter, which binds views in onViewCreated, loads details on resume, saves
 * changes on pause and receives clicks.
 */
package app.ui.devices;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.print.capabilities.Provider;
import app.print.capability.value.ServiceState;
import app.print.ids.LayoutIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.login.list.LoginResult;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.discovery.PrinterInfoClient;
import printer.state.MarkerLevels;
import printer.state.PrinterInfo;
import app.print.capabilities.IppDirectService;

public class PrinterInfoFragment extends BaseFragment implements View.OnClickListener, PrinterInfoClient.PrinterInfoListener {

    public static final String FRAGMENT_TAG = PrinterInfoFragment.class.getName();

    // UI
    public CheckBox checkBox;
    public EditText editText;
    public Button printerButton;
    private ProgressBar blackTonerBar;
    private ProgressBar cyanTonerBar;
    private ProgressBar magentaTonerBar;
    private ProgressBar yellowTonerBar;
    private TextView deviceStatus;
    private TextView deviceState;
    private TextView deviceType;
    private TextView deviceFunctionType;
    private TextView blackLevelText;
    private TextView cyanLevelText;
    private TextView magentaLevelText;
    private TextView yellowLevelText;
    private RelativeLayout loadingPanel;
    private LinearLayout ippInfoPanel;
    public ImageView statusImage;
    public TextView printerNameText;

    public Provider printer;
    public boolean supportsColor = true;
    public boolean supportsMono = true;

    /**
     * Built at field initialization with this fragment, so the presenter exists from construction
     * on, before the fragment is attached.
     */
    private DeviceSettingsPresenter presenter = new DeviceSettingsPresenter(this);

    private PrinterInfoClient infoClient;

    public PrinterInfoFragment() {

    }

    /**
     * Writes to the capability editor only when the reported color support differs from the stored
     * one. Stored unsupported with reported color gives SUBMIT_UPDATE, stored supported with
     * reported mono gives UNAVAILABLE, and a null printer changes nothing.
     */
    private void applyColorSetting(boolean newColor) {
        if (printer != null) {
            if (newColor != printer.getCapabilities().getSupportsColor().isSupported()) {
                if (newColor) {
                    printer.getCapabilities().getEditor().setSupportsColor(ServiceState.SUBMIT_UPDATE);
                } else {
                    printer.getCapabilities().getEditor().setSupportsColor(ServiceState.UNAVAILABLE);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.frag_device_printer_info, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so the client exists before onStart calls bind().
        infoClient = new PrinterInfoClient(getActivity());
        infoClient.setListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending settings are saved each time the fragment pauses, and loadPrinterDetails
        // refreshes them on every resume.
        presenter.saveChanges();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadPrinterDetails();
    }

    @Override
    public void onStart() {
        super.onStart();
        infoClient.bind();
    }

    @Override
    public void onStop() {
        super.onStop();
        infoClient.unbind();
    }

    @Override
    public void onClick(View view) {
        presenter.onClick(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingPanel = (RelativeLayout) view.findViewById(ViewIds.loadingPanel);
        ippInfoPanel = (LinearLayout) view.findViewById(ViewIds.ippInfoPanel);
        deviceStatus = (TextView) view.findViewById(ViewIds.tvDeviceStatus);
        deviceState = (TextView) view.findViewById(ViewIds.tvDeviceState);
        deviceType = (TextView) view.findViewById(ViewIds.tvDeviceType);
        deviceFunctionType = (TextView) view.findViewById(ViewIds.tvDeviceFunctionType);
        blackTonerBar = (ProgressBar) view.findViewById(ViewIds.toner_black);
        cyanTonerBar = (ProgressBar) view.findViewById(ViewIds.toner_cyan);
        magentaTonerBar = (ProgressBar) view.findViewById(ViewIds.toner_magenta);
        yellowTonerBar = (ProgressBar) view.findViewById(ViewIds.toner_yellow);
        blackLevelText = (TextView) view.findViewById(ViewIds.tvBlackLvl);
        cyanLevelText = (TextView) view.findViewById(ViewIds.tvCyanLvl);
        magentaLevelText = (TextView) view.findViewById(ViewIds.tvMagentaLvl);
        yellowLevelText = (TextView) view.findViewById(ViewIds.tvYellowLvl);

        presenter.bindViews(view);

        // The loading panel stays up and the info panel stays hidden until the first PrinterInfo
        // arrives while the fragment is resumed.
        loadingPanel.setVisibility(View.VISIBLE);
        ippInfoPanel.setVisibility(View.GONE);
    }

    @Override
    public void onConnected() {
        Log.d(FRAGMENT_TAG, "onReady");
        // The description string is what the client receives as the printer address, so printer
        // must be non-null by the time this callback runs.
        infoClient.sendAddress(printer.getDescription());
    }

    private void showPrinterStatus(PrinterInfo printerInfo) {
        // The swap happens once per view; later results find the loading panel already gone and
        // only refresh the fields.
        if (loadingPanel.getVisibility() == View.VISIBLE) {
            loadingPanel.setVisibility(View.GONE);
            ippInfoPanel.setVisibility(View.VISIBLE);
        }

        boolean isColor = printerInfo.getColorSupported();
        Integer state = printerInfo.getState();

        showPrinterType(state, isColor);
        // Each rendered result can change the printer's stored color capability, not only the
        // display.
        applyColorSetting(isColor);
        showPrinterState(state);
        showPrinterMessage(state, printerInfo.getStateReasons());
        showTonerLevels(state, printerInfo.getMarkerLevels(), isColor);
    }

    private void showPrinterState(Integer state) {
        Resources resources = getResources();
        String uiState = resources.getString(StringIds.printer_state_offline);

        // Unboxing state in the switch throws NullPointerException when it is null. 3 maps to
        // ready, 4 to busy and 5 to not ready, while any other value, including -1, keeps offline.
        // For example, state 4 puts printer_state_busy inside printer_state_msg.
        switch (state) {
            case 4:
                uiState = resources.getString(StringIds.printer_state_busy);
                break;
            case 3:
                uiState = resources.getString(StringIds.printer_state_ready);
                break;
            case 5:
                uiState = resources.getString(StringIds.printer_state_not_ready);
                break;
        }

        String status = resources.getString(StringIds.printer_state_msg, uiState);
        deviceState.setText(status);
    }

    public DeviceSettingsPresenter getPrinterController() {
        return presenter;
    }

    @Override
    public void onPrinterInfo(PrinterInfo printerInfo) {
        Log.d(FRAGMENT_TAG, "onResult");

        boolean visible = isResumed();
        // Results that arrive while the fragment is not resumed are dropped, not queued, so the
        // screen shows the next result received after resuming.
        if (visible) {
            showPrinterStatus(printerInfo);
        }
    }

    @Override
    public void onEvent(String tag, LoginResult result) {

    }

    private void showPrinterMessage(Integer state, String printerError) {
        Resources resources = getResources();
        String message = resources.getString(StringIds.printer_message_ok);

        // State 3 gives the ok message when the reason text is none in any letter case, and the
        // warning message otherwise. State -1 formats the custom message with the reason text,
        // state 5 gives the error message, and other states keep ok. The reason text must be
        // non-null for state 3, because equalsIgnoreCase is called on it.
        switch (state) {
            case 3:
                if (printerError.equalsIgnoreCase("none")) {
                    message = resources.getString(StringIds.printer_message_ok);
                } else {
                    message = resources.getString(StringIds.printer_message_warning);
                }
                break;
            case -1:
                message = resources.getString(StringIds.printer_message_custom, printerError);
                break;
            case 5:
                message = resources.getString(StringIds.printer_message_error);
                break;
        }
        deviceStatus.setText(message);
    }

    /**
     * Levels are percentages where any negative value means unknown. For example, cyan 40 sets the
     * text with 40% and the bar to 40, while cyan -1 shows the toner_unknown text and hides only
     * the bar. Each level is unboxed, so a null level throws NullPointerException once its row is
     * shown.
     */
    private void showTonerLevels(Integer state, MarkerLevels markerLevels, boolean isColor) {
        Resources resources = getResources();

        Integer k = markerLevels.getBlackLevel();
        Integer c = markerLevels.getCyanLevel();
        Integer m = markerLevels.getMagentaLevel();
        Integer y = markerLevels.getYellowLevel();

        // State -1 counts as device off, and every toner row is hidden. A mono printer, with
        // isColor false, hides only cyan, magenta and yellow and still shows black.
        boolean deviceOn = (state != -1);

        if (!deviceOn || !isColor) {
            cyanLevelText.setVisibility(View.GONE);
            cyanTonerBar.setVisibility(View.GONE);
            magentaLevelText.setVisibility(View.GONE);
            magentaTonerBar.setVisibility(View.GONE);
            yellowLevelText.setVisibility(View.GONE);
            yellowTonerBar.setVisibility(View.GONE);
        } else {
            // Rows are made visible again on every call before the level checks, so a bar hidden
            // for an unknown level reappears once a later result reports a known one.
            cyanLevelText.setVisibility(View.VISIBLE);
            cyanTonerBar.setVisibility(View.VISIBLE);
            magentaLevelText.setVisibility(View.VISIBLE);
            magentaTonerBar.setVisibility(View.VISIBLE);
            yellowLevelText.setVisibility(View.VISIBLE);
            yellowTonerBar.setVisibility(View.VISIBLE);

            if (c >= 0) {
                String value = resources.getString(StringIds.toner_cyan_percentage, c + "%");
                cyanLevelText.setText(value);
                cyanTonerBar.setProgress(c);
            } else {
                String na = resources.getString(StringIds.toner_unknown);
                String text = resources.getString(StringIds.toner_cyan_percentage, na);
                cyanLevelText.setText(text);
                cyanTonerBar.setVisibility(View.GONE);
            }
            if (m >= 0) {
                String value = resources.getString(StringIds.toner_magenta_percentage, m + "%");
                magentaLevelText.setText(value);
                magentaTonerBar.setProgress(m);
            } else {
                String na = resources.getString(StringIds.toner_unknown);
                String text = resources.getString(StringIds.toner_magenta_percentage, na);
                magentaLevelText.setText(text);
                magentaTonerBar.setVisibility(View.GONE);
            }
            if (y >= 0) {
                String value = resources.getString(StringIds.toner_yellow_percentage, y + "%");
                yellowLevelText.setText(value);
                yellowTonerBar.setProgress(y);
            } else {
                String na = resources.getString(StringIds.toner_unknown);
                String text = resources.getString(StringIds.toner_yellow_percentage, na);
                yellowLevelText.setText(text);
                yellowTonerBar.setVisibility(View.GONE);
            }
        }
        if (!deviceOn) {
            blackLevelText.setVisibility(View.GONE);
            blackTonerBar.setVisibility(View.GONE);
        } else {
            blackLevelText.setVisibility(View.VISIBLE);
            blackTonerBar.setVisibility(View.VISIBLE);
            if (k >= 0) {
                String value = resources.getString(StringIds.toner_black_percentage, k + "%");
                blackLevelText.setText(value);
                blackTonerBar.setProgress(k);
            } else {
                String na = resources.getString(StringIds.toner_unknown);
                String text = resources.getString(StringIds.toner_black_percentage, na);
                blackLevelText.setText(text);
                blackTonerBar.setVisibility(View.GONE);
            }
        }
    }

    private void showPrinterType(Integer state, boolean isColor) {
        Resources resources = getResources();

        String offline = resources.getString(StringIds.printer_type_unknown);

        // A null printer gets the printer_type_sfp label; a non-null printer of any Provider class
        // other than IppDirectService fails this cast with ClassCastException.
        String deviceFunctionTypeString = printerTypeLabel((IppDirectService) printer);
        String deviceTypeString = offline;
        // Only state -1 reads printer_type_unknown; any other state shows color or mono from the
        // reported flag. For example, state 7 shows the offline state text next to a color or mono
        // type.
        if (-1 != state) {
            deviceTypeString = isColor ? resources.getString(StringIds.printer_type_color)
                    : resources.getString(StringIds.printer_type_mono);
        }

        deviceType.setText(deviceTypeString);
        deviceFunctionType.setText(deviceFunctionTypeString);
    }

    private String printerTypeLabel(IppDirectService printer) {
        Resources resources = getResources();
        String mfp;
        String sfp;
        sfp = resources.getString(StringIds.printer_type_sfp);
        mfp = resources.getString(StringIds.printer_type_mfp);
        String printerTypeLabel;

        // Only an IppDirectService whose isMfp is true gets the printer_type_mfp label; null and
        // every other printer get printer_type_sfp.
        if (null == printer) {
            printerTypeLabel = sfp;
        } else if (printer.isMfp()) {
            printerTypeLabel = mfp;
        } else {
            printerTypeLabel = sfp;
        }
        return printerTypeLabel;
    }
}
