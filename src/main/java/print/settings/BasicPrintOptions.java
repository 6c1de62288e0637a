/*
 * Moves the five basic options (copies, collation, colour, n-up, duplex) between a PrintTask, this
 * object and a Parcel; every other inherited field keeps the base default. Booleans travel as
 * ints, 1 for true, on both the task and the parcel path.
 */
package print.settings;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.print.task.PrintTask;
import app.print.task.TaskRepository;

public class BasicPrintOptions extends BasePrintOptions implements Parcelable {

    public static final Parcelable.Creator<BasicPrintOptions> CREATOR = new BasicOptionsCreator();

    /**
     * Copies the five options onto task and returns whatever TaskRepository.updateTask returns for
     * it.
     */
    public int update(Context context, PrintTask task) {
        task.setCopies(copies);
        task.setCollation(collation ? 1 : 0);
        task.setColor(color ? 1 : 0);
        task.setNup(nUp);
        task.setDuplex(duplex);
        return TaskRepository.getInstance().updateTask(context, task);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(copies);
        out.writeInt(collation ? 1 : 0);
        out.writeInt(color ? 1 : 0);
        out.writeInt(nUp);
        out.writeString(duplex);
    }

    /**
     * Reads in the same order writeToParcel writes; a flag is true only when the int is exactly 1.
     */
    BasicPrintOptions(Parcel in) {
        super();
        setCopies(in.readInt());
        setCollation(1 == in.readInt());
        setColor(1 == in.readInt());
        setNUp(in.readInt());
        setDuplex(in.readString());
    }

    public BasicPrintOptions(Context context, PrintTask task) {
        super();
        setCopies(task.getCopies());
        setCollation(1 == task.getCollation());
        setColor(1 == task.getColor());
        setNUp(task.getNup());
        setDuplex(task.getDuplex());
    }
}
