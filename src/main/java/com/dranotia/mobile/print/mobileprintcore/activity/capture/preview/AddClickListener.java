package com.dranotia.mobile.print.mobileprintcore.activity.capture.preview;

import android.view.View;

/**
 * Forwards clicks on the add item to the holder's controller, which asks the host for more pages.
 */
class AddClickListener implements View.OnClickListener {

    final AddViewHolder holder;

    /**
     * CTOR
     *
     * @param holder The AddViewHolder associated with this listener.
     */
    AddClickListener(AddViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.controller.requestAddPage();
    }
}
