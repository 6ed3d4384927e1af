/*
 * Bridge callback that remembers the bridge activity and closes it once an activity result
 * arrives. The activity is held through a weak reference, so this object does not keep it alive.
 * The key, configuration and destroy callbacks do nothing.
 */
package com.huawei.hms.game;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import java.lang.ref.WeakReference;

public class BuoyBridgeCallback implements com.huawei.appmarket.component.buoycircle.impl.delegete.b {

    private WeakReference<Activity> activityRef;

    private Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    @Override
    public void onBridgeActivityCreate(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        // Also passes the activity to FrameworkSource, so other code can reach it.
        FrameworkSource.getInstance().setActivity(activity);
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
    }

    @Override
    public void onBridgeConfigurationChanged() {
    }

    @Override
    public void onBridgeActivityDestroy() {
    }

    /**
     * Finishes the bridge activity if it still exists; both branches return true whatever the
     * request or result codes are.
     */
    @Override
    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();
        if (activity == null)
            return true;
        else {
            activity.finish();
            return true;
        }
    }
}
