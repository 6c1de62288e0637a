package com.dranotia.imaging.mobile.capture.fragment;

/**
 * A posted runnable that reports the current focusLabel as capture state.
 */
class StateChangeRunnable implements Runnable
{
    final CaptureFragment fragment;

    StateChangeRunnable(CaptureFragment container)
    {
        super();
        fragment = container;
    }

    @Override
    public void run()
    {
        fragment.notifyCaptureState(fragment.focusLabel);
    }
}
