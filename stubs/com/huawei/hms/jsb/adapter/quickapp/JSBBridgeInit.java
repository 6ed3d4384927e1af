// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jsb.adapter.quickapp.JSBBridgeInit, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.jsb.adapter.quickapp;

import android.app.Application;
import com.huawei.fastapp.JsbSafetyChecker;

public class JSBBridgeInit {
    public static void initFramework(Application a0, JsbSafetyChecker a1) {
    }
}
