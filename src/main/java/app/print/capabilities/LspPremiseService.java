/*
 * Premise-hosted variant of the LSP service. It reuses the LspsaasService parceling and behavior,
 * but reports its own provider type and content-provider tag, and it starts with server-side print
 * options and default print capabilities.
 */
package app.print.capabilities;

import android.os.Parcel;
import android.os.Parcelable;

public class LspPremiseService extends LspsaasService {

    // Constructor
    public LspPremiseService() {
        super();
        _options = new PrintOptionsServer();
        _capabilities = new PrintCapabilities();
    }

    @Override
    public String getContentProviderType() {
        return "LSPPREMISE";
    }

    @Override
    public Provider.ProviderType getType() {
        return Provider.ProviderType.TYPE_LSP_PREMISE;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
    }

    public static final Parcelable.Creator<LspPremiseService> CREATOR = new LspPremiseServiceCreator();

    protected LspPremiseService(Parcel in) {
        super(in);
    }
}
