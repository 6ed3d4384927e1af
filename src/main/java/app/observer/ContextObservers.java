/*
 * Singleton registry that forwards a Context to every ContextObserver registered by key.
 * Registration comes from ObserverRegistry, and dispatchContext delivers to each entry in
 * unspecified order.
 */
package app.observer;

import android.content.Context;

import java.util.Map;

public class ContextObservers extends ObserverRegistry<ContextObserver> {
    private static ContextObservers mInstance = new ContextObservers();

    private ContextObservers() {
    }

    public static ContextObservers getInstance() {
        return mInstance;
    }

    /**
     * Runs on the caller's thread; an empty map means no calls.
     */
    public void dispatchContext(Context context) {
        if (this.obervers != null) {
            for (Map.Entry<String, ContextObserver> entry : this.obervers.entrySet()) {
                ContextObserver observer = entry.getValue();
                if (observer != null) {
                    observer.onContextChanged(context);
                }
            }
        }
    }
}
