/*
 * Base for per-activity controllers. The constructor casts the context to BaseActivity, so it must
 * be one. It binds that activity's fragment manager and a new tab bar, and puts the header view
 * found by ViewIds.customHeader into the activity's actionBar field. That lookup needs the
 * activity's layout to be set already. Tab bar events arrive through onEvent and are dispatched by
 * result code to hooks that subclasses override.
 */
package com.dranotia.mobile.print.mobileprintcore.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.print.ids.ViewIds;
import app.ui.devices.TabBarFragment;
import app.login.list.LoginResult;

import com.dranotia.mobile.print.mobileprintcore.activity.dashboard.DashboardActivity;
import com.dranotia.mobile.print.mobileprintuilib.component.CompActionBar;

public abstract class BaseActivityController extends BaseComponent {
  protected final TabBarFragment tabBar;
  protected final FragmentManager fragmentManager;
  protected Context context;
  private final BaseActivity activity;

  protected BaseActivityController(Context context) {
    Log.d("BaseActivityController", "contructor");
    this.context = context;
    this.activity = (BaseActivity) context;
    this.fragmentManager = this.activity.getSupportFragmentManager();
    this.tabBar = new TabBarFragment();
    this.activity.actionBar = (CompActionBar) this.activity.findViewById(ViewIds.customHeader);
  }

  public void onEvent(String event, LoginResult data) {
    int resultCode = data.getCode();

    // Only events tagged with the tab bar's TAG are handled. Code 100 finishes the activity unless
    // it is the dashboard, 200 and 300 call the settings and job-status hooks, and any other code
    // is ignored.
    if (event.equals(TabBarFragment.TAG)) {

      switch (resultCode) {
        case 100:
          finishUnlessDashboard();
          break;
        case 200:
          this.showSettingsTab();
          break;
        case 300:
          this.showJobStatusTab();
      }
    }

  }

  public void onClickCustomComp(View v) {
  }

  public void refresh() {
  }

  public void hideTabBar() {
    if (this.activity.findViewById(ViewIds.frag_tabbar_container)
        != null) {
      this.activity.findViewById(ViewIds.frag_tabbar_container).setVisibility(
          View.GONE);
    }

  }

  protected void hideKeyboard() {
    InputMethodManager imm =
        (InputMethodManager) this.activity
            .getSystemService(Activity.INPUT_METHOD_SERVICE);
    // With no focused view, a null window token is passed.
    imm.hideSoftInputFromWindow((this.activity
        .getCurrentFocus() == null ? null : this.activity
        .getCurrentFocus().getWindowToken()), 0);
  }

  public void initBottomTabBar() {
    Log.d("BaseActivityController", "initBottomToolbar");
    // The tab bar is added only when the layout has its container, so activities without that
    // container skip it.
    if (activity.findViewById(ViewIds.frag_tabbar_container)
        != null) {

      FragmentTransaction transaction =
          fragmentManager.beginTransaction();
      transaction.add(ViewIds.frag_tabbar_container,
          tabBar);
      transaction.commit();
    }
  }

  protected void finishUnlessDashboard() {
    if (!(activity instanceof DashboardActivity)) {
      this.activity.finish();
    }
  }

  protected void showJobStatusTab() {

  }

  protected void showSettingsTab() {

  }

}
