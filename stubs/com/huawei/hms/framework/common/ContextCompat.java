// Stands in for the maker's network framework common library (com.huawei.hms.framework.common): ContextCompat, permission and system-service look-ups that do not throw.
package com.huawei.hms.framework.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class ContextCompat {
    public static boolean checkSelfPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        try {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static Object getSystemService(Context context, String name) {
        if (context == null) {
            return null;
        }
        try {
            return context.getSystemService(name);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
