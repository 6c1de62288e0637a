/*
 * AlertDialog builder that always applies the app's dialog theme, so every dialog built through it
 * shares one style.
 */
package com.dranotia.mobile.print.mobileprintcore.core.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.print.ids.AppStyles;

public class AppDialogBuilder extends AlertDialog.Builder {
    public AppDialogBuilder(Context context) {
        super(context, AppStyles.AppThemeDialog);

    }
}
