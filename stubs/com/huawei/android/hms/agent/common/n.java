// Stands in for the maker's HMS agent library (com.huawei.android.hms.agent.common) under a shrunk name: n is its IActivityDestroyedCallback (told when an activity stops).
package com.huawei.android.hms.agent.common;

import android.app.Activity;

public interface n {
    void onActivityStopped(Activity activity);
}
