/*
 * Hides the controller's progress view and shows the static content view shared through
 * JobStatusController; it changes view visibility, so it must run on the UI thread.
 */
package app.ui.devices;

import android.view.View;

class ProgressVisibilityRunnable implements Runnable {
    final JobStatusController controller;

    ProgressVisibilityRunnable(JobStatusController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.progressView.setVisibility(View.GONE);
        JobStatusController.contentView.setVisibility(View.VISIBLE);
    }
}
