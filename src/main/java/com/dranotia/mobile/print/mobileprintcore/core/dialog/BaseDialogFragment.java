/*
 * Shared setup for dialog fragments: arguments from a bundle, a title from those arguments or from
 * the caller, and OK/cancel buttons whose clicks reach the fragment's Callback.
 */
package com.dranotia.mobile.print.mobileprintcore.core.dialog;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Extended class that implements basic dialogs using AppDialogBuilder
 */
public class BaseDialogFragment extends DialogFragment implements DialogMarker {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Package-private so the click listeners in this package can read it; when it is null, button
     * clicks call nothing.
     */
    Callback callback;

    public void initFromBundle(Bundle bundle) {
        if (bundle != null) {
            setArguments(bundle);
        }
    }

    /**
     * A "TITLE" argument is applied first and a non-null title parameter after it, so the
     * parameter wins when both exist.
     */
    public void applyTitle(AppDialogBuilder dialog, String title) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String dlgTitle = bundle.getString("TITLE");
            if (dlgTitle != null) {
                dialog.setTitle(dlgTitle);
            }
        }
        if (title != null) {
            dialog.setTitle(title);
        }
    }

    /**
     * Any other button name adds no button.
     */
    public void applyButton(AppDialogBuilder dialog, String button, int resid) {
        if (button.equals("POSITIVE_BTN")) {
            dialog.setPositiveButton(resid, new PositiveClickListener(this));
        } else if (button.equals("NEGATIVE_BTN")) {
            dialog.setNegativeButton(resid, new NegativeClickListener(this));
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
