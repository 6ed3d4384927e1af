/*
 * Static helpers that turn exposure data into analytics events. Each entry point checks its input
 * and builds a JSON array of "id-position" strings. The app paths hand that array to
 * reportExposure, which sends an app exposure event; reportCardExposure sends a separate card
 * exposure event itself. Both events carry a timestamp, the scene, the serialized list, the user
 * id and the resolved country code.
 */
package com.huawei.fastapp.app.exposure;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.account.AccountHelper;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.app.bi.HiAnalyticsHelper;
import com.huawei.fastapp.app.management.bean.ExposureRecord;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExposureReporter {
    /**
     * Public string constants; SEARCH and QUICK_SEARCH hold the same values as their namesakes in
     * ExposureScene.
     */
    public static final String HISTORY_LIST = "historyList";
    public static final String HISTORY = "history";
    public static final String MY_APPS = "myapps";
    public static final String FIRST_TIME_RECOMMEND = "firsttimeRecommend";
    public static final String SEARCH = "search";
    public static final String QUICK_SEARCH = "quickSearch";
    private static final String TAG = "FastAppExposure";
    /**
     * Event name for app exposures; card exposures use the literal "cardExposure", which equals
     * ExposureScene.CARD_EXPOSURE.
     */
    private static final String APP_EXPOSURE = "appExposure";
    /**
     * Joins an id and its position into one list entry, for example "pkg-3".
     */
    private static final String SEPARATOR = "-";

    /**
     * Map values are counts: each app id found in appIdsList is emitted that many times, suffixed
     * with its index in that list.
     */
    public static void reportMapExposure(Context context, Map<String, Integer> exposureMap, ArrayList<String> appIdsList, String scene) {
        if (context == null) {
            FastAppLog.error(TAG, "assembleToExposureApp return with context is null.");
            return;
        }
        if (exposureMap == null || exposureMap.isEmpty() || CollectionUtils.isEmpty(appIdsList)) {
            FastAppLog.error(TAG, "assembleToExposureApp return with map or list  is empty.");
            return;
        }
        JSONArray appDetailList = new JSONArray();
        int index;
        for (Map.Entry<String, Integer> entry : exposureMap.entrySet()) {
            // indexOf returns the first match. For example, with the map {"a": 2} and the list
            // ["x", "a"], the result is ["a-1", "a-1"].
            index = appIdsList.indexOf(entry.getKey());
            //不在全量列表的应用不可能被暴光
            if (index >= 0) {
                int size = entry.getValue().intValue();
                // A count of zero or less adds nothing for that id.
                for (int i = 0; i < size; i++) {
                    appDetailList.add(entry.getKey() + SEPARATOR + index);
                }
            }
        }
        FastAppLog.debug(TAG, "assembleToExposureApp: appDetailList :" + appDetailList + " scene:" + scene);
        // If no map key was found in the list, the array is empty and reportExposure logs and
        // stops.
        reportExposure(context, appDetailList, scene);
    }

    public static void reportSingleExposure(Context context, String packageName, int index, String scene) {
        if (context == null) {
            FastAppLog.error(TAG, "exposureSingleApp return with context is null.");
            return;
        }
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(scene)) {
            FastAppLog.error(TAG, "exposureSingleApp return with packageName or scene is empty");
            return;
        }
        JSONArray appDetailList = new JSONArray();
        appDetailList.add(packageName + SEPARATOR + index);
        FastAppLog.debug(TAG, "assembleToExposureApp: appDetailList :" + appDetailList + " scene:" + scene);
        reportExposure(context, appDetailList, scene);
    }

    public static void reportExposure(@NonNull Context context, JSONArray appDetailList, String scene) {
        // Shared guard, so every app path sends no event for an empty array.
        if (CollectionUtils.isEmpty(appDetailList)) {
            FastAppLog.error(TAG, "exposureApp return with appDetailList is empty.");
            return;
        }
        // LinkedHashMap keeps the parameters in the order they are put.
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("ts", String.valueOf(System.currentTimeMillis()));
        param.put("scene", scene);
        param.put("appDetailList", appDetailList.toJSONString());
        param.put("userId", AccountHelper.getUserId());
        param.put("countryCode", AgreementUtil.INSTANCE.getResolvedCountry());
        FastAppLog.debug(TAG,"exposureApp:"+param);
        HiAnalyticsHelper.reportEvent(context, APP_EXPOSURE, param);
    }

    /********************************************卡片暴光********************************/

    public static void reportCardExposure(Context context, @NonNull String scene, List<ExposureRecord> exposureList) {
        if (context == null) {
            FastAppLog.error(TAG, "cardExposure return with context is null.");
            return;
        }
        if (CollectionUtils.isEmpty(exposureList)) {
            FastAppLog.error(TAG, "cardExposure return with exposureList is null or empty.");
            return;
        }
        JSONArray cardDetailList = new JSONArray();
        // Entries come from each record's id and slot, so a record's slot, not its list index, is
        // sent as the position.
        for (int i = 0; i < exposureList.size(); i++) {
            ExposureRecord bean = exposureList.get(i);
            cardDetailList.add(bean.getId() + SEPARATOR + bean.getSlotId());
        }
        if (cardDetailList.size() == 0) {
            return;
        }
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("ts", String.valueOf(System.currentTimeMillis()));
        param.put("scene", scene);
        param.put("cardDetailList", cardDetailList.toJSONString());
        param.put("userId", AccountHelper.getUserId());
        param.put("countryCode", AgreementUtil.INSTANCE.getResolvedCountry());
        FastAppLog.debug(TAG,"cardExposure:"+param);
        HiAnalyticsHelper.reportEvent(context, "cardExposure", param);
    }


    /**
     * Builds the same id-slot entries as reportCardExposure but sends them as an app exposure
     * event through reportExposure.
     */
    public static void reportListExposure(Context context, @NonNull String scene, List<ExposureRecord> exposureList) {
        if (context == null) {
            FastAppLog.error(TAG, "assembleToExposureApp return with context is null.");
            return;
        }
        if (CollectionUtils.isEmpty(exposureList)) {
            FastAppLog.error(TAG, "assembleToExposureApp return with exposureList is null or empty.");
            return;
        }
        JSONArray appDetailList = new JSONArray();
        for (int i = 0; i < exposureList.size(); i++) {
            ExposureRecord bean = exposureList.get(i);
            appDetailList.add(bean.getId() + SEPARATOR + bean.getSlotId());
        }
        FastAppLog.debug(TAG, "assembleToExposureApp: appDetailList :" + appDetailList + " scene:" + scene);
        reportExposure(context, appDetailList, scene);
    }
    /**
     * Scene values grouped under one holder class.
     */
    public static final class ExposureScene {
        public static final String CARD_EXPOSURE = "cardExposure";
        public static final String DISCOVER_NEARBY = "discoverNearby";
        public static final String DISCOVER_FOOTPRINT = "discoverFootprint";
        public static final String SEARCH = "search";
        public static final String QUICK_SEARCH = "quickSearch";
    }
}
