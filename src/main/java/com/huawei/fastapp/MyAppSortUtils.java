package com.huawei.fastapp;

import android.content.Context;
import java.util.List;

/**
 * My apps in the user's saved order; the work is MyAppSortHelper's.
 */
public class MyAppSortUtils {
    public static List<RpkInfo> getSortedMyAppData(List<RpkInfo> appList, Context context) {
        return MyAppSortHelper.getSortedMyAppData(appList, context);
    }

}
