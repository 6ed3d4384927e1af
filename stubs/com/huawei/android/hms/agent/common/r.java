// Stands in for the maker's HMS agent library: com.huawei.android.hms.agent.common.r (shrunk name),
// which gives a callback object the key it is stored under.
package com.huawei.android.hms.agent.common;

public class r {
    public static String a(Object callback) {
        if (callback == null) {
            return "";
        }
        return callback.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(callback));
    }
}
