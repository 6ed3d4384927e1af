/*
 * Lazily created singleton that broadcasts store-flow result codes to registered StoreFlowListener
 * instances. Registration and the obervers map come from ObserverRegistry. notifyResult walks the
 * map, skips null entries and calls each listener while holding the same static lock used for
 * creation.
 */
package app.country;

import java.util.Map;

import app.observer.ObserverRegistry;

public class StoreFlowNotifier extends ObserverRegistry<StoreFlowListener> {

    private static StoreFlowNotifier instance;

    private static Object lock = new Object();

    private StoreFlowNotifier() {

    }

    private static void initInstance() {
        // getInstance checks for null without the lock, and this recheck under the lock keeps
        // concurrent first calls from building two instances.
        synchronized (lock) {
            if (instance == null) {
                instance = new StoreFlowNotifier();
            }
        }
    }


    /**
     * get instance of StoreFlowNotifier.
     *
     * @return object of StoreFlowNotifier
     */
    public static StoreFlowNotifier getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }


    /**
     * notify result to observers.
     *
     * @param code result code
     */
    public void notifyResult(int code) {
        // With no observers it returns without taking the lock.
        if (this.obervers == null || this.obervers.isEmpty()) {
            return;
        }
        for (Map.Entry<String, StoreFlowListener> entry : this.obervers.entrySet()) {

            StoreFlowListener observerTemp = entry.getValue();

            if (observerTemp == null) {
                continue;
            }

            // The shared lock serializes callbacks across concurrent notifications and instance
            // creation.
            synchronized (lock) {
                observerTemp.onResult(code);
            }
        }
    }
}
