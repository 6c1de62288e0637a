/*
 * Drives the web page print screen: it swaps a web fragment and a bookmarks fragment in the
 * activity's content container and keeps the toolbar matched to whichever is shown. setupFragments
 * must run first, since it creates both fragments and takes the web presenter from the web
 * fragment. A print request flows from onEvent through the storage permission check to the
 * presenter. onDocumentLoaded then stores the clip, generatePrintJob hands it to LoadUrisTask, and
 * WebUriListCallback opens the print screen. The two progress dialogs, keyed by fixed ids, are
 * built in createDialog and removed together by dismissProgressDialogs.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import app.login.list.LoginResult;
import app.print.ids.AppStyles;
import app.print.ids.DrawableIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.cloud.datacenter.Dialogs;
import app.ui.devices.BookmarkFragment;
import app.ui.devices.PrintFromWebFragment;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivityController;
import com.dranotia.mobile.print.mobileprintcore.core.PermissionHelper;
import com.dranotia.mobile.print.mobileprintcore.core.print.LoadUrisTask;
import com.dranotia.mobile.print.mobileprintcore.core.web.WebClip;
import com.dranotia.mobile.print.mobileprintcore.core.web.WebClipFiles;

import java.io.IOException;

public class PrintFromWebController extends BaseActivityController {
	/**
	 * Package-visible so the dialog cancel listener and the URI callback can reach the activity's
	 * presenter and dialogs.
	 */
	PrintFromWebActivity activity;
	/**
	 * Last clip passed to onDocumentLoaded; generatePrintJob reads it, and a null value there
	 * closes the screen.
	 */
	private WebClip pageDocument;
	private final PermissionHelper permissionHelper;

	public PrintFromWebController(Context context) {
		super(context);
		Log.d("BaseActivityController", "contructor");
		super.context = context;
		// The context must be a PrintFromWebActivity; the cast throws otherwise.
		this.activity = (PrintFromWebActivity) super.context;
		permissionHelper = new PermissionHelper();
	}

	public void release() {

	}

	private void showPreviewFragment(String loadedFromUrl) {
		
		
		// Any fragment holding the web tag is removed with commitNow, which runs synchronously, so
		// the isAdded check below sees the removal and the web fragment is placed again.
		androidx.fragment.app.Fragment frag = fragmentManager.findFragmentByTag(PrintFromWebFragment.TAG);
		if (frag != null) {
			FragmentTransaction trans = fragmentManager.beginTransaction();
			trans.remove(frag);
			trans.commitNow();
		}
		
		// A null URL leaves the presenter's current address unchanged.
		if(loadedFromUrl!=null && activity.webPresenter!=null)
			activity.webPresenter.setUrl(loadedFromUrl);
		
		// Without the content container in the layout nothing is shown and the toolbar is left as
		// it was.
		if (activity.findViewById(ViewIds.frag_content_container) != null) {
			if (!activity.webFragment.isAdded()) {
				FragmentTransaction trans = fragmentManager.beginTransaction();
				trans.replace(ViewIds.frag_content_container, activity.webFragment, PrintFromWebFragment.TAG);
				trans.commit();
				configureWebToolbar();
			}
		}
	}

	final void dismissProgressDialogs() {
		activity.removeDialog(138461238);
		activity.removeDialog(43215423);
		
	}
	
	final void resetZoom() {
		// Below Honeycomb this only logs; otherwise it steps the zoom in and then out and scrolls
		// the page to its top-left corner.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			Log.d("###", "Skip the manualZoomTouch");
		} else {
			Log.d("###", "Use the manualZoomTouch");

			activity.webPresenter.getWebView().zoomIn();
			activity.webPresenter.getWebView().zoomOut();
			activity.webPresenter.getWebView().scrollTo(0, 0);
		}

	}
	
	private void showBookmarksView(){
		if (activity.findViewById(ViewIds.frag_content_container) != null) {
			// The bookmarks fragment is added over the web fragment and put on the back stack, so
			// Back returns to the web page.
			FragmentTransaction trans = fragmentManager.beginTransaction();
			trans.add(ViewIds.frag_content_container, activity.bookmarkFragment);
			trans.addToBackStack((String) null);
			trans.commit();

		}
		configureBookmarksToolbar();
	}
	/**
	 * The bookmarks and web toolbars differ only in the start text; in both, the end button is
	 * disabled and given a transparent icon, so only the start arrow acts.
	 */
	private void configureBookmarksToolbar() {
		activity.actionBar.setEndTextVisible(false);
		activity.actionBar.setStartTextVisible(true);
		activity.actionBar.setTextStart(activity.getResources().getString(StringIds.WebPagePrint_Bookmarks));
		activity.actionBar.setTextCenter("");
		activity.actionBar.getEndComponent().setEnabled(false);

		// start icon
		activity.actionBar.setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
		// end icon
		activity.actionBar.setDrawableIconEnd(DrawableIds.ic_transparent);

	}
	
	private void configureWebToolbar() {
		activity.actionBar.setEndTextVisible(false);
		activity.actionBar.setStartTextVisible(true);
		activity.actionBar.setTextStart(activity.getResources().getString(StringIds.WebPagePrint_web));
		activity.actionBar.setTextCenter("");
		activity.actionBar.getEndComponent().setEnabled(false);

		// start icon
		activity.actionBar.setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
		// end icon
		activity.actionBar.setDrawableIconEnd(DrawableIds.ic_transparent);

	}
	
	private void updateToolbarForFragment() {
		// Any other fragment, or an empty container, leaves the toolbar unchanged.
		androidx.fragment.app.Fragment curFrag = activity.getSupportFragmentManager().findFragmentById(ViewIds.frag_content_container);
		if (curFrag instanceof PrintFromWebFragment) {
			configureWebToolbar();
		} else if (curFrag instanceof BookmarkFragment) {
			configureBookmarksToolbar();
		}
	}
	
	private void generatePrintJob(){
		// With no clip the progress dialogs are removed and the screen closes; a clip with zero
		// pages starts no task.
		if (pageDocument == null) {
			dismissProgressDialogs();
			activity.finish();
			return;
		}
		
		if(pageDocument.getPageCount()>0){
			// WebUriListCallback receives the resulting URI list and opens the print screen.
			new LoadUrisTask(activity, pageDocument, new WebUriListCallback(this)).execute();
		}
	}
	
	@Override
	public void refresh() {
		updateToolbarForFragment();
	}


	public void stopLoading() {
		if(activity.webFragment!=null && activity.webPresenter.canGoForward()){
			activity.webPresenter.goForward();
		}
	}
	/**
	 * Must run before any use of activity.webPresenter, which is taken from the newly created web
	 * fragment.
	 */
	public void setupFragments() {
		activity.actionBar.setOnClickListenerCustomComp(activity);
		activity.webFragment = new PrintFromWebFragment();
		activity.webFragment.setListener(activity);
		activity.bookmarkFragment = new BookmarkFragment();
		activity.bookmarkFragment.setListener(activity) ;
		activity.webPresenter = activity.webFragment.getPresenter();
		activity.webPresenter.setCallback(activity);
	}


	public void showPreview() {
		// The text the activity received as shared text is used as the URL to load.
		showPreviewFragment(activity.sharedText);
	}
	
	@Override
	public void onClickCustomComp(View vView) {
		int id = vView.getId();
		// The start button depends on the shown fragment: on the web page it closes the screen, on
		// bookmarks it acts as Back. End button clicks do nothing.
		androidx.fragment.app.Fragment curFrag = activity.getSupportFragmentManager().findFragmentById(ViewIds.frag_content_container);
		if (curFrag instanceof PrintFromWebFragment) {
			if (id == ViewIds.rlStartContainer) {
				activity.finish();
			} else if (id == ViewIds.rlEndContainer) {

			}
		} else if (curFrag instanceof BookmarkFragment) {
			if (id == ViewIds.rlStartContainer) {
				activity.onBackPressed();
			} else if (id == ViewIds.rlEndContainer) {
			
			}
		}
	}

	public void finishPreview() {
		WebClipFiles.clearStorage(activity);
		resetZoom();
	}

	public void onPreviewError(Exception error) {
		dismissProgressDialogs();
		activity.webPresenter.restoreWebViewLayout();
		// An IOException gets the storage-specific message; any other error, or null, gets the
		// general preview message.
		if(error!=null && error instanceof IOException){
			Toast.makeText(activity, StringIds.WebPagePrint_Error_GeneratingPreview_storage, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, StringIds.WebPagePrint_Error_GeneratingPreview, Toast.LENGTH_SHORT).show();
		}
	}
	
	public Dialog createDialog(final int itemId, Bundle args) {
		// Every dialog is indeterminate, non-cancelable and undimmed, and only its message depends
		// on the id. The two ids handled match those removed in dismissProgressDialogs; any other
		// id returns null.
		ProgressDialog dialog = new ProgressDialog(activity, AppStyles.AppThemeProgressDialog);;
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setOnCancelListener(new PrintDialogCancelListener(this));
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.0f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		switch (itemId) {
			case 138461238: {
				dialog.setMessage((CharSequence) this.activity.getResources().getString(StringIds.WebPagePrint_GeneratingPreview));
				return (Dialog) dialog;
			}
			case 43215423: {
				dialog.setMessage((CharSequence) this.activity.getResources().getString(StringIds.WebPagePrint_GeneratingPrintJob));
				return (Dialog) dialog;
			}
		}
		return null;
	}

	public void onPreviewFatalError(Error error) {
		
		dismissProgressDialogs();
		activity.webPresenter.restoreWebViewLayout();
		
		// An OutOfMemoryError gets the memory message; other errors, or null, get the general one.
		if(error!=null && error instanceof OutOfMemoryError){
			Toast.makeText(activity, StringIds.WebPagePrint_Error_GeneratingPreview_memory, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, StringIds.WebPagePrint_Error_GeneratingPreview, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onEvent(final String sender, final LoginResult result) {
		int code = result.getCode();
		Object resultValue = result.getPayload();
		// Events are told apart by sender tag, then by code. From the web fragment, 1050 opens
		// bookmarks and 1051 asks to print, which needs read/write storage permission. Without
		// that permission a request is made, and the print resumes in handlePermissionResult if it
		// is granted.
		if(sender.equals(PrintFromWebFragment.TAG)){
			switch (code) {
				case 1050: {
					showBookmarksView();
					break;
				}
				case 1051: {
					
					if (permissionHelper.hasReadWritePermission((Context)activity)) {
						activity.webPresenter.onPrintRequested();
					} else {
						permissionHelper.requestReadWriteStorage(activity);
					}
					break;
				}
				
			}
		}else if(sender.equals(BookmarkFragment.TAG)){
				// From bookmarks, 1050 carries the chosen URL as its payload, which must be a
				// String or null. The back stack is popped to drop the bookmark fragment before
				// the web fragment loads that URL.
				if(code == 1050)
				{
					fragmentManager.popBackStack(null, 1);
					showPreviewFragment((String)resultValue);
				}	
		}
	}

	public void onDocumentLoaded(WebClip clip) {
		
		// A null clip removes the dialogs, shows an error, restores the web view and closes the
		// screen; otherwise the clip is kept and the print job starts.
		if(clip != null){
			pageDocument = clip;
			generatePrintJob();
		} else {
			dismissProgressDialogs();
			
			Toast.makeText(activity, StringIds.WebPagePrint_Error_GeneratingPreview, Toast.LENGTH_SHORT).show();
			activity.webPresenter.restoreWebViewLayout();
			activity.finish();
		}
	}

	public void handlePermissionResult(int requestCode, String permissions[], int[] grantResults) {

		// A fresh helper decodes the result, and only read/write storage requests are acted on.
		// Granting resumes the print request; denial shows the save-denied dialog.
		PermissionHelper.PermissionResult result = new PermissionHelper().createPermissionResult(requestCode,
				permissions, grantResults);

		if (result.isRequestReadWriteStorage()) {
			if (result.isGranted()) {
				activity.webPresenter.onPrintRequested();
			} else {
				Dialogs.showSaveDeniedDialog(this.activity).show();
			}
		}
	}

}
