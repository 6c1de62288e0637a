/*
 * Holds the print options an LSP service keeps: copies, collation, color, n-up, duplex and the
 * delete-on-server flag. The editor silently drops staple, output bin, paper and hole-punch
 * settings, and the matching getters return null. The binder moves the kept values between this
 * object and a per-service content-provider row chosen by getId(). writeToParcel and the Parcel
 * constructor carry the same six values in one fixed order.
 */
package app.print.capabilities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import com.dranotia.mobile.print.mobileprintcore.model.provider.services.ServicesContract;

public class LspPrintOptions extends PrintOptions {

    /**
     * The editor and binder are inner instances, so they read and write this object's fields; they
     * are assigned only after super() returns.
     */
    private PrintOptions.OptionsEditor _editor = new PrintOptionsEditor();
    private PrintOptions.OptionsBinder _binder = new PrintOptionsBinder();
    /**
     * Set only through the editor; setDefaultOptions makes it true.
     */
    protected boolean _deleteOnServer;

    protected class PrintOptionsEditor extends PrintOptions.OptionsEditorBase {
        @Override
        public void setBangoId(String newId) {
        }

        @Override
        public void setDeleteOnServer(boolean newSetting) {
            _deleteOnServer = newSetting;
        }

        @Override
        public void setStaple(String staple) {
            /* ignore */
        }

        @Override
        public void setOutputBin(String outputBin) {
            /* ignore */
        }

        @Override
        public void setPaperSources(String paperSources) {
            /* ignore */
        }

        /**
         * This setter and the hole-punch and option-list setters below do nothing, matching
         * getters that return null.
         */
        @Override
        public void setPaperSize(String paperSize) {
        }

        @Override
        public void setHolePunch(String holePunch) {
        }

        @Override
        public void setStapleOptions(String stapleOptions) {
        }

        @Override
        public void setOutputBinOptions(String outputBinOptions) {
        }

        @Override
        public void setHolePunchOptions(String value) {
        }
    }

    protected class PrintOptionsBinder extends PrintOptions.OptionsBinderBase {
        /**
         * Copies one cursor row into the options. The _id column is required, and
         * getColumnIndexOrThrow throws if it is absent. Each other column is applied only when
         * present, so a partial projection leaves the missing options unchanged. Flags are stored
         * as numbers, and any nonzero value reads as true.
         */
        public void readFromCursor(Cursor data) {
            getEditor().setId(data.getLong(data.getColumnIndexOrThrow("_id")));

            if (-1 != data.getColumnIndex("copies")) {
                getEditor().setCopies(data.getInt(data.getColumnIndexOrThrow("copies")));
            }
            if (-1 != data.getColumnIndex("collation")) {
                getEditor().setCollation(data.getInt(data.getColumnIndexOrThrow("collation")) != 0);
            }
            if (-1 != data.getColumnIndex("color")) {
                getEditor().setColor(data.getInt(data.getColumnIndexOrThrow("color")) != 0);
            }
            if (-1 != data.getColumnIndex("nup")) {
                getEditor().setNup(data.getInt(data.getColumnIndexOrThrow("nup")));
            }
            if (-1 != data.getColumnIndex("duplex")) {
                // The column holds the text that update writes, such as two-sided-long-edge, and
                // Duplex.fromValue turns it back into a Duplex.
                getEditor().setDuplex(Duplex.fromValue(data.getString(data.getColumnIndexOrThrow("duplex"))));
            }
            if (-1 != data.getColumnIndex("delete_on_server")) {
                getEditor().setDeleteOnServer(data.getInt(data.getColumnIndexOrThrow("delete_on_server")) != 0);
            }
        }

        /**
         * Reads this service's options row and uses only the first row. Nothing changes if the
         * query returns no cursor or no rows, and the cursor is closed even when it is empty.
         */
        @Override
        public void load(Context context) {
            // Lists the same columns that update writes, so reading back after update restores
            // every kept option.
            String[] projection = new String[]{
                    "_id",
                    "copies",
                    "collation",
                    "color",
                    "nup",
                    "duplex",
                    "delete_on_server",
            };

            Uri optionsUri = ServicesContract.getLspOptionsUri(context, getId());

            ContentResolver resolver = context.getContentResolver();
            Cursor c = resolver.query(optionsUri, projection, null, null, null);
            if (null != c) {
                if (c.moveToFirst()) {
                    readFromCursor(c);
                }
                c.close();
            }
        }

        /**
         * Writes all six options to the same row that load reads. It throws unless exactly one row
         * changed, so a missing row (0 updated) or a match on several rows fails instead of
         * passing silently.
         */
        @Override
        public void update(Context context) throws Exception {

            ContentValues value = new ContentValues();

            value.put("copies", getCopies());
            value.put("color", getColor() ? 1 : 0);
            value.put("nup", getNup());
            value.put("collation", getCollation() ? 1 : 0);

            // Maps the enum to the text stored in the provider; ONE_SIDED and any value not listed
            // are written as one-sided.
            switch (getDuplex()) {
                case SHORT_EDGE:
                    value.put("duplex", "two-sided-short-edge");
                    break;
                case LONG_EDGE:
                    value.put("duplex", "two-sided-long-edge");
                    break;
                case PRINTER:
                    value.put("duplex", "printer");
                    break;
                case ONE_SIDED:
                default:
                    value.put("duplex", "one-sided");
            }

            // Booleans go in as 1 or 0, matching the != 0 test in readFromCursor.
            value.put("delete_on_server", getDeleteOnServer() ? 1 : 0);

            Uri optionsUri = ServicesContract.getLspOptionsUri(context, getId());

            ContentResolver resolver = context.getContentResolver();
            int nUpdated = resolver.update(optionsUri, value, null, null);
            if (1 != nUpdated)
                throw new Exception("Update was not successful");
        }
    }

    @Override
    public PrintOptions.OptionsBinder getBinder() {
        return _binder;
    }

    @Override
    public PrintOptions.OptionsEditor getEditor() {
        return _editor;
    }

    @Override
    protected void setDefaultOptions() {
        getEditor().setCopies(1);
        getEditor().setCollation(true);
        getEditor().setColor(true);
        getEditor().setNup(1);
        getEditor().setDuplex(Duplex.ONE_SIDED);
        getEditor().setStaple("");
        getEditor().setDeleteOnServer(true);
    }

    @Override
    public boolean getDeleteOnServer() {
        return _deleteOnServer;
    }

    @Override
    public String getPaperSources() {
        return null;
    }

    @Override
    public String getPaperSize() {
        return null;
    }

    @Override
    public String getStaple() {
        return null;
    }

    /**
     * Throws instead of returning null, so callers must not ask this service type for a Bango id.
     */
    @Override
    public String getBangoId() {
        throw new UnsupportedOperationException("Not supported for this service type");
    }

    @Override
    public String getOutputBin() {
        return null;
    }

    @Override
    public String getHolePunch() {
        return null;
    }

    @Override
    public String getOutputBinOptions() {
        return null;
    }

    @Override
    public String getStapleOptions() {
        return null;
    }

    @Override
    public String getHolePunchOptions() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes six ints in the order the Parcel constructor reads them. Duplex goes as its ordinal,
     * so both sides must share the same Duplex constant order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_copies);
        dest.writeInt(_collate ? 1 : 0);
        dest.writeInt(_color ? 1 : 0);
        dest.writeInt(_nup);
        dest.writeInt(_duplex.ordinal());
        dest.writeInt(_deleteOnServer ? 1 : 0);
    }

    /**
     * Runs after super() and the field initializers, so getEditor() already returns _editor when
     * the defaults are applied.
     */
    public LspPrintOptions() {
        super();
        setDefaultOptions();
    }

    /**
     * Rebuilds the options by reading values in writeToParcel's order; setDefaultOptions is not
     * called here.
     */
    LspPrintOptions(Parcel in) {
        super();
        getEditor().setCopies(in.readInt());
        getEditor().setCollation(in.readInt() != 0);
        getEditor().setColor(in.readInt() != 0);
        getEditor().setNup(in.readInt());
        getEditor().setDuplex(Duplex.fromOrdinal(in.readInt()));
        getEditor().setDeleteOnServer(in.readInt() != 0);
    }

    public static final Parcelable.Creator<LspPrintOptions> CREATOR = new LspPrintOptionsCreator();
}
