/*
 * Moves the full option set between a Parcel and two task types, IppServiceDetails and
 * PrintReleaseTask, each with its own constructor and update. The IPP path carries accounting and
 * orientation; the release path forces accounting off, never reads orientation and writes neither
 * back. Paper source and paper size are read from both task types, but no update writes them and
 * the parcel drops them.
 */
package print.settings;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.print.task.IppServiceDetails;
import app.print.task.PrintReleaseTask;
import app.print.task.TaskRepository;

public class FullPrintOptions extends BasePrintOptions implements Parcelable {
    public static final Parcelable.Creator<FullPrintOptions> CREATOR = new FullOptionsCreator();

    /**
     * Writes eleven options onto the IPP task, leaving its paper source and size as they were, and
     * returns the result of TaskRepository.updateTask.
     */
    public int update(Context context, IppServiceDetails task) {
        task.setCopies(copies);
        task.setCollation(collation ? 1 : 0);
        task.setColor(color ? 1 : 0);
        task.setNup(nUp);
        task.setDuplex(duplex);
        task.setAccountingId(accountingId);
        task.setAccountingOn(accountingOn ? 1 : 0);
        task.setStaple(staple);
        task.setHolePunch(holePunch);
        task.setOutputBin(outputBin);
        task.setOrientation(orientation);
        return TaskRepository.getInstance().updateTask(context, task);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor exactly. Paper source and paper size are not
     * written, so the rebuilt copy holds the base-class defaults for them.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(copies);
        out.writeInt(collation ? 1 : 0);
        out.writeInt(color ? 1 : 0);
        out.writeInt(nUp);
        out.writeString(duplex);
        out.writeInt(accountingOn ? 1 : 0);
        out.writeString(accountingId);
        out.writeString(staple);
        out.writeString(holePunch);
        out.writeString(outputBin);
        out.writeString(orientation);
    }

    FullPrintOptions(Parcel in) {
        super();
        // Reads mirror the write order field by field; any int other than 1 decodes as false.
        setCopies(in.readInt());
        setCollation(1 == in.readInt());
        setColor(1 == in.readInt());
        setNUp(in.readInt());
        setDuplex(in.readString());
        setAccounting(1 == in.readInt());
        setAccountingId(in.readString());
        setStaple(in.readString());
        setHolePunch(in.readString());
        setOutputBin(in.readString());
        setOrientation(in.readString());
    }

    public FullPrintOptions(Context context, IppServiceDetails task) {
        super();
        setCopies(task.getCopies());
        setCollation(1 == task.getCollation());
        setColor(1 == task.getColor());
        setNUp(task.getNup());
        setDuplex(task.getDuplex());
        // Only a flag of exactly 1 turns accounting on and copies the id; any other value, such as
        // 0 or 2, turns it off and blanks the id whatever the task holds.
        if (1 == task.getAccountingOn()) {
            setAccountingId(task.getAccountingId());
            setAccounting(true);
        } else {
            setAccounting(false);
            setAccountingId("");
        }
        setPaperSource(task.getPaperSource());
        setPaperSize(task.getPaperSize());
        setStaple(task.getStaple());
        setHolePunch(task.getHolePunch());
        setOutputBin(task.getOutputBin());
        setOrientation(task.getOrientation());
    }

    /**
     * Writes only eight options; accounting and orientation on the release task are left
     * untouched.
     */
    public int update(Context context, PrintReleaseTask task) {
        task.setCopies(copies);
        task.setCollation(collation ? 1 : 0);
        task.setColor(color ? 1 : 0);
        task.setNup(nUp);
        task.setDuplex(duplex);
        task.setStaple(staple);
        task.setHolePunch(holePunch);
        task.setOutputBin(outputBin);
        return TaskRepository.getInstance().updateTask(context, task);
    }

    /**
     * Orientation is not read here, so it stays PORTRAIT from the base constructor.
     */
    public FullPrintOptions(Context context, PrintReleaseTask task) {
        super();
        setCopies(task.getCopies());
        setCollation(1 == task.getCollation());
        setColor(1 == task.getColor());
        setNUp(task.getNup());
        setDuplex(task.getDuplex());
        // There is no accounting!
        setAccounting(false);
        // Same blank id the IPP constructor uses when accounting is off.
        setAccountingId("");
        setPaperSource(task.getPaperSource());
        setPaperSize(task.getPaperSize());
        setStaple(task.getStaple());
        setHolePunch(task.getHolePunch());
        setOutputBin(task.getOutputBin());
    }

}
