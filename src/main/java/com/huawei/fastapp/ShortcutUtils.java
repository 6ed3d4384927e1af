/*
 * Creates, finds, updates and removes home-screen shortcuts that start quick apps (rpk) and PWAs
 * through RpkLoaderActivityEntry. On O and above it issues ShortcutManager pin requests keyed by
 * package name or manifest URL; below O it broadcasts install and uninstall intents. Existence
 * checks read the launcher's favorites and drawer tables on every SDK level and compare key arrays
 * drawn from stored and freshly built intents. Creation results and deletions go to
 * OperationDataReporter and PpsEventReporterUtils, and a background sweep clears database state
 * for shortcuts that have vanished.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.bi.OperationDataReporter;
import com.huawei.fastapp.app.bi.PpsEventReporterUtils;
import com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry;
import com.huawei.fastapp.app.storage.dpreference.DPreferenceWrapper;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.FastAppBaseActivity;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StreamUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.quickapp.QuickAppManager;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The type Shortcut utils.
 */
public class ShortcutUtils implements ShortcutCallback {
    private static final String TAG = "ShortcutUtils";

    /**
     * Install shortcut action
     */
    private static final String INSTALL_SHORTCUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";

    /**
     * Uninstall shortcut action
     */
    private static final String UNINSTALL_SHORTCUT_ACTION = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    /**
     * rpk entry activity
     */
    private static final String RPK_ENTRY_CLASS_NAME = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry";

    private static final int SHORTCUT_RECHECK_DELAY_MS = 500;

    /**
     * open app detail settings
     */
    private static final String APP_DETAILS_SETTINGS_ACTION = "android.settings.APPLICATION_DETAILS_SETTINGS";

    /**
     * settings package name
     */
    private static final String LAUNCHER_SETTINGS_PACKAGE = "com.huawei.android.launcher.settings";

    /**
     * The Favorites uri.
     */
    private static final Uri FAVORITES_URI = Uri.parse("content://com.huawei.android.launcher.settings/favorites?notify=true");

    /**
     * The drawer favorites uri.
     */
    private static final Uri DRAWER_FAVORITES_URI = Uri.parse("content://com.huawei.android.launcher.settings/drawer_favorites?notify=true");

    /**
     * Per-id remind flags kept only in memory and lost when the process ends; setShortcutRemind
     * writes them, and an id with no entry counts as enabled in isPwaRemindEnabled.
     */
    private static final Map<String, Boolean> pwaRemindMap = new HashMap<>();

    /**
     * Gets the identifying info of a shortcut intent.
     *
     * @return the shortcut intent info
     */
    public static String[] getShortcutIntentInfo(Intent rpkIntent, boolean isBySdk) {
        // Returns an empty array when there is no key. An intent whose pwa_manifest_url extra is
        // non-null is keyed by that URL, and any other intent is keyed by rpk_load_package.
        if (rpkIntent == null) {
            return new String[0];
        }
        Bundle extras = rpkIntent.getExtras();
        if (extras == null) {
            return new String[0];
        }
        if (extras.getString("pwa_manifest_url", null) != null) {
            FastLogUtils.d(TAG, "get pwa shortcut intent");
            return getIntentInfo(rpkIntent, isBySdk, "pwa_manifest_url");
        }
        return getIntentInfo(rpkIntent, isBySdk, "rpk_load_package");
    }

    /**
     * Gets intent info.
     *
     * @param rpkIntent the rpk intent
     * @param isBySdk   the is by sdk
     * @return the intent info
     */
    public static String[] getIntentInfo(Intent rpkIntent, boolean isBySdk, String loadPackage) {
        // Builds the key array that isSameShortcut compares with Arrays.equals. On O and above it
        // has three slots (entry class, key value, owning package); below O it has two (entry
        // class, key value). It is empty when the intent, its component or its extras are missing.
        if (rpkIntent == null) {
            return new String[0];
        }
        ComponentName componentName = rpkIntent.getComponent();
        Bundle extras = rpkIntent.getExtras();
        if (componentName == null || extras == null) {
            return new String[0];
        }
        String[] intentInfo;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intentInfo = new String[3];
            // Stored launcher intents (isBySdk true) prefer their shortcut_id extra and the
            // intent's own package. Built intents always use the load key and the host package
            // name.
            if (isBySdk) {
                intentInfo[0] = componentName.getClassName();
                intentInfo[1] = extras.getString("shortcut_id", null);
                intentInfo[2] = rpkIntent.getPackage();
                // Example: a stored intent without shortcut_id but with rpk_load_package
                // "com.example.game" yields [entry class, "com.example.game", host package], the
                // same array that a freshly built intent for that package produces.
                if (intentInfo[1] == null) {
                    // no shortcut id: fall back to the load key and the host package
                    intentInfo[1] = extras.getString(loadPackage, null);
                    intentInfo[2] = QuickAppManager.getHostPackageName();
                }
            } else {
                intentInfo[0] = componentName.getClassName();
                intentInfo[1] = extras.getString(loadPackage, null);
                intentInfo[2] = QuickAppManager.getHostPackageName();
            }
        } else {
            // Below O there is no owning-package slot, so matching rests on the entry class and
            // the key value alone.
            intentInfo = new String[2];
            intentInfo[0] = componentName.getClassName();
            intentInfo[1] = extras.getString(loadPackage, null);
        }
        FastLogUtils.d(TAG, "getIntentInfo: intentInfo=" + Arrays.toString(intentInfo));
        return intentInfo;
    }

    /**
     * Alternate key that reads rpk_load_app_id instead of the package. It lets a built intent
     * match a stored shortcut whose id or load key is the app id. Below O all three slots stay
     * null, and isSameShortcut only uses this key on O and above.
     */
    private static String[] getIntentInfoForAppId(Intent rpkIntent) {
        if (rpkIntent == null) {
            return new String[0];
        }
        final int appInfoSize = 3;
        String[] intentInfo = new String[appInfoSize];
        ComponentName componentName = rpkIntent.getComponent();
        Bundle extras = rpkIntent.getExtras();
        if (componentName == null || extras == null) {
            return new String[0];
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intentInfo[0] = componentName.getClassName();
            intentInfo[1] = extras.getString("rpk_load_app_id", null);
            intentInfo[2] = QuickAppManager.getHostPackageName();
        }
        FastLogUtils.d(TAG, "getIntentInfoForAppId: intentInfo=" + Arrays.toString(intentInfo));
        return intentInfo;
    }

    /**
     * Looks up the PWA row for the package and builds a manifest-URL intent. With no row or an
     * empty manifest URL it returns a bare Intent with no component or extras, which
     * getShortcutIntentInfo turns into an empty key array.
     */
    private static Intent buildPwaIntentForPackage(Context context, String pkgName) {
        Intent intent = new Intent();
        PwaAppDbLogic logic = new PwaAppDbLogic(context);
        PwaShortcutInfo appInfo = logic.queryByPackageName(pkgName);
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getManifestUrl())) {
            intent = buildPwaIntentFromUrl(context, appInfo.getManifestUrl());
        }

        return intent;
    }

    /**
     * Gets PWA info from short cut.
     *
     * @param context                the context
     * @param pwaShortcutId          the pwa shortcut id
     * @param shortcutExtraParamName the shortcut extra param name
     * @return the pwa info from short cut
     */
    public static String getPwaInfoFromShortcut(Context context, String pwaShortcutId, String shortcutExtraParamName) {
        // Returns "" on bad arguments or when no shortcut matches. Otherwise it returns the named
        // extra of the matching shortcut's intent, which can itself be null when that extra is
        // absent.
        if (context == null || TextUtils.isEmpty(pwaShortcutId) || TextUtils.isEmpty(shortcutExtraParamName)) {
            FastLogUtils.e(TAG, "getPwaInfoFromShortCut failed ,param is null");
            return "";
        }
        Intent tmpIntent = null;
        // On O and above the PWA shortcut id is the manifest URL, as addPwaShortcut and
        // updatePwaShortcut set it, so the pinned list is searched by id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager == null) {
                return "";
            }
            List<ShortcutInfo> shortcuts = manager.getPinnedShortcuts();
            for (ShortcutInfo shortcutInfo : shortcuts) {
                if (shortcutInfo == null) {
                    continue;
                }
                String pwaShortcutIdFromList = shortcutInfo.getId();
                if (pwaShortcutId.equals(pwaShortcutIdFromList)) {
                    FastLogUtils.d(TAG, "MANIFEST_URL__" + shortcutInfo.getId());
                    tmpIntent = shortcutInfo.getIntent();
                    break;
                }
            }
            if (tmpIntent != null) {
                return tmpIntent.getStringExtra(shortcutExtraParamName);
            }
        } else {
            // Below O there are no ids to search. A probe intent carrying only the manifest URL is
            // compared by isSameShortcut against the intents stored in the favorites table, and
            // then in the drawer table if the first finds nothing.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setClass(context, RpkLoaderActivityEntry.class);
            intent.putExtra("pwa_manifest_url", pwaShortcutId);
            Uri favoriteUri = FAVORITES_URI;
            List<String> shortcutIntents = queryShortcutIntents(context, favoriteUri);
            tmpIntent = findMatchingShortcutIntent(intent, shortcutIntents);
            if (tmpIntent == null) {
                favoriteUri = DRAWER_FAVORITES_URI;
                shortcutIntents = queryShortcutIntents(context, favoriteUri);
                tmpIntent = findMatchingShortcutIntent(intent, shortcutIntents);
            }
            if (tmpIntent != null) {
                return tmpIntent.getStringExtra(shortcutExtraParamName);
            }
        }
        FastLogUtils.e(TAG, "getPwaInfoFromShortCut failed ,can not get pwa info");
        return "";
    }

    /**
     * Returns the first stored intent string that parses and matches the target. Null entries and
     * unparsable strings are skipped, and null comes back when nothing matches.
     */
    private static Intent findMatchingShortcutIntent(Intent targetIntent, List<String> shortcutList) {
        for (String shortcutStr : shortcutList) {
            if (shortcutStr == null) {
                continue;
            }
            try {
                Intent storedIntent = Intent.parseUri(shortcutStr, Intent.URI_INTENT_SCHEME);
                if (isSameShortcut(storedIntent, targetIntent)) {
                    return storedIntent;
                }
            } catch (URISyntaxException e) {
                FastLogUtils.e(TAG, "isShortcutExist: URISyntaxException．");
            }
        }
        return null;
    }

    /**
     * build rpk intent
     *
     * @param context    context
     * @param loaderInfo loaderInfo
     * @return rpk Intent
     */
    public static Intent buildRpkIntent(Context context, AppProcessInfo loaderInfo) {
        // Launch intent for RpkLoaderActivityEntry carrying every loader field as an extra. Its
        // rpk_load_package is the key the existence checks compare, and addRpkShortcut passes the
        // same package name as the shortcut id.
        if (context == null || loaderInfo == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setClass(context, RpkLoaderActivityEntry.class);
        intent.putExtra("rpk_load_path", loaderInfo.getLoadPath());
        intent.putExtra("rpk_load_hash", loaderInfo.getLoadHash());
        intent.putExtra("rpk_load_app_id", loaderInfo.getAppId());
        intent.putExtra("rpk_load_package", loaderInfo.getPackageName());
        intent.putExtra("rpk_load_source", loaderInfo.getSource());
        intent.putExtra("rpk_load_type", loaderInfo.getType());
        intent.putExtra("rpk_detail_type", loaderInfo.getDetailType());
        intent.putExtra("rpk_show_detail_url", loaderInfo.getShowDetailUrl());
        intent.putExtra("rpk_exemption_type", loaderInfo.getExemptionType());
        intent.putExtra("rpk_load_icon_url", loaderInfo.getIconUrl());
        intent.putExtra("rpk_load_name", loaderInfo.getName());
        return intent;
    }

    /**
     * build rpk intent
     *
     * @param context context
     * @param item    InstalledAppInfoItem
     * @return rpk Intent
     */
    public static Intent buildRpkIntentFromItem(Context context, AppUsageInfo item) {
        // Same extras as buildRpkIntent but filled from a database row, with a fixed source and no
        // rpk_load_type. It is used both to create and to look up history shortcuts, so a change
        // to rpk_load_package here changes what matches.
        if (context == null || item == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setClass(context, RpkLoaderActivityEntry.class);
        intent.putExtra("rpk_load_path", item.getLoadPath());
        intent.putExtra("rpk_load_hash", item.getLoadPathHash());
        intent.putExtra("rpk_load_app_id", item.getAppId());
        intent.putExtra("rpk_load_package", item.getPackageName());
        intent.putExtra("rpk_load_source", "shortcut_dialog|history_other");
        intent.putExtra("rpk_detail_type", item.getDetailType());
        intent.putExtra("rpk_show_detail_url", item.getShowDetailUrl());
        intent.putExtra("rpk_exemption_type", item.getExemptionType());
        intent.putExtra("rpk_load_icon_url", item.getIconUrl());
        intent.putExtra("rpk_load_name", item.getAppName());
        return intent;
    }


    /**
     * build pwa intent
     *
     * @param context  Context
     * @param pwaApp   PWAApp
     * @param fromName String
     * @return pwa Intent
     */
    public static Intent buildPwaIntent(Context context, PwaShortcutInfo pwaApp, String fromName) {
        // Returns null on null input. The version is stored as a string, and the source is
        // "shortcut_api|" plus fromName; for example, fromName "pwa_browser" gives
        // "shortcut_api|pwa_browser".
        if (context == null || pwaApp == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setClass(context, RpkLoaderActivityEntry.class);
        // The manifest URL is the extra that getShortcutIntentInfo keys PWA shortcuts on.
        intent.putExtra("pwa_manifest_url", pwaApp.getManifestUrl());
        intent.putExtra("pwa_web_page_url", pwaApp.getWebPageUrl());
        intent.putExtra("pwa_manifest_json", pwaApp.getManifestJson());
        intent.putExtra("pwa_pkg_name", pwaApp.getPackageName());
        intent.putExtra("pwa_app_name", pwaApp.getAppName());
        intent.putExtra("pwa_app_version", "" + pwaApp.getAppVersion());
        intent.putExtra("pwa_host_apk_name", pwaApp.getHostApkName());
        intent.putExtra("pwa_host_apk_version", pwaApp.getHostApkVersion());

        String source = "shortcut_api|" + fromName;
        intent.putExtra("rpk_load_source", source);
        return intent;
    }

    /**
     * Manager app info into intent
     *
     * @param context context
     * @param item    InstalledAppInfoItem
     * @return intent Intent
     */
    public static Intent buildManagedAppIntent(Context context, com.huawei.fastapp.app.management.bean.AppItemInfo item) {
        // Fills the rpk extras from the managed item's fields as mapped below. rpk_load_package
        // takes getAppName, which addManagedAppShortcut also passes as the shortcut id, and
        // EXTRA_SHORTCUT_NAME carries the title.
        if (context == null || item == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setClass(context, RpkLoaderActivityEntry.class);
        intent.putExtra("rpk_load_path", item.getIconUrl());
        intent.putExtra("rpk_load_hash", item.getSubtitle());
        intent.putExtra("rpk_load_app_id", item.getAppId());
        intent.putExtra("rpk_load_package", item.getAppName());
        intent.putExtra("rpk_load_source", "shortcut_dialog|fastappList_other");
        intent.putExtra("rpk_detail_type", item.getCount());
        intent.putExtra("rpk_show_detail_url", item.getSource());
        intent.putExtra("rpk_exemption_type", item.getLevel());
        intent.putExtra("rpk_load_icon_url", item.getDeepLink());
        intent.putExtra("rpk_load_name", item.getTitle());
        intent.putExtra("android.intent.extra.shortcut.NAME", item.getTitle());
        return intent;
    }

    /**
     * build pwa intent
     *
     * @param context     Context
     * @param manifestUrl String
     * @return pwa Intent
     */
    public static Intent buildPwaIntentFromUrl(Context context, String manifestUrl) {
        // Minimal PWA intent with only the manifest URL. A null URL is stored as a null extra,
        // which getShortcutIntentInfo treats as absent, so it falls back to rpk_load_package.
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setClass(context, RpkLoaderActivityEntry.class);
        intent.putExtra("pwa_manifest_url", manifestUrl);
        return intent;
    }

    /**
     * build fastapp intent
     *
     * @param context Context
     * @param pkgName String
     * @return fastapp Intent
     */
    public static Intent buildRpkIntentForPackage(Context context, String pkgName, String fromName) {
        // Intent for a package known only by name: empty path, hash and app id, zero detail and
        // exemption types, type "fastapp", and source "shortcut_interface|" plus fromName. Returns
        // null on a null context or an empty package.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setClass(context, RpkLoaderActivityEntry.class);
        intent.putExtra("rpk_load_path", "");
        intent.putExtra("rpk_load_hash", "");
        intent.putExtra("rpk_load_app_id", "");
        intent.putExtra("rpk_load_package", pkgName);
        String source = "shortcut_interface|" + fromName;
        intent.putExtra("rpk_load_source", source);
        intent.putExtra("rpk_load_type", "fastapp");
        intent.putExtra("rpk_detail_type", 0);
        intent.putExtra("rpk_show_detail_url", "");
        intent.putExtra("rpk_exemption_type", 0);
        return intent;
    }

    /**
     * Whether the package is a quick app (rpk) package: a named package that is no PWA app id.
     *
     * @param packageName package name
     * @return true for an rpk package
     */
    public static boolean isRpkPackage(String packageName) {
        return !TextUtils.isEmpty(packageName) && !ProcessUtils.isPwaAppId(packageName);
    }

    public static boolean isPwaRemindEnabled(String uid) {
        // Defaults to true for any uid without an entry. HashMap accepts the null key, so a null
        // uid reads whatever was stored under null.
        Boolean remindResult = pwaRemindMap.get(uid);
        if (remindResult != null) {
            return remindResult;
        } else {
            return true;
        }
    }

    /**
     * Open app detail settings.
     *
     * @param activity the activity
     */
    private static void openAppPermissionSettings(Activity activity) {
        // Opens the system app-details page for the host package, not for the quick app. Any
        // launch failure, such as no activity handling the action, is logged and dropped.
        try {
            final Intent appDetailIntent = new Intent();
            appDetailIntent.setAction(APP_DETAILS_SETTINGS_ACTION);
            appDetailIntent.setData(Uri.fromParts("package", QuickAppManager.getHostPackageName(), null));
            activity.startActivity(appDetailIntent);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "jumpToSystemManagerAction permision page exception");
        }
    }

    /**
     * storedIntent is the stored launcher intent, read with isBySdk; builtIntent is the new one.
     * They match on the package key, or on O and above also on the app id.
     */
    private static boolean isSameShortcut(Intent storedIntent, Intent builtIntent) {
        final String[] storedInfo = getShortcutIntentInfo(storedIntent, true);
        // The stored intent is read as SDK-created so that its shortcut_id wins. Two intents that
        // both lack extras give equal empty arrays and count as the same shortcut.
        if (Arrays.equals(getShortcutIntentInfo(builtIntent, false), storedInfo)) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Example: a stored shortcut whose shortcut_id is the app id "123" misses the package
            // key but equals the built app-id key [entry class, "123", host], provided the stored
            // intent's package is the host.
            if (Arrays.equals(getIntentInfoForAppId(builtIntent), storedInfo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Query all shortcuts and determine whether the shortcut exists.
     *
     * @param context     the context
     * @param packageName the shortcut package name
     * @return true ：exists，false ： not exist
     */
    public static boolean hasShortcut(Context context, String packageName) {
        // Searches the launcher tables, not ShortcutManager, on every SDK level.
        return findInstalledShortcut(context, packageName) != null;
    }

    private static Intent findInstalledShortcut(Context context, String packageName) {
        // Checks the favorites table first and the drawer table only when nothing is found there.
        // Returns the parsed stored intent, or null.
        List<String> hiWorldShortcutList = queryShortcutIntents(context, FAVORITES_URI);
        Intent shortcutIntent = findShortcutIntent(packageName, hiWorldShortcutList);
        if (shortcutIntent != null) {
            return shortcutIntent;
        }
        hiWorldShortcutList = queryShortcutIntents(context, DRAWER_FAVORITES_URI);
        return findShortcutIntent(packageName, hiWorldShortcutList);
    }

    /**
     * Keeps only entries whose component belongs to the host package and whose key equals
     * packageName. Below O the key is rpk_load_package; on O and above it is shortcut_id, with
     * rpk_load_package as the fallback. Any exception, including one from a null entry or a null
     * packageName, skips that entry.
     */
    private static Intent findShortcutIntent(String packageName, List<String> hiWorldShortcutList) {
        Intent shortcutIntent;
        for (String oneShortcut : hiWorldShortcutList) {
            try {
                shortcutIntent = Intent.parseUri(oneShortcut, Intent.URI_INTENT_SCHEME);
                if (shortcutIntent == null) {
                    continue;
                }
                ComponentName componentName = shortcutIntent.getComponent();
                if (componentName == null) {
                    continue;
                }
                String pkgName = componentName.getPackageName();
                if (!QuickAppManager.getHostPackageName().equals(pkgName)) {
                    continue;
                }
                Bundle bundle = shortcutIntent.getExtras();
                if (bundle == null) {
                    continue;
                }
                String uri;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    uri = bundle.getString("rpk_load_package", null);
                } else {
                    uri = bundle.getString("shortcut_id", null);
                    if (uri == null) {
                        uri = bundle.getString("rpk_load_package", null);
                    }
                }

                if (packageName.equals(uri)) {
                    FastLogUtils.d(TAG, "isShortcutExist: isInstallShortcut=true");
                    return shortcutIntent;
                }
            } catch (Exception e) {
                FastLogUtils.e(TAG, "isShortcutExist: URISyntaxException:" + e.getMessage());
            }
        }
        return null;
    }

    private static boolean containsMatchingShortcut(Context context, Intent intent, List<String> hiWorldShortcutList) {
        // Returns true as soon as one parsable entry matches by isSameShortcut. Only
        // URISyntaxException is caught here, so other runtime exceptions from parsing or matching
        // reach the caller.
        boolean isShortcutExist = false;
        for (String oneShortcut : hiWorldShortcutList) {
            if (oneShortcut == null) {
                continue;
            }
            try {
                Intent ishort = Intent.parseUri(oneShortcut, Intent.URI_INTENT_SCHEME);
                if (isSameShortcut(ishort, intent)) {
                    isShortcutExist = true;
                    FastLogUtils.iF(TAG, "isInstallShortcut true");
                    break;
                }
            } catch (URISyntaxException e) {
                FastLogUtils.eF(TAG, "findShortCut isShortcutExist: URISyntaxException.");
            }
        }
        return isShortcutExist;
    }

    /**
     * Query and check whether  the shortcut exists.
     *
     * @param context   the context
     * @param intentStr the shortcut info
     * @return true ： exists，false ： not exists
     */
    public static boolean isShortcutExist(Context context, String intentStr, Intent intent) {
        // intentStr only has to be non-empty; the matching uses intent alone. An untrusted
        // provider or a failed query yields an empty list and therefore false for that table.
        if (context == null || TextUtils.isEmpty(intentStr) || intent == null) {
            return false;
        }
        List<String> hiWorldShortcutList = queryShortcutIntents(context, FAVORITES_URI);
        boolean isInstallShortcut = containsMatchingShortcut(context, intent, hiWorldShortcutList);

        if (!isInstallShortcut) {
            hiWorldShortcutList = queryShortcutIntents(context, DRAWER_FAVORITES_URI);
            isInstallShortcut = containsMatchingShortcut(context, intent, hiWorldShortcutList);
        }
        FastLogUtils.d(TAG, "isShortcutExist: isInstallShortcut=" + isInstallShortcut);
        return isInstallShortcut;
    }

    /**
     * Query and check whether  the shortcut exists.
     *
     * @param context   the context
     * @param intentStr the shortcut info
     * @return true ： exists，false ： not exists
     */
    public static boolean isShortcutExistWithHistory(Context context, String intentStr, Intent intent, boolean isInstallShortcut) {
        // The isInstallShortcut argument is the fallback for when the favorites query hits a
        // SecurityException and returns null. In that case true skips the drawer check and is
        // returned, while false goes on to the drawer table. Example: both sweep callers pass
        // true, so a denied read keeps the shortcut counted as present instead of reporting it
        // deleted.
        if (context == null || TextUtils.isEmpty(intentStr) || intent == null) {
            return false;
        }
        List<String> hiWorldShortcutList = queryShortcutIntentsNew(context, FAVORITES_URI);
        if (hiWorldShortcutList != null) {
            isInstallShortcut = containsMatchingShortcut(context, intent, hiWorldShortcutList);
        }

        if (!isInstallShortcut) {
            hiWorldShortcutList = queryShortcutIntents(context, DRAWER_FAVORITES_URI);
            isInstallShortcut = containsMatchingShortcut(context, intent, hiWorldShortcutList);
        }
        FastLogUtils.iF(TAG, "isShortcutExist: isInstallShortcut = " + isInstallShortcut);
        return isInstallShortcut;
    }

    /**
     * Query all shortcut info list.
     *
     * @param context    the context
     * @param accessUris the launcher favorites uri
     */
    public static List<String> queryShortcutIntents(Context context, Uri accessUris) {
        // Reads the intent column of every row in the given launcher table as raw URI strings,
        // which may be null. Returns an empty list when the provider fails AppTrustChecker, the
        // query throws, or there are no rows; the finally block closes the cursor on every path.
        Cursor cursor = null;
        List<String> shortCutList = new ArrayList<String>();
        if (!AppTrustChecker.isTrustedContentProvider(context.getApplicationContext(), LAUNCHER_SETTINGS_PACKAGE)) {
            FastLogUtils.eF("launcher provider is untrusted");
            return shortCutList;
        }
        try {
            cursor = context.getContentResolver().query(accessUris, new String[]{"title", "intent"}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String intentStr = cursor.getString(cursor.getColumnIndex("intent"));
                    shortCutList.add(intentStr);
                }
            }
        } catch (SecurityException e) {
            FastLogUtils.e("SecurityException");
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "queryAllShortCutInfo isShortcutExist: Exception.");
        } finally {
            StreamUtils.closeQuietly(cursor);
        }
        return shortCutList;
    }

    /**
     * Query all shortcut info list, or null on a security exception.
     *
     * @param context    the context
     * @param accessUris the launcher favorites uri
     */
    public static List<String> queryShortcutIntentsNew(Context context, Uri accessUris) {
        List<String> shortCutList = new ArrayList<String>();
        if (!AppTrustChecker.isTrustedContentProvider(context.getApplicationContext(), LAUNCHER_SETTINGS_PACKAGE)) {
            FastLogUtils.eF("launcher provider is untrusted");
            return shortCutList;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(accessUris, new String[]{"title", "intent"}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String intentStr = cursor.getString(cursor.getColumnIndex("intent"));
                    shortCutList.add(intentStr);
                }
            }
            // Returns the rows read, possibly none, on the normal path.
            return shortCutList;
        } catch (SecurityException e) {
            FastLogUtils.eF(TAG, "queryAllShortCutInfoNew isShortcutExist: SecurityException.");
            // null is reserved for a denied read, so that isShortcutExistWithHistory can tell it
            // apart from an empty table.
            return null;
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "queryAllShortCutInfoNew isShortcutExist: Exception.");
            // Any other failure returns the rows read before the exception.
            return shortCutList;
        } finally {
            StreamUtils.closeQuietly(cursor);
        }
    }

    /**
     * Query the shortcut info list with the given title.
     *
     * @param context    the context
     * @param accessUris the launcher favorites uri
     */
    public static List<String> queryShortcutIntentsByTitle(Context context, Uri accessUris, String name) {
        // Same as queryShortcutIntents, but restricted by the selection title=? bound to name, so
        // only rows whose title equals name are read.
        Cursor cursor = null;
        List<String> shortCutList = new ArrayList<String>();
        if (!AppTrustChecker.isTrustedContentProvider(context.getApplicationContext(), LAUNCHER_SETTINGS_PACKAGE)) {
            FastLogUtils.eF("launcher provider is untrusted");
            return shortCutList;
        }
        try {
            cursor = context.getContentResolver().query(accessUris, new String[]{"title", "intent"}, "title=?",
                    new String[]{name}, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String intentStr = cursor.getString(cursor.getColumnIndex("intent"));
                    shortCutList.add(intentStr);
                }
            }
        } catch (SecurityException e) {
            FastLogUtils.e("SecurityException");
        } catch (Exception e) {
            FastLogUtils.e(TAG, "isShortcutExist: Exception.");
        } finally {
            StreamUtils.closeQuietly(cursor);
        }
        return shortCutList;
    }

    /**
     * Show the dialog tips
     *
     * @param activity            the activity
     * @param childModeShortCutis whether cancelling finishes the activity
     */
    public static void showNoShortcutDialog(Activity activity, boolean childModeShortCutis) {
        // Does nothing for a missing, finishing or destroyed activity, because a dialog cannot be
        // attached to it. The positive button opens the host's app-details settings (only on M and
        // above) and dismisses the dialog. The negative button finishes the activity only when
        // childModeShortCutis is true.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        final AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(activity);
        // getAppName can return null, in which case the formatted message shows "null" in place of
        // the name.
        String appName = getAppName(activity.getApplicationContext());
        String dialogMessage = activity.getString(R.string.fastapp_noshortcut_msg_v2, appName);
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(activity.getResources().getString(R.string.shortcut_permission_setting),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            openAppPermissionSettings(activity);
                        }
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(activity.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (childModeShortCutis) {
                    finishActivity(activity);
                }
            }
        });
        AlertDialog dialog = builder.create();
        // Outside touches do not dismiss it, so the dialog ends through a button or a back press.
        dialog.setCanceledOnTouchOutside(false);
        try {
            // show can throw, for example when the window token is gone, so the failure is logged
            // instead of propagated.
            dialog.show();
        } catch (Exception e) {
            FastLogUtils.e(TAG, "jumpToSystemManagerAction dialog show exception");
        }
    }

    /**
     * Returns the label of the package the context belongs to, or null when the context is null or
     * the package lookup fails.
     */
    private static String getAppName(Context context) {
        if (context == null) {
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        String appName = null;
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            appName = packageManager.getApplicationLabel(appInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.e(TAG, "getAppName: PackageManager.NameNotFoundException.");
        }

        return appName;
    }

    /**
     * Whether the installed app is marked as shortcut reminded.
     *
     * @param activity the activity
     * @param pkgName  the package name
     * @return true if the remind flag is 1
     */
    public static boolean getAppShortcutIsRemind(Activity activity, String pkgName) {
        // Returns false for a null activity, an empty package, or a package missing from the
        // database. Only a stored remind value of exactly 1 counts, the value
        // disableShortcutRemind writes.
        boolean isRemind = false;
        if (activity != null && !TextUtils.isEmpty(pkgName)) {
            AppUsageInfo item = new FastAppDBManager(activity).getInstalledAppInfo(pkgName);
            if (item == null) {
                return false;
            }
            FastLogUtils.d(TAG, "getAppShortcutIsRemind: isRemind=" + item.getShortcutRemind());
            if (item.getShortcutRemind() == 1) {
                isRemind = true;
            }
        }
        return isRemind;
    }

    /**
     * Releases a bitmap that will not be handed to the shortcut APIs; the update paths call it on
     * their early returns.
     */
    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Report shortcut bi.
     *
     * @param context the context
     * @param pkgName the package name
     * @param source  the source
     * @param isBySdk the is by sdk
     */
    public static void reportShortcutBi(Context context, String pkgName, String source, boolean isBySdk) {
        // context must be non-null, since it is dereferenced at once. Reporting happens only when
        // the stored agreement_version equals R.string.agreementVersion; otherwise nothing is
        // sent. The result is "true" when isBySdk is set and "true_but_failed" otherwise, with the
        // source suffixed by "-Interface".
        FastAppPreferences preferences = FastAppPreferences.getInstance(context);
        String agreementVersion = preferences.getString("agreement_version", null);
        if (context.getResources().getString(R.string.agreementVersion).equals(agreementVersion)) {
            OperationDataReporter.getInstance().setAppId("");
            OperationDataReporter.getInstance().setPackageName(pkgName);
            OperationDataReporter.getInstance().setCreateShortCutSrc(source + "-Interface");
            OperationDataReporter.getInstance().reportCreateShortCut(context, false, isBySdk ? "true" : "true_but_failed");
        }
    }

    /**
     * Reports a created shortcut to PPS.
     *
     * @param context the context
     * @param item    the installed app item
     */
    public static void reportCreateShortcut(Context context, AppUsageInfo item) {
        // Reports an "addDesk" event and, for accepted channels, stores the shortcut record
        // through syncShortcutInfo. Nothing is reported for a null context or item.
        if (context == null || item == null) {
            FastLogUtils.e(TAG, "reportCreateShortCutToPPS context or InstalledAppItem is null.");
            return;
        }
        String processName = ProcessUtils.getCurrentProcessName(context);
        // In the host process the channel depends on the recorded creation source: history and
        // quick-search dialogs use the item's own channel and callback, "myapps-dialog" looks them
        // up with queryFirstAppInfo, and any other source reports nothing.
        if (TextUtils.equals(processName, QuickAppManager.getHostPackageName())) {
            String reportType = OperationDataReporter.getInstance().getCreateShortCutSrc();
            if (TextUtils.equals(reportType, "historyList-dialog") || TextUtils.equals(reportType, "history-dialog")
                    || TextUtils.equals(reportType, "quickSearch-dialog")) {
                FastLogUtils.d(TAG, "createShortCut from center-history");
                PpsEventReporterUtils.reportEventData(context, item, "addDesk");
                syncShortcutInfo(context, item, item.getChannelId(), item.getCallback());
            } else if (TextUtils.equals(reportType, "myapps-dialog")) {
                FastLogUtils.d(TAG, "createShortCut from center-myApps");
                RpkInfo myAppInfo = PpsEventReporterUtils.queryFirstAppInfo(context, item.getPackageName());
                if (myAppInfo != null) {
                    AppUsageInfo reportItem = new AppUsageInfo();
                    reportItem.setPackageName(item.getPackageName());
                    reportItem.setChannelId(myAppInfo.getChannelId());
                    reportItem.setCallback(myAppInfo.getCallback());
                    PpsEventReporterUtils.reportEventData(context, reportItem, "addDesk");
                    syncShortcutInfo(context, item, myAppInfo.getChannelId(), myAppInfo.getCallback());
                }

            } else {
                FastLogUtils.d(TAG, "createShortCut from center-other");
            }
        } else {
            // In other processes the channel comes from getChannelInfo for the package, and
            // nothing is reported when there is none.
            PpsEventReporterUtils.ChannelInfo channelInfo = PpsEventReporterUtils.getChannelInfo(item.getPackageName());
            if (channelInfo == null) {
                return;
            }
            FastLogUtils.d(TAG, "rpk load from pps/history/myApp/shortcut");
            AppUsageInfo reportItem = new AppUsageInfo();
            reportItem.setPackageName(item.getPackageName());
            reportItem.setChannelId(channelInfo.getChannelId());
            reportItem.setCallback(channelInfo.getCallback());
            PpsEventReporterUtils.reportEventData(context, reportItem, "addDesk");
            syncShortcutInfo(context, item, channelInfo.getChannelId(), channelInfo.getCallback());
        }
    }

    /**
     * Stores the sweep time in FastAppPrefs under clean_short_cut_check_time. The logged value
     * comes from a second currentTimeMillis call, so it can differ slightly from the stored one.
     */
    private static void saveShortcutCheckTime(Context context) {
        DPreferenceWrapper prefrenceWrapper = new DPreferenceWrapper(context, "FastAppPrefs");
        prefrenceWrapper.putLong("clean_short_cut_check_time", System.currentTimeMillis());
        FastLogUtils.d(TAG, "saveShortcutCheckTime = " + System.currentTimeMillis());
    }

    /**
     * Saves the shortcut info with its PPS channel.
     *
     * @param context    context
     * @param item       InstallAppInfoItem
     * @param channelId  String
     * @param callbackId String
     */
    private static void syncShortcutInfo(Context context, AppUsageInfo item, String channelId, String callbackId) {
        // Only channels that isPpsChinaChannel accepts get a record, saved with that channel and
        // callback so that checkShortcutInfos can later report the deletion. The database logic is
        // closed right after the write.
        if (PpsEventReporterUtils.isPpsChinaChannel(channelId)) {
            FastAppDbLogic manager = new FastAppDbLogic(context);
            AppRecord shortcutInfo = new AppRecord(item);
            shortcutInfo.setHwFappChannelId(channelId);
            shortcutInfo.setCallback(callbackId);
            manager.insertOrUpdateShortcutInfo(shortcutInfo);
            manager.close();
        }
    }

    /**
     * Creates a PWA shortcut whose id is the manifest URL, not the package name. Returns false
     * when the activity, app, package or name is missing, or when no icon can be decoded. True
     * only means the request was issued; no launcher result is checked or reported here.
     */
    public static boolean addPwaShortcut(Activity activity, PwaShortcutInfo pwaApp, String fromName) {
        String errorMsg;
        if (activity == null || pwaApp == null || TextUtils.isEmpty(pwaApp.getPackageName())) {
            errorMsg = "addPwaShortcut: context or item or rpkPackageName is null";
            FastLogUtils.eF(TAG, errorMsg);
            return false;
        }

        String rpkName = pwaApp.getAppName();
        if (TextUtils.isEmpty(rpkName)) {
            errorMsg = "addPwaShortcut: the RPK name is null";
            FastLogUtils.eF(TAG, errorMsg);
            return false;
        }

        // The stored icon is base64; a missing or undecodable one falls back to the bundled
        // launcher drawable.
        Bitmap rpkIcon = IconBitmapUtils.base64ToBitmap(pwaApp.getIcon());
        if (rpkIcon == null) {
            rpkIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_fastapp_launcher);
        }
        if (rpkIcon == null) {
            errorMsg = "addPwaShortcut: the RPK icon bitmap is null";
            FastLogUtils.eF(TAG, errorMsg);
            return false;
        }

        Intent pwaShortcutIntent = buildPwaIntent(activity, pwaApp, fromName);
        createShortcut(activity, pwaApp.getManifestUrl(), rpkName, rpkIcon, pwaShortcutIntent);
        return true;
    }


    /**
     * Sets shortcut remind.
     *
     * @param shortcutId the shortcut id
     * @param isRemind   the is shortcut remind
     */
    public static void setShortcutRemind(String shortcutId, boolean isRemind) {
        // Overwrites any earlier flag for the same id; isPwaRemindEnabled reads it back.
        pwaRemindMap.put(shortcutId, isRemind);
    }

    /**
     * Adds a shortcut for an installed-app row. PWA rows take the PWA path and return early; every
     * other row becomes an rpk shortcut keyed by package name. Returns with a log, and without a
     * result, on a missing activity, item, package or name.
     */
    public static void addShortcut(Activity activity, AppUsageInfo item) {
        String errorMsg;
        if (activity == null || item == null || TextUtils.isEmpty(item.getPackageName())) {
            errorMsg = "addShortcut: context or item or packageName is null";
            FastLogUtils.eF(TAG, errorMsg);
            return;
        }

        final String rpkName = item.getAppName();
        if (TextUtils.isEmpty(rpkName)) {
            errorMsg = "addShortcut: the RPK name is null";
            FastLogUtils.eF(TAG, errorMsg);
            return;
        }

        // Both conditions are required: a PWA app id with another detail type falls through to the
        // rpk path.
        if (item.getDetailType() == 2 && ProcessUtils.isPwaAppId(item.getPackageName())) {
            PwaAppDbLogic pwaAppDb = new PwaAppDbLogic(activity);
            final PwaShortcutInfo pwaApp = pwaAppDb.queryByPackageName(item.getPackageName());
            if (pwaApp == null || TextUtils.isEmpty(pwaApp.getManifestUrl())) {
                errorMsg = "get pwa manifest failed";
                FastLogUtils.eF(TAG, errorMsg);
                return;
            }

            String fromName = "com.huawei.fastapp_other";
            Intent addPwaIntent = ShortcutUtils.buildPwaIntent(activity, pwaApp, fromName);
            // Existence is checked on the calling thread, but creation runs on the thread pool. An
            // existing shortcut only gets a toast, posted to the main looper because this method
            // also runs on pool threads, for example from createHifolderShortcut.
            final boolean isShortcutExist = ShortcutUtils.isShortcutExist(activity, pwaApp.getManifestUrl(), addPwaIntent);
            if (!isShortcutExist) {
                Runnable addPwaRunnable = new Runnable() {
                    @Override
                    public void run() {
                        ShortcutUtils.addPwaShortcut(activity, pwaApp, fromName);
                    }
                };
                ThreadPoolManager.getInstance().execute(addPwaRunnable);
            } else {
                String appName = item.getAppName();
                String formatStr = activity.getResources().getString(R.string.fastapp_shortcut_exist);
                String toastText = String.format(Locale.ROOT, formatStr, appName);
                new Handler(Looper.getMainLooper()).post(
                        () -> Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show());
            }
            return;
        }

        // The icon is decoded and rounded from the item's processed icon string, with the bundled
        // drawable as the fallback.
        Bitmap rpkIcon = IconBitmapUtils.decodeRoundedIconStyled(activity, item.getIconProcess(), 101);
        if (rpkIcon == null) {
            rpkIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_fastapp_launcher);
        }
        if (rpkIcon == null) {
            errorMsg = "addShortcut: the RPK icon bitmap is null";
            FastLogUtils.eF(TAG, errorMsg);
            return;
        }

        Intent rpkIntent = buildRpkIntentFromItem(activity, item);
        final String rpkPackageName = item.getPackageName();
        createShortcut(activity, rpkPackageName, rpkName, rpkIcon, rpkIntent);
        // Below O the broadcast gives no result, so delayedShortcutCheck judges success 500 ms
        // later from the launcher tables. On O and above the pin request is reported as a success
        // right away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            delayedShortcutCheck(activity, item);
        } else {
            OperationDataReporter.getInstance().reportCreateShortCut(activity, false, "true");
            ShortcutUtils.reportCreateShortcut(activity, item);
        }
    }

    /**
     * Background sweep. It records the check time, then checkPwaShortcuts walks every
     * installed-app row and checkShortcutInfos walks the saved shortcut records; both report and
     * clear entries whose launcher shortcut is gone, and they share one FastAppDBManager.
     */
    public static void checkShortcutsAsync(final Context context) {
        if (context == null) {
            return;
        }
        Runnable shortcutCheckRunnable = () -> {
            saveShortcutCheckTime(context);
            FastAppDBManager appDbManager = new FastAppDBManager(context);
            checkPwaShortcuts(context, appDbManager);
            checkShortcutInfos(context, appDbManager);
        };
        ThreadPoolManager.getInstance().execute(shortcutCheckRunnable);
    }

    /**
     * Add shortcut item.
     *
     * @param activity   the activity
     * @param item       the item
     * @param isNeedTips whether to save the shortcut record first
     */
    public static void addShortcutWithRecord(Activity activity, AppUsageInfo item, boolean isNeedTips) {
        String errorMsg;
        if (activity == null || item == null || TextUtils.isEmpty(item.getPackageName())) {
            errorMsg = "addShortcut: context or item or packageName is null";
            FastLogUtils.eF(TAG, errorMsg);
            return;
        }

        // When isNeedTips is set, the shortcut record is saved before creation, so the sweep in
        // checkShortcutInfos tracks it even if addShortcut later returns early.
        if (isNeedTips) {
            FastAppDbLogic manager = new FastAppDbLogic(activity);
            AppRecord shortcutInfo = new AppRecord(item);
            manager.insertOrUpdateShortcutInfo(shortcutInfo);
            manager.close();
        }

        addShortcut(activity, item);
    }

    /**
     * A FastAppBaseActivity gets its own finishActivity call and any other activity a plain
     * finish; null is ignored.
     */
    static void finishActivity(Activity activity) {
        if (activity != null) {
            if (activity instanceof FastAppBaseActivity) {
                ((FastAppBaseActivity) activity).finishActivity();
            } else {
                activity.finish();
            }
        }
    }

    /**
     * Shows the create shortcut dialog on the UI thread.
     *
     * @param activity    the activity
     * @param appInfo     the appInfo
     * @param loaderInfo  the loaderInfo
     * @param isEnbailTip whether to use the new dialog message
     */
    public static boolean showShortcutDialog(final FastAppBaseActivity activity, final RuntimeAppInfo appInfo, final AppProcessInfo loaderInfo, final boolean isEnbailTip) {
        // Checks the inputs on the calling thread and returns whether the dialog was scheduled.
        // The dialog is built and shown later on the UI thread, so true does not mean it is
        // visible yet.
        if (activity == null || appInfo == null || loaderInfo == null || TextUtils.isEmpty(loaderInfo.getPackageName())) {
            return false;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCreateShortcutDialog(activity, appInfo, loaderInfo, isEnbailTip);
            }
        });
        return true;
    }

    /**
     * Show create shortcut dialog.
     *
     * @param activity the activity
     * @param info     the info
     */
    private static void showCreateShortcutDialog(final FastAppBaseActivity activity, final RuntimeAppInfo info, final AppProcessInfo loaderInfo, final boolean isEnbailTip) {
        // Must run on the UI thread. It wires three listeners that share the activity and app
        // info: AddShortcutClickListener for the add button, SkipShortcutClickListener for the
        // exit button, and ShortcutCancelListener for a cancel. The last two also share the
        // don't-remind checkbox.
        FastLogUtils.d(TAG, "loaderInfo.getUri()" + loaderInfo.getLoadPath() + "loaderInfo.getPackageName()" + loaderInfo.getPackageName());
        final LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_shortcut, null);
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(activity);
        builder.setView(view);
        // The checkbox can be absent from the layout, which is why both listeners check it for
        // null.
        final CheckBox cb = (CheckBox) view.findViewById(R.id.not_remind_checkbox);
        TextView text = (TextView) view.findViewById(R.id.shortcut_tips);
        if (text != null) {
            String showText;
            if (isEnbailTip) {
                showText = activity.getString(R.string.shortcut_create_message_new, info.getName());
            } else {
                showText = activity.getString(R.string.shortcut_create_message, info.getName());
            }
            text.setText(showText);
        }
        builder.setPositiveButton(activity.getString(R.string.shortcut_add), new AddShortcutClickListener(activity, loaderInfo, info));
        builder.setNegativeButton(activity.getString(R.string.shortcut_exit), new SkipShortcutClickListener(cb, activity, info));

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Outside touches are ignored, but back still cancels, which takes the
        // ShortcutCancelListener path.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new ShortcutCancelListener(cb, activity, info));
        dialog.show();
    }

    /**
     * Add shortcut item.
     *
     * @param context    the activity
     * @param loaderInfo the info
     * @param bitmap     the bitmap
     * @param name       the name
     */
    public static void addRpkShortcut(Context context, AppProcessInfo loaderInfo, Bitmap bitmap, String name) {
        // Called by IconFetchCallback with a fetched icon or null. A null icon falls back to the
        // bundled drawable, and the icon is then scaled to a square of the platform app_icon_size.
        if (context == null || loaderInfo == null) {
            return;
        }
        Bitmap rpkIcon = bitmap;
        if (rpkIcon == null) {
            rpkIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_fastapp_launcher);
        }
        final int iconSize = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
        // Example: an app_icon_size of 48 dp on a 3x screen gives getDimension 144.0, so the icon
        // becomes 144 by 144 pixels.
        rpkIcon = Bitmap.createScaledBitmap(rpkIcon, iconSize, iconSize, true);
        if (rpkIcon == null) {
            String errorMsg = "addShortcut: the RPK icon bitmap is null";
            FastLogUtils.e(TAG, errorMsg);
            return;
        }
        // The source prefix is written into the passed AppProcessInfo itself, so each call adds
        // one more "shortcut_dialog|" to the same object.
        loaderInfo.setSource("shortcut_dialog|" + loaderInfo.getSource());
        Intent rpkIntent = buildRpkIntent(context, loaderInfo);
        createShortcut(context, loaderInfo.getPackageName(), name, rpkIcon, rpkIntent);
        // Below O the follow-up check needs an Activity to show its dialog, so a non-activity
        // context gets neither a check nor a report.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (context instanceof Activity){
                delayedLegacyCheck((Activity)context, name, rpkIntent);
            }
        } else {
            OperationDataReporter.getInstance().reportCreateShortCut(context, false, "true");
        }
    }

    /**
     * Add shortcut for a managed app item.
     *
     * @param activity the activity
     * @param item     the managed app item
     * @param bitmap   the bitmap
     */
    public static void addManagedAppShortcut(Activity activity, com.huawei.fastapp.app.management.bean.AppItemInfo item, Bitmap bitmap) {
        // getAppName serves as this shortcut's id and key (see buildManagedAppIntent) and getTitle
        // as its label; both must be non-empty. Icon handling and the follow-up check mirror
        // addRpkShortcut.
        if (activity == null || item == null || TextUtils.isEmpty(item.getAppName())) {
            return;
        }
        final String rpkName = item.getTitle();
        if (TextUtils.isEmpty(rpkName)) {
            String errorMsg = "addShortcut: the RPK name is null";
            FastLogUtils.e(TAG, errorMsg);
            return;
        }
        Bitmap rpkIcon = bitmap;
        if (rpkIcon == null) {
            rpkIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_fastapp_launcher);
        }
        final int iconSize = (int) activity.getResources().getDimension(android.R.dimen.app_icon_size);
        rpkIcon = Bitmap.createScaledBitmap(rpkIcon, iconSize, iconSize, true);
        if (rpkIcon == null) {
            String errorMsg = "addShortcut: the RPK icon bitmap is null";
            FastLogUtils.e(TAG, errorMsg);
            return;
        }
        Intent rpkIntent = buildManagedAppIntent(activity, item);
        createShortcut(activity, item.getAppName(), rpkName, rpkIcon, rpkIntent);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            delayedLegacyCheck(activity, item.getTitle(), rpkIntent);
        } else {
            OperationDataReporter.getInstance().reportCreateShortCut(activity, false, "true");
        }
    }

    /**
     * Sync shortcut show config
     *
     * @param activity    Activity
     * @param pkgName     String
     * @param isNotRemind boolean
     */
    static void disableShortcutRemind(Activity activity, String pkgName, boolean isNotRemind) {
        // Acts only when isNotRemind is true and the package has a database row; it then writes
        // remind value 1 through updateAppInfoList. This method never clears the value.
        if (activity == null || TextUtils.isEmpty(pkgName)) {
            return;
        }
        FastAppDBManager manager = new FastAppDBManager(activity);
        AppUsageInfo info = manager.getInstalledAppInfo(pkgName);
        if (info != null) {
            if (isNotRemind) {
                info.setShortcutRemind(1);
                List<AppUsageInfo> list = new ArrayList<>();
                list.add(info);
                manager.updateAppInfoList(list);
            }
        }
    }

    /**
     * Add shortcut item.
     *
     * @param context    the context
     * @param appInfo    the appInfo
     * @param loaderInfo the loaderInfo
     */
    static void addRpkShortcutWithIcon(Context context, RuntimeAppInfo appInfo, AppProcessInfo loaderInfo) {
        // Builds the icon from the unpacked package file at iconPath + iconName, joined as plain
        // strings, so any separator must already be part of one of them. Returns silently without
        // a name or icon path.
        String errorMsg;

        if (context == null || appInfo == null || loaderInfo == null || TextUtils.isEmpty(loaderInfo.getPackageName())) {
            return;
        }
        final String rpkName = appInfo.getName();
        final String iconName = appInfo.getIcon();
        final String iconPath = appInfo.getPath();
        if (TextUtils.isEmpty(rpkName)) {
            errorMsg = "addShortcut: the RPK name is null";
            FastLogUtils.e(TAG, errorMsg);
            return;
        }
        if (TextUtils.isEmpty(iconName) || TextUtils
                .isEmpty(iconPath)) {
            errorMsg = "addShortcut: the RPK icon path is null";
            FastLogUtils.e(TAG, errorMsg);
            return;
        }

        Bitmap bitmap = null;
        try {
            // A failed decode, including running out of memory, leaves bitmap null for the
            // fallbacks below.
            bitmap = BitmapFactory.decodeFile(new File(iconPath + iconName).getCanonicalPath());
        } catch (IOException e) {
            errorMsg = "addShortcut IOException";
            FastLogUtils.e(TAG, errorMsg);
        } catch (OutOfMemoryError e) {
            errorMsg = "[renderLocalInfo] decodeFile OutOfMemoryError";
            FastLogUtils.e(TAG, errorMsg);
        }
        // For packages that isH5Generated accepts and that have a stored icon, the stored base64
        // icon replaces the decoded file when the file's SHA-256 equals either of the two fixed
        // digests.
        if (ProcessUtils.isH5Generated(loaderInfo.getPackageName())) {
            FastAppDBManager manager = new FastAppDBManager(context);
            AppUsageInfo item = manager.getInstalledAppInfo(loaderInfo.getPackageName());
            if ((item != null) && (!TextUtils.isEmpty(item.getIconPath()))){
                String iconHash = FileUriUtils.computeSha256(new File(iconPath + iconName));
                if (iconHash.equals("3e7decba4386a4223f876d81263acc87fd5b36cd178b4283c00f6d5f9a9b7")
                        || iconHash.equals("6d2c298cb450dba46b8384d778a75873f170c7bf8f9d1d4990721589d93b2")) {
                    bitmap = IconBitmapUtils.base64ToBitmap(item.getIconPath());
                }
            }
        }
        // The chosen bitmap is converted to base64 and decoded back in the rounded style; a null
        // result falls back to the bundled drawable.
        bitmap = IconBitmapUtils.decodeRoundedIconStyled(context, IconBitmapUtils.bitmapToBase64(context, bitmap), 101);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_fastapp_launcher);
        }
        if (bitmap == null) {
            errorMsg = "addShortcut: the RPK icon bitmap is null";
            FastLogUtils.e(TAG, errorMsg);
            return;
        }
        // This method does no reporting and no follow-up check; AddShortcutRunnable calls
        // onShortcutCreated next for both.
        loaderInfo.setSource("shortcut_dialog|" + loaderInfo.getSource());
        Intent rpkIntent = buildRpkIntent(context, loaderInfo);
        createShortcut(context, loaderInfo.getPackageName(), rpkName, bitmap, rpkIntent);
    }

    /**
     * update pwa shortcut
     *
     * @param context Context
     * @param pwaApp  PWAApp
     * @param bitmap  Bitmap
     */
    public static void updatePwaShortcut(Context context, @NonNull PwaShortcutInfo pwaApp, Bitmap bitmap) {
        // Refreshes the label, icon and intent of the shortcut whose id is the manifest URL;
        // ShortcutManager needs N_MR1. The bitmap is recycled on every early return and on a
        // rejected update, but not after a successful update.
        if (TextUtils.isEmpty(pwaApp.getManifestUrl()) || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            recycleBitmap(bitmap);
            return;
        }
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        if (shortcutManager == null) {
            recycleBitmap(bitmap);
            return;
        }

        String source = "pwa_browser";
        Intent intent = buildPwaIntent(context, pwaApp, source);
        if (intent == null) {
            recycleBitmap(bitmap);
            return;
        }

        // The id must be the manifest URL, as addPwaShortcut used it, or the update addresses a
        // different shortcut.
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, pwaApp.getManifestUrl());
        if (bitmap != null) {
            builder.setIcon(Icon.createWithBitmap(bitmap));
        }

        ShortcutInfo shortcutInfo = builder.setShortLabel(pwaApp.getAppName())
                .setIntent(intent)
                .setActivity(new ComponentName(QuickAppManager.getHostPackageName(), RPK_ENTRY_CLASS_NAME))
                .build();

        List<ShortcutInfo> pwaShortcutList = new ArrayList<>();
        pwaShortcutList.add(shortcutInfo);
        try {
            // updateShortcuts only changes shortcuts that already exist with that id, so a PWA
            // that was never added stays unchanged.
            shortcutManager.updateShortcuts(pwaShortcutList);
            FastLogUtils.d(TAG, "updateShortcuts success");
        } catch (IllegalArgumentException | IllegalStateException e) {
            recycleBitmap(bitmap);
        }
    }

    /**
     * Posts to the main looper so that the report, the dialog and finishing the activity happen on
     * the UI thread. On O and above success is reported at once and the activity is finished;
     * below O delayedShortcutCheckV2 decides 500 ms later. A null item only makes
     * reportCreateShortcut log and return.
     */
    static void onShortcutCreated(final FastAppBaseActivity activity, final RuntimeAppInfo info, final AppProcessInfo loaderInfo, final AppUsageInfo item) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    OperationDataReporter.getInstance().reportCreateShortCut(activity, false, "true");
                    ShortcutUtils.reportCreateShortcut(activity, item);
                    ShortcutUtils.finishActivity(activity);
                } else {
                    ShortcutUtils.delayedShortcutCheckV2(activity, info, loaderInfo, item);
                }
            }
        });

    }

    /**
     * Update shortcut label information
     *
     * @param context the context
     * @param pkgName the package name
     * @param label   the new label
     * @param icon    the icon
     */
    public static void updateShortcutLabel(Context context, String pkgName, String label, String icon) {
        // Skips labels that still hold template placeholders, for example "${appName}" or
        // "{{$name}}", so an unresolved name is not shown. A null or empty label passes this
        // check.
        if (!TextUtils.isEmpty(label) && (label.contains("${") || label.contains("{{$"))) {
            return;
        }
        Bitmap bitmap = IconBitmapUtils.decodeRoundedIconStyled(context, icon, 101);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below O the stored shortcut is found in the launcher tables and sent again with the
            // install action and duplicate false, reusing its stored intent. It is sent only when
            // the label differs from the database name or, when there is no row, from the
            // shortcut's stored name.
            Intent intent = findInstalledShortcut(context, pkgName);
            if (intent != null) {
                FastAppDBManager manager = new FastAppDBManager(context);
                AppUsageInfo item = manager.getInstalledAppInfo(pkgName);
                String oldLabel = item != null ? item.getAppName() : intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
                if (!TextUtils.equals(oldLabel, label)) {
                    FastLogUtils.d(TAG, "存在历史图标");
                    Intent addIntent = new Intent(INSTALL_SHORTCUT_ACTION);
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
                    addIntent.putExtra("duplicate", false);

                    if (bitmap != null) {
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                    }
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                    context.sendBroadcast(addIntent);
                }
            } else {
                recycleBitmap(bitmap);
                FastLogUtils.d(TAG, "没有历史图标");
            }
        } else {
            // On O and above the pinned shortcut is updated in place through ShortcutManager.
            updatePinnedShortcut(context, pkgName, label, bitmap);
        }
    }

    /**
     * Acts only on a mismatch: the database says the shortcut exists (value 1), but no launcher
     * entry matches. The flag is then reset to 0, the deletion is reported to both reporters, and
     * the shortcut record is deleted. Example: value 1 and no match leads to one delDesk report,
     * and the next sweep sees 0 and stays quiet.
     */
    private static void checkAndReportBi(Context context, FastAppDBManager manager, AppUsageInfo item, Intent intent) {
        // A null intent, from a row with no load path that is not a PWA, or an empty app name
        // counts as not found.
        boolean isShortcutExist = isShortcutExistWithHistory(context, item.getAppName(), intent, true);
        FastLogUtils.d(TAG, "checkIfReportBI  getPkgName = " + item.getPackageName() + ",getAppShortCut = " + item.getShortcutExist() + ",isShortcutExist = " + isShortcutExist);
        if (item.getShortcutExist() == 1 && !isShortcutExist) {
            manager.updateShortcutExist(item.getPackageName(), 0);
            OperationDataReporter.getInstance().reportDeleteShortCut(context, item.getPackageName(), item.getAppId());
            PpsEventReporterUtils.reportEventData(context, item, "delDesk");
            FastAppDbLogic logic = new FastAppDbLogic(context);
            AppRecord record = new AppRecord();
            record.setPackageName(item.getPackageName());
            logic.deleteShortcutInfo(record);
            logic.close();
        }
    }

    /**
     * Updates only a pinned shortcut whose id equals the package. Its stored intent is reused, so
     * it keeps launching the same app while taking the new label and icon. Any update failure
     * recycles the bitmap.
     */
    private static void updatePinnedShortcut(Context context, String pkgName, String label, Bitmap bitmap) {
        if (TextUtils.isEmpty(pkgName) || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            recycleBitmap(bitmap);
            return;
        }
        ShortcutManager shortCutManager = context.getSystemService(ShortcutManager.class);
        if (shortCutManager == null) {
            recycleBitmap(bitmap);
            return;
        }

        List<ShortcutInfo> shortcuts = shortCutManager.getPinnedShortcuts();
        Intent existIntent = null;
        for (ShortcutInfo shortcutInfo : shortcuts) {
            if (shortcutInfo == null) {
                continue;
            }
            String shortcutId = shortcutInfo.getId();
            if (!pkgName.equals(shortcutId)) {
                continue;
            }

            existIntent = shortcutInfo.getIntent();
            if (existIntent != null) {
                // Ensures the reused intent carries the package under rpk_load_package, the key
                // the rpk launch path reads.
                existIntent.putExtra("rpk_load_package", pkgName);
            }
            break;
        }
        if (existIntent == null) {
            recycleBitmap(bitmap);
            return;
        }
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, pkgName);
        if (bitmap != null) {
            builder.setIcon(Icon.createWithBitmap(bitmap));
        }
        ShortcutInfo shortcutInfo =
                builder.setShortLabel(label).setIntent(existIntent)
                        .setActivity(new ComponentName(QuickAppManager.getHostPackageName(), RPK_ENTRY_CLASS_NAME))
                        .build();

        List<ShortcutInfo> shortcutList = new ArrayList<>();
        shortcutList.add(shortcutInfo);
        try {
            shortCutManager.updateShortcuts(shortcutList);
        } catch (Exception e) {
            recycleBitmap(bitmap);
        }
    }

    /**
     * Rebuilds a launch intent for every installed-app row, not only PWAs. Rows with a load path
     * get an rpk intent from their stored loader fields, and PWA app ids have it replaced by the
     * PWA intent. Each result goes to checkAndReportBi.
     */
    private static void checkPwaShortcuts(Context context, FastAppDBManager manager) {
        List<AppUsageInfo> itemList = manager.getAllAppInfos();
        if (itemList.isEmpty()) {
            return;
        }
        for (AppUsageInfo item : itemList) {
            Intent intent = null;
            final String loadPath = item.getLoadPath();
            if (!TextUtils.isEmpty(loadPath)) {
                AppProcessInfo loaderInfo = new AppProcessInfo(loadPath);
                loaderInfo.setPackageName(item.getPackageName());
                loaderInfo.setAppId(item.getAppId());
                loaderInfo.setLoadHash(item.getLoadPathHash());
                loaderInfo.setLoadPath(item.getLoadPath());
                loaderInfo.setDetailType(item.getDetailType());
                loaderInfo.setShowDetailUrl(item.getShowDetailUrl());
                loaderInfo.setExemptionType(item.getExemptionType());
                intent = buildRpkIntent(context, loaderInfo);
            }
            if (ProcessUtils.isPwaAppId(item.getPackageName())) {
                intent = buildPwaIntentForPackage(context, item.getPackageName());
            }
            checkAndReportBi(context, manager, item, intent);
        }
    }

    private static void checkShortcutInfos(Context context, FastAppDBManager manager) {
        FastAppDbLogic logic = new FastAppDbLogic(context);
        List<AppRecord> shortcutList = logic.queryAllShortcutInfos();
        if (shortcutList != null) {
            Intent intent;
            for (AppRecord record : shortcutList) {
                // Example: record "com.example.game" gives the built key [RpkLoaderActivityEntry
                // class name, "com.example.game", host package] on O and above, which matches a
                // stored shortcut with that shortcut_id whose intent package is the host.
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setClass(context, RpkLoaderActivityEntry.class);
                intent.putExtra("rpk_load_package", record.getPackageName());
                if (ProcessUtils.isPwaAppId(record.getPackageName())) {
                    intent = buildPwaIntentForPackage(context, record.getPackageName());
                }
                boolean isShortcutExist = isShortcutExistWithHistory(context, record.getAppName(), intent, true);
                FastLogUtils.d(TAG, "checkShortcutInfo isShortcutExist = " + isShortcutExist + ",getPackageName = " + record.getPackageName());
                // A record whose app row is gone is still reported, using an AppUsageInfo that
                // holds only the package.
                if (!isShortcutExist) {
                    OperationDataReporter.getInstance().reportDeleteShortCut(context, record.getPackageName(), record.getAppId());
                    AppUsageInfo appInfo = manager.getInstalledAppInfo(record.getPackageName());
                    if (appInfo == null) {
                        appInfo = new AppUsageInfo();
                        appInfo.setPackageName(record.getPackageName());
                    }
                    PpsEventReporterUtils.reportEventData(context, appInfo, "delDesk");
                    logic.deleteShortcutInfo(record);
                }
            }
        }
        // The connection is closed after the loop, also when the query returned null.
        logic.close();
    }

    /**
     * Below-O follow-up for addShortcut. After 500 ms on the main looper it looks for the new
     * shortcut in the launcher tables. A miss reports true_but_failed and shows the no-shortcut
     * dialog, leaving the activity open; a hit reports success and the addDesk event.
     */
    private static void delayedShortcutCheck(final Activity activity, final AppUsageInfo item) {
        if (activity == null || item == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                final String name = item.getAppName();
                Intent rpkShortcutIntent = buildRpkIntentFromItem(activity, item);
                final boolean isSuccess = ShortcutUtils.isShortcutExist(activity, name, rpkShortcutIntent);
                if (!isSuccess) {
                    OperationDataReporter.getInstance().reportCreateShortCut(activity, false, "true_but_failed");
                    showNoShortcutDialog(activity, false);
                } else {
                    OperationDataReporter.getInstance().reportCreateShortCut(activity, false, "true");
                    ShortcutUtils.reportCreateShortcut(activity, item);
                }
            }
        }, 500);
    }

    /**
     * delayed shortcut check
     *
     * @param activity the activity
     * @param item     the installed app item
     */
    private static void delayedShortcutCheckV2(final FastAppBaseActivity activity, final RuntimeAppInfo info, final AppProcessInfo loaderInfo, final AppUsageInfo item) {
        // Variant for the create-shortcut dialog. It rebuilds the intent from loaderInfo, whose
        // source already carries the dialog prefix, and on success also finishes the activity; on
        // a miss the no-shortcut dialog's cancel button finishes it. new Handler() binds to the
        // current looper, the main one here, because onShortcutCreated posts from it.
        if (activity == null || info == null || loaderInfo == null) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final String name = info.getName();
                final boolean isSuccess = ShortcutUtils.isShortcutExist(activity, name, ShortcutUtils.buildRpkIntent(activity, loaderInfo));
                if (isSuccess) {
                    OperationDataReporter.getInstance().reportCreateShortCut(activity, false, "true");
                    ShortcutUtils.reportCreateShortcut(activity, item);
                    ShortcutUtils.finishActivity(activity);
                } else {
                    OperationDataReporter.getInstance().reportCreateShortCut(activity, false, "true_but_failed");
                    showNoShortcutDialog(activity, true);
                }
            }
        }, 500);
    }

    /**
     * Same 500 ms check, used by addRpkShortcut and addManagedAppShortcut, reusing the exact
     * intent that was broadcast. No addDesk event is reported here.
     */
    private static void delayedLegacyCheck(final Activity activity, final String name, final Intent intent) {
        if (activity == null || intent == null || TextUtils.isEmpty(name)) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                final boolean isSuccess = ShortcutUtils.isShortcutExist(activity, name, intent);
                if (!isSuccess) {
                    OperationDataReporter.getInstance().reportCreateShortCut(activity, false, "true_but_failed");
                    showNoShortcutDialog(activity, false);
                } else {
                    OperationDataReporter.getInstance().reportCreateShortCut(activity, false, "true");
                }
            }
        }, 500);
    }

    /**
     * The caller gets no result back; createShortcutWithCallback takes a PendingIntent that the
     * system sends once the pin succeeds.
     */
    public static void createShortcut(Context context, String pkgName, String name, Bitmap bitmap, Intent shortcut) {
        createShortcutWithCallback(context, pkgName, name, bitmap, shortcut, null);
    }

    public static void createShortcutWithCallback(Context context, String pkgName, String name, Bitmap bitmap, Intent shortcut, PendingIntent callbackIntent) {
        // Return silently if something is missing.
        if (context != null && pkgName != null && !TextUtils.isEmpty(name) && bitmap != null && shortcut != null) {
            // On O and above pkgName becomes the shortcut id, which findShortcutIntent,
            // updatePinnedShortcut and deleteInstalledAppShortcut later compare. Below O the id is
            // not used at all.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                if (shortcutManager != null) {
                    ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, pkgName).setShortLabel(name)
                            .setIcon(Icon.createWithBitmap(bitmap)).setIntent(shortcut)
                            .setActivity(new ComponentName(QuickAppManager.getHostPackageName(), RPK_ENTRY_CLASS_NAME))
                            .build();
                    try {
                        String logMessage;
                        if (callbackIntent != null) {
                            boolean callbackResult = shortcutManager.requestPinShortcut(shortcutInfo,
                                    callbackIntent.getIntentSender());
                            // A false result means the launcher cannot pin shortcuts; this is only
                            // logged and never reaches the caller.
                            logMessage = callbackResult ? "The launcher supports createShortcut feature." : "The launcher doesn't support createShortcut feature.";
                            FastLogUtils.eF(TAG, logMessage);
                        } else {
                            boolean callbackResult = shortcutManager.requestPinShortcut(shortcutInfo, null);
                            logMessage = callbackResult ? "The launcher supports createShortcut feature." : "The launcher doesn't support createShortcut feature.";
                            FastLogUtils.eF(TAG, logMessage);
                        }
                    } catch (IllegalStateException | IllegalArgumentException e) {
                        if (callbackIntent != null) {
                            FastLogUtils.eF(TAG, "createShortcut Exception callbackIntent ", e);
                        } else {
                            FastLogUtils.eF(TAG, "createShortcut Exception ", e);
                        }
                    }
                }
            } else {
                Intent addIntent = new Intent(INSTALL_SHORTCUT_ACTION);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
                // duplicate false asks the launcher not to add a second icon for the same intent.
                addIntent.putExtra("duplicate", false);
                // display bitmap
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);

                // display Intent
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
                context.sendBroadcast(addIntent);
            }
        }
    }

    /**
     * Creates a shortcut for a hifolder app.
     *
     * @param context  Context
     * @param item     InstalledAppinfo
     * @param infoType int
     */
    public static void createHifolderShortcut(final Context context, final AppUsageInfo item, int infoType) {
        FastLogUtils.d(TAG, "createShortcutForHifolder");
        // Acts only for hifolder type 4 and only when no matching shortcut exists. The existence
        // check runs on the calling thread, and creation runs on the thread pool through
        // addShortcutWithRecord with record saving on. A non-activity context only logs, since
        // addShortcut needs an Activity.
        if (context == null || item == null || 4 != infoType) {
            return;
        }
        boolean isShortcutExist = isShortcutExist(context, item.getAppName(), buildRpkIntentFromItem(context, item));

        if (!isShortcutExist) {
            final Runnable addHifolderRpkRunnable = new Runnable() {
                @Override
                public void run() {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        OperationDataReporter.getInstance().setAppId(item.getAppId());
                        OperationDataReporter.getInstance().setPackageName(item.getPackageName());
                        ShortcutUtils.addShortcutWithRecord(activity, item, true);
                    } else {
                        FastLogUtils.w(TAG, "not activity");
                    }
                }
            };
            ThreadPoolManager.getInstance().execute(addHifolderRpkRunnable);
        } else {
            FastLogUtils.d(TAG, "shortCut is exist");
        }
    }

    public static void createShortcutForHifolder(Context context, ShareInfoResponse response, AppProcessInfo loaderInfo) {
        FastLogUtils.d(TAG, "createShortcutForHifolder");
        // Skips responses with status 1, loaders whose hifolder type is not 4, and nameless
        // responses. Otherwise, when no shortcut is found, IconFetchTask fetches the icon on the
        // pool and its callback creates the shortcut.
        if (context == null || response == null || response.getStatus() == 1 || loaderInfo == null) {
            return;
        }
        if (4 != loaderInfo.getHifolderType()) {
            return;
        }
        final String rpkName = response.getName();
        if (TextUtils.isEmpty(rpkName)) {
            String errorMsg = "addShortcut: the RPK name is null";
            FastLogUtils.e(TAG, errorMsg);
            return;
        }
        boolean isShortcutExist = ShortcutUtils.isShortcutExist(context, rpkName, ShortcutUtils.buildRpkIntent(context, loaderInfo));

        if (!isShortcutExist) {
            IconFetchTask addHifolderRpkRunnable = new IconFetchTask(response, context, loaderInfo, rpkName);
            ThreadPoolManager.getInstance().execute(addHifolderRpkRunnable);
        } else {
            FastLogUtils.d(TAG, "shortCut is exist");
        }
    }

    /**
     * Deletes the shortcut of an installed app.
     *
     * @param context the context
     * @param item    the item
     */
    public static void deleteInstalledAppShortcut(Context context, AppUsageInfo item) {
        // context and item must be non-null, since both are dereferenced at once. On O and above
        // the first pinned shortcut whose id equals the package is disabled; for the rpk entry
        // activity an id-less entry falls back to its rpk_load_package. Pinned shortcuts cannot be
        // removed by the app, only disabled.
        String appName = item.getAppName();
        FastLogUtils.d(TAG, "deleteInstalledAppShorcut appName=" + appName + ",Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortCutManager = context.getSystemService(ShortcutManager.class);
            if (shortCutManager == null) {
                return;
            }
            List<ShortcutInfo> shortcuts = shortCutManager.getPinnedShortcuts();
            for (ShortcutInfo shortcutInfo : shortcuts) {
                String shortutId = shortcutInfo.getId();
                ComponentName componentName = shortcutInfo.getActivity();
                String className = componentName.getClassName();
                FastLogUtils.d(TAG, "deleteShorcut shortcutId=" + shortutId + ",component=" + className);
                if (className.equals(RPK_ENTRY_CLASS_NAME)) {
                    Intent intent = shortcutInfo.getIntent();
                    if (shortutId == null && intent != null && !CommonUtils.hasParseException(intent)) {
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            shortutId = bundle.getString("rpk_load_package", null);
                        }
                    }
                }

                if (shortutId != null && shortutId.equals(item.getPackageName())) {
                    // Only the first match is disabled; the loop stops there.
                    shortCutManager.disableShortcuts(Arrays.asList(shortcutInfo.getId()));
                    break;
                }
            }

        } else {
            // Below O an uninstall broadcast carries the name and the same intent that
            // buildRpkIntentFromItem gives at creation, mirroring the install broadcast so the
            // same pair identifies the icon.
            FastLogUtils.d(TAG, "deleteInstalledAppShorcut ");
            // Get shortcut info to prepare uninstall shortcut
            Intent addIntent = new Intent(UNINSTALL_SHORTCUT_ACTION);
            // Assemble shortcut
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
            addIntent.putExtra("duplicate", false);
            Intent rpkIntent = buildRpkIntentFromItem(context, item);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, rpkIntent);
            // Broadcast to launcher to remove the shortcut
            context.sendBroadcast(addIntent);
        }
    }
}
