// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.utils.Util: the app's ids, read from its manifest meta-data
// ("com.huawei.hms.client.appid" / "com.huawei.hms.client.cpid", as the SDK reads them).
package com.huawei.hms.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Util {
    private static String readMeta(Context context, String key, String prefix) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null) {
                return "";
            }
            Object value = meta.get(key);
            if (value == null) {
                return "";
            }
            String text = String.valueOf(value);
            return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }

    public static String getAppId(Context context) {
        return readMeta(context, "com.huawei.hms.client.appid", "appid=");
    }

    public static String getCpId(Context context) {
        return readMeta(context, "com.huawei.hms.client.cpid", "cpid=");
    }

    public static String getAppName(Context context, String packageName) {
        if (context == null) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            String name = packageName == null ? context.getPackageName() : packageName;
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(name, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
