/*
 * Records whether the fragment was last paused or resumed. On each resume it tells its listener,
 * through FragmentEventHelper, that it is ready, using its own class name as the event tag.
 */
package com.dranotia.mobile.print.mobileprintcore.core;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment implements
    CoreEventListener {

  private String lifecycleState;
  public static final String TAG = "com.dranotia.mobile.print.mobileprintcore.core.g";
  /**
   * Created together with the fragment, so the helper always refers to this instance.
   */
  protected FragmentEventHelper eventHelper =
      new FragmentEventHelper(this);
  protected BaseFragment() {
    super();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onPause() {
    super.onPause();
    this.lifecycleState = "PAUSE";
  }

  @Override
  public void onResume() {
    super.onResume();
    this.lifecycleState = "RESUME";
    // Runs after the state is set, so a listener reacting to the ready event sees isPaused as
    // false.
    eventHelper.notifyFragmentReady(this.getClass().getName());
  }

  public CoreEventListener listener;

  public void setListener(CoreEventListener listener) {
    this.listener = listener;
  }

  public CoreEventListener getListener() {
    return this.listener;
  }

  /**
   * lifecycleState stays null until onPause or onResume first runs, so calling this earlier throws
   * NullPointerException.
   */
  protected boolean isPaused() {
    return lifecycleState.equals("PAUSE");
  }
}
