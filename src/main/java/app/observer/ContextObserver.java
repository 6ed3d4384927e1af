/*
 * Callback contract receiving the Context that ContextObservers dispatches.
 */
package app.observer;

import android.content.Context;

public interface ContextObserver {
    void onContextChanged(Context context);
}
