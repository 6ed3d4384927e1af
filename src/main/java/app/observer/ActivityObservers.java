/*
 * Process-wide singleton registry that passes an Activity to every ActivityObserver registered
 * under a string key. Callers register through the inherited ObserverRegistry methods, then
 * dispatchActivity reaches each one.
 */
package app.observer;

import android.app.Activity;

import java.util.Map;

public class ActivityObservers extends ObserverRegistry<ActivityObserver> {
    private static ActivityObservers mInstance = new ActivityObservers();

    private ActivityObservers() {
    }

    public static ActivityObservers getInstance() {
        return mInstance;
    }

    /**
     * The concurrent map's view is weakly consistent, so observers added or removed during a
     * dispatch may or may not be called, and call order is unspecified.
     */
    public void dispatchActivity(Activity activity) {
        if (this.obervers != null && !this.obervers.isEmpty()) {
            for (Map.Entry<String, ActivityObserver> entry : this.obervers.entrySet()) {
                ActivityObserver observer = entry.getValue();
                if (observer != null) {
                    observer.onActivity(activity);
                }
            }
        }
    }

    public boolean hasObservers() {
        return this.obervers != null && !this.obervers.isEmpty();
    }
}
