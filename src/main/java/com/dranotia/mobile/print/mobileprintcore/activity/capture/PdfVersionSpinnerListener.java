package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.view.View;
import android.widget.AdapterView;

/**
 * On select listener which notifies the settings listener of every selection
 * after the first one and updates the PDF visibility for the selected index.
 */
class PdfVersionSpinnerListener implements AdapterView.OnItemSelectedListener {
    final DocumentSettingsDialog owner;

    PdfVersionSpinnerListener(DocumentSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(final AdapterView<?> adapterView, final View view, final int index, final long l) {
        // The first callback only sets ready, skipping Spinner's initial selection; later
        // selections report a change.
        if (owner.ready) {
            owner.listener.onFileNameChanged();
        } else {
            owner.ready = true;
        }
        // Visibility is updated on every selection, including the first, so the initial state
        // matches the spinner.
        owner.updatePdfVisibility(index);
    }

    @Override
    public void onNothingSelected(final AdapterView<?> adapterView) {
    }
}
