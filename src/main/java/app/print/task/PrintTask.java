/*
 * Models a plain print task of type LSP_PRINT: the base Task fields plus print settings and a
 * subtype, each kept as a nullable field. The settings follow the Task fields in the parcel, and
 * PrintTaskCreator rebuilds objects from parcels. Each setting maps to its own details column in
 * getDetailsContentValues, which leaves out any setting still null. getUri picks the single-row or
 * collection URI by whether an id is set.
 */
package app.print.task;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.dranotia.mobile.print.mobileprintcore.model.provider.tasks.TasksContract;

public class PrintTask extends Task implements Parcelable {
    private Integer copies;

    private Integer nup;

    private String duplex;

    private Integer color;

    private Integer collation;

    private String subtype;

    private String description;

    private String paperSource;

    private String paperSize;

    private String staple;

    private String holePunch;

    private String outputBin;

    /**
     * Parcels of this class are rebuilt by PrintTaskCreator rather than by Task.CREATOR.
     */
    public static final Parcelable.Creator<PrintTask> CREATOR = new PrintTaskCreator();

    /**
     * No defaults are set: unlike PrintReleaseTask, every setting starts as null and so is left
     * out of the details values until set.
     */
    public PrintTask() {
        super();
        this.type = "LSP_PRINT";
    }

    /**
     * Copies the base Task fields only; the settings stay null.
     */
    public PrintTask(Task task){
        super(task);
        this.type = "LSP_PRINT";
    }

    /**
     * type is reassigned after reading, so whatever type string was in the parcel is replaced by
     * LSP_PRINT.
     */
    public PrintTask(Parcel parcel){
        this.readFromParcel(parcel);
        this.type = "LSP_PRINT";
    }

    /**
     * 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the base Task fields, then the settings in exactly the order writeToParcel emits them.
     * Integer fields are read as values, so a setting written as null stays null after reading.
     */
    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        this.copies = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.nup = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.duplex = parcel.readString();
        this.color = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.collation = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.subtype = parcel.readString();
        this.description = parcel.readString();
        this.paperSource = parcel.readString();
        this.paperSize = parcel.readString();
        this.staple = parcel.readString();
        this.holePunch = parcel.readString();
        this.outputBin = parcel.readString();
    }

    /**
     * Writes the base Task fields first, then the settings. A field added here must be read at the
     * same position in readFromParcel. Null fields are written as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeValue(copies);
        parcel.writeValue(nup);
        parcel.writeString(duplex);
        parcel.writeValue(color);
        parcel.writeValue(collation);
        parcel.writeString(subtype);
        parcel.writeString(description);
        parcel.writeString(paperSource);
        parcel.writeString(paperSize);
        parcel.writeString(staple);
        parcel.writeString(holePunch);
        parcel.writeString(outputBin);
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

    public String getStaple() {
        return staple;
    }

    public String getSubtype() {
        return subtype;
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

    public void setStaple(String staple) {
        this.staple = staple;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    @Override
    public ContentValues getDetailsContentValues() {
        // Each null check keeps unset settings out of the values, so a write built from them
        // touches only the columns that were set. Unlike PrintReleaseTask, copies, nup, duplex,
        // color, collation and description get their own columns instead of a json blob.
        ContentValues cv = new ContentValues();
        if(this.getId() != null) {
            cv.put("_id", this.getId());
        }
        if(this.getCollation() != null) {
            cv.put("collation", this.getCollation());
        }
        if(this.getColor() != null) {
            cv.put("color", this.getColor());
        }
        if(this.getCopies() != null) {
            cv.put("copies", this.getCopies());
        }
        if(this.getDuplex() != null) {
            cv.put("duplex", this.getDuplex());
        }
        if(this.getNup() != null) {
            cv.put("nup", this.getNup());
        }
        if(this.getDescription() != null) {
            cv.put("description", this.getDescription());
        }
        if(this.getSubtype() != null) {
            cv.put("subtype", this.getSubtype());
        }
        if(this.getPaperSource() != null) {
            cv.put("paper_source", this.getPaperSource());
        }
        if(this.getPaperSize() != null) {
            cv.put("paper_size", this.getPaperSize());
        }
        if(this.getStaple() != null) {
            cv.put("staple", this.getStaple());
        }
        if(this.getHolePunch() != null) {
            cv.put("hole_punch", this.getHolePunch());
        }
        if(this.getOutputBin() != null) {
            cv.put("output_bin", this.getOutputBin());
        }

        return cv;
    }

    @Override
    public Uri getUri(Context context) {
        // With an id the URI names one print row; without one it is the print collection URI.
        Uri uri=null;
        if(getId() != null) {
            uri = TasksContract.getLspPrintUri(context, getId());
        } else {
            uri = TasksContract.getLspPrintCollectionUri(context);
        }
        return uri;
    }
}
