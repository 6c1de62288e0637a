/*
 * Passes the service's started and done broadcasts to one registered ProcessingListener. A failed
 * run arrives as done with EXTRA_HAS_ERROR set.
 */
package com.dranotia.mobile.print.mobileprintcore.core.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConfigResponseReceiver extends BroadcastReceiver
{
  public interface ProcessingListener
  {
    public void onProcessingStarted(Intent intent);

    public void onProcessingDone(Intent intent);
  }

  /**
   * Holds at most one listener; setting a new one replaces the old one.
   */
  private ProcessingListener listener;

  public void setListener(ProcessingListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    // Actions other than these two are ignored, and both are dropped when no listener is set.
    switch (action)
    {
      case "com.dranotia.mobile.print.intent.ACTION_PROCESSING_STARTED":
        if (listener != null)
          listener.onProcessingStarted(intent);
        break;
      case "com.dranotia.mobile.print.intent.ACTION_PROCESSING_DONE":
        if (listener != null)
          listener.onProcessingDone(intent);
        break;
    }
  }

}
