package com.dranotia.imaging.mobile.capture.fragment;

/**
 * A posted runnable that clears the focus display once the status text has faded.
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
        fragment.hideFocusIndicators();
    }
}
