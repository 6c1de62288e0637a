/*
 * Observable progress counter that notifies observers at the start, at completion, or when
 * progress has moved by more than percentStep percent of total since the last notification.
 */
package net.eldatra.protocol;

import java.util.Observable;
import java.util.Observer;

public class ProgressTracker extends Observable {
    int percentStep;
    long total;
    long current;
    long lastNotified;

    private void notifyIfChanged() {
        boolean needsNotification = false;
        if (0 == this.current || this.current == this.total) {
            needsNotification = true;
        } else if (((this.current - this.lastNotified) * 100) / this.total > this.percentStep) {
            needsNotification = true;
        }
        if (needsNotification) {
            this.lastNotified = this.current;
            setChanged();
            notifyObservers();
        }
    }

    @Override // java.util.Observable
    public void addObserver(Observer observer) {
        super.addObserver(observer);
        notifyIfChanged();
    }

    public int getPercent() {
        // Uses long integer division, so a total of zero throws ArithmeticException.
        return (int) Math.floor((this.current * 100) / this.total);
    }
}
