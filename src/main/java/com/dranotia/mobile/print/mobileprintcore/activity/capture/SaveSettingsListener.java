/*
 * Handles the dialog button click by storing the typed file name and both spinner choices in the
 * preferences, then tells the owner's listener the dialog is done.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.content.DialogInterface;
import android.widget.TextView;

import app.print.ids.ViewIds;
import app.scan.options.SettingKey;
import app.secure.prefs.SecurePrefs;

/**
 * Saves the user's choices to the preferences
 */
class SaveSettingsListener implements DialogInterface.OnClickListener{
    final DocumentSettingsDialog owner;

    SaveSettingsListener(DocumentSettingsDialog owner){
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Called before any put, so all three writes below go to the common preferences.
        SecurePrefs.useCommonPreferences();

        TextView t = owner.dialogView.findViewById(ViewIds.file_name_text);
        String name = (t.getText()).toString();

        SecurePrefs.putString(SettingKey.FILE_NAME.getName(), name);

        // The owner reads each spinner together with its matching list: formats for the file
        // format, pdfVersions for the PDF version.
        owner.saveSelection(ViewIds.file_format_spinner, owner.formats, SettingKey.FILE_FORMAT);
        owner.saveSelection(ViewIds.pdf_version_spinner, owner.pdfVersions, SettingKey.PDF_VERSION);

        // Called last, after all three values are written.
        owner.listener.onDialogReady();
    }
}
