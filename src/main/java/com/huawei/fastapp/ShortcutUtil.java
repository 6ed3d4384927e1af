package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import java.util.List;

/**
 * The shortcut helpers under the name the menus and ShortcutCreator call them by: each call goes to
 * ShortcutUtils, which holds the launcher queries and shortcut requests.
 */
public class ShortcutUtil {
    public static void addInstalledAppShortcut(Activity activity, com.huawei.fastapp.app.management.bean.AppItemInfo item, Bitmap bitmap) {
        ShortcutUtils.addManagedAppShortcut(activity, item, bitmap);
    }

    public static boolean addPwaShortcut(Context context, PwaShortcutInfo pwaApp, String fromName) {
        if (!(context instanceof Activity)) {
            return false;
        }
        return ShortcutUtils.addPwaShortcut((Activity) context, pwaApp, fromName);
    }

    public static void addShortcutWithRecord(Context context, AppUsageInfo item, boolean isNeedTips) {
        if (context instanceof Activity) {
            ShortcutUtils.addShortcutWithRecord((Activity) context, item, isNeedTips);
        }
    }

    public static Intent buildManagedAppIntent(Context context, com.huawei.fastapp.app.management.bean.AppItemInfo item) {
        return ShortcutUtils.buildManagedAppIntent(context, item);
    }

    public static Intent buildPwaIntent(Context context, PwaShortcutInfo pwaApp, String fromName) {
        return ShortcutUtils.buildPwaIntent(context, pwaApp, fromName);
    }

    public static Intent buildRpkIntent(Context context, AppProcessInfo loaderInfo) {
        return ShortcutUtils.buildRpkIntent(context, loaderInfo);
    }

    public static Intent buildRpkIntentFromItem(Context context, AppUsageInfo item) {
        return ShortcutUtils.buildRpkIntentFromItem(context, item);
    }

    public static void createShortcut(Context context, String pkgName, String name, Bitmap bitmap, Intent shortcut) {
        ShortcutUtils.createShortcut(context, pkgName, name, bitmap, shortcut);
    }

    /**
     * Starts the shortcut check on the pool; false when there is no context to check with.
     */
    public static boolean checkShortcutsAsync(Context context) {
        if (context == null) {
            return false;
        }
        ShortcutUtils.checkShortcutsAsync(context);
        return true;
    }

    public static String[] getShortcutExtras(Intent intent, boolean isBySdk, String loadPackage) {
        return ShortcutUtils.getIntentInfo(intent, isBySdk, loadPackage);
    }

    public static boolean isShortcutExist(Context context, String intentStr, Intent intent) {
        return ShortcutUtils.isShortcutExist(context, intentStr, intent);
    }

    /**
     * The shortcut was not created: asks the user to allow it in the system settings.
     */
    public static void jumpToSystemPage(Context context, boolean isNeedToFinish) {
        if (context instanceof Activity) {
            ShortcutUtils.showNoShortcutDialog((Activity) context, isNeedToFinish);
        }
    }

    public static List<String> queryLauncherIntents(Context context, Uri accessUri) {
        return ShortcutUtils.queryShortcutIntents(context, accessUri);
    }

    /**
     * Null when the launcher refuses the query, so callers keep their own default.
     */
    public static List<String> queryLauncherIntentsOrNull(Context context, Uri accessUri) {
        return ShortcutUtils.queryShortcutIntentsNew(context, accessUri);
    }

}
