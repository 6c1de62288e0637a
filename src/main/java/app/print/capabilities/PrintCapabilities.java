/*
 * Default capability set for a print service. It gives some job features a ServiceState that
 * decides whether they are sent with the job and can be edited, and it switches others, such as
 * output bin, paper tray, quota, stapling and hole punch, on or off. The public constructor
 * applies these defaults. The Parcel constructor restores state through
 * ServiceCapabilities(Parcel) and does not call setDefaultCapabilities.
 */
package app.print.capabilities;

import android.os.Parcel;
import android.os.Parcelable;
import app.print.capability.value.ServiceState;

public class PrintCapabilities extends ServiceCapabilities {
    protected boolean _supportsCloudServices;
    protected boolean _supportsThirdParty;
    protected boolean _supportsPrintRelease;
    protected boolean _supportsDeleteOnServer;

    protected ProviderCapabilities.CapabilitiesEditor _editor = new ServiceCapabilities.CapabilitiesEditorImpl();
    protected ProviderCapabilities.CapabilitiesBinder _binder = new ServiceCapabilities.CursorCapabilitiesBinder();

    @Override
    protected void setDefaultCapabilities() {
        getEditor().setSupportsColor(ServiceState.SUBMIT_UPDATE);
        getEditor().setOutputBin(false);
        getEditor().setSupportsCopies(ServiceState.SUBMIT_UPDATE);
        getEditor().setPaperTray(false);
        getEditor().setSupportsDuplex(ServiceState.SUBMIT_UPDATE);
        getEditor().setThirdParty(false);

        // SUPPORTED is the same object as SUBMIT_UPDATE, so collation ends up in the same state as
        // color and copies.
        getEditor().setSupportsCollation(ServiceState.SUPPORTED);
        getEditor().setQuota(false);
        getEditor().setPrintRelease(true);

        getEditor().setDeleteOnServer(true);
        getEditor().setCloudServices(false);

        getEditor().setStaple(false);
        getEditor().setHolePunch(false);

        // stored with the provider, so they need a state even when the server names none
        getEditor().setSupportsNUp(ServiceState.SUBMIT_UPDATE);
        getEditor().setSupportsTitle(ServiceState.SUBMIT_UPDATE);
        getEditor().setSupportsDescription(ServiceState.SUBMIT_UPDATE);
    }

    public PrintCapabilities() {
        super();
        setDefaultCapabilities();
    }

    public static final Parcelable.Creator<ServiceCapabilities> CREATOR = new PrintCapabilitiesCreator();

    protected PrintCapabilities(Parcel in) {
        super(in);
    }
}
