/*
 * Forwards file-format spinner selections to the owning dialog's listener as file name changes,
 * but drops the first selection it receives.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.view.View;
import android.widget.AdapterView;

/**
 * On select listener which notifies the settings listener of every selection
 * after the first one.
 */
class FileFormatSpinnerListener implements AdapterView.OnItemSelectedListener {
    final DocumentSettingsDialog owner;

    FileFormatSpinnerListener(DocumentSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(final AdapterView<?> adapterView, final View view, final int index,
                               final long l) {
        // While the owner's busy flag is false, the call only sets it to true, so one selection
        // goes unreported and each later one calls onFileNameChanged.
        if (owner.busy) {
            owner.listener.onFileNameChanged();
        } else {
            owner.busy = true;
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> adapterView) {
    }
}
