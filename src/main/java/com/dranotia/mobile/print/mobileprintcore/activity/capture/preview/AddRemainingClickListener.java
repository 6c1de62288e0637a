package com.dranotia.mobile.print.mobileprintcore.activity.capture.preview;

import android.view.View;

/**
 * Action of the snackbar shown by PreviewController.deletePage.
 */
class AddRemainingClickListener implements View.OnClickListener {

    final PreviewController controller;

    /**
     * CTOR
     *
     * @param c The controller which handles this callback.
     */
    AddRemainingClickListener(PreviewController c) {
        this.controller = c;
    }

    /**
     * Updates the adapter from the host's page count up to the end of the page list.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        // Adding 1 turns the host's page count into an adapter position past the file name row at
        // 0.
        int removeIndex = controller.host.getPageCount() + 1;
        int lastIndex = controller.adapter.getPages().size() + 1;

        controller.adapter.notifyItemInserted(removeIndex);

        // Refresh every following item
        for (int i = removeIndex; i < lastIndex; i++) {
            // Covers positions removeIndex up to pages.size(); the add item at pages.size() + 1 is
            // left out.
            controller.adapter.notifyItemChanged(i);
        }
    }
}
