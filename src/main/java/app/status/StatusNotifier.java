/*
 * Lazily created singleton that broadcasts Integer status changes to StatusListener observers held
 * in the inherited obervers map. notifyStatusChanged skips null entries and calls each listener
 * under the same static lock used to create the instance.
 */
package app.status;

import java.util.concurrent.ConcurrentHashMap;

import app.observer.ObserverRegistry;

public final class StatusNotifier extends ObserverRegistry<StatusListener> {

    private static StatusNotifier instance;

    private static Object lock = new Object();

    private StatusNotifier() {

    }

    private static void initInstance() {
        // Rechecks under the lock so concurrent first getInstance calls create only one notifier.
        synchronized (lock) {
            if (instance == null) {
                instance = new StatusNotifier();
            }
        }
    }

    /**
     * get instance method of StatusNotifier.
     *
     * @return object of StatusNotifier
     */
    public static StatusNotifier getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    /**
     * notify status listener observer list on status changed.
     *
     * @param status status
     */
    public void notifyStatusChanged(Integer status) {
        // With no observers it returns without taking the lock.
        if (this.obervers == null || this.obervers.isEmpty()) {
            return;
        }
        for (ConcurrentHashMap.Entry<String, StatusListener> entry : this.obervers.entrySet()) {

            StatusListener stateListenerTemp = entry.getValue();

            if (stateListenerTemp == null) {
                continue;
            }

            // The shared lock makes callbacks from concurrent notifications run one at a time.
            synchronized (lock) {
                stateListenerTemp.onStatusChanged(status);
            }
        }
    }
}
