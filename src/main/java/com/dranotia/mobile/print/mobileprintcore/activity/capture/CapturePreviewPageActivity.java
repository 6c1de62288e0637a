package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.print.mobile.shared.core.BoolIds;
import app.print.ids.LayoutIds;
import app.print.ids.MenuLayoutResources;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.scan.imaging.EditTask;
import app.scan.imaging.ImageProcessor;
import app.scan.imaging.ImagingSettings.CropSettings;
import app.scan.imaging.ImagingSettings.JobSettings;
import app.scan.imaging.PageLoadTask;
import app.scan.model.PageHolder;
import app.scan.model.ScanPage;
import app.util.TraceLog;
import com.dranotia.imaging.mobile.api.ImageResult;
import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for interacting with a previewed page.
 */
public class CapturePreviewPageActivity extends AppCompatActivity {

	/**
	 * Extra key for the PageHolder; the same key carries the page back in the result, so callers
	 * read it under this name.
	 */
	private final static String PAGE = "com.dranotia.mobile.print.mobileprintcore.activity.capture.CapturePreviewPageActivity.Page";
	/**
	 * Extra key for the page number shown in the view; it must be 1 or more, because 0 is treated
	 * as missing.
	 */
	private final static String PAGE_NUM = "com.dranotia.mobile.print.mobileprintcore.activity.capture.CapturePreviewPageActivity.PageNum";

	private GestureImageView pageView;
	ScanPage page;
	ProgressDialog progressDialog;

	// The touch handler for clicking the crop button
	private final View.OnClickListener cropListener = new PagePreviewOptionClickListener(this);

	// The touch handler for clicking the rotate button
	private final View.OnClickListener rotateListener = new PagePreviewRotateClickListener(this);

	// The touch handler for clicking the clean button
	private final View.OnClickListener cleanListener = new PagePreviewActionClickListener(this);

	// The callback for the preview task
	private final ImageProcessor.CropCallback operationListener = new PagePreviewCropCallback(this);

	// Callbacks for image operation tasks
	final EditTask.ResultListener saveCallback = new PageImageCallback(this);

	final EditTask.ResultListener rotateCallback = new PageCleanCallback(this);

	final EditTask.ResultListener cleanCallback = new PageUncleanCallback(this);

	final View.OnClickListener pageClickListener = new PagePreviewDeleteClickListener(this);

	// The listener for the page load task started by the undo option
	private final PageLoadTask.PageLoadListener undoCallback = new PageListLoadCallback(this);

	/**
	 * Sets the requested orientation of the activity.
	 */
	@SuppressLint("SourceLockedOrientationActivity")
	private void applyOrientation() {
		// A device configured as portrait only is pinned to portrait and never reaches the lock
		// below.
		if (getResources().getBoolean(BoolIds.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			// USER is the fallback; it is overridden only when the display is in its natural
			// rotation.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

			// Lock to the current orientation when the display is in its natural rotation
			Display display = getWindowManager().getDefaultDisplay();
			@SuppressWarnings("deprecation")
			int width = display.getWidth();
			@SuppressWarnings("deprecation")
			int height = display.getHeight();
			// At ROTATION_0 the raw width and height give the natural shape, so the activity is
			// locked to that shape.
			if (display.getRotation() == Surface.ROTATION_0) {
				if (width > height) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are not forwarded to the imaging manager.
		if (resultCode != RESULT_OK) {
			return;
		}
		AppContext.getInstance().getImagingManager().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back always returns the page with RESULT_OK, so the caller gets edits made so far.
		returnResult();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		TraceLog.logEntry();
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.capture_printer_page);
		applyOrientation();

		// Setup toolbar
		Toolbar myToolbar = findViewById(ViewIds.toolbar);
		setSupportActionBar(myToolbar);
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}

		// Inject the image into the view
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			TraceLog.error("There were no extras");
			return;
		}

		// The page arrives wrapped in a PageHolder; without it the activity stays open with no
		// image or listeners.
		PageHolder page = (PageHolder) extras.getParcelable(PAGE);
		if (page == null) {
			TraceLog.error("Image not included in intent");
			return;
		}

		this.page = page.getPage();

		int pageNum = extras.getInt(PAGE_NUM);
		// getInt returns 0 for a missing key, so page numbers start at 1 and 0 means the extra was
		// not passed.
		if (pageNum == 0) {
			TraceLog.error("Page number not included in intent");
			return;
		}

		progressDialog = new ProgressDialog(this);
		// Not cancelable so the user cannot dismiss it while a background task is still running.
		progressDialog.setCancelable(false);

		TextView pageNumView = findViewById(ViewIds.page_number);
		pageNumView.setText(String.valueOf(pageNum));

		pageView = findViewById(ViewIds.page);
		pageView.setImageURI(this.page.getUri());

		setTitle("");

		// Setup preview view options
		LinearLayout cropLayout = findViewById(ViewIds.crop);
		cropLayout.setOnClickListener(cropListener);
		LinearLayout rotateLayout = findViewById(ViewIds.rotate_cw);
		rotateLayout.setOnClickListener(rotateListener);
		LinearLayout cleanLayout = findViewById(ViewIds.clean);
		cleanLayout.setOnClickListener(cleanListener);

		// If the image is already clean, grey out the clean button
		if (ImageProcessor.isCleanEnabled(this.page.getDevice())) {
			// This only dims the button; the click listener stays attached.
			cleanLayout.setAlpha(0.5f);
		}

		TraceLog.logExit();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuLayoutResources.capture_preview_page_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		int itemId = item.getItemId();
		// If the back button is selected, "return" the page from the
		// activity
		if (itemId == android.R.id.home) {
			returnResult();
			return true;
		}
		if (itemId == ViewIds.preview_page_undo) {
			// Undo reloads the page from its file rather than its current URI, behind the same
			// blocking progress dialog.
			progressDialog.setMessage(getString(StringIds.preview_processing));
			progressDialog.show();

			List<Uri> uris = new ArrayList<>();
			uris.add(Uri.fromFile(page.getFile()));

			int pos = page.getIndex();

			new PageLoadTask(undoCallback, uris, pos, 0, 1).execute();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		MenuItem item = menu.findItem(ViewIds.preview_page_undo);

		// Undo is enabled only while the page is selected; refreshPage sets that state and
		// invalidates the menu so this runs again.
		if (page.isSelected()) {
			// The enabled state is changed only when it differs from the wanted one.
			if (!item.isEnabled()) {
				item.setEnabled(true);
			}
		} else if (item.isEnabled()) {
			item.setEnabled(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onStart() {
		TraceLog.logEntry();

		super.onStart();
		AppContext.getInstance().bindActivity(this);

		TraceLog.logExit();
	}

	/**
	 * Reloads the page from the file, stores the selection state and updates
	 * the menu options.
	 *
	 * @param selected
	 *            The new selection state of the page.
	 */
	void refreshPage(boolean selected) {
		// Clearing the URI first makes the view drop the old image, so it reloads even though the
		// URI is the same.
		pageView.setImageURI(null);
		pageView.setImageURI(page.getUri());

		ImageResult.ThumbnailInfo info = page.getDevice().getThumbnailInfo();
		// The view is measured to the estimated output size of the processed image.
		pageView.measure(View.MeasureSpec.makeMeasureSpec(info.estOutputWidth, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(info.estOutputHeight, View.MeasureSpec.EXACTLY));
		page.setSelected(selected);

		// Rebuilds the menu so the undo item follows the new selection state.
		invalidateOptionsMenu();
	}

	/**
	 * Runs an operation on the image.
	 *
	 * @param op
	 *            One of the definitions in PageOperations
	 * @param callback
	 *            The callback to be called when the background processing has
	 *            finished
	 */
	void runTask(final JobSettings op, final EditTask.ResultListener callback) {
		progressDialog.setMessage(getString(StringIds.preview_processing));
		// The dialog is shown before the task starts, so the user cannot start a second operation
		// meanwhile.
		progressDialog.show();

		ImageResult device = page.getDevice();

		new EditTask(callback, device, op).execute();
	}

	/**
	 * Attempts to perform the requested action if possible
	 *
	 * @param op
	 *            The target to act upon
	 */
	void applyOperation(final CropSettings op) {
		new ImageProcessor().crop(page.getDevice(), op, operationListener);
	}

	/**
	 * Returns the page to the activity that opened this activity
	 */
	private void returnResult() {
		Intent intent = new Intent();
		Bundle extras = new Bundle();

		// The result uses the same PAGE key and PageHolder wrapper as the incoming intent.
		extras.putParcelable(PAGE, new PageHolder(page));
		intent.putExtras(extras);
		setResult(RESULT_OK, intent);
		finish();
	}
}
