/*
 * Starts the GL renderer's processor when run, from whatever handler it is posted to.
 */
package com.dranotia.imaging.mobile.capture.fragment;

class ProcessorStartRunnable implements Runnable
{
    final CaptureFragment fragment;

    ProcessorStartRunnable(CaptureFragment container)
    {
        super();
        fragment = container;
    }

    @Override
    public void run()
    {
        fragment.glRenderer.startProcessor();
    }
}
