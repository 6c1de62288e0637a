package com.dranotia.imaging.mobile.capture.fragment;

/**
 * A posted runnable that clears the focus display once the status text has faded.
 */
class HideFocusIndicatorsRunnable implements Runnable
{
    final CaptureFragment fragment;

    HideFocusIndicatorsRunnable(CaptureFragment container)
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
