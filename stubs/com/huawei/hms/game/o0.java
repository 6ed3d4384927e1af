// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.game.o0 (shrunk name), which shows the "achievement unlocked" notice.
package com.huawei.hms.game;

import android.app.Activity;
import android.widget.Toast;

public class o0 {
    private static final o0 INSTANCE = new o0();

    public static o0 a() {
        return INSTANCE;
    }

    public void a(final Activity activity, final String achievementName) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, achievementName, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
