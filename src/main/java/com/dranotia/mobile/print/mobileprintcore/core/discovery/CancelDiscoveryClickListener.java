/*
 * Dialog button handler that ends a discovery task: it marks the task finished, clears its cancel
 * request and cancels the dialog it sits on.
 */
package com.dranotia.mobile.print.mobileprintcore.core.discovery;

import android.content.DialogInterface;

class CancelDiscoveryClickListener implements DialogInterface.OnClickListener
{
    final DiscoveryTask owner;

    CancelDiscoveryClickListener(DiscoveryTask owner)
    {
        this.owner = owner;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content
     * .DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog,
                        int which)
    {
        // Clearing cancelRequested while setting finished makes ServerProbeTask skip its
        // certificate check and saving, but not report a cancel.
        owner.cancelRequested = false;
        owner.finished = true;
        dialog.cancel();
    }

}
