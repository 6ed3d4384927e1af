/*
 * Checks whether any activity on the device handles a given intent action.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class IntentResolver {

    /**
     * MATCH_DEFAULT_ONLY counts only default-category matches; a null context throws.
     */
    public static boolean hasActivityForAction(Context context, String actionStr) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(actionStr);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
}
