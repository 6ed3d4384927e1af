package com.huawei.fastapp;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Manager for my app data sort array
 *
 */
public class MyAppSortHelper {
    private static final String TAG = "MyAppSortManagement";

    /**
     * Drops saved names whose app is no longer in info and keeps the saved order. For example,
     * saved [a,b,c] with info [c,a] gives [a,c]. sortArray itself is changed and returned.
     */
    private static JSONArray retainExistingSort(List<RpkInfo> info, JSONArray sortArray) {
        JSONArray infoPageNames = new JSONArray();
        for (RpkInfo rpkInfo : info) {
            infoPageNames.add(rpkInfo.getPackageName());
        }
        sortArray.retainAll(infoPageNames);
        return sortArray;
    }

    /**
     * Get my app data with sort
     * @param info app data from service
     * @param context Context
     * @return app data in saved order
     */
    public static List<RpkInfo> getSortedMyAppData(List<RpkInfo> info, Context context) {
        FastLogUtils.d(TAG, "getMyAppDataWithSort");
        // The saved order is a JSON array of package names; "[]" is used when nothing is stored.
        JSONArray sortArray = JSON.parseArray(
                FastAppPreferences.getInstance(context).getString("key_flag_my_app_sort", "[]"));
        // New apps are put at the front (addToLast false). The result is saved before ordering so
        // the next call starts from it.
        JSONArray sortBackup = buildSortArray(info, sortArray, false);
        // A separate copy parsed from the saved text is used for ordering.
        JSONArray tempSort = JSON.parseArray(sortBackup.toString());
        FastAppPreferences.getInstance(context).putString2("key_flag_my_app_sort",
                sortBackup.toString());
        if (FastAppPreferences.getInstance(context).getInt("key_flag_my_data", 0) == 0
                && tempSort == null) {
            // first enter, add all data with existing order
            FastLogUtils.d(TAG, "first enter, add all data");
        } else {
            // change data order to saved order
            info = orderByArray(info, tempSort);
        }
        return info;
    }

    /**
     * Add new item to first position
     * @param info app data from service
     * @param existingSort all Item in existing
     * @return new sort JSONArray
     */
    private static JSONArray prependNewApps(List<RpkInfo> info, JSONArray existingSort) {
        // Snapshot of the saved order, taken before existingSort gains names below.
        List<String> originList = JSON.parseArray(existingSort.toJSONString(), String.class);
        // add new app to first position
        LinkedList<String> existingList = new LinkedList<>(originList);
        for (RpkInfo r : info) {
            // existingSort grows as names are added, so a package listed twice in info is added
            // once.
            if (!existingSort.contains(r.getPackageName())) {
                existingSort.add(r.getPackageName());
                // Each new app goes to the front, so new apps end up in reverse info order: saved
                // [a] with info [a,b,c] gives [c,b,a].
                existingList.addFirst(r.getPackageName());
            }
        }
        return JSON.parseArray(JSON.toJSONString(new ArrayList<>(existingList)));
    }

    /**
     * Add new item to last position
     * @param info app data from service
     * @param existingSort all Item in existing
     * @return new sort JSONArray
     */
    private static JSONArray appendNewApps(List<RpkInfo> info, JSONArray existingSort) {
        // add new app to last position
        for (RpkInfo r : info) {
            // Saved [a] with info [a,b,c] gives [a,b,c]; existingSort is changed and returned.
            if (!existingSort.contains(r.getPackageName())) {
                existingSort.add(r.getPackageName());
            }
        }
        return existingSort;
    }

    /**
     * Returns apps in orderInfo order. Apps missing from orderInfo are dropped, and null input
     * gives an empty list. Cost is orderInfo size times data size.
     */
    private static List<RpkInfo> orderByArray(List<RpkInfo> data, JSONArray orderInfo) {
        List<RpkInfo> backup = new ArrayList<>();
        if (data == null || orderInfo == null) {
            return backup;
        }
        for (int i = 0; i < orderInfo.size(); i++) {
            for (int j = 0; j < data.size(); j++) {
                if (orderInfo.get(i).equals(data.get(j).getPackageName())) {
                    backup.add(data.get(j));
                }
            }
        }
        return backup;
    }

    /**
     * Keeps the first occurrence of each name, in order: [a,b,a] gives [a,b]. Null in gives null
     * out.
     */
    private static JSONArray removeDuplicates(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        HashSet<String> existing = new HashSet<>();
        JSONArray result = new JSONArray();
        for (int index = 0; index < jsonArray.size(); index++) {
            if (!existing.contains(jsonArray.getString(index))) {
                existing.add(jsonArray.getString(index));
                result.add(jsonArray.getString(index));
            }
        }
        return result;
    }

    /**
     * Reconciles the saved order with the current apps. A null saved order gives an empty array.
     * An empty app list clears existingSort and returns empty.
     */
    public static JSONArray buildSortArray(List<RpkInfo> info, JSONArray existingSort, boolean addToLast) {
        // no saved sort array yet
        if (existingSort == null) {
            return new JSONArray();
        }
        // no app data: clear the saved sort array
        JSONArray sortArray = new JSONArray();
        if (FastUtils.isListEmpty(info)) {
            if (!FastUtils.isListEmpty(existingSort)) {
                existingSort.clear();
            }
        } else {
            // When there are more apps than saved names, new names are added; otherwise stale
            // names are removed first and then new names are added.
            if (info.size() > existingSort.size()) {
                // recount sort array when existingSort is out of sync
                sortArray = addToLast ? appendNewApps(info, existingSort) : prependNewApps(info, existingSort);
            } else {
                // retain sort array
                sortArray = retainExistingSort(info, existingSort);
                sortArray = addToLast ? appendNewApps(info, sortArray) : prependNewApps(info, sortArray);
            }
        }
        // remove duplicates data
        return removeDuplicates(sortArray);
    }

    /**
     * Update fast app sort of previously installed apps, once
     */
    public static void updateOldMyAppSort(@NotNull Context context) {
        // The flag is written only inside the query callback, so every call queries again until a
        // callback has run.
        boolean updated = FastAppPreferences.getInstance(context).getBoolean(
                "update_old_my_app_sort", false);
        if (!updated) {
            AppManager.getInstance().queryApps(context, new IndexedCallback<List<RpkInfo>>() {
                @Override
                public void onEvent(int indexId, String code, List<RpkInfo> list) {
                    FastLogUtils.iF(TAG, "updateMyAppSort onLoadSucceed");
                    List<RpkInfo> apps = new ArrayList<>();
                    if (!FastUtils.isListEmpty(list)) {
                        for (RpkInfo r : list) {
                            // Only apps with a valid rpk path take part in the sort.
                            if (AppInfoUtils.isValidString(r.getRpkPath())) {
                                apps.add(r);
                            }
                        }
                    }
                    JSONArray existingSort = JSON.parseArray(FastAppPreferences.getInstance(context).getString(
                            "key_flag_my_app_sort", "[]"));
                    // Older apps are appended (addToLast true), so the order the user already has
                    // stays first.
                    JSONArray sortBackup = buildSortArray(apps, existingSort, true);
                    FastAppPreferences.getInstance(context).putString2("key_flag_my_app_sort",
                            sortBackup.toString());
                    FastAppPreferences.getInstance(context).putBoolean2(
                            "update_old_my_app_sort", true);
                    FastLogUtils.iF(TAG, "updateMyAppSort success");
                }
            });
        }
    }
}
