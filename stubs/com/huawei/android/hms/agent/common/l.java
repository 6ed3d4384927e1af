// Stands in for the maker's HMS agent library (com.huawei.android.hms.agent.common) under a shrunk name: l is its IActivityPauseCallback.
package com.huawei.android.hms.agent.common;

import android.app.Activity;

public interface l {
    void b(Activity activity);
}
