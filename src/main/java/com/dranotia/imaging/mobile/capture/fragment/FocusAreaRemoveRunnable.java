/*
 * Takes the focus-area view off the preview and nulls the field, so later fades, removals and
 * touch handling skip it.
 */
package com.dranotia.imaging.mobile.capture.fragment;

class FocusAreaRemoveRunnable implements Runnable
{
    final CaptureFragment fragment;

    FocusAreaRemoveRunnable(CaptureFragment container)
    {
        super();
        fragment = container;
    }

    @Override
	public void run()
	{
		if ((fragment.previewContainer != null) && (fragment.focusAreaView != null))
		{
			fragment.focusAreaView.setAlpha(0.0f);
			fragment.previewContainer.removeView(fragment.focusAreaView);
			fragment.focusAreaView = null;
		}
	}
}
