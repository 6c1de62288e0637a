/*
 * Gives each grid item its column span from the adapter's view type, so the file name row fills
 * both columns of the two-column grid while pages and the add item take one column each.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture.preview;

import androidx.recyclerview.widget.GridLayoutManager;

import app.util.TraceLog;

class PreviewSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final PreviewController controller;

    /**
     * CTOR
     *
     * @param cntrlr The controller which handles this callback.
     */
    PreviewSpanSizeLookup(PreviewController cntrlr) {
        this.controller = cntrlr;
    }

    @Override
    public int getSpanSize(int position) {
        int viewType = controller.adapter.getItemViewType(position);
        if (viewType == 2) {
            return 2;
        } else if (viewType == 0) {
            return 1;
        } else if (viewType == 1) {
            return 1;
        } else {
            // An unknown view type is logged and given a span of 0.
            TraceLog.error("Unrecognized view type: " + viewType);
            return 0;
        }
    }
}
