/*
 * Callback contract invoked with an Activity whenever ActivityObservers dispatches one.
 */
package app.observer;

import android.app.Activity;

public interface ActivityObserver {
    void onActivity(Activity activity);
}
