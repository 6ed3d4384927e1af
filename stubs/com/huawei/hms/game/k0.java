// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.game.k0 (shrunk name), which keeps the game's current activity.
package com.huawei.hms.game;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class k0 {
    private static final k0 INSTANCE = new k0();

    private WeakReference<Activity> current = new WeakReference<>(null);

    public static k0 b() {
        return INSTANCE;
    }

    public Activity a() {
        return current.get();
    }

    public void a(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
