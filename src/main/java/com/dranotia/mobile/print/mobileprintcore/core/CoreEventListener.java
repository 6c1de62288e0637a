package com.dranotia.mobile.print.mobileprintcore.core;

import app.login.list.LoginResult;

/**
 * core listener between fragments, activities. Used for events occurs after some operations.
 */
public interface CoreEventListener {

  /**
   * The tag names the source and the result code says what happened, for example -100 when a
   * fragment becomes ready.
   */
  public void onEvent(String event, LoginResult data);

}
