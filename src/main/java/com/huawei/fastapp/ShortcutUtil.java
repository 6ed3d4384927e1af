package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import java.util.List;

public class ShortcutUtil {
    public static void addInstalledAppShortcut(Context arg0, AppInfo2 arg1, Bitmap arg2) {
    }

    public static Object addPwaShortcut(Context arg0, PwaShortcutInfo arg1, String arg2) {
        return null;
    }

    public static void addShortcutWithRecord(Context arg0, AppUsageInfo arg1, boolean arg2) {
    }

    public static Intent buildManagedAppIntent(Context arg0, AppInfo2 arg1) {
        return null;
    }

    public static Intent buildPwaIntent(Context arg0, PwaShortcutInfo arg1, String arg2) {
        return null;
    }

    public static Intent buildRpkIntent(Context arg0, AppInfo4 arg1) {
        return null;
    }

    public static Intent buildRpkIntentFromItem(Context arg0, AppUsageInfo arg1) {
        return null;
    }

    public static boolean checkShortcutsAsync(Context arg0) {
        return false;
    }

    public static String[] getShortcutExtras(Intent arg0, boolean arg1, String arg2) {
        return null;
    }

    public static boolean isShortcutExist(Context arg0, String arg1, Intent arg2) {
        return false;
    }

    public static void jumpToSystemPage(Context arg0, boolean arg1) {
    }

    public static List<String> queryLauncherIntents(Context arg0, Uri arg1) {
        return null;
    }

    public static List<String> queryLauncherIntentsOrNull(Context arg0, Uri arg1) {
        return null;
    }

}
