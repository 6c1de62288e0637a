/*
 * Parcel factory for PrintTask: the parcel goes to the PrintTask(Parcel) constructor, and newArray
 * makes a typed array of nulls.
 */
package app.print.task;

import android.os.Parcel;
import android.os.Parcelable;

final class PrintTaskCreator implements Parcelable.Creator<PrintTask> {
    @Override
    public PrintTask createFromParcel(Parcel in) {
        // Builds PrintTask objects from the parcel.
        return new PrintTask(in);
    }

    @Override
    public PrintTask[] newArray(int size) {
        return new PrintTask[size];
    }
}
