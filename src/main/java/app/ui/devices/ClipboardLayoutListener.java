/*
 * Layout listener that starts the PDF capture of the clipboard WebView once the view's height
 * reaches the height requested before the resize. It builds a WebViewCaptureTask with the page
 * margin from resources and labels it with a timestamped job name. It then removes itself so the
 * capture runs once.
 */
package app.ui.devices;

import android.view.View;

import app.print.ids.IntegerResources;

import com.dranotia.mobile.print.mobileprintcore.core.web.WebViewCaptureTask;

class ClipboardLayoutListener implements View.OnLayoutChangeListener
 {

final ClipboardPrinter clipboardPrinter;
/**
 * Height the view's layout params must reach. Layout passes at any other height are ignored, and
 * so are passes made while no print callback is set.
 */
final int expectedHeight;

ClipboardLayoutListener(ClipboardPrinter clipboardPrinter, int expectedHeight) {
	this.clipboardPrinter = clipboardPrinter;
	this.expectedHeight = expectedHeight;
}

@Override
public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
	// Start the capture once the WebView has been resized to the page height
	if ((v.getLayoutParams().height == expectedHeight) && clipboardPrinter.printCallback != null) {
		final int margin = clipboardPrinter.fragment.getResources().getInteger(IntegerResources.clipboard_pdf_margin);

		// Kept in the static field so cancelPdfTask can cancel it and onSuccess can clear it.
		ClipboardPrinter.currentPdfTask = new WebViewCaptureTask(clipboardPrinter.fragment.getActivity(), clipboardPrinter.fragment.clipboardView, clipboardPrinter.getDisplaySize(), margin);
		ClipboardPrinter.currentPdfTask.setClipboardLabel(clipboardPrinter.createJobName());
		ClipboardPrinter.currentPdfTask.setCallback(clipboardPrinter);
		ClipboardPrinter.currentPdfTask.execute(clipboardPrinter.pageScale);

		// Without this removal, a later layout pass at the same height would start a second
		// capture.
		clipboardPrinter.fragment.clipboardView.removeOnLayoutChangeListener(this);
	}
}
}
