package app.print.capabilities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is the parcel factory for PrintOptions2. It reads fields in the order writeToParcel writes
 * them.
 */
final class OptionsCreator implements Parcelable.Creator<PrintOptions2>
{
    @Override
    public PrintOptions2 createFromParcel(Parcel in)
    {
        return new PrintOptions2(in);
    }

    @Override
    public PrintOptions2[] newArray(int size)
    {
        return new PrintOptions2[size];
    }
}
