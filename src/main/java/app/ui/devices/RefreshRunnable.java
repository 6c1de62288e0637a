/*
 * Wraps the controller's notifyQueueChanged call in a Runnable so the call can be scheduled and
 * run later.
 */
package app.ui.devices;

class RefreshRunnable implements Runnable {
    final PrintOptionsController screen;

    RefreshRunnable(PrintOptionsController screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.notifyQueueChanged();
    }
}
