/*
 * Base for the observer singletons. Observers live in a ConcurrentHashMap keyed by string, so
 * registration, removal and the subclasses' dispatch loops may run on different threads.
 */
package app.observer;

import java.util.concurrent.ConcurrentHashMap;

public abstract class ObserverRegistry<T> implements ObserverRegistrar<T> {
    protected ConcurrentHashMap<String, T> obervers = new ConcurrentHashMap<>();

    /**
     * A new observer under an existing key replaces the old one. ConcurrentHashMap rejects a null
     * key or observer with NullPointerException.
     */
    @Override
    public void registerObserver(String obsKey, T observer) {
        if (this.obervers != null) {
            T temp = this.obervers.get(obsKey);
            if (temp == null || temp != observer) {
                this.obervers.put(obsKey, observer);
            }
        }
    }

    @Override
    public void unregisterObserver(String obsKey) {
        if (this.obervers != null && !this.obervers.isEmpty()) {
            this.obervers.remove(obsKey);
        }
    }
}
