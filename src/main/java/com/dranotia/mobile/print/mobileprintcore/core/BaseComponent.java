/*
 * Common base that only logs a debug line whenever any subclass is constructed.
 */
package com.dranotia.mobile.print.mobileprintcore.core;

import android.util.Log;

public class BaseComponent {
  protected static final String TAG = "com.dranotia.mobile.print.mobileprintcore.core.f";

  public BaseComponent() {
    Log.d(TAG, "contructor");
  }
}
