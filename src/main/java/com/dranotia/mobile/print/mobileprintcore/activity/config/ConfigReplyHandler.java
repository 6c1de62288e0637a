package com.dranotia.mobile.print.mobileprintcore.activity.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Receives the replies that ConfigFileService may send through the Messenger that
 * ConfigFileActivity puts in the service intent. The activity itself follows the processing
 * through the ACTION_PROCESSING_STARTED/DONE broadcasts, so a reply is only logged.
 */
class ConfigReplyHandler extends Handler {

    ConfigReplyHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        Log.d("Config", "config service reply: " + msg.what);
    }
}
