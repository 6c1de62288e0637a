/*
 * Builds the NFC help alert dialog and measures the screen it is shown on; getDisplaySize produces
 * the Point that createHelpDialog uses to scale padding and text, and a null size keeps the
 * layout's own values.
 */
package com.dranotia.mobile.print.mobileprintcore.core.nfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.print.ids.AppStyles;
import app.print.ids.LayoutIds;
import app.print.ids.ViewIds;

public class NfcHelpDialog extends DialogFragment {

  public static Dialog createHelpDialog(Activity activity, Point displaySize, DialogInterface.OnClickListener onPositiveClickListener) {

    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, AppStyles.AppThemeDialog);

    final LayoutInflater inflater = activity.getLayoutInflater();

    View dialogLayout = inflater.inflate(LayoutIds.nfc_help_dialog, null);
    if (displaySize != null) {
      // Vertical padding is half of height divided by the divider: a 1920-pixel screen gets
      // 1920/4/2 = 240 on each side, a 480-pixel one 480/10/2 = 24.
      int paddingDivider = displaySize.y < 500 ? 10 : 4;
      int padding = displaySize.y/paddingDivider/2;
      LinearLayout containerLinearLayout = (LinearLayout) dialogLayout.findViewById(ViewIds.containerLinearLayout);
      containerLinearLayout.setPadding(0, padding, 0, padding);
      TextView nfcHelpMessage = (TextView) dialogLayout.findViewById(ViewIds.nfc_help_message);
      int fontSize = displaySize.y <= 1080 ? 14 : 16;
      nfcHelpMessage.setTextSize(fontSize);
    }
    dialogBuilder.setView(dialogLayout);

    dialogBuilder.setPositiveButton(android.R.string.ok, onPositiveClickListener);

    // Back still dismisses the dialog, but the next call stops taps outside it from doing so.
    dialogBuilder.setCancelable(true);

    Dialog dialog = dialogBuilder.create();
    dialog.setCanceledOnTouchOutside(false);
    return dialog;

  }

  public static Point getDisplaySize(Activity activity) {
    WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

    Display display = wm.getDefaultDisplay();
    Point realSize = new Point();

      // Width and height come back in pixels from the default display.
      display.getSize(realSize);

    return realSize;
  }

}
