/*
 * Builds a list of app entries as JSON objects from two tables of the local app database; each
 * entry carries a package name, a display name, icon data and a deep link. loadRecommendApps can
 * first read the user's saved apps into a map keyed by package name and add them in the order
 * stored in preferences. It can then append installed apps, most recently used first, skipping any
 * package already in that map. Both phases share one running total of icon string length, capped
 * at MAX_ICON_SIZE, and the maxCount field caps the list size.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.management.bean.AppShortcutInfo;
import com.huawei.fastapp.app.storage.database.DatabaseHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RecommendAppLoader {
    private static final String TAG = "RecommendAppManager";
    private static final String INSTALLED_APP_TABLE = "installed_app_info";
    private static final String MY_APP_TABLE = "my_app_info";
    private static final String ORDER_BY_LAST_USE = "app_last_use_time DESC";
    private static final String APP_URL_FORMAT =
            "hwfastapp://%s?hw_actionbar_lock_customize=default&&"
                    + "hw_actionbar_lock_status=false&&hw_shortcut_policy=none";
    /**
     * Budget in characters for the summed icon string lengths of the whole result (200 * 1024 =
     * 204800).
     */
    private static final int MAX_ICON_SIZE = 200 * 1024;

    private Context context;
    /**
     * Overwritten at the start of each loadRecommendApps call and read by both phases; a negative
     * value means no limit.
     */
    private int maxCount = -1;

    public RecommendAppLoader(Context context) {
        this.context = context;
    }

    /**
     * Uses icon_url when it is present; otherwise builds a PNG data URI from app_icon_process
     * (base64) or, when that is empty too, from app_icon, rounded with a border.
     */
    private String getIconData(Cursor cursor) {
        int index3 = cursor.getColumnIndex("icon_url");
        int index5 = cursor.getColumnIndex("app_icon_process");
        String iconData = cursor.getString(index3);
        if (TextUtils.isEmpty(iconData)) {
            String iconProcess = cursor.getString(index5);
            Bitmap bitmap;
            if (TextUtils.isEmpty(iconProcess)) {
                int index4 = cursor.getColumnIndex("app_icon");
                String icon = cursor.getString(index4);
                bitmap = IconBitmapUtils.decodeRoundedIcon(context, icon);
            } else {
                bitmap = IconBitmapUtils.base64ToBitmap(iconProcess);
            }
            bitmap = IconBitmapUtils.roundWithBorder(context, bitmap);
            String base64 = IconBitmapUtils.bitmapToBase64(context, bitmap);
            // An empty encoding leaves the original empty or null icon_url, which addUsageRecords
            // treats as having no icon and drops.
            if (!TextUtils.isEmpty(base64)) {
                iconData = "data:image/png;base64," + base64;
            }
        }
        return iconData;
    }

    /**
     * Maps every saved app by package name, so a duplicate package keeps its later row and the
     * position order is lost in the HashMap; output order comes from addSortedMyApps. On any
     * exception it logs and returns the rows mapped so far, and the cursor is closed either way.
     */
    private Map<String, AppShortcutInfo> queryMyApps(SQLiteDatabase db) {
        Map<String, AppShortcutInfo> myApps = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = db.query(
                    MY_APP_TABLE,
                    null,
                    null,
                    null,
                    null,
                    null,
                    "position ASC",
                    null
            );

            if (cursor != null) {
                int index0 = cursor.getColumnIndex("app_name");
                int index1 = cursor.getColumnIndex("app_package_name");
                int index5 = cursor.getColumnIndex("app_icon_process");
                int index3 = cursor.getColumnIndex("icon_url");
                int detailType = cursor.getColumnIndex("app_detail_type");

                List<String> hiddenApps = FastAppWhitelistImpl.getNoRecordRpks(context);

                while (cursor.moveToNext()) {
                    // Detail-type 2 rows are dropped only when their package is a PWA app id.
                    if (cursor.getInt(detailType) == 2) {
                        String packageName = cursor.getString(index1);
                        if (ProcessUtils.isPwaAppId(packageName)) {
                            continue;
                        }
                    }

                    AppShortcutInfo appShortcutInfo = new AppShortcutInfo();
                    String packageName = cursor.getString(index1);
                    if (FastAppWhitelistImpl.matchesAnyPattern(packageName, hiddenApps)) {
                        continue;
                    }
                    appShortcutInfo.setPackageName(packageName);
                    appShortcutInfo.setAppName(cursor.getString(index0));
                    String icon = cursor.getString(index3);
                    if (TextUtils.isEmpty(icon)) {
                        // Unlike getIconData there is no app_icon fallback here, and the data URI
                        // prefix is always put before the encoded result.
                        Bitmap bitmap = IconBitmapUtils.base64ToBitmap(cursor.getString(index5));
                        bitmap = IconBitmapUtils.roundWithBorder(context, bitmap);
                        icon = "data:image/png;base64," + IconBitmapUtils.bitmapToBase64(context, bitmap);
                    }
                    appShortcutInfo.setIconProcess(icon);
                    appShortcutInfo.setDeeplink(String.format(
                            Locale.ROOT,
                            APP_URL_FORMAT,
                            packageName
                    ));
                    myApps.put(packageName, appShortcutInfo);
                }
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getMyAppsList Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return myApps;
    }

    /**
     * The size argument is the icon length already used by saved apps, so both phases draw on the
     * same MAX_ICON_SIZE budget. Failures are logged and leave the rows already appended in place.
     */
    private void addUsageRecords(SQLiteDatabase db,
            Map<String, AppShortcutInfo> appShortcutInfoMap, ArrayList<JSONObject> appInfoList,
            int size) {
        int totalLength = size;
        Cursor cursor = null;
        try {
            cursor = db.query(
                    INSTALLED_APP_TABLE,
                    null,
                    null,
                    null,
                    null,
                    null,
                    ORDER_BY_LAST_USE,
                    null
            );

            if (cursor != null) {
                int index0 = cursor.getColumnIndex("app_package_name");
                int isPlugin = cursor.getColumnIndex("is_plugin");
                int detailType = cursor.getColumnIndex("app_detail_type");
                int index3 = cursor.getColumnIndex("app_name");

                List<String> hiddenApps = FastAppWhitelistImpl.getNoRecordRpks(context);

                // The count is checked again before each row; with maxCount 5 and 3 saved apps
                // already listed, at most 2 rows are appended.
                while (cursor.moveToNext() && (maxCount < 0 || appInfoList.size() < maxCount)) {
                    String packageName = cursor.getString(index0);
                    // Rows with is_plugin equal to 1 are never listed.
                    if (cursor.getInt(isPlugin) != 1) {
                        if (cursor.getInt(detailType) == 2) {
                            String packageNameForCheck = cursor.getString(index0);
                            if (ProcessUtils.isPwaAppId(packageNameForCheck)) {
                                continue;
                            }
                        }

                        if (FastAppWhitelistImpl.matchesAnyPattern(packageName, hiddenApps)) {
                            continue;
                        }

                        // Skips every package in the saved-app map, including saved apps that
                        // addSortedMyApps left out, so saved apps are not listed again from this
                        // table.
                        if (appShortcutInfoMap.containsKey(packageName)) {
                            continue;
                        }

                        String appName = cursor.getString(index3);
                        String iconData = getIconData(cursor);
                        if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(iconData)) {
                            // An icon that would overrun the budget is skipped rather than ending
                            // the loop, so smaller icons later on can still fit: with 204000 used,
                            // a 900-character icon is skipped but a 700-character one is added.
                            if (iconData.length() + totalLength > MAX_ICON_SIZE) {
                                FastLogUtils.e(TAG, "icon size too large, packageName: "
                                        + packageName);
                                continue;
                            }
                            String deepLink = String.format(
                                    Locale.ROOT,
                                    APP_URL_FORMAT,
                                    packageName
                            );
                            totalLength += iconData.length();
                            AppShortcutInfo appShortcutInfo = new AppShortcutInfo();
                            appShortcutInfo.setPackageName(packageName);
                            appShortcutInfo.setAppName(appName);
                            appShortcutInfo.setIconProcess(iconData);
                            appShortcutInfo.setDeeplink(deepLink);
                            appInfoList.add(appShortcutInfo.toJson());
                        }
                    }
                }
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getUsageRecord Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds saved apps in the order of the package list stored under key_flag_my_app_sort (default
     * "[]") and returns the icon length used. Listed names missing from the map are ignored, and
     * saved apps absent from the list are never added.
     */
    private int addSortedMyApps(Map<String, AppShortcutInfo> appShortcutInfoMap,
            ArrayList<JSONObject> appInfoList) {
        int totalLength = 0;
        if (appShortcutInfoMap != null && !appShortcutInfoMap.isEmpty()) {
            String jsonString = FastAppPreferences.getInstance(context)
                    .getString("key_flag_my_app_sort", "[]");
            JSONArray jsonArray = JSON.parseArray(jsonString);
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size() && (maxCount < 0 || appInfoList.size() < maxCount); i++) {
                    String sortApp = jsonArray.getString(i);
                    if (appShortcutInfoMap.containsKey(sortApp)) {
                        int len = appShortcutInfoMap.get(sortApp).getIconProcess().length();
                        // Same skip-and-continue rule as the usage phase: an oversized icon is
                        // passed over and later entries are still tried.
                        if (totalLength + len > MAX_ICON_SIZE) {
                            continue;
                        }
                        totalLength += len;
                        appInfoList.add(appShortcutInfoMap.get(sortApp).toJson());
                    }
                }
            }
        }
        return totalLength;
    }

    /**
     * A maxTotalCount below 0 means no limit; 0 gives an empty list, because both add loops check
     * the count before adding, though the saved-app query still runs.
     */
    public ArrayList<JSONObject> loadRecommendApps(boolean includeMyApps, boolean includeUsage,
            int maxTotalCount) {
        maxCount = maxTotalCount;
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        ArrayList<JSONObject> appInfoList = new ArrayList<>();
        // Starts empty, so with includeMyApps false the usage phase treats no package as a saved
        // app.
        Map<String, AppShortcutInfo> appShortcutInfoMap = new HashMap<>();
        int totalLength = 0;
        if (includeMyApps) {
            appShortcutInfoMap = queryMyApps(db);
            totalLength = addSortedMyApps(appShortcutInfoMap, appInfoList);
        }

        if (includeUsage && (maxCount < 0 || appInfoList.size() < maxCount)) {
            addUsageRecords(db, appShortcutInfoMap, appInfoList, totalLength);
        }

        return appInfoList;
    }
}
