// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.framework.wlac.util.BackgroundCallbacks, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.framework.wlac.util;

import android.app.Application;

public class BackgroundCallbacks {
    public BackgroundCallbacks(Application a0) {
    }

    public void unRegister() {
    }
}
