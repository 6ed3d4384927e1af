// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.game.ui.topnotice.TopNoticeService, the "welcome back" notice.
package com.huawei.hms.support.api.game.ui.topnotice;

import android.app.Activity;
import android.widget.Toast;

public class TopNoticeService {
    private static final TopNoticeService INSTANCE = new TopNoticeService();

    public static TopNoticeService getInstance() {
        return INSTANCE;
    }

    public void showLoginNotice(final Activity activity, final String displayName) {
        if (activity == null || activity.isFinishing() || displayName == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, displayName, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
