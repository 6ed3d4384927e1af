package com.huawei.fastapp.commons.bi;

import android.content.Context;

import com.huawei.fastapp.AppEntry;
import com.taobao.weex.bridge.JSCallback;

import java.util.LinkedHashMap;

/**
 * 调用方接口
 *
 * Callers reach each report under one of two names (the app's callers and the implementation,
 * BiNormAdapter, named them differently); the default methods are the second names of the
 * abstract ones.
 */
public interface BiReporter {

    default void reportAppClick(Context context, String packageName, boolean hasIcon, int position) {
        reportPageShow(context, packageName, hasIcon, position);
    }

    void init();

    default void reportFrescoInitFailure(Context context, String pageName) {
        reportPageLeave(context, pageName);
    }

    default void release() {
        flush();
    }

    default void reportAppOpen(Context context, String packageName) {
        reportPageView(context, packageName);
    }

    void reportPageEnter(Context context, String currentPagePath);

    default void reportAppInfo(Context context, AppEntry appInfo) {
        reportCustomEvent(context, appInfo);
    }

    default void reportAdClick(Context context, String adId, int adProviderId, String adContent, int adType, int position) {
        reportError(context, adId, adProviderId, adContent, adType, position);
    }

    /**
     * Because params is a LinkedHashMap, its keys keep the order in which the caller inserted
     * them.
     */
    default void reportEvent(Context context, int category, String eventName, LinkedHashMap<String, String> params) {
        reportEventWithParams(context, category, eventName, params);
    }

    default void reportPageExit(Context context, String currentPagePath) {
        reportPageLeave(context, currentPagePath);
    }

    /**
     * Unlike the other page reports, this one takes no Context.
     */
    default void reportPageStay(String currentPagePath, String appId, long stayTime) {
        reportDuration(currentPagePath, appId, stayTime);
    }

    default void reportAdShow(Context context, String adId, String packageName) {
        reportAd(context, adId, packageName);
    }

    default void reportCategoryShow(Context context, String platform, String versionName, String icon, String categoryName,
            String channel) {
        reportAppUsage(context, platform, versionName, icon, categoryName, channel);
    }

    default void reportCategoryEvent(Context context, String categoryName, String eventName, String tag) {
        reportLaunch(context, categoryName, eventName, tag);
    }

    default void reportAppEvent(Context context, String packageName, String appName, int type, String adBIData) {
        reportError(context, packageName, appName, type, adBIData);
    }

    void onReport(Context context, int flowType);

    default String getPackageName() {
        return getTraceId();
    }

    default void setPackageName(String packageName) {
        setReferrer(packageName);
    }

    /**
     * This is the only report method that takes a JSCallback, so a result can go back to the
     * script side.
     */
    default void reportAdRequest(Context context, String packageName, String adType, JSCallback callback) {
        reportJsEvent(context, packageName, adType, callback);
    }

    /**
     * Reports the result of an app's network request.
     *
     * @param context context
     * @param packageName the app that made the request
     * @param pagePath the page that made it
     * @param errCode the HTTP status, or a negative code when no response came
     * @param errDetail what went wrong, may be null
     */
    void reportError(Context context, String packageName, String pagePath, int errCode, String errDetail);

    /**
     * Reports that a file or package could not be opened or loaded.
     *
     * @param context context
     * @param filePath the file or package
     * @param errCode the error code
     * @param errMessage the error message
     * @param fileSize size of the file
     * @param timeConsume how long the failed open took
     */
    void reportError(Context context, String filePath, int errCode, String errMessage, int fileSize, int timeConsume);

    void reportPageShow(Context context, String destApp, boolean isHomePageJump, int source);

    void reportCustomEvent(Context context, AppEntry data);

    void reportJsEvent(Context context, String eventId, String jsMessage, JSCallback jsCallback);

    void reportEventWithParams(Context context, int factor, String eventId, LinkedHashMap<String, String> valueMap);

    void reportPageView(Context context, String eventId);

    void reportDuration(String pageName, String msgId, long load);

    default void reportTemplateLoad(String templateUri, String status, long took) {
        reportDuration(templateUri, status, took);
    }

    void reportLaunch(Context context, String jumpAppName, String openSource, String pageParam);

    String getTraceId();

    void setReferrer(String value);

    void reportAppUsage(Context context, String appPackageName, String releaseType, String versionCode, String startSource, String startSourceSub);

    void flush();

    void reportAd(Context context, String packageName, String errorMessage);

    void reportPageLeave(Context context, String pageName);
}
