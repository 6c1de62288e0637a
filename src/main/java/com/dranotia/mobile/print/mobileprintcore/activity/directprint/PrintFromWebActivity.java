/*
 * Hosts the print-from-web screen. onCreate sends an app that is not yet set up to the setup
 * screen and reads any shared text from the intent. It then has a PrintFromWebController set up
 * the fragments, hide the tab bar and show the preview. Web clip callbacks, dialogs, permission
 * results and clicks go to the controller. While the web fragment is showing, back presses step
 * through the web presenter's history.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.login.list.LoginResult;
import app.print.ids.LayoutIds;
import app.print.ids.ViewIds;
import app.cloud.datacenter.PrintIntents;
import app.ui.devices.BookmarkFragment;
import app.ui.devices.PrintFromWebFragment;
import app.ui.devices.WebPrintPresenter;
import app.print.capabilities.ProviderManager;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;
import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;
import com.dranotia.mobile.print.mobileprintcore.core.web.WebClip;
import com.dranotia.mobile.print.mobileprintcore.core.web.WebClipListener;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

/**
 * Print from web activity.
 * 
 */
public class PrintFromWebActivity extends BaseActivity implements
		ViewCustomComp.CustomCompClickListener, WebClipListener {
	/**
     * The print from web presenter.
     */
	private PrintFromWebController controller;

	/**
	 * Web fragment.
	 */
	public PrintFromWebFragment webFragment;

	/**
	 * Not assigned in this class; while null, a back press always leaves through the superclass.
	 */
	public WebPrintPresenter webPresenter;

	/**
	 * Bookmark fragment.
	 */
	public BookmarkFragment bookmarkFragment;

	/**
	 * Shared text from the launching intent.
	 */
	String sharedText = null;

	/**
	 * Finish activity with result cancel.
	 */
	private void finishWithCancel() {
		// Reports RESULT_CANCELED to the caller before closing.
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Leaves sharedText null when there is no intent or no EXTRA_TEXT.
	 */
	private void readSharedText() {
		final Intent intent = this.getIntent();
		if (intent != null) {
			sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
		}
	}

	@Override
	public void onEvent(final String action,
			final LoginResult obeResult) {
		this.controller.onEvent(action, obeResult);
	}

	@Override
	public void onBackPressed() {
		// A back press can move within the page only while the web fragment fills the content
		// container; the controller is refreshed on every path.
		if (getSupportFragmentManager().findFragmentById(ViewIds.frag_content_container) instanceof PrintFromWebFragment) {
			if (this.webPresenter != null && this.webPresenter.canGoBack()) {
				// This branch refreshes before going back; the other branches refresh after the
				// superclass call.
				this.controller.refresh();
				this.webPresenter.goBack();
			} else {
				super.onBackPressed();
				this.controller.refresh();
			}
		} else {
			super.onBackPressed();
			this.controller.refresh();
		}
	}

	@Override
	public void onClickCustomComp(View ViewCustomComp) {
		this.controller.onClickCustomComp(ViewCustomComp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_base);

		// An app not yet set up is marked configured and sent to setup; finish() only schedules
		// the close, so the rest of onCreate still runs this time.
		if (!AppConfig.setupDone) {
			AppContext.setConfigured(true);
			startActivity(PrintIntents.createSetupIntent(this));
			finish();
		}

		actionBar = (com.dranotia.mobile.print.mobileprintuilib.component.CompActionBar) findViewById(app.print.ids.ViewIds.customHeader);

		// Obtain shared text
		readSharedText();
        
        this.controller = new PrintFromWebController(this);
        this.controller.setupFragments();
		this.controller.hideTabBar();
        this.controller.showPreview();
		Log.d("web", "ProviderFactory.getInstance().deleteV1SaaS()");
		// Removes the V1 SaaS providers, as the direct print screen also does when it is created.
		ProviderManager.getInstance().removeV1SaaSProviders(getApplicationContext());
    }

	@Override
	protected Dialog onCreateDialog(int dialogId, Bundle params) {
		// The controller gets the first chance at every dialog id; if it returns null, the
		// superclass handles the id.
		final Dialog dialog = this.controller.createDialog(dialogId, params);
		if (dialog != null) {
			return dialog;
		}

		return super.onCreateDialog(dialogId, params);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        controller.release();
    }

	@Override
	public void onStarted() {
		// Loading stops as soon as the clip reports that it has started.
		this.controller.stopLoading();
	}

	@Override
	public void onFinished() {
		// When the clip finishes, the screen closes with a cancelled result.
		finishWithCancel();
	}

	@Override
	public void onClipReady(WebClip webClip) {
		// A ready clip goes to the controller as the loaded document.
		this.controller.onDocumentLoaded(webClip);
	}

	@Override
	public void onError(Error error) {
		// Errors go to the controller's fatal handler, while exceptions below go to its ordinary
		// preview-error handler.
		this.controller.onPreviewFatalError(error);
	}

	@Override
	public void onException(Exception exception) {
		this.controller.onPreviewError(exception);
	}

    @Override
    public void onResume() {
        super.onResume();

        // Every resume, including the first, asks the controller to finish the preview.
        controller.finishPreview();
    }

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		this.controller.handlePermissionResult(requestCode, permissions,
				grantResults);
	}
}
