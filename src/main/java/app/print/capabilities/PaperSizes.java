/*
 * Holds the list of paper size names a service supports, starting from the default
 * SupportedPaperSizes list, and persists it as a single comma-separated paper_sizes column. The
 * inner editor replaces the list as a whole. The inner binder reads that column through the per-id
 * paper sizes URI, splits it on commas, and writes it back with getSizesAsString. The id must be
 * set on the editor before load or update, because both build their URI from getId().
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
import com.dranotia.mobile.print.mobileprintcore.model.provider.services.SupportedPaperSizes;

import java.util.Arrays;
import java.util.List;

public class PaperSizes extends SizeOptions {
    public static final Parcelable.Creator<PaperSizes> CREATOR = new PaperSizesCreator();

    @Override
    public SizeBinder getBinder() {
        return _binder;
    }

    private SizeEditor _editor = new PaperSizesEditor();
    private SizeBinder _binder = new PaperSizesBinder();
    private List<String> _paperSizes;


    @Override
    public SizeEditor getEditor() {
        return _editor;
    }

    /**
     * Gets the paper sizes
     */
    @Override
    public List<String> getSizes() {
        return _paperSizes;
    }

    /**
     * Joins the names with commas and no trailing separator, e.g. [A4, Letter] gives "A4,Letter",
     * and an empty list gives "".
     */
    public String getSizesAsString() {

        String returnValue = "";

        List<String> sizes = getSizes();

        for (int i = 0; i < sizes.size(); i++) {
            returnValue += sizes.get(i);
            if (i < sizes.size() - 1) {
                returnValue += ",";
            }
        }

        return returnValue;
    }

    public PaperSizes() {
        // Starts from the shared default list, so a new instance has sizes before any load.
        getEditor().setSizes(SupportedPaperSizes.paperSizes);
    }

    PaperSizes(Parcel in) {
        String strtPaperSize;
        strtPaperSize = in.readString();
        // Arrays.asList returns a fixed-size list, so later code cannot add or remove entries from
        // it.
        List<String> paperSizes = Arrays.asList(strtPaperSize.split(","));
        getEditor().setSizes(paperSizes);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected class PaperSizesEditor extends SizeEditorBase {

        protected PaperSizesEditor() {
            super();
        }

        @Override
        public void setSizes(List<String> paperSizes) {
            // Keeps the caller's list reference as given.
            _paperSizes = paperSizes;
        }

    }

    protected class PaperSizesBinder extends SizeBinderBase {

        protected PaperSizesBinder() {
            super();
        }

        public void loadFromCursor(Cursor cursor) {
            // Expects the cursor already positioned on a row; an empty cursor changes nothing. A
            // missing or null paper_sizes column keeps the current list, while the id is still
            // taken from _id.
            if (cursor.getCount() > 0) {


                getEditor().setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));



                String paperSizes_str;

                if (-1 != cursor.getColumnIndex("paper_sizes")) {
                    paperSizes_str = cursor.getString(cursor.getColumnIndex("paper_sizes"));

                    if (paperSizes_str != null) {
                        paperSizes_str.split(",");
                        List<String> paperSizes = Arrays.asList(paperSizes_str.split(","));
                        getEditor().setSizes(paperSizes);
                    }
                }
            }
        }


        @Override
        public void load(Context context) {
            String[] projections = {
                    "_id",
                    "paper_sizes"
            };

            ContentResolver r = context.getContentResolver();
            Uri uri = ServicesContract.getIppPaperSizesUri(context, getId());

            // check in local DB.
            Cursor cursor = r.query(uri, projections, null, null, null);

            if (cursor != null) {
                try {
                    // Only the first row is used, and the finally block closes the cursor even if
                    // parsing throws.
                    if (cursor.moveToFirst() == true) {


                        loadFromCursor(cursor);

                    }
                } finally {
                    cursor.close();
                }
            }


        }

        @Override
        public void update(Context context) throws Exception {

            // Serialises with the same comma format that loadFromCursor splits.
            String paper_sizes = getSizesAsString();

            ContentValues values = new ContentValues();
            values.put("paper_sizes", paper_sizes);

            ContentResolver resolver = context.getContentResolver();
            Uri uri = ServicesContract.getIppPaperSizesUri(context, getId());
            final int updated = resolver.update(uri, values, null, null);

            // Any row count other than one, including zero when no row has this id, is reported as
            // an exception.
            if (1 != updated) {
                throw new Exception("Update was not successful");
            }
        }

    }
}
