/*
 * Task for an IPP print job that holds the job settings as nullable fields, where null means not
 * set. getUri picks the provider location for the task, and getDetailsContentValues turns the
 * fields that are set into provider columns. readFromParcel and writeToParcel move the Task state
 * first and then these fields, in one shared order. Every constructor sets type to IPP.
 */
package app.print.task;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import com.dranotia.mobile.print.mobileprintcore.model.provider.tasks.TasksContract;

public class IppServiceDetails extends Task implements Parcelable {

    /**
     * The boxed Integer fields stay null until set, and both getDetailsContentValues and the
     * parcel code keep null apart from 0.
     */
    private String accountingId;
    private Integer accountingOn;
    private Integer collation;
    private Integer color;
    private Integer copies;
    private String duplex;
    private Integer nup;
    private String paperSource;
    private Integer wifiDirectOn;
    private String paperSize;
    private String staple;
    private String holePunch;
    private String outputBin;
    private String orientation;

    public IppServiceDetails() {
        super();
        this.type = "IPP";
    }

    /**
     * With an id, returns the URI of that single task, with the id narrowed by intValue(). Without
     * an id, it returns the general IPP URI from TasksContract.
     */
    @Override
    public Uri getUri(Context context) {
        if (getId() != null) {
            return TasksContract.getIppTaskUri(context, getId().intValue());
        } else {
            return TasksContract.getIppUri(context);
        }
    }

    /**
     * Builds the column map for the provider. Null fields are skipped rather than put as null, so
     * the map holds only settings that were set. For example, with no id and only copies set to 2,
     * the map has the single entry copies=2.
     */
    @Override
    public ContentValues getDetailsContentValues() {
        ContentValues contentValues = new ContentValues();

        // Only adds objects to content values if not null
        if (getId() != null)
            contentValues.put("_id", getId());
        if (getAccountingId() != null)
            contentValues.put("accounting_id", getAccountingId());
        // The key is written as accouting_on, and readers of this map must use that same spelling.
        if (getAccountingOn() != null)
            contentValues.put("accouting_on", getAccountingOn());
        if (getCollation() != null) {
            contentValues.put("collation", getCollation());
        }
        if (getColor() != null) {
            contentValues.put("color", getColor());
        }
        if (getCopies() != null) {
            contentValues.put("copies", getCopies());
        }
        if (getDuplex() != null) {
            contentValues.put("duplex", getDuplex());
        }
        if (getNup() != null) {
            contentValues.put("nup", getNup());
        }
        if (getPaperSource() != null) {
            contentValues.put("paper_source", getPaperSource());
        }
        // wifiDirectOn is stored under the nfc_wfd_on column.
        if (getWifiDirectOn() != null) {
            contentValues.put("nfc_wfd_on", getWifiDirectOn());
        }
        if (getPaperSize() != null) {
            contentValues.put("paper_size", getPaperSize());
        }
        if (getStaple() != null) {
            contentValues.put("staple", getStaple());
        }
        if (getHolePunch() != null) {
            contentValues.put("hole_punch", getHolePunch());
        }
        if (getOutputBin() != null) {
            contentValues.put("output_bin", getOutputBin());
        }
        if (getOrientation() != null) {
            contentValues.put("orientation", getOrientation());
        }

        return contentValues;
    }

    public String getAccountingId() {
        return accountingId;
    }

    public Integer getAccountingOn() {
        return accountingOn;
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

    public String getDuplex() {
        return duplex;
    }

    public Integer getNup() {
        return nup;
    }

    public String getPaperSource() {
        return paperSource;
    }

    public Integer getWifiDirectOn() {
        return wifiDirectOn;
    }

    public String getPaperSize() {
        return paperSize;
    }

    public String getStaple() {
        return staple;
    }

    public String getHolePunch() {
        return holePunch;
    }

    public String getOutputBin() {
        return outputBin;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setAccountingId(String accountingId) {
        this.accountingId = accountingId;
    }

    public void setAccountingOn(Integer accountingOn) {
        this.accountingOn = accountingOn;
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

    public void setDuplex(String duplex) {
        this.duplex = duplex;
    }

    public void setNup(Integer nup) {
        this.nup = nup;
    }

    public void setPaperSource(String paperSource) {
        this.paperSource = paperSource;
    }

    public void setWifiDirectOn(Integer wifiDirectOn) {
        this.wifiDirectOn = wifiDirectOn;
    }

    public void setPaperSize(String paperSize) {
        this.paperSize = paperSize;
    }

    public void setStaple(String staple) {
        this.staple = staple;
    }

    public void setHolePunch(String holePunch) {
        this.holePunch = holePunch;
    }

    public void setOutputBin(String outputBin) {
        this.outputBin = outputBin;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    ///
    /// begin Parcelable implementation
    ///

    @Override
    public void readFromParcel(Parcel source) {
        // Task fields come first, then these fields in a fixed order that writeToParcel must
        // follow. Integer fields are read as values, so a field that was not set stays null.
        super.readFromParcel(source);

        // readValue with a null class loader is enough for boxed Integers, and it returns null
        // where writeValue wrote null.
        copies = (Integer) source.readValue(null);
        nup = (Integer) source.readValue(null);
        // readString returns null where writeString wrote null, so unset strings survive the round
        // trip.
        duplex = source.readString();
        color = (Integer) source.readValue(null);
        collation = (Integer) source.readValue(null);
        accountingId = source.readString();
        accountingOn = (Integer) source.readValue(null);
        paperSource = source.readString();
        wifiDirectOn = (Integer) source.readValue(null);
        paperSize = source.readString();
        staple = source.readString();
        holePunch = source.readString();
        outputBin = source.readString();
        orientation = source.readString();
    }

    /**
     * Mirrors readFromParcel: the Task part first, then these fields in the same order. A new
     * field must go at the same place in both methods, or every later field is read into the wrong
     * slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // writeValue is used for the Integers because it records null, which writeInt cannot.
        dest.writeValue(copies);
        dest.writeValue(nup);
        dest.writeString(duplex);
        dest.writeValue(color);
        dest.writeValue(collation);
        dest.writeString(accountingId);
        dest.writeValue(accountingOn);
        dest.writeString(paperSource);
        dest.writeValue(wifiDirectOn);
        dest.writeString(paperSize);
        dest.writeString(staple);
        dest.writeString(holePunch);
        dest.writeString(outputBin);
        dest.writeString(orientation);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<IppServiceDetails> CREATOR = new IppServiceDetailsCreator();

    /**
     * Task's no-arg constructor runs, then readFromParcel fills both the Task fields and the IPP
     * fields. Type is set to IPP afterwards, whatever the parcel carried.
     */
    public IppServiceDetails(Parcel source) {
        readFromParcel(source);
        this.type = "IPP";
    }

    /**
     * Copies the shared Task state through Task(Task) and leaves every IPP setting null.
     */
    public IppServiceDetails(Task task) {
        super(task);
        this.type = "IPP";
    }
}
