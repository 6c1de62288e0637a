/*
 * Main-thread completion step that starts the print service first and then calls the request's
 * onComplete callback.
 */
package print.queue;

class CompletionTask implements Runnable {
    final PrintRunnable owner;

    CompletionTask(PrintRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.service.ensureServiceRunning();
        this.owner.callback.onComplete();
    }
}
