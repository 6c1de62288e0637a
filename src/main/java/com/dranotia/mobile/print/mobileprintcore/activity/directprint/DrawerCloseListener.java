/*
 * Handles the sliding drawer closing: it schedules an update, points the arrow down, enables the
 * preview again and unlocks the options, reversing what DrawerOpenListener does.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.widget.SlidingDrawer;

import app.print.ids.DrawableIds;

/**
 * Handles drawer close state transitions.
 */
class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
    final DirectPrintController presenter;

    DrawerCloseListener(DirectPrintController p) {
        presenter = p;
    }

    @Override
    public void onDrawerClosed() {
        presenter.scheduleUpdate();
        presenter.activity.sliderArrow.setImageResource(DrawableIds.arrow_down);
        presenter.activity.previewFragment.setPreviewEnabled(true);
        // Cleared last, after the preview is enabled again, so the options unlock only once the
        // closed state is fully restored.
        presenter.optionsLocked = false;
    }
}
