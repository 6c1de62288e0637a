/*
 * Talks to PrinterInfoService through Messengers. bind() asks Android to bind, and
 * PrinterInfoServiceConnection then stores the service Messenger, sets bound and calls the
 * listener's onConnected. sendAddress turns the address into "host:port" and sends it as a type-1
 * message whose replyTo is replyMessenger. IncomingHandler passes each reply's PrinterInfo to the
 * listener. The listener field is static, so every instance shares it and the last setListener
 * call wins.
 */
package com.dranotia.mobile.print.mobileprintcore.core.discovery;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import app.cloud.datacenter.AppSettings;
import app.cloud.datacenter.UrlUtils;
import printer.state.PrinterInfo;

import java.net.URL;

public class PrinterInfoClient {

    /**
     * Uses the no-argument Handler constructor, so it runs on the Looper of the thread that
     * constructs PrinterInfoClient, and that thread must have a Looper. msg.obj is expected to be
     * a PrinterInfo.
     */
    private static class IncomingHandler extends Handler {
        public IncomingHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener != null) {
                PrinterInfo printerInfo = (PrinterInfo) msg.obj;
                listener.onPrinterInfo(printerInfo);
            }
        }

    }

    private final Context context;
    Messenger service = null;
    boolean bound;

    static PrinterInfoListener listener;

    private ServiceConnection connection;

    private Messenger replyMessenger = new Messenger(new IncomingHandler());

    public PrinterInfoClient(Context context) {
        this.context = context;
        this.connection = new PrinterInfoServiceConnection(this);
    }

    public void unbind() {
        if ((this.context != null) && (this.connection != null) && (this.bound)) {
            this.context.unbindService(this.connection);
            this.bound = false;
        }
    }

    public void setListener(PrinterInfoListener listener) {
        PrinterInfoClient.listener = listener;
    }

    public void bind() {
        if ((this.context != null) && (this.connection != null) && (!this.bound)) {
            this.context.bindService(new Intent(this.context, PrinterInfoService.class), this.connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void sendAddress(String address) {
        sendMessage(1, resolveAddress(address));
    }

    private void sendMessage(int type, String str) {
        // Messages sent before onServiceConnected sets bound are dropped, so callers can wait for
        // onConnected.
        if (!bound) {
            return;
        }
        Message msg = Message.obtain(null, type, str);
        msg.replyTo = replyMessenger;
        try {
            service.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private String resolveAddress(String address) {

        Log.d("PISM", "old Address = " + address);

        if (address == null) {
            return address;
        }

        try {
            AppSettings appSettings = AppSettings.getInstance();
            URL url = UrlUtils.getInstance().buildUrl(address, true, appSettings.getDirectPrintingPort());
            address = url.getHost() + ":" + url.getPort();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("PISM", "new Address = " + address);

        return address;
    }


    public static interface PrinterInfoListener {
        public void onPrinterInfo(PrinterInfo printerInfo);
        public void onConnected();

    }
}
