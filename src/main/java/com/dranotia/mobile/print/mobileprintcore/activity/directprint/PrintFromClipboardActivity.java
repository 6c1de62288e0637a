/*
 * Shows the print-from-clipboard screen through a PrintFromClipboardPresenter created in onCreate.
 * Clicks, events, back presses and permission results go to that presenter. So do a ready web clip
 * and the two clip failure callbacks; the started and finished callbacks do nothing. Each resume
 * calls the presenter's onStart.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.os.Bundle;
import android.view.View;

import app.login.list.LoginResult;
import app.print.ids.LayoutIds;
import app.ui.devices.ClipboardPrintFragment;
import app.ui.devices.ClipboardPrinter;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;
import com.dranotia.mobile.print.mobileprintcore.core.web.WebClip;
import com.dranotia.mobile.print.mobileprintcore.core.web.WebClipListener;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

/**
 * Print from clipboard activity.
 * 
 */
public class PrintFromClipboardActivity extends BaseActivity implements
        ViewCustomComp.CustomCompClickListener,
        CoreEventListener, WebClipListener {

	/**
	 * Created in onCreate; each forwarding method below assumes it is set.
	 */
	private PrintFromClipboardPresenter presenter;
    
    /**
     * Clipboard fragment.
     */
	protected ClipboardPrintFragment clipboardFragment;
    
    /**
     * Clipboard print.
     */
    protected ClipboardPrinter clipboardPrinter;

    @Override
    public void onEvent(final String action, final LoginResult obeResult) {
        this.presenter.onEvent(action, obeResult);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The presenter refreshes after the superclass has handled the back press.
        this.presenter.refresh();
    }

    @Override
    public void onClickCustomComp(View ViewCustomComp) {
        this.presenter.onClickCustomComp(ViewCustomComp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(LayoutIds.activity_base);
        actionBar = (com.dranotia.mobile.print.mobileprintuilib.component.CompActionBar) findViewById(app.print.ids.ViewIds.customHeader);
        
        this.presenter = new PrintFromClipboardPresenter(this);
        this.presenter.initialize();
        this.presenter.hideTabBar();
        this.presenter.showContentFragment();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
    	presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Runs on every resume, including the first one after onCreate.
        presenter.onStart();
    }

    @Override
    public void onStarted() {
        // Nothing to do
    }

    @Override
    public void onFinished() {
        // Nothing to do
    }

    @Override
    public void onClipReady(WebClip webClip) {
        // A ready clip is handed to the presenter as a loaded web page.
        this.presenter.onWebPageLoaded(webClip);
    }

    @Override
    public void onError(Error error) {
        // Errors, as opposed to exceptions, go to the presenter's memory-error handler; exceptions
        // go to its preview-error handler below.
        this.presenter.onPreviewMemoryError(error);
    }

    @Override
    public void onException(Exception exception) {
        this.presenter.onPreviewError(exception);
    }
}
