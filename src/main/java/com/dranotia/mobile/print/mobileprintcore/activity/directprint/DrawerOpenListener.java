/*
 * Handles the sliding drawer opening: it hides the loading indicator, points the arrow up,
 * disables the preview and locks the options until DrawerCloseListener runs.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.widget.SlidingDrawer;

import app.print.ids.DrawableIds;

/**
 * Handles drawer open state transitions.
 */
class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
    final DirectPrintController presenter;

    DrawerOpenListener(DirectPrintController p) {
        presenter = p;
    }

    @Override
    public void onDrawerOpened() {
        presenter.hideLoading();
        presenter.activity.sliderArrow.setImageResource(DrawableIds.arrow_up);
        presenter.activity.previewFragment.setPreviewEnabled(false);
        // Paired with DrawerCloseListener, which resets this flag to false.
        presenter.optionsLocked = true;
    }
}
