// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jsb.sdk.utils.CommonUtils, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.jsb.sdk.utils;

import android.app.Activity;
import com.huawei.hms.jsb.sdk.update.JsbKitUpdateStubActivity;

public class CommonUtils {
    public static void safeFinish(JsbKitUpdateStubActivity a0) {
    }

    public static void safeFinish(Activity a0) {
    }
}
