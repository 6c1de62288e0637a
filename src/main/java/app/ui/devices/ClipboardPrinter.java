package app.ui.devices;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.FragmentEventHelper;
import com.dranotia.mobile.print.mobileprintcore.core.web.ClipboardWebview;
import com.dranotia.mobile.print.mobileprintcore.core.web.WebClip;
import com.dranotia.mobile.print.mobileprintcore.core.web.WebClipListener;
import com.dranotia.mobile.print.mobileprintcore.core.web.WebViewCaptureTask;
import com.dranotia.mobile.print.mobileprintuilib.component.CompTextView;

import app.login.list.LoginResult;
import app.print.ids.AppStyles;
import app.print.ids.IntegerResources;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Controller for ClipboardPrintFragment. It reads the clipboard, shows it in the fragment's
 * WebView and turns it into a PDF with WebViewCaptureTask. The result goes to printCallback.
 */
public class ClipboardPrinter extends FragmentEventHelper implements View.OnClickListener, WebViewCaptureTask.CaptureCallback {

	/**
	 * Static, so ClipboardLayoutListener can publish the running task and cancelPdfTask can reach
	 * it. Only onSuccess clears it.
	 */
	static WebViewCaptureTask currentPdfTask;

	private Activity activity;
	private Integer pageWidth;
	private Integer pageHeight;
	private String clipboardText;
	private String clipboardHtml;
	WebClipListener printCallback;

	private boolean hasClipboardContent = false;
	int pageScale = 1;

	private static Handler mainHandler;

	final ClipboardPrintFragment fragment;

	public ClipboardPrinter(BaseFragment fragment) {
		super(fragment);
		// The given fragment must be a ClipboardPrintFragment, or this cast throws.
		this.fragment = (ClipboardPrintFragment) fragment;
	}

	/**
	 * Returns true if there is text in the clipboard and false otherwise.
	 */
	private boolean readClipboard() {

		boolean hasClipboardContent = false;

		// activity is set only by attachActivity, which must run before the clipboard is read.
		ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

		ClipData clipData = clipboardManager.getPrimaryClip();
		if (clipData != null) {

			// Only the first item of the clip is used.
			ClipData.Item item = clipData.getItemAt(0);
			if (item != null) {

				CharSequence charSequence = item.getText();
				if (charSequence != null) {

					String text = charSequence.toString().trim();

					String html = item.getHtmlText();
					// Without an HTML form, the trimmed plain text is loaded as the page. If the
					// text trims to empty, the flag is still true but setClipboardText stores
					// null.
					this.clipboardHtml = ((html == null) ? text : html);

					hasClipboardContent = true;
					setClipboardText(text);


				}

			}

		} else {
			// With no clip at all, the text is cleared but clipboardHtml keeps its earlier value.
			setClipboardText("");
		}
		this.hasClipboardContent = hasClipboardContent;
		return hasClipboardContent;

	}

	private String createTimestampName() {
		// The pattern gives 15 characters, date, underscore, time, in the default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return format.format(new Date());
	}

	/**
	 * Null and empty both store null, so a set clipboardText is never empty.
	 */
	private void setClipboardText(final String text) {
		if (text == null) {
			clipboardText = null;
		} else if (text.isEmpty()) {
			clipboardText = null;
		} else {
			clipboardText = text;
		}
	}

	/**
	 * It initial configuration of the Clipboard WebView associated to this controller.
	 */
	private void configureWebView() {
		WebSettings settings = fragment.clipboardView.getSettings();
		fragment.clipboardView.setInitialScale(1);
		// Wide viewport with overview mode lays the page out at full width and zooms out to fit it
		// on screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		fragment.clipboardView.setWebViewClient(new ClipboardWebViewClient());
		fragment.clipboardView.setScrollbarFadingEnabled(true);
		fragment.clipboardView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		fragment.clipboardView.clearCache(false);
		fragment.clipboardView.setOnLongClickListener(new ConsumeLongClickListener(this));

		// Zoom is allowed, but without the on-screen zoom controls.
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			fragment.clipboardView.setLayerType(View.LAYER_TYPE_NONE, null);
		}
	}

	/**
	 * It sets the html content to be processed by the
	 * {@link WebViewCaptureTask}.
	 */
	private void loadClipboardHtml() {
		fragment.clipboardView.loadDataWithBaseURL("", clipboardHtml, "text/html", "UTF-8", "");

		applyWebViewLayout();
	}

	final void applyWebViewLayout() {
		if (fragment.clipboardView != null) {

			// The display size is used only when neither dimension is set. After
			// startPdfGeneration saves the layout size, this restores that size instead.
			if (pageWidth == null && pageHeight == null) {
				// Defaults to the size of the display
				Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();
				pageWidth = display.getWidth();
				pageHeight = display.getHeight();
			}

			fragment.clipboardView.setLayoutParams(new LinearLayout.LayoutParams(pageWidth, pageHeight, 1.0f));
			fragment.clipboardView.requestLayout();
			fragment.clipboardView.setVisibility(View.VISIBLE);

			fragment.clipboardView.scrollTo(0, 0);
			fragment.clipboardView.setVerticalScrollBarEnabled(true);
			fragment.clipboardView.setHorizontalScrollBarEnabled(true);
			applyFontSize();
		}
	}

	private void applyFontSize() {
		Resources r = fragment.getResources();

		WebSettings settings = fragment.clipboardView.getSettings();
		int clipboard_font_size = r.getInteger(IntegerResources.clipboard_font_size);
		int clipboard_max_font_size = r.getInteger(IntegerResources.clipboard_max_font_size);

		DisplayMetrics metrics = r.getDisplayMetrics();

		// Figure out what our resolution independent font size should be.
		clipboard_font_size *= metrics.density;

		// Choose the smallest of this value and our maximum value.
		settings.setDefaultFontSize((clipboard_font_size <= clipboard_max_font_size) ? clipboard_font_size : clipboard_max_font_size);
	}

	/**
	 * Starts the {@link ProgressDialog} and resizes the WebView so that a
	 * {@link WebViewCaptureTask} converts the
	 * current document in the Clipboard to a PDF.
	 */
	public void startPdfGeneration() {

		fragment.progressDialog = new ProgressDialog(fragment.getActivity(), AppStyles.AppThemeProgressDialog);
		fragment.progressDialog.setTitle("");
		fragment.progressDialog.setIndeterminate(true);
		fragment.progressDialog.setMessage(fragment.getResources().getString(StringIds.WebPagePrint_GeneratingPdf));
		fragment.progressDialog.setOnCancelListener(new PdfGenerationCancelListener(this));
		fragment.progressDialog.show();

		try {
			// getDisplaySize always returns WebClip.LEGAL_SIZE, so the page size comes from that
			// constant, not from the device.
			int width = getDisplaySize().x;
			int height = getDisplaySize().y;

			fragment.clipboardView.freeMemory();
			fragment.clipboardView.setDrawingCacheEnabled(true);
			fragment.clipboardView.setDrawingCacheQuality(WebView.DRAWING_CACHE_QUALITY_LOW);

			// Maps page width to view width. Example: page 1000x1600, view 500 px wide, pageScale
			// 1 gives scale 0.5 and scaledHeight 800 - 9 = 791. height / pageScale is integer
			// division.
			float scale = fragment.clipboardView.getWidth() / (float) width;
			int scaledHeight = (int) ((height / pageScale) * scale);

			scaledHeight -= 9;

			int scaledWidth = fragment.clipboardView.getWidth();
			scaledWidth -= 18;

			// Remember the current layout size
			pageWidth = fragment.clipboardView.getLayoutParams().width;
			pageHeight = fragment.clipboardView.getLayoutParams().height;

			fragment.clipboardView.setAlpha(0.5f);

			// The listener is added before the new size is applied, so it sees the layout pass
			// that follows. It needs the height to equal scaledHeight exactly.
			fragment.clipboardView.addOnLayoutChangeListener(new ClipboardLayoutListener(this, scaledHeight));
			fragment.clipboardView.setLayoutParams(new LinearLayout.LayoutParams(scaledWidth, scaledHeight));
			fragment.clipboardView.requestLayout();
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
			// On out of memory the progress is dismissed and a toast is shown.
			dismissProgress();
			Toast.makeText(fragment.getActivity(), StringIds.WebPagePrint_Error_Memory, Toast.LENGTH_SHORT).show();
		}
	}

	public void dismissProgress() {
		// Assumes startPdfGeneration has created progressDialog.
		fragment.progressDialog.dismiss();
		fragment.clipboardView.setAlpha(1.0f);
	}

	public void cancelPdfTask() {
		if (currentPdfTask != null) {
			// The task is not cleared here. Only onSuccess resets currentPdfTask.
			currentPdfTask.cancel(true);
		}
	}

	public void dismissProgressDialog() {
		if (fragment.progressDialog != null) {
			// cancel(), unlike dismiss(), also runs the PdfGenerationCancelListener set in
			// startPdfGeneration.
			fragment.progressDialog.cancel();
		}
	}

	public void onResume() {
	}

	public void attachActivity() {
		activity = fragment.getActivity();
	}

	/**
	 * Displays the text content of the Clipboard in the WebView, or the
	 * empty message when there is none.
	 */
	public void loadClipboard() {
		boolean hasClipboard = readClipboard();
		if (hasClipboard) {
			// Content can exist while the text is null, when the clip trimmed to empty.
			if ((getClipboardText() != null) && !getClipboardText().isEmpty()) {
				fragment.title.setVisibility(View.GONE);
				fragment.fab.show();
				loadClipboardHtml();
			} else {
				fragment.title.setVisibility(View.VISIBLE);
				fragment.fab.hide();
			}
		} else {
			fragment.title.setVisibility(View.VISIBLE);
			fragment.fab.hide();
		}
	}

	/**
	 * Shows up an alert to notify the end user that there is no content
	 * in the clipboard.
	 */
	public void showNoClipboardDialog() {
		AlertDialog dialog = new BackBlockingDialog(this, activity, AppStyles.AppThemeDialog);
		dialog.setTitle(activity.getText(StringIds.ERROR_NO_CLIPBOARD_TITLE));
		dialog.setMessage(activity.getText(StringIds.ERROR_NO_CLIPBOARD_MESSAGE));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getText(StringIds.CORE_ok), new DialogClickListener(this));
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.btn_print) {
			LoginResult loginResult = new LoginResult();
			fragment.listener.onEvent(ClipboardPrintFragment.TAG, loginResult);
		}else if (id == ViewIds.fabPrintClipboard) {
			startPdfGeneration();
		}
	}

	/**
	 * Binds the views of the Fragment with its corresponding variables.
	 */
	public void bindViews(View view) {
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, such as the UI thread.
		mainHandler = new Handler();
		fragment.clipboardView = (ClipboardWebview) view.findViewById(ViewIds.web_view_clipboard);
		fragment.fab = (FloatingActionButton) view.findViewById(ViewIds.fabPrintClipboard);
		fragment.title = (CompTextView) view.findViewById(ViewIds.tvClipboardEmptyMsg);
		fragment.fab.setOnClickListener(this);

		// Runs after findViewById, because it configures clipboardView.
		configureWebView();
	}

	private String getClipboardText() {
		return clipboardText;
	}

	/**
	 * Generates a label with the current timestamp and
	 * the prefix mobile.clipboard for the PDF document that
	 * corresponds to the clipboard content.
	 */
	final String createJobName() {
		// Gives "mobile.clipboard." followed by the 15-character timestamp.
		return "mobile.clipboard." + createTimestampName();
	}

	private boolean editing = false;

	public boolean isEditing() {
		return editing;
	}

	/**
	 * Lets the user change the clipboard page in place before it is printed.
	 */
	public void startEditing() {
		editing = true;
		fragment.clipboardView.loadUrl("javascript:document.body.contentEditable='true'");
	}

	public void exitEditing() {
		editing = false;
		fragment.clipboardView.loadUrl("javascript:document.body.contentEditable='false'");
	}

	/**
	 * Specifies a callback for the events associated to this controller.
	 */
	public void setPrintCallback(WebClipListener printCallback) {
		this.printCallback = printCallback;
	}

	/**
	 * Called when the clipboard content has been converted to a PDF.
	 */
	@Override
	public void onSuccess(WebClip webClip) {
		// Not null-checked. A capture only starts when printCallback is set.
		printCallback.onClipReady(webClip);
		currentPdfTask = null;
	}

	@Override
	public void onError(Error error) {
		printCallback.onError(error);
	}

	@Override
	public void onError(Exception exception) {
		printCallback.onException(exception);
	}

	final Point getDisplaySize() {
		return WebClip.LEGAL_SIZE;
	}

	public boolean hasClipboardContentFlag() {
		return hasClipboardContent;
	}

	private class ClipboardWebViewClient extends WebViewClient {

		public ClipboardWebViewClient() {
			super();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			/* keep the loaded clipboard content, never navigate away */
			return true;
		}
	}
}
