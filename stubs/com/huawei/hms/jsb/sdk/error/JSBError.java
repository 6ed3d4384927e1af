// Stands in for the maker's JS bridge SDK (com.huawei.hms.jsb): sdk.error.JSBError, the bridge's error codes and messages.
package com.huawei.hms.jsb.sdk.error;

import android.util.Pair;

public class JSBError {
    public static final Pair<Integer, String> CONTEXT_IS_NULL = new Pair<>(1001, "context is null");

    public static final Pair<Integer, String> CONTEXT_IS_NOT_ACTIVITY = new Pair<>(1002, "context is not an activity");

    public static final Pair<Integer, String> HMS_IS_AVAILABLE = new Pair<>(1003, "HMS Core is available");

    public static final Pair<Integer, String> HMS_IS_UPDATING = new Pair<>(1004, "HMS Core is updating");

    public static final Pair<Integer, String> JSB_KIT_UPGRADE_CANCELED = new Pair<>(1005, "bridge kit upgrade canceled");

    public static final Pair<Integer, String> JSB_KIT_UPGRADE_FAILED = new Pair<>(1006, "bridge kit upgrade failed");

    public static final Pair<Integer, String> JSB_FRAMEWORK_REINIT_FAILED = new Pair<>(1007, "bridge framework re-init failed");
}
