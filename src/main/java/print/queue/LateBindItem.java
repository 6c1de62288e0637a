/*
 * Wraps the server's JSON for one held document and reads each field on demand with org.json opt
 * accessors. A missing key gives the accessor's default instead of an exception: empty string,
 * false, 0, or 1 for copies and nUp. Only lateBindOptions is parsed up front into a PrintPolicy.
 * Parcelling writes the whole JSON as one string, which the Parcel constructor parses back, so
 * every field survives the round trip.
 */
package print.queue;

import android.os.Parcel;
import android.os.Parcelable;
import app.print.capabilities.PrintOptions;
import app.print.capabilities.Provider;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One document held on the print server, as listed by ListPrintDocuments, with the settings it
 * was submitted with and the server's print policy for it.
 */
public class LateBindItem implements Parcelable {

    public static final Parcelable.Creator<LateBindItem> CREATOR = new PrintItemCreator();

    private final JSONObject json;
    private final PrintPolicy lateBindOptions;

    public LateBindItem(JSONObject json) {
        this.json = json;
        JSONObject policy = json.optJSONObject("lateBindOptions");
        // A missing or non-object lateBindOptions becomes a policy over an empty object, so
        // getLateBindOptions never returns null.
        this.lateBindOptions = new PrintPolicy(policy != null ? policy : new JSONObject());
    }

    LateBindItem(Parcel in) {
        this(readJson(in));
    }

    private static JSONObject readJson(Parcel in) {
        try {
            // Parses the string that writeToParcel wrote. A JSONException is rethrown unchecked
            // because Parcelable.Creator methods cannot throw checked exceptions.
            return new JSONObject(in.readString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getId() {
        return json.optString("id");
    }

    public String getOwner() {
        return json.optString("owner");
    }

    public String getFilename() {
        return json.optString("filename");
    }

    public String getMimeType() {
        return json.optString("mimeType");
    }

    public String getSource() {
        return json.optString("source");
    }

    public boolean getColor() {
        return json.optBoolean("color");
    }

    public Integer getCopies() {
        return json.optInt("copies", 1);
    }

    public Integer getNUp() {
        return json.optInt("nUp", 1);
    }

    /** "off", "false", "short", "long", "Printer" or "true"; for "true" see getDuplexType. */
    public String getDuplex() {
        return json.optString("duplex");
    }

    /** "ShortEdge", "LongEdge" or "Printer". */
    public String getDuplexType() {
        return json.optString("duplexType");
    }

    public PrintOptions.Duplex getDuplexOption() {
        String duplex = getDuplex();
        // "true" defers to the edge given in duplexType. For example, duplex "true" with
        // duplexType "LongEdge" yields LONG_EDGE.
        if ("true".equals(duplex)) {
            duplex = getDuplexType();
        }
        if ("short".equals(duplex) || "ShortEdge".equals(duplex)) {
            return PrintOptions.Duplex.SHORT_EDGE;
        } else if ("long".equals(duplex) || "LongEdge".equals(duplex)) {
            return PrintOptions.Duplex.LONG_EDGE;
        } else if ("Printer".equals(duplex)) {
            return PrintOptions.Duplex.PRINTER;
        }
        // Anything else, including "off", "false", an empty string or an unknown value, prints
        // one-sided.
        return PrintOptions.Duplex.ONE_SIDED;
    }

    public String getPaperSize() {
        return json.optString("paperSize");
    }

    public String getStaple() {
        return json.optString("staple");
    }

    public String getHolePunch() {
        return json.optString("holePunch");
    }

    public int getNumPages() {
        return json.optInt("numPages");
    }

    /** Milliseconds since the epoch. */
    public long getUploadDate() {
        return json.optLong("uploadDate");
    }

    /** False while the server is still processing the document. */
    public boolean isDocumentReady(Provider provider) {
        // A missing documentReady key counts as ready.
        return json.optBoolean("documentReady", true);
    }

    public PrintPolicy getLateBindOptions() {
        return lateBindOptions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the full JSON rather than single fields lets the constructor rebuild
        // lateBindOptions the same way as on first creation.
        dest.writeString(json.toString());
    }
}
