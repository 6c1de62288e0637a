/*
 * Reacts to the document settings dialog by only noting a file name change, then, when the dialog
 * reports ready, refreshing the first item with the name plus the format's extension and showing a
 * snackbar if a change was noted.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture.preview;

import com.google.android.material.snackbar.Snackbar;
import com.dranotia.mobile.print.mobileprintcore.activity.capture.DocumentSettingsDialog;

import app.print.ids.StringIds;

class SettingsChangeListener implements DocumentSettingsDialog.DocumentSettingsListener {

    final PreviewController controller;
    /**
     * Set by onFileNameChanged and cleared once the snackbar is shown, so each noted change yields
     * one message.
     */
    private boolean settingsChanged;

    /**
     * CTOR
     *
     * @param cntrlr The owning Controller which handles the Adapter
     */
    SettingsChangeListener(PreviewController cntrlr) {
        controller = cntrlr;
        settingsChanged = false;
    }

    @Override
    public void onFileNameChanged() {
        settingsChanged = true;
    }

    /**
     * Refreshes the file name display and, if the settings changed, shows a snackbar about it.
     */
    @Override
    public void onDialogReady() {
        String title = controller.printSettings.getFileName() +
                controller.printSettings.getFileFormat().getExtension();
        controller.adapter.setFileName(title);
        // Position 0 is always the file name item, so only that item needs rebinding.
        controller.adapter.notifyItemChanged(0);
        if (settingsChanged) {
            String msg = controller.context.getString(StringIds.preview_doc_settings_changed);
            controller.snackbar = Snackbar.make(controller.recyclerView, msg, Snackbar.LENGTH_LONG);
            controller.snackbar.show();
            settingsChanged = false;
        }
    }

}
