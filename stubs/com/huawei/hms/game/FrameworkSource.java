// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.game.FrameworkSource, the game kit's holder of the
// activity its screens (such as the buoy's bridge activity) run on.
package com.huawei.hms.game;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class FrameworkSource {
    private static final FrameworkSource INSTANCE = new FrameworkSource();

    private volatile WeakReference<Activity> activityRef;

    private FrameworkSource() {
    }

    public static FrameworkSource getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        activityRef = activity == null ? null : new WeakReference<>(activity);
    }

    public Activity getActivity() {
        WeakReference<Activity> ref = activityRef;
        return ref == null ? null : ref.get();
    }
}
