// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jsb.sdk.error.JSBError, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.jsb.sdk.error;

public class JSBError {
    public static Object JSB_FRAMEWORK_REINIT_FAILED;  // TODO type: notifyResult(ErrorResult.createResult(JSBError.JSB_FRAMEWORK_REINIT_FAILED));

    public static Object JSB_KIT_UPGRADE_CANCELED;  // TODO type: replayPendingTasks(false, JSBError.JSB_KIT_UPGRADE_CANCELED);

    public static Object JSB_KIT_UPGRADE_FAILED;  // TODO type: errCode = JSBError.JSB_KIT_UPGRADE_FAILED.first;

    public static Object CONTEXT_IS_NULL;  // TODO type: error = JSBError.CONTEXT_IS_NULL;

    public static Object HMS_IS_AVAILABLE;  // TODO type: error = JSBError.HMS_IS_AVAILABLE;

    public static Object CONTEXT_IS_NOT_ACTIVITY;  // TODO type: error = JSBError.CONTEXT_IS_NOT_ACTIVITY;

    public static Object HMS_IS_UPDATING;  // TODO type: error = JSBError.HMS_IS_UPDATING;
}
