/*
 * Routes a tap on a page item's delete button to the controller, which deletes that page.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture.preview;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final PageViewHolder holder;

    /**
     * CTOR
     *
     * @param holder The PageViewHolder associated with this listener.
     */
    DeleteClickListener(PageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The adapter position still counts the file name item at 0, and deletePage subtracts one
        // to get the page index.
        holder.controller.deletePage(holder.getAdapterPosition());
    }
}
