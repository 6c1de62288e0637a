package app.util;

public class BlockingFlag {

    private volatile Object lock;
    private volatile boolean signaled;

    /**
     * Constructor for BlockingFlag
     */
    public BlockingFlag() {
        lock = new Object();
        signaled = false;
    }

    /**
     * Sets signal to true
     * Notifies a waiting thread
     * Can be retrieved by any thread using await() method
     */
    public void signal() {
        synchronized (lock) {
            signaled = true;
            // notify wakes one waiter and await clears the flag, so each signal releases at most
            // one await. A signal sent before await is kept, not lost.
            lock.notify();
        }
    }

    /**
     * Waits until 'signal()' is called or the waiting thread is interrupted
     * 'signal' is then reset to false
     */
    public void await() {
        synchronized (lock) {
            while (!signaled) {
                try {
                    lock.wait();
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            signaled = false;
        }
    }
}
