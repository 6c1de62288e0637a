/*
 * Button handler for the print-job error dialog that PrintJobCallback shows. It finishes the
 * controller's activity and then ends the whole process.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.content.DialogInterface;

/**
 * Exits when user acknowledges error dialog.
 */
class ExitOnErrorListener implements DialogInterface.OnClickListener {
    final PrintJobCallback owner;

    ExitOnErrorListener(PrintJobCallback o) {
        owner = o;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.presenter.activity.finish();
        // System.exit(0) ends the whole process, not just this screen, so code after finish() in
        // other components does not run.
        System.exit(0);
    }
}
