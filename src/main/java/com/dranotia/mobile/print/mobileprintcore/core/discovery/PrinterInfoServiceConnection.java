/*
 * Links Android's binding callbacks to PrinterInfoClient. On connect it wraps the binder in a
 * Messenger, stores it, marks the client bound and calls the shared listener's onConnected. On
 * disconnect it clears both, so sendMessage stops sending.
 */
package com.dranotia.mobile.print.mobileprintcore.core.discovery;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class PrinterInfoServiceConnection implements ServiceConnection {
    final PrinterInfoClient owner;
    PrinterInfoServiceConnection(PrinterInfoClient owner){
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        owner.service = new Messenger(service);
        owner.bound = true;
        if(PrinterInfoClient.listener != null){
            PrinterInfoClient.listener.onConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        owner.service = null;
        owner.bound = false;
    }
}
