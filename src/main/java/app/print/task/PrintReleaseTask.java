/*
 * Models a print-release task: a Task row of type LSP_PRINT_RELEASE plus job settings (copies,
 * n-up, duplex, color, collation, paper, staple, hole punch, output bin) and release data such as
 * source, destination, document and owner. These values move three ways. They go into a Parcel
 * after the base Task fields. They go through a JSON blob that getJson builds and parseJson reads.
 * They go into a details row through getDetailsContentValues, which stores that blob beside the
 * paper and finishing columns. setProgress shifts progress that arrives after the stored value has
 * reached 100.
 */
package app.print.task;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dranotia.mobile.print.mobileprintcore.model.provider.tasks.TasksContract;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No CREATOR is declared in this class, so the lint check asking every Parcelable for one is
 * silenced here; the only CREATOR in scope is the one inherited from Task.
 */
@SuppressLint("ParcelCreator")
public class PrintReleaseTask extends Task implements Parcelable {
    /**
     * JSON key names shared by getJson and parseJson; owner travels under the delegator key.
     */
    public static final String subtypeJson = "subtype";
    private static final String copiesJson = "copies";
    private static final String nupJson = "nup";
    private static final String duplexJson = "duplex";
    private static final String colorJson = "color";
    private static final String collationJson = "collation";
    private static final String descriptionJson = "description";
    private static final String sourceIdJson = "sourceId";
    private static final String destinationIdJson = "destinationId";
    private static final String deletableJson = "deletable";
    private static final String documentIdJson = "documentId";
    private static final String delegatorJson = "delegator";

    private Integer copies;

    private Integer nup;

    private String duplex;

    private Integer color;

    private Integer collation;

    private String description;
    private Integer sourceId;

    private Integer destinationId;

    private Boolean deletable;

    private String documentId;
    private String owner;
    /**
     * These four fields and wifiDirectOn never enter the JSON blob: they go to their own details
     * columns, so parseJson never changes them.
     */
    private String paperSource;
    /**
     * Integer flag, 0 by default, stored in the nfc_wfd_on column.
     */
    private Integer wifiDirectOn;
    private String paperSize;
    private String staple;
    private String holePunch;
    private String outputBin;


    /**
     * parseJson falls back to the same defaults for copies, nup, duplex, color and collation when
     * their keys are missing.
     */
    public PrintReleaseTask() {
        super();
        this.type = "LSP_PRINT_RELEASE";
        this.copies = 1;
        this.nup = 1;
        this.duplex = "one-sided";
        this.color = 1;
        this.collation = 1;
        this.paperSource = "TRAY1";
        this.wifiDirectOn = 0;
        this.paperSize = "";
        this.staple = "OFF";
        this.holePunch = "OFF";
        this.outputBin = "UPPER";
    }

    /**
     * Copies only the base Task fields; since this() is not called, every setting, copies and
     * paper source included, starts as null rather than at the defaults.
     */
    public PrintReleaseTask(Task task) {
        super(task);
        this.type = "LSP_PRINT_RELEASE";
    }

    /**
     * this() sets the defaults first, but readFromParcel then overwrites every setting, with null
     * where null was written.
     */
    public PrintReleaseTask(Parcel parcel) {
        this();
        this.readFromParcel(parcel);
    }

    /**
     * Keys absent from the JSON get defaults, and the paper and finishing fields keep the
     * constructor defaults because the JSON never carries them; a missing sourceId or documentId
     * makes this throw.
     */
    public PrintReleaseTask(final String json) throws JSONException {
        this();
        this.parseJson(json);
    }

    public Integer getCollation() {
        return collation;
    }

    public Integer getColor() {
        return color;
    }

    public Integer getCopies() {
        return copies;
    }

    public String getDescription() {
        return description;
    }

    public String getDuplex() {
        return duplex;
    }

    public String getHolePunch() {
        return holePunch;
    }

    public Integer getNup() {
        return nup;
    }

    public String getOutputBin() {
        return outputBin;
    }

    public String getPaperSize() {
        return paperSize;
    }

    public String getPaperSource() {
        return paperSource;
    }

    public Integer getSourceId() {
        return sourceId;
    }

    public String getStaple() {
        return staple;
    }

    /**
     * Order must match writeToParcel field for field. The Integer and Boolean fields travel as
     * values, so a null one reads back as null.
     */
    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        this.copies = (Integer) parcel.readValue(PrintReleaseTask.class.getClassLoader());
        this.nup = (Integer) parcel.readValue(PrintReleaseTask.class.getClassLoader());
        this.duplex = parcel.readString();
        this.color = (Integer) parcel.readValue(PrintReleaseTask.class.getClassLoader());
        this.collation = (Integer) parcel.readValue(PrintReleaseTask.class.getClassLoader());
        this.description = parcel.readString();
        this.sourceId = (Integer) parcel.readValue(PrintReleaseTask.class.getClassLoader());
        this.destinationId = (Integer) parcel.readValue(PrintReleaseTask.class.getClassLoader());
        this.deletable = (Boolean) parcel.readValue(PrintReleaseTask.class.getClassLoader());
        this.documentId = parcel.readString();
        this.owner = parcel.readString();
        this.paperSource = parcel.readString();
        this.wifiDirectOn = (Integer) parcel.readValue(PrintReleaseTask.class.getClassLoader());
        this.paperSize = parcel.readString();
        this.staple = parcel.readString();
        this.holePunch = parcel.readString();
        this.outputBin = parcel.readString();
    }

    /**
     * Emits fields in the order readFromParcel consumes them, null ones included.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeValue(copies);
        parcel.writeValue(nup);
        parcel.writeString(duplex);
        parcel.writeValue(color);
        parcel.writeValue(collation);
        parcel.writeString(description);
        parcel.writeValue(sourceId);
        parcel.writeValue(destinationId);
        parcel.writeValue(deletable);
        parcel.writeString(documentId);
        parcel.writeString(owner);
        parcel.writeString(paperSource);
        parcel.writeValue(wifiDirectOn);
        parcel.writeString(paperSize);
        parcel.writeString(staple);
        parcel.writeString(holePunch);
        parcel.writeString(outputBin);
    }

    public void setCollation(Integer collation) {
        this.collation = collation;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public void setCopies(Integer copies) {
        this.copies = copies;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuplex(String duplex) {
        this.duplex = duplex;
    }

    public void setHolePunch(String holePunch) {
        this.holePunch = holePunch;
    }

    public void setNup(Integer nup) {
        this.nup = nup;
    }

    public void setOutputBin(String outputBin) {
        this.outputBin = outputBin;
    }

    public void setPaperSize(String paperSize) {
        this.paperSize = paperSize;
    }

    public void setPaperSource(String paperSource) {
        this.paperSource = paperSource;
    }

    public void setSourceId(Integer sourceId) {
        this.sourceId = sourceId;
    }

    public void setStaple(String staple) {
        this.staple = staple;
    }

    @Override
    public ContentValues getDetailsContentValues() {
        // Unlike PrintTask, values are put even when null, so a null id yields a null _id entry.
        // Copies, nup, duplex, color, collation and the release data are stored only inside the
        // json column.
        ContentValues cv = new ContentValues();
        cv.put("_id", this.getId());
        cv.put("json", this.getJson().toString());
        cv.put("paper_source", this.getPaperSource());
        cv.put("nfc_wfd_on", this.getWifiDirectOn());
        cv.put("paper_size", this.getPaperSize());
        cv.put("staple", this.getStaple());
        cv.put("hole_punch", this.getHolePunch());
        cv.put("output_bin", this.getOutputBin());

        return cv;
    }

    @Override
    public Uri getUri(Context context) {
        Uri uri;

        // With an id the URI addresses one release row; without one it falls back to the release
        // collection URI.
        if (getId() != null) {
            uri = TasksContract.getLspReleaseUri(context, getId());
        } else {
            uri = TasksContract.getLspReleaseCollectionUri(context);
        }

        return uri;
    }

    public Boolean getDeletable() {
        return deletable;
    }

    public Integer getDestinationId() {
        return destinationId;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getOwner() {
        return owner;
    }

    public Integer getWifiDirectOn() {
        return wifiDirectOn;
    }

    public void setDeletable(Boolean deletable) {
        this.deletable = deletable;
    }

    public void setDestinationId(Integer destinationId) {
        this.destinationId = destinationId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setWifiDirectOn(Integer wifiDirectOn) {
        this.wifiDirectOn = wifiDirectOn;
    }


    /**
     * JSONObject.put with a null value removes the key, so unset fields such as a null
     * destinationId are simply absent from the blob and parseJson later treats them as missing.
     */
    public JSONObject getJson() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(copiesJson, this.getCopies());
            jsonObj.put(nupJson, this.getNup());
            jsonObj.put(duplexJson, this.getDuplex());
            jsonObj.put(colorJson, this.getColor());
            jsonObj.put(collationJson, this.getCollation());
            jsonObj.put(descriptionJson, this.getDescription());
            jsonObj.put(sourceIdJson, this.getSourceId());
            jsonObj.put(destinationIdJson, this.getDestinationId());
            jsonObj.put(deletableJson, this.getDeletable());
            jsonObj.put(documentIdJson, this.getDocumentId());
            jsonObj.put(delegatorJson, this.getOwner());
            return jsonObj;
        } catch (JSONException e) {
            Log.e(PrintReleaseTask.class.getSimpleName(), "Building JSON object out of Print Release Details has failed.");
            return null;
        }
    }

    /**
     * Worked case: {"sourceId":5,"documentId":"d"} gives copies 1, nup 1, duplex one-sided, color
     * 1, collation 1, description "", deletable true, owner "", and leaves destinationId as it
     * was.
     */
    public void parseJson(final String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        this.setCopies(jsonObject.has(copiesJson) ? jsonObject.getInt(copiesJson) : 1);
        this.setNup(jsonObject.has(nupJson) ? jsonObject.getInt(nupJson) : 1);
        this.setDuplex(jsonObject.has(duplexJson) ? jsonObject.getString(duplexJson) : "one-sided");
        this.setColor(jsonObject.has(colorJson) ? jsonObject.getInt(colorJson) : 1);
        this.setCollation(jsonObject.has(collationJson) ? jsonObject.getInt(collationJson) : 1);
        // optString yields "" for a missing key, so a null description or owner comes back as ""
        // after a round trip through getJson.
        this.setDescription(jsonObject.optString(descriptionJson));
        // sourceId and documentId are required: getInt and getString throw JSONException when the
        // key is missing, after the earlier settings have already been assigned.
        this.setSourceId(jsonObject.getInt(sourceIdJson));
        // The default of true applies only when the key is absent; when the key is present,
        // optBoolean is used, whose own fallback is false.
        this.setDeletable(jsonObject.has(deletableJson) ? jsonObject.optBoolean(deletableJson) : true);
        this.setDocumentId(jsonObject.getString(documentIdJson));
        this.setOwner(jsonObject.optString(delegatorJson));

        // destinationId is assigned only when present, so an absent key keeps the current value,
        // null for a fresh object.
        if(jsonObject.has(destinationIdJson)) {
            this.setDestinationId(jsonObject.getInt(destinationIdJson));
        }
    }

    /**
     * Example: with stored progress 100, setProgress(40) stores 140, while setProgress(-1) stores
     * -1. While stored progress is null or below 100, values pass through. readFromParcel assigns
     * the field directly and skips this shift, and Task's copy constructor reaches this override
     * while progress is still null, so the copied value is kept as is.
     */
    @Override
    public void setProgress(Integer progress) {
        // Once the current progress has reached 100, new values (except -1) are offset by 100.
        if ((this.progress != null) && !progress.equals(-1) && this.progress >= 100) {
            super.setProgress(progress + 100);
        } else {
            super.setProgress(progress);
        }
    }
}
