/*
 * Checks the file name field after every edit. It notifies the dialog's listener, then shows an
 * error and disables the OK button while the trimmed name is empty. Otherwise it enables the
 * button again and clears any error.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import app.print.ids.StringIds;
import app.print.ids.ViewIds;

class FileNameWatcher implements TextWatcher {

    final DocumentSettingsDialog owner;

    FileNameWatcher(DocumentSettingsDialog dlg) {
        owner = dlg;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.listener.onFileNameChanged();
        EditText view = (EditText) owner.dialogView.findViewById(ViewIds.file_name_text);
        // Trimming makes a name of only spaces count as empty, so "   " disables OK.
        String name = s.toString().trim();
        if (0 == name.length()) {
            view.setError(AppContext.getInstance().getText(StringIds.scan_file_name_missing));
            // dialog must already exist here; show() attaches this watcher only after setting the
            // initial text.
            owner.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        } else {
            owner.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            if (null != view.getError()) {
                view.setError(null);
            }
        }
    }
}
