package com.dranotia.mobile.print.mobileprintcore.core;

import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import app.login.list.LoginResult;

public class FragmentEventHelper extends BaseComponent {
  private Context context;
  private final BaseFragment fragment;

  public FragmentEventHelper(BaseFragment fragment) {
    this.fragment = fragment;
  }

  public void onEventOccurred(String tag, LoginResult result) {
    Log.d(TAG, "onEventOccurred");
  }

  /**
   * Returns early while getActivity() is null. Otherwise it sends code -100 under the given tag, and
   * sends nothing when no listener is set.
   */
  public void notifyFragmentReady(String tag) {
    Log.d(TAG, "onFragmentReady start");
    // we should make sure fragment is attached.
    if (this.fragment == null
        || this.fragment.getActivity() == null)
      return;
    this.context = this.fragment.getActivity();
    if (this.fragment.getListener() != null) {
      LoginResult result = new LoginResult();
      result.setCode(-100);
      this.fragment.getListener().onEvent(tag, result);
    }
    Log.d(TAG, "onFragmentReady end");
  }

  public void hideKeyboard() {
    Log.d(TAG, "hideKeyboard start");
    // we should make sure fragment is attached.
    if (this.fragment == null
        || this.fragment.getActivity() == null)
      return;

    // When nothing has focus, a null token is passed.
    InputMethodManager imm =
        (InputMethodManager) this.fragment.getActivity()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow((this.fragment
        .getActivity().getCurrentFocus() == null ? null
        : this.fragment.getActivity().getCurrentFocus()
            .getWindowToken()), 0);

    Log.d(TAG, "hideKeyboard end");
  }
}
