/*
 * A process-wide registry, built on ObserverRegistry, that stores GuideResultListener instances
 * under string keys. notifyResult passes one result code to every non-null listener registered at
 * that moment.
 */
package app.restriction;

import app.observer.ObserverRegistry;

import java.util.Map;

public class GuideObserverHub extends ObserverRegistry<GuideResultListener> {
    private static GuideObserverHub instance;

    private static Object lock = new Object();

    private GuideObserverHub() {
        super();
    }

    /**
     * getInstance checks without the lock, and this method checks again under it, so only one
     * instance is ever created.
     */
    private static void createInstance() {
        synchronized (lock) {
            if (null == instance) {
                instance = new GuideObserverHub();
            }
        }
    }

    public static GuideObserverHub getInstance() {
        if (null == instance) {
            createInstance();
        }
        return instance;
    }

    public void notifyResult(int result) {
        if (null == obervers || obervers.isEmpty()) {
            return;
        }
        for (Map.Entry<String, GuideResultListener> entry : obervers.entrySet()) {
            GuideResultListener observer = entry.getValue();
            if (null == observer) {
                continue;
            }
            // Each callback runs under the lock that createInstance uses, so no two deliveries
            // from this hub run at the same time.
            synchronized (lock) {
                observer.onResult(result);
            }
        }
    }
}
