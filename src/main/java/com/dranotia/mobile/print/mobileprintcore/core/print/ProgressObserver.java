/*
 * Writes each percentage reported by a ProgressObservable into the progress column of the row at
 * the given Uri, one content resolver update per notification.
 */
package com.dranotia.mobile.print.mobileprintcore.core.print;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import lsp.client.transport.ProgressObservable;

import java.util.Observable;
import java.util.Observer;

public class ProgressObserver implements Observer {

    final Context context;
    final Uri uri;
    public ProgressObserver(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void update(Observable observable, Object o) {

        // Registering this observer with any other Observable type makes this cast throw
        // ClassCastException.
        ProgressObservable progressObservable = (ProgressObservable) observable;

        int percent = progressObservable.getPercent();
        ContentValues values = new ContentValues();
        values.put("progress", percent);

        context.getContentResolver().update(uri, values, null, null);
    }

}
