package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the manual IP field and passes each change to the presenter, which enables the confirm
 * button only for non-blank input.
 */
class ManualIpTextWatcher implements TextWatcher {

    final JobActivity activity;

    ManualIpTextWatcher(JobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.presenter != null) {
            activity.presenter.onSearchChanged(s.toString());
        }
    }
}
