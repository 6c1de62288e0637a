/*
 * LSP print options whose parcel form carries only the delete-on-server flag. Both constructors
 * run the LspPrintOptions() defaults first, so the other options come back as defaults.
 */
package app.print.capabilities;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintOptionsServer extends LspPrintOptions {

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(_deleteOnServer ? 1 : 0);
    }

    public PrintOptionsServer() {
    }
    PrintOptionsServer(Parcel in) {
        getEditor().setDeleteOnServer(in.readInt() != 0);
    }

    public static final Parcelable.Creator<LspPrintOptions> CREATOR = new PrintOptionsServerCreator();
}
