/*
 * Defines reporting event ids and key names, and builds parameter maps for deeplink open, deeplink
 * result and link reports. Each builder returns a new LinkedHashMap, so keys keep the order in
 * which they are put, and null arguments are stored as null values.
 */
package com.huawei.fastapp;

import java.util.LinkedHashMap;

public class ReportConstants {
    public static final String EVENT_OWNER_VIEW_OPEN = "340301";

    public static final String EVENT_OWNER_VIEW_RESULT = "340302";

    public static final String EVENT_DEEPLINK_OPEN = "340201";

    private static final String KEY_OWNER_VIEW = "ownerView";

    private static final String KEY_OWNER_APP = "ownerApp";

    private static final String KEY_DEEPLINK = "deeplink";

    private static final String KEY_RESULT = "result";

    private static final String KEY_LINK_URL = "linkurl";

    private static final String KEY_SERVICE_TYPE = "service_type";

    public static final String KEY_LOG_SOURCE = "logSource";

    public static final String KEY_LOG_ID = "logId";

    /**
     * 生成deeplink参数map
     * @param deeplink deeplink
     * @param appPkgName ownerView
     * @param callApp ownerApp
     * @param serviceType service_type
     * @return map
     */
    public static LinkedHashMap<String, String> buildDeeplinkParams(String deeplink, String appPkgName, String callApp,
                                                                    int serviceType) {
        // Order is deeplink, ownerView, ownerApp, service_type; a serviceType of 3 is stored as
        // "3".
        LinkedHashMap<String, String> reqParams = new LinkedHashMap<>();
        reqParams.put(KEY_DEEPLINK, deeplink);
        reqParams.put(KEY_OWNER_VIEW, appPkgName);
        reqParams.put(KEY_OWNER_APP, callApp);
        reqParams.put(KEY_SERVICE_TYPE, String.valueOf(serviceType));
        return reqParams;
    }

    /**
     * 生成带结果的deeplink参数map
     * @param deeplink deeplink
     * @param appPkgName ownerView
     * @param callApp ownerApp
     * @param serviceType service_type
     * @param result result
     * @return map
     */
    public static LinkedHashMap<String, String> buildResultParams(String deeplink, String appPkgName, String callApp,
                                                                 int serviceType, int result) {
        // Same four entries as buildDeeplinkParams with result appended last, so a result of 0
        // becomes "0".
        LinkedHashMap<String, String> reqParams = new LinkedHashMap<>();
        reqParams.put(KEY_DEEPLINK, deeplink);
        reqParams.put(KEY_OWNER_VIEW, appPkgName);
        reqParams.put(KEY_OWNER_APP, callApp);
        reqParams.put(KEY_SERVICE_TYPE, String.valueOf(serviceType));
        reqParams.put(KEY_RESULT, String.valueOf(result));
        return reqParams;
    }

    /**
     * 生成链接参数map
     * @param linkUrl linkurl
     * @param appPkgName ownerView
     * @param serviceType service_type
     * @return map
     */
    public static LinkedHashMap<String, String> buildLinkParams(String linkUrl, String appPkgName, String serviceType) {
        // Unlike the other builders, serviceType arrives as a String and is stored unchanged, and
        // there is no ownerApp entry.
        LinkedHashMap<String, String> reqParams = new LinkedHashMap<>();
        reqParams.put(KEY_LINK_URL, linkUrl);
        reqParams.put(KEY_OWNER_VIEW, appPkgName);
        reqParams.put(KEY_SERVICE_TYPE, serviceType);
        return reqParams;
    }
}
