package com.huawei.fastapp;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;

/**
 * Card and page operations. showCard and showCardWithArgs add content to a caller-supplied
 * LinearLayout. The open methods, the report method and the share method take a Context, and
 * several of them take an extra params string. openCardWithArgs and showCardWithArgs take the same
 * padding flags and KeywordInfo as the keyword variants, plus a card name and JSON params.
 */
public interface ServiceStub {
    /**
     * As an interface field, this is implicitly public static final and visible to every
     * implementer.
     */
    String TAG = "IServiceStub";

    /**
     * get service name method
     *
     * @return service名字
     */
    String getServiceName();

    /**
     * 打开指定卡片并传参数
     *
     * @param context 上下文
     * @param pkgName 应用包名
     * @param cardName 卡片名称
     * @param jsonParams 卡片参数
     */
    void openCardWithArgs(Context context, String pkgName, boolean paddingTop,
                                 boolean paddingBottom, KeywordInfo info,
                                 String cardName, String jsonParams);

    /**
     * 设置serviceTag
     */
    void setServiceTag(String packageName);

    /**
     * 设置是否有隐私政策标记
     *
     * @param context context
     * @param flag    是否有权限
     */
    void setPrivacyFlag(Context context, boolean flag);

    /**
     * 打开快应用中心
     *
     * @param context 上下文
     */
    void openAppCenter(Context context);

    /**
     * Starts the quick app with the given app id.
     */
    void startApp(Context context, String appId);

    /**
     * 打开搜索页
     *
     * @param context 上下文
     */
    void openSearchPage(Context context);

    /**
     * Opens the search page from a list page's search button: the page's search scheme and
     * recommendation uri (both null for the default search) and the view the search opens from.
     */
    void openSearch(Context context, String traceId, String searchSchema, String searchRecommendUri, View view);

    /**
     * 打开详情
     *
     * @param context 上下文
     * @param pkgName 应用包名
     */
    void openDetailPage(Context context, String pkgName);

    /**
     * 上报卡片事件
     *
     * @param context context
     * @param cardId 卡片id
     * @param cardName 卡片名称
     * @param event 事件
     * @param message 信息
     */
    void reportCardEvent(Context context, String cardId, String cardName, String event, String message);

    /**
     * 打开首页
     *
     * @param context 上下文
     */
    void openHomePage(Context context);
    /**
     * 显示卡片
     *
     * @param context 上下文
     * @param keyword 关键字
     * @param paddingTop 是否添加paddingTop
     * @param paddingBottom 是否添加paddingBottom
     * @param info 显示内容
     */
    void showKeywordCard(Context context, String keyword, boolean paddingTop, boolean paddingBottom, KeywordInfo info);

    /**
     * 显示卡片
     *
     * @param ll 容器
     * @param keyword 关键字
     * @param paddingTop 是否添加paddingTop
     * @param paddingBottom 是否添加paddingBottom
     * @param info 显示内容
     */
    void showCard(LinearLayout ll, String keyword, boolean paddingTop, boolean paddingBottom, KeywordInfo info);

    /**
     * 显示卡片
     *
     * @param ll 容器
     * @param cardName 卡片名称
     * @param jsonParams 卡片参数
     */
    void showCardWithArgs(LinearLayout ll, String keyword, boolean paddingTop, boolean paddingBottom,
                          KeywordInfo info, String cardName, String jsonParams);

    /**
     * 卡片分享
     *
     * @param context 上下文
     * @param cardId 卡片id
     * @param packageName 分享包名
     * @param cardName 卡片名称
     * @param view 卡片view
     */
    void shareCard(Context context, String cardId, String packageName, String cardName, View view);

    /**
     * 打开url
     *
     * @param context 上下文
     * @param url     目标url
     * @param params  参数 serviceTag
     */
    void openUrl(Context context, String url, String params);

    /**
     * 打开卡片
     *
     * @param context context
     * @param appId appId
     * @param cardId 卡片id
     * @param params 参数
     */
    void openCard(Context context, String appId, String cardId, String params);

    /**
     * openSettingsPage
     *
     * @param context    上下文
     * @param needToExit 是否需要退出
     * @param params     参数设置
     * @param flag       标记
     */
    void openSettingsPage(Context context,  boolean needToExit, String params, boolean flag);

    /**
     * Called on logout, after the user session and cookies are cleared.
     *
     * @param context context
     */
    void onLogout(Context context);
}
