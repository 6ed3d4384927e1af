/*
 * Reports which apps or cards were shown to the user as analytics events. Each public entry point
 * turns its input into a JSONArray of strings of the form id-order; for example, an id with order
 * 1 becomes id-1. The app methods end in exposeAppDetails, which sends the appExposure event,
 * while exposeCards sends the cardExposure event itself. Both events carry the same fields:
 * timestamp, scene, the JSON list, user id and country code. They go to HiAnalyticsReporter
 * together with a BI config from BiHelper.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.app.bi.BiHelper;
import com.huawei.fastapp.app.bi.HiAnalyticsReporter;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 元服务曝光上报
 *
 */
public class FastAppExposureReporter {

    private static final String TAG = "FastAppExposure";

    /**
     * Event name for app exposures; card exposures use ExposureScene.CARD_EXPOSURE instead.
     */
    private static final String EVENT_APP_EXPOSURE = "appExposure";

    /**
     * Joins the id and the position inside each list item.
     */
    private static final String SEPARATOR = "-";

    /**
     * 我的应用页面
     */
    public static final String SCENE_MY_APPS = "myapps";

    /**
     * 首次推荐
     */
    public static final String SCENE_FIRST_TIME_RECOMMEND = "firsttimeRecommend";

    /**
     * 搜索
     */
    public static final String SCENE_SEARCH = "search";

    /**
     * 快应用搜索
     */
    public static final String SCENE_QUICK_SEARCH = "quickSearch";

    /**
     *最近使用
     */
    public static final String SCENE_HISTORY = "history";

    /**
     * 最近访问
     */
    public static final String SCENE_HISTORY_LIST = "historyList";

    /**
     * Exposure scene enum.
     */
    public static final class ExposureScene {
        /**
         * exposure from  search result.
         */
        public static final String SEARCH = "search";
        /**
         *  discover exposure.
         */
        public static final String DISCOVER_NEARBY = "discoverNearby";
        /**
         *  discover_footprint fastapp detail exposure.
         */
        public static final String DISCOVER_FOOTPRINT = "discoverFootprint";
        /**
         *  search_fastapp gird item exposure.
         */
        public static final String QUICK_SEARCH = "quickSearch";
        /**
         *  Card exposure in event.
         */
        public static final String CARD_EXPOSURE = "cardExposure";
    }

    /**
     * new exposure with ExposureEvent.
     *
     * @param scene        scene
     * @param exposureList exposureList
     * @param context      context
     */
    public static void exposeApps(Context context, @NonNull String scene, List<ExposureEvent> exposureList) {
        // A null context ends the call with an error log, and nothing is reported.
        if (context == null) {
            FastLogUtils.e(TAG, "assembleToExposureApp return with context is null.");
            return;
        }

        // A null or empty list is rejected here, so this path never hands an empty array to
        // exposeAppDetails.
        if (ListUtils.isEmpty(exposureList)) {
            FastLogUtils.e(TAG, "assembleToExposureApp return with exposureList is null or empty.");
            return;
        }

        // 拼装格式 app-1
        JSONArray appDetailList = new JSONArray();
        // The list index is not used. Each item takes its position from the event's getOrder,
        // while the array keeps the order of the input list.
        for (int i = 0; i < exposureList.size(); i++) {
            ExposureEvent tempApp = exposureList.get(i);
            appDetailList.add(tempApp.getId() + SEPARATOR + tempApp.getOrder());
        }

        FastLogUtils.d(TAG, "assembleToExposureApp: appDetailList :" + appDetailList + " scene:" + scene);

        exposeAppDetails(context, appDetailList, scene);
    }

    /**
     * exposure app.
     *
     * @param context      context
     * @param appExposures key:appKey;value:exposureCount
     * @param orderApps    apps order
     * @param scene        scene
     */
    public static void exposeAppsFromMap(Context context, Map<String, Integer> appExposures,
                                         ArrayList<String> orderApps, String scene) {
        if (context == null) {
            FastLogUtils.e(TAG, "assembleToExposureApp return with context is null.");
            return;
        }

        // All inputs must be present: the counts, and the ordering list that supplies each app's
        // position.
        if (appExposures == null || appExposures.isEmpty() || ListUtils.isEmpty(orderApps)) {
            FastLogUtils.e(TAG, "assembleToExposureApp return with map or list  is empty.");
            return;
        }

        JSONArray appDetailList = new JSONArray();
        for (Map.Entry<String, Integer> entry : appExposures.entrySet()) {
            // The position is the app's first index in orderApps, and apps missing from it are
            // skipped. For example, orderApps [a, b] with counts {b: 2, c: 1} gives b-1 twice and
            // nothing for c.
            int order = orderApps.indexOf(entry.getKey());
            if (order >= 0) {
                // Each exposure counts once, so an app seen twice appears twice; a count of 0 or
                // less adds nothing.
                for (int i = 0; i < entry.getValue(); i++) {
                    appDetailList.add(entry.getKey() + SEPARATOR + order);
                }
            }
        }

        FastLogUtils.d(TAG, "assembleToExposureApp: appDetailList :" + appDetailList + " scene:" + scene);
        // If no key was found in orderApps, the array is empty and exposeAppDetails stops with an
        // error log.
        exposeAppDetails(context, appDetailList, scene);

    }

    /**
     * new exposure with ExposureEvent.
     *
     * @param scene        scene
     * @param exposureList exposureList
     * @param context      context
     */
    public static void exposeCards(Context context, @NonNull String scene, List<ExposureEvent> exposureList) {
        // Same null check as exposeApps, but this path sends the card event directly instead of
        // going through exposeAppDetails.
        if (context == null) {
            FastLogUtils.e(TAG, "cardExposure return with context is null.");
            return;
        }

        if (ListUtils.isEmpty(exposureList)) {
            FastLogUtils.e(TAG, "cardExposure return with exposureList is null or empty.");
            return;
        }

        // 拼装格式 app-1
        JSONArray cardDetailList = new JSONArray();
        // Card ids and orders use the same id-order format as apps.
        for (int i = 0; i < exposureList.size(); i++) {
            ExposureEvent tempApp = exposureList.get(i);
            cardDetailList.add(tempApp.getId() + SEPARATOR + tempApp.getOrder());
        }

        if (cardDetailList.size() == 0) {
            return;
        }

        // LinkedHashMap keeps insertion order, so the parameters reach the reporter in the order
        // they are added. The list goes under cardDetailList instead of appDetailList.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Timestamp in milliseconds since the epoch, as a decimal string.
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        params.put("scene", scene);
        params.put("cardDetailList", cardDetailList.toJSONString());
        params.put("userId", BiHelper.createBiConfig().getUserId());
        params.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        HiAnalyticsReporter.reportEventWithUserExp(context, BiHelper.createBiConfig(), ExposureScene.CARD_EXPOSURE,
                params);

        FastLogUtils.d(TAG, "cardExposure:" + params);
    }

    /**
     * do exposure.
     *
     * @param scene         scene key
     * @param context       context
     * @param appDetailList app detail
     */
    public static void exposeAppDetails(@NonNull Context context, JSONArray appDetailList, String scene) {

        // Shared end point of the app methods. An empty array is logged and dropped, so no event
        // without items is sent.
        if (ListUtils.isEmpty(appDetailList)) {
            FastLogUtils.e(TAG, "exposureApp return with appDetailList is empty.");
            return;
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        params.put("scene", scene);
        // toJSONString turns the list into one string, for example ["x-0"] for a single item x at
        // position 0.
        params.put("appDetailList", appDetailList.toJSONString());
        params.put("userId", BiHelper.createBiConfig().getUserId());
        params.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        // The event name is fixed to appExposure; the scene travels only as a parameter.
        HiAnalyticsReporter.reportEventWithUserExp(context, BiHelper.createBiConfig(), EVENT_APP_EXPOSURE, params);

        FastLogUtils.d(TAG, "exposureApp:" + params);
    }

    /**
     * 单个应用曝光埋点。
     *
     * @param context     context
     * @param packageName 包名
     * @param order       曝光应用的位置
     * @param scene       上报场景
     */
    public static void exposeSingleApp(Context context, String packageName, int order, String scene) {
        if (context == null) {
            FastLogUtils.e(TAG, "exposureSingleApp return with context is null.");
            return;
        }

        // Both the package name and the scene must be non-empty. exposeApps, by contrast, does not
        // check the scene.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(scene)) {
            FastLogUtils.e(TAG, "exposureSingleApp return with packageName or scene is empty");
            return;
        }

        JSONArray appDetailList = new JSONArray();
        // Builds a one-item list; for example, a package p with order 0 becomes p-0.
        appDetailList.add(packageName + SEPARATOR + order);

        FastLogUtils.d(TAG, "assembleToExposureApp: appDetailList :" + appDetailList + " scene:" + scene);
        exposeAppDetails(context, appDetailList, scene);
    }
}
