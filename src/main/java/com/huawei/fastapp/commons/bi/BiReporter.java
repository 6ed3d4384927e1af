package com.huawei.fastapp.commons.bi;

import android.content.Context;

import com.huawei.fastapp.AppEntry;
import com.taobao.weex.bridge.JSCallback;

import java.util.LinkedHashMap;

/**
 * 调用方接口
 *
 */
public interface BiReporter {

    void reportAppClick(Context context, String packageName, boolean hasIcon, int position);

    void init();

    void release();

    void reportAppOpen(Context context, String packageName);

    void reportPageEnter(Context context, String currentPagePath);

    void reportAppInfo(Context context, AppEntry appInfo);

    void reportAdClick(Context context, String adId, int adProviderId, String adContent, int adType, int position);

    /**
     * Because params is a LinkedHashMap, its keys keep the order in which the caller inserted
     * them.
     */
    void reportEvent(Context context, int category, String eventName, LinkedHashMap<String, String> params);

    void reportPageExit(Context context, String currentPagePath);

    /**
     * Unlike the other page reports, this one takes no Context.
     */
    void reportPageStay(String currentPagePath, String appId, long stayTime);

    void reportAdShow(Context context, String adId, String packageName);

    void reportCategoryShow(Context context, String platform, String versionName, String icon, String categoryName,
            String channel);

    void reportCategoryEvent(Context context, String categoryName, String eventName, String tag);

    void reportAppEvent(Context context, String packageName, String appName, int type, String adBIData);

    void onReport(Context context, int flowType);

    String getPackageName();

    void setPackageName(String packageName);

    /**
     * This is the only report method that takes a JSCallback, so a result can go back to the
     * script side.
     */
    void reportAdRequest(Context context, String packageName, String adType, JSCallback callback);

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
}
