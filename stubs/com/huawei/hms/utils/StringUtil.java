// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.utils.StringUtil, the short description of an object for logs.
package com.huawei.hms.utils;

public class StringUtil {
    public static String objDesc(Object object) {
        if (object == null) {
            return "null";
        }
        return object.getClass().getName() + "@" + Integer.toHexString(object.hashCode());
    }
}
