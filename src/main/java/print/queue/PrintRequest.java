/*
 * Holds one print's destination URI, destination name and items, all set once in the constructor
 * and read by PrintRunnable.
 */
package print.queue;

import android.net.Uri;

import java.util.ArrayList;

public class PrintRequest {
    private Uri uri;
    private String destinationName;
    private ArrayList<LateBindItem> items;

    public PrintRequest(Uri uri, String destinationName, ArrayList<LateBindItem> items) {
        this.uri = uri;
        this.destinationName = destinationName;
        // Keeps the caller's list object itself, so later changes the caller makes to that list
        // show up in getItems.
        this.items = items;
    }

    public Uri getUri() {
        return uri;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public ArrayList<LateBindItem> getItems(){
        return items;
    }
}
