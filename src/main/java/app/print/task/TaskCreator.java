/*
 * Rebuilds plain Task objects from a parcel for Task.CREATOR and sizes Task arrays on request.
 */
package app.print.task;

import android.os.Parcel;
import android.os.Parcelable;

final class TaskCreator implements Parcelable.Creator<Task> {
    @Override
    public Task createFromParcel(Parcel parcel) {
        return new Task(parcel);
    }

    @Override
    public Task[] newArray(int i) {
        return new Task[i];
    }
}
