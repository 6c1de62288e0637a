/*
 * Runs a batch of IPP requests, each on its own thread, and reports each outcome to that request's
 * listener. Requests are queued with enqueue, then start launches every queued thread once;
 * enqueue after start and a second start both throw UnsupportedOperationException. stop interrupts
 * the threads, and isRunning reports whether any is still alive. The peek flag, shared by all
 * tasks, selects the two-argument Transport.send call.
 */
package net.eldatra;

import ipp.message.IppRequest;
import ipp.message.IppResponse;
import ipp.transport.Transport;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

public class DispatchGroup {
    protected boolean peek;
    protected boolean started;
    protected final List<Thread> threads;

    public interface ResponseListener {
        void onResponse(DispatchGroup dispatchGroup, Transport transport, IppRequest ippRequest, IppResponse ippResponse);

        void onError(DispatchGroup dispatchGroup, Transport transport, IppRequest ippRequest, Exception exc);
    }

    public DispatchGroup(boolean peek) {
        this.peek = false;
        this.peek = peek;
        this.started = false;
        this.threads = new ArrayList<>();
    }

    public void enqueue(Transport dispatch, IppRequest request, ResponseListener listener) throws IllegalArgumentException, UnsupportedOperationException {
        enqueue(dispatch, request, listener, 0);
    }

    public void start() throws UnsupportedOperationException {
        if (this.started) {
            throw new UnsupportedOperationException("start() has already been called");
        }
        this.started = true;
        for (int i = 0; i < this.threads.size(); i++) {
            this.threads.get(i).start();
        }
    }

    public void enqueue(Transport dispatch, IppRequest request, ResponseListener listener, int delayMillis) throws IllegalArgumentException, UnsupportedOperationException {
        if (this.started) {
            throw new UnsupportedOperationException("start() has already been called");
        }
        // The task constructor checks its arguments here, so a null transport, a null request or a
        // negative delay fails at enqueue time with IllegalArgumentException, not later on the
        // worker thread.
        this.threads.add(new Thread(new DispatchTask(dispatch, request, listener, delayMillis)));
    }

    public void stop() throws UnsupportedOperationException {
        if (!this.started) {
            throw new UnsupportedOperationException("start() has not yet been called");
        }
        // A thread interrupted during its delay gets InterruptedException from Thread.sleep; that
        // is not an InterruptedIOException, so the task records it as a failure and its listener
        // receives two onError calls.
        for (int i = 0; i < this.threads.size(); i++) {
            this.threads.get(i).interrupt();
        }
    }

    /**
     * Before start this returns true, so a caller polling until it turns false keeps waiting until
     * the threads have been started and have finished. After start with nothing enqueued it
     * returns false at once.
     */
    public boolean isRunning() {
        if (!this.started) {
            return true;
        }
        for (int i = 0; i < this.threads.size(); i++) {
            Thread t = this.threads.get(i);
            if (t.isAlive()) {
                return true;
            }
        }
        return false;
    }

    protected class DispatchTask implements Runnable {
        protected Transport dispatch;
        protected IppRequest request;
        protected ResponseListener listener;
        protected int delayMillis;
        protected IppResponse response;
        protected Exception failure;

        public DispatchTask(Transport dispatcher, IppRequest request, ResponseListener listener, int delayMillis) throws IllegalArgumentException {
            if (dispatcher == null) {
                throw new IllegalArgumentException("dispatch cannot be null");
            } if (request == null) {
                throw new IllegalArgumentException("request cannot be null");
            } else if (delayMillis < 0) {
                throw new IllegalArgumentException("delay must be zero or greater");
            }
            this.dispatch = dispatcher;
            this.request = request;
            this.listener = listener;
            this.delayMillis = delayMillis;
            this.response = null;
            this.failure = null;
        }

        @Override
        public void run() {
            // A transport that already reports shutdown makes the task end without calling its
            // listener.
            if (this.dispatch.isShutdown()) {
                return;
            }
            try {
                Thread.sleep(this.delayMillis);
                if (DispatchGroup.this.peek) {
                    this.response = this.dispatch.send(this.request, true);
                } else {
                    this.response = this.dispatch.send(this.request);
                }
            } catch (InterruptedIOException e) {
            } catch (Exception e2) {
                e2.printStackTrace();
                this.failure = e2;
            }
            // The transport is shut down after every send. If isShutdown then reports true, a
            // later task on the same transport returns early without notifying its listener.
            this.dispatch.shutdown();
            if (this.listener != null) {
                // A null response always produces the generic "No response from host." error
                // first, and a caught exception then triggers a second onError with that
                // exception. A swallowed InterruptedIOException yields only the generic error.
                if (this.response != null) {
                    this.listener.onResponse(DispatchGroup.this, this.dispatch, this.request, this.response);
                } else {
                    Exception exc = new Exception("No response from host.");
                    this.listener.onError(DispatchGroup.this, this.dispatch, this.request, exc);
                }
                if (this.failure != null) {
                    this.listener.onError(DispatchGroup.this, this.dispatch, this.request, this.failure);
                }
            }
        }
    }
}
