/*
 * Wraps a ScanPage so it can be passed through an Android Parcel, writing part of its state and
 * rebuilding a new page from it on the other side. The Parcel constructor must read fields in
 * exactly the order writeToParcel wrote them: device, file path, index, uri, then the selected
 * flag as one byte. The page's bitmap and preview uri are not written, so they are null on any
 * page rebuilt from a parcel.
 */
package app.scan.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.dranotia.imaging.mobile.api.ImageResult;

import java.io.File;

public class PageHolder implements Parcelable {
    private ScanPage _page;

    /**
     * Android uses this creator to rebuild PageHolder objects and arrays of them when reading a
     * parcel.
     */
    public static final Parcelable.Creator<PageHolder> CREATOR = new PageHolderCreator();

    public PageHolder(final ScanPage p) {
        _page = p;
    }

    public ScanPage getPage() {
        return _page;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The page's file must be non-null here, since its absolute path is written and read back
        // as a File.
        dest.writeParcelable(_page.getDevice(), flags);
        dest.writeString(_page.getFile().getAbsolutePath());
        dest.writeInt(_page.getIndex());
        dest.writeParcelable(_page.getUri(), flags);
        dest.writeByte((byte) (_page.isSelected() ? 1 : 0));
    }

    public PageHolder(final Parcel src) {
        final ImageResult ir = src.readParcelable(ImageResult.class.getClassLoader());
        final String path = src.readString();
        final File temp = new File(path);
        final int index = src.readInt();
        final Uri uri = src.readParcelable(Uri.class.getClassLoader());
        // The selected flag is stored as 1 or 0; any non-zero byte reads back as true.
        final boolean selected = src.readByte() != 0;
        // The new page starts unselected, so the flag is restored after construction.
        this._page = new ScanPage(temp, index, ir, uri);
        this._page.setSelected(selected);
    }
}
