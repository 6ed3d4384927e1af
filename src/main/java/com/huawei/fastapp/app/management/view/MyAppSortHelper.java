package com.huawei.fastapp.app.management.view;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.FastUtils;
import com.huawei.fastapp.RpkInfo;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Iterator;

/**
 * 快应用管理平台我的快应用列表排序工具类
 *
 */
public class MyAppSortHelper {
    /**
     * A negative index, null array or null app returns null. An index at or past the end appends.
     */
    private static JSONArray insertAppAt(int index, JSONArray appArray, RpkInfo removed) {
        if (index < 0 || appArray == null || removed == null) {
            return null;
        } else {
            if (index >= appArray.size()) {
                appArray.add(removed.getAppId());
            } else {
                appArray.add(index, removed.getAppId());
            }
            return appArray;
        }
    }

    /**
     * traverse the array and remove the duplicate app except the inserted index
     * 
     * @param jsonArray  array
     * @param appInfo    app
     * @param insertedPosition index of the inserted app
     */
    private static void removeDuplicateApp(JSONArray jsonArray, RpkInfo appInfo, int insertedPosition) {
        // Only String entries are compared. The position counts every visited element, including
        // removed ones, so it stays the index from before removal.
        if (jsonArray == null || appInfo == null || appInfo.getAppId() == null) {
            return;
        }
        Iterator<Object> it = jsonArray.iterator();
        int position = 0;
        while (it.hasNext()) {
            Object object = it.next();
            // traverse the array and remove the duplicate app except the inserted index
            if (object instanceof String && ((String) object).equals(appInfo.getAppId())) {
                if (insertedPosition != position) {
                    it.remove();
                }
            }
            position++;
        }
    }

    /**
     * setMyAppForSort
     * 在index处插入应用并去掉其在列表中的其他位置
     * @param context Context
     * @param appInfo RpkInfo
     * @param index int
     * @param tag String
     */
    public static void saveMyAppSort(Context context, RpkInfo appInfo, int index, String tag) {
        FastAppPreferences fastAppPreferences = FastAppPreferences.getInstance(context);
        String initString = "[]";
        JSONArray array = JSON.parseArray(fastAppPreferences.getString("key_flag_my_app_sort", initString));
        // When the stored list is empty, nothing is written, so the first entry must come from
        // saveMyFirstAppSort.
        if (FastUtils.isEmpty(array)) {
            return;
        }
        if (appInfo != null) {
            array.remove(appInfo.getAppId());
        }
        // The insert comes before duplicate removal so the entry at `index` is the one kept.
        array = insertAppAt(index, array, appInfo);
        // remove duplicated apps from the array
        removeDuplicateApp(array, appInfo, index);
        String writeString = (array != null) ? array.toString() : initString;
        FastLogUtils.d(tag, "setMyAppForSort : array = " + array);
        FastAppPreferences.getInstance(context).putString2("key_flag_my_app_sort", writeString);
    }

    /**
     * setMyFirstAppForSort
     * @param context Context
     * @param appInfo RpkInfo
     * @param tag String
     */
    public static void saveMyFirstAppSort(Context context, RpkInfo appInfo, String tag) {
        FastAppPreferences fastAppPreferences = FastAppPreferences.getInstance(context);
        String initString = "[]";
        JSONArray array = JSON.parseArray(fastAppPreferences.getString("key_flag_my_app_sort", initString));
        // This appends at the end and does not remove existing copies of the id.
        array.add(appInfo.getAppId());
        String writeString = array.toString();
        FastLogUtils.d(tag, "setMyFirstAppForSort : array = " + array);
        FastAppPreferences.getInstance(context).putString2("key_flag_my_app_sort", writeString);
    }
}
