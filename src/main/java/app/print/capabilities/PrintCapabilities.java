package app.print.capabilities;

import android.os.Parcel;
import android.os.Parcelable;
import app.print.capability.value.ServiceState;

/**
 * Color, copies and duplex are submitted and editable, and print release and delete-on-server are
 * supported. Output bin, paper size, staple and hole punch are unavailable.
 */
public class PrintCapabilities extends ServiceCapabilities {
    protected boolean _supportsCloudServices;
    protected boolean _supportsThirdParty;
    protected boolean _supportsPrintRelease;
    protected boolean _supportsDeleteOnServer;

    protected Capabilities.CapabilitiesEditor _editor = new ServiceCapabilities.CapabilitiesEditorImpl();
    protected Capabilities.CapabilitiesBinder _binder = new ServiceCapabilities.CursorCapabilitiesBinder();

    @Override
    protected void setDefaultCapabilities() {
        getEditor().setColorState(ServiceState.SUBMIT_UPDATE);
        getEditor().setOutputBinState(ServiceState.UNAVAILABLE);
        getEditor().setCopiesState(ServiceState.SUBMIT_UPDATE);
        getEditor().setPaperSizeState(ServiceState.UNAVAILABLE);
        getEditor().setDuplexState(ServiceState.SUBMIT_UPDATE);
        getEditor().setSupportsThirdParty(false);

        getEditor().setSupportsCollation(true);
        getEditor().setSupportsAccounting(false);
        getEditor().setSupportsPrintRelease(true);

        getEditor().setSupportsDeleteOnServer(true);
        getEditor().setSupportsWifiDirect(false);
        getEditor().setSupportsCloudServices(false);

        getEditor().setStapleState(ServiceState.UNAVAILABLE);
        getEditor().setHolePunchState(ServiceState.UNAVAILABLE);
    }

    public PrintCapabilities() {
        super();
        setDefaultCapabilities();
    }

    public static final Parcelable.Creator<ServiceCapabilities> CREATOR = new CapabilitiesCreator2();

    /**
     * Skips setDefaultCapabilities, so all state comes from the superclass reading the parcel.
     */
    protected PrintCapabilities(Parcel in) {
        super(in);
    }
}
