package com.huawei.fastapp.app.card.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.management.bean.ShortcutInfoBean;
import com.huawei.fastapp.app.permission.prefs.FastAppPreferences;
import com.huawei.fastapp.app.storage.database.FastAppDbHelper;
import com.huawei.fastapp.app.util.BitmapUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Get my apps and installed apps information.
 *
 */
public class RecommendAppManager {
    private static final String LOG_TAG = "RecommendAppManager";

    private static final String INSTALLED_APP_TABLE = "installed_app_info";

    private static final String MY_APP_TABLE = "my_app_info";

    private static final String LAST_USE_ORDER = "app_last_use_time DESC";

    /**
     * Deep link that opens a fast app by its package name.
     */
    private static final String DEEP_LINK_FORMAT =
            "hwfastapp://%s?hw_actionbar_lock_customize=default&&hw_actionbar_lock_status=false&&hw_shortcut_policy=none";

    /**
     * Cap on the summed length of icon strings in one result, shared by favorites and installed
     * apps: 200 * 1024 = 204800 characters.
     */
    private static final int MAX_ICON_BYTES = 200 * 1024;

    /**
     * Overwritten by every queryRecommendApps call, so the helpers always read the limit of the
     * latest call.
     */
    private int limit = -1; // negative number means no limit;

    private Context context;

    public RecommendAppManager(Context context) {
        this.context = context;
    }

    /**
     * Query user installed apps and favorite apps.
     *
     * @param isMyAppsNeeded      user's favorite apps
     * @param isInstalledNeeded   user's all installed apps
     * @param limit               querying if the returned data reaches the specified number, ignore other conditions and finish returning
     * @return JSONObject which contains apps's  name icon packagename and deeplink.
     */
    public ArrayList<JSONObject> queryRecommendApps(boolean isMyAppsNeeded, boolean isInstalledNeeded, int limit) {
        this.limit = limit;
        FastAppDbHelper dbHelper = new FastAppDbHelper(context);
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        ArrayList<JSONObject> recommendApps = new ArrayList<>();
        // Stays empty when favorites are not wanted, so the duplicate check for installed apps
        // still has a map and skips nothing.
        Map<String, ShortcutInfoBean> shortcutsMap = new HashMap<>();
        // Icon length used by favorites carries over to installed apps, so both lists share one
        // MAX_ICON_BYTES budget.
        int iconSize = 0;
        if (isMyAppsNeeded) {
            shortcutsMap = loadMyApps(database);
            iconSize = appendSortedMyApps(shortcutsMap, recommendApps);
        }

        // A limit of 0 returns an empty list: the favorites loop stops at once and this check
        // fails, since 0 < 0 is false.
        if (isInstalledNeeded && (this.limit < 0 || recommendApps.size() < this.limit)) {
            appendInstalledApps(database, shortcutsMap, recommendApps, iconSize);
        }

        dbHelper.close();
        return recommendApps;
    }

    /**
     * Load favorite apps.
     *
     * @param database SqlLiteDatabase that contains favorite apps record
     * @return map, key is packageName and value is ShortcutInfoBean
     */
    private Map<String, ShortcutInfoBean> loadMyApps(SQLiteDatabase database) {
        Map<String, ShortcutInfoBean> shortcutsMap = new HashMap<>();
        Cursor cursor = database.query(MY_APP_TABLE, null, null, null, null, null,
                "position ASC", null);
        if (cursor == null) {
            return shortcutsMap;
        }

        int fastAppNameIndex = cursor.getColumnIndex("app_name");
        int fastAppPkgNameIndex = cursor.getColumnIndex("app_package_name");
        int fastAppIcoDataIndex = cursor.getColumnIndex("app_icon_process");
        int fastAppIcoLinkIndex = cursor.getColumnIndex("icon_url");
        int fastAppType = cursor.getColumnIndex("app_detail_type");

        while (cursor.moveToNext()) {
            // Skip hidden entries of detail type 2.
            if (cursor.getInt(fastAppType) == 2
                    && ProcessUtils.isPwaAppId(cursor.getString(fastAppPkgNameIndex))) {
                continue;
            }

            ShortcutInfoBean shortcutInfoBean = new ShortcutInfoBean();

            String packageName = cursor.getString(fastAppPkgNameIndex);
            shortcutInfoBean.setPackageName(packageName);
            shortcutInfoBean.setAppName(cursor.getString(fastAppNameIndex));

            /**
             * If data is in the form of link, it is preferred for use. Otherwise the data will be used.
             */
            String icon = cursor.getString(fastAppIcoLinkIndex);
            // With no icon URL, the stored icon data is decoded, compressed and re-encoded as a
            // PNG data URI.
            if (TextUtils.isEmpty(icon)) {
                Bitmap bitmap = BitmapUtils.decodeBitmap(cursor.getString(fastAppIcoDataIndex));
                Bitmap compressedBmp = BitmapUtils.compressBitmap(context, bitmap);
                icon = "data:image/png;base64," + BitmapUtils.bitmapToBase64(context, compressedBmp);
            }
            shortcutInfoBean.setIconProcess(icon);

            shortcutInfoBean.setDeeplink(
                    String.format(Locale.ROOT, DEEP_LINK_FORMAT, packageName));
            shortcutsMap.put(packageName, shortcutInfoBean);
        }

        cursor.close();
        return shortcutsMap;
    }

    /**
     * Load favorite apps.
     *
     * @param shortcuts Favorite apps map for conducting quick search
     * @param apps      Container where apps are appended
     * @return total length of the icons of the apps added.
     */
    private int appendSortedMyApps(Map<String, ShortcutInfoBean> shortcuts, ArrayList<JSONObject> apps) {
        int size = 0;
        if (shortcuts == null || shortcuts.isEmpty()) {
            return size;
        }

        String sortList = FastAppPreferences.getInstance(context).getString("key_flag_my_app_sort", "[]");
        JSONArray jsonArray = JSON.parseArray(sortList);
        if (jsonArray == null || jsonArray.size() <= 0) {
            return size;
        }

        for (int i = 0; i < jsonArray.size(); ++i) { // add my fastapps as recommended apps
            if (limit >= 0 && apps.size() >= limit) { // stop if limit reached
                break;
            }

            String packageName = jsonArray.getString(i);
            if (shortcuts.containsKey(packageName)) {
                int appIconLength = shortcuts.get(packageName).getIconProcess().length();
                // An icon that does not fit is skipped, but a later, smaller one may still fit.
                // With size 180000, an icon of 30000 (210000) is skipped and one of 20000 (200000)
                // is added.
                if (size + appIconLength <= MAX_ICON_BYTES) {
                    size += appIconLength;
                    apps.add(shortcuts.get(packageName).toJsonObject());
                }
            }
        }
        return size;
    }

    /**
     * Append the installed apps into apps container.
     *
     * @param database  SqlLiteDatabase
     * @param shortcuts Favorite apps map for repeat checking
     * @param apps      Container where installed apps are appended
     * @param size      Total length of the icons already added
     */
    private void appendInstalledApps(SQLiteDatabase database, Map<String, ShortcutInfoBean> shortcuts,
                                     ArrayList<JSONObject> apps, int size) {
        // Most recently used first, so when the limit is reached the latest apps are kept.
        Cursor cursor = database.query(INSTALLED_APP_TABLE, null, null, null, null, null, LAST_USE_ORDER, null);
        if (cursor == null) {
            return;
        }

        int isPluginIndex = cursor.getColumnIndex("is_plugin");
        int typeIndex = cursor.getColumnIndex("app_detail_type");
        int pkgNameIndex = cursor.getColumnIndex("app_package_name");
        int fastAppNameIndex = cursor.getColumnIndex("app_name");

        while (cursor.moveToNext()) {
            if (limit >= 0 && apps.size() >= limit) {
                break;
            }

            String packageName = cursor.getString(pkgNameIndex);
            if (cursor.getInt(isPluginIndex) == 1) { // skip plug-ins
                continue;
            }
            // Skip hidden entries of detail type 2.
            if (cursor.getInt(typeIndex) == 2
                    && ProcessUtils.isPwaAppId(packageName)) {
                continue;
            }
            // Every loaded favorite is skipped here, including ones left out of the result by the
            // sort list or the icon budget.
            if (shortcuts.containsKey(packageName)) { // skip repeat
                continue;
            }

            String fastAppName = cursor.getString(fastAppNameIndex);
            String iconUrl = readIconData(cursor);

            // Continue if either of the following conditions exists.
            // 1. Name is empty
            // 2. Icon string is empty
            if (TextUtils.isEmpty(fastAppName) || TextUtils.isEmpty(iconUrl)) {
                continue;
            }

            // Skip the app if the total length of the icons would exceed the limit
            int iconSize = iconUrl.length() + size;
            if (iconSize > MAX_ICON_BYTES) {
                FastAppLog.error(LOG_TAG, "icon size too large, packageName: " + packageName);
                continue;
            }

            String deepLink = String.format(Locale.ROOT, DEEP_LINK_FORMAT, packageName);

            ShortcutInfoBean shortcutInfo = new ShortcutInfoBean();
            shortcutInfo.setPackageName(packageName);
            shortcutInfo.setAppName(fastAppName);

            shortcutInfo.setIconProcess(iconUrl);
            shortcutInfo.setDeeplink(deepLink);
            apps.add(shortcutInfo.toJsonObject());
            // The budget grows only when an app is actually added.
            size = iconSize;
        }

        cursor.close();
    }

    /**
     * Read icon-related field and return string parsed from SqlLiteDatabase.
     *
     * @param cursor Database cursor
     * @return icon string
     */
    private String readIconData(Cursor cursor) {
        int fastAppIcoLinkIndex = cursor.getColumnIndex("icon_url");
        int fastAppIcoDataIndex = cursor.getColumnIndex("app_icon_process");
        int fastAppIndex = cursor.getColumnIndex("app_icon");
        // Priority: link, then processed icon data, then raw icon data
        String iconStr = cursor.getString(fastAppIcoLinkIndex);
        if (TextUtils.isEmpty(iconStr)) {
            Bitmap bitmap;
            String iconData = cursor.getString(fastAppIcoDataIndex);
            if (TextUtils.isEmpty(iconData)) {
                iconData = cursor.getString(fastAppIndex);
                bitmap = BitmapUtils.loadBitmap(context, iconData);
            } else { // prefer the icon_process field
                bitmap = BitmapUtils.decodeBitmap(iconData);
            }
            Bitmap compressedBmp = BitmapUtils.compressBitmap(context, bitmap);
            String icon = BitmapUtils.bitmapToBase64(context, compressedBmp);
            if (!TextUtils.isEmpty(icon)) {
                iconStr = "data:image/png;base64," + icon;
            }
        }
        return iconStr;
    }
}
