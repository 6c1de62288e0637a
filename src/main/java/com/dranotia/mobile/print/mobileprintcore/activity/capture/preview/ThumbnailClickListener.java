/*
 * Routes a tap on a page thumbnail to the controller so the host can select that page.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture.preview;

import android.view.View;

class ThumbnailClickListener implements View.OnClickListener {

    final PageViewHolder holder;

    /**
     * CTOR
     *
     * @param holder The PageViewHolder associated with this listener.
     */
    ThumbnailClickListener(PageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // selectPage subtracts one to turn this adapter position into a page index.
        holder.controller.selectPage(holder.getAdapterPosition());
    }
}
