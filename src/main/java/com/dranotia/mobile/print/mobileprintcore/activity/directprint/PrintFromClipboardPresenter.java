/*
 * Runs the print-from-clipboard screen. initialize builds the clipboard fragment, wires its
 * controller back to the activity and sets up the action bar, and showContentFragment displays the
 * fragment. A web clip arriving through onWebPageLoaded is stored, and storage permission is then
 * checked or requested. printWebPage turns the clip's pages into URIs through LoadUrisTask, whose
 * callback opens the direct print screen. Preview errors end in a toast, and a denied permission
 * ends in a dialog that closes the screen.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import app.print.ids.DrawableIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.ui.devices.ClipboardPrintFragment;
import app.cloud.datacenter.Dialogs;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivityController;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;
import com.dranotia.mobile.print.mobileprintcore.core.PermissionHelper;
import com.dranotia.mobile.print.mobileprintcore.core.print.LoadUrisTask;
import com.dranotia.mobile.print.mobileprintcore.core.web.WebClip;

import java.io.IOException;

public class PrintFromClipboardPresenter extends BaseActivityController {
    private final PermissionHelper permissionChecker;
    PrintFromClipboardActivity activity;
    private WebClip webPage;

    /**
     * The context must be a PrintFromClipboardActivity. The activity field is package-visible so
     * ClipboardLoadCallback and PrintFinishDialogListener can reach it.
     */
    public PrintFromClipboardPresenter(Context context) {
        super(context);
        super.context = context;
        activity = (PrintFromClipboardActivity) super.context;
        permissionChecker = new PermissionHelper();
    }

    /**
     * Only the center container stays visible, and the start area gets the clipboard label and a
     * left-arrow icon. This runs again after every handled action bar click.
     */
    private void configureHeader() {
        Resources resources = activity.getResources();

        activity.actionBar.setCenterContainerVisible(true);
        activity.actionBar.setStartContainerVisible(false);
        activity.actionBar.setEndContainerVisible(false);
        activity.actionBar.setStartIconClickableOnly(true);

        activity.actionBar.setTextStart(resources.getString(StringIds.label_clipboard));

        activity.actionBar.setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
    }

    /**
     * Does nothing until a clip has been stored, or when the clip has no pages. Otherwise
     * LoadUrisTask hands its URIs to ClipboardLoadCallback.
     */
    private void printWebPage() {
        if (webPage == null) {
            return;
        }
        if (webPage.getPageCount() > 0) {
            new LoadUrisTask(activity, webPage, new ClipboardLoadCallback(this)).execute(new Void[0]);
        }
    }

    public void onStart() {

    }

    /**
     * Must run before showContentFragment and before any click or load callback, since they all
     * use activity.clipboardPrinter.
     */
    public void initialize() {
        activity.actionBar.setOnClickListenerCustomComp(activity);
        activity.clipboardFragment = new ClipboardPrintFragment();
        activity.clipboardFragment.setListener((CoreEventListener) activity);
        activity.clipboardPrinter = activity.clipboardFragment.getClipboardController();
        activity.clipboardPrinter.setPrintCallback(activity);

        configureHeader();
    }

    public void showContentFragment() {
        View frag_content_container = activity.findViewById(ViewIds.frag_content_container);
        if (frag_content_container != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(ViewIds.frag_content_container, activity.clipboardFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onClickCustomComp(View view) {
        int id = view.getId();

        // Clicks count only while the clipboard fragment is in the container. The start container
        // and start icon both go back, and the end container toggles editing: a click while
        // editing calls exitEditing.
        if (fragmentManager.findFragmentById(ViewIds.frag_content_container) instanceof ClipboardPrintFragment) {
            if (id == ViewIds.rlStartContainer) {
                activity.onBackPressed();
            } else if (id == ViewIds.ivStartIcon) {
                activity.onBackPressed();
            } else if (id == ViewIds.rlEndContainer) {
                if (activity.clipboardPrinter.isEditing()) {
                    activity.clipboardPrinter.exitEditing();
                } else {
                    activity.clipboardPrinter.startEditing();
                }
            }
            configureHeader();
        }
    }

    @Override
    public void refresh() {

    }

    /**
     * Reached after requestReadWriteStorage in onWebPageLoaded, and results for other request
     * codes are ignored. On a grant the stored clip is printed; on a denial a dialog appears whose
     * button finishes the screen.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.PermissionResult permissionResult = new PermissionHelper().createPermissionResult(requestCode, permissions, grantResults);
        if (permissionResult.isRequestReadWriteStorage()) {
            if (permissionResult.isGranted()) {
                printWebPage();
            } else {
                PrintFinishDialogListener dialogListener = new PrintFinishDialogListener(this);
                Dialogs.showStorageSaveDialog(activity, dialogListener).show();
            }
        }
    }

    /**
     * OutOfMemoryError gets its own memory message, while any other error, or null, gets the
     * generic preview message.
     */
    public void onPreviewMemoryError(Error e) {
        activity.clipboardPrinter.dismissProgressDialog();
        if (e != null && e instanceof OutOfMemoryError) {
            Toast.makeText(activity, StringIds.WebPagePrint_Error_GeneratingPreview_memory, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, StringIds.WebPagePrint_Error_GeneratingPreview, Toast.LENGTH_SHORT).show();
        }
    }

    public void onWebPageLoaded(WebClip result) {
        activity.clipboardPrinter.dismissProgressDialog();
        if (result != null) {
            // The clip is kept so printWebPage can still use it when the permission result arrives
            // later.
            webPage = result;
            if (permissionChecker.hasReadWritePermission(activity)) {
                printWebPage();
            } else {
                permissionChecker.requestReadWriteStorage(activity);
            }
        } else {
            Toast.makeText(activity, StringIds.WebPagePrint_Error_GeneratingPreview, Toast.LENGTH_SHORT).show();
            activity.clipboardPrinter.dismissProgressDialog();
        }
    }

    public void onPreviewError(Exception e) {
        activity.clipboardPrinter.dismissProgressDialog();
        // IOException maps to the storage message, and anything else, null included, maps to the
        // generic one.
        if (e != null && e instanceof IOException) {
            Toast.makeText(activity, StringIds.WebPagePrint_Error_GeneratingPreview_storage, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, StringIds.WebPagePrint_Error_GeneratingPreview, Toast.LENGTH_SHORT).show();
        }
    }
}
