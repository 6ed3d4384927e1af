package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;

import java.util.LinkedHashMap;

/**
 * 启动应用及搜索点击打点
 *
 */
public class SearchAppLauncher {

  /**
   * 默认ID
   */
  private static final String DEFAULT_ID = "0";

  /**
   * 日志的TAG
   */
  private static final String TAG = "ActivityLauncher";

  /**
   * 启动应用
   *
   * @param context 上下文
   * @param appID appid
   */
  public static void launchApp(Context context, String appID) {
    // Every launch, including search-driven ones, goes through the registered service stub.
    ServiceStubRegistry.getServiceStub().startApp(context, appID);
  }

  /**
   * 上报搜索点击事件后启动应用
   *
   * @param context 上下文
   * @param appID appid
   * @param homePageTabId 首页页签ID
   */
  public static void launchAppWithSearch(Context context, String appID, String homePageTabId) {
    // The click is reported before launching, with search type "0" and no user id.
    reportSearchClick(context, appID, homePageTabId, DEFAULT_ID, null);
    launchApp(context, appID);
  }

  /**
   * 订阅（不支持，仅记录日志）
   *
   * @param context 上下文
   */
  public static void subscribe(Context context) {
    // Does nothing beyond logging.
    AppLogger.infoLog(TAG, "do not support subscribe");
  }

  // sceneId is accepted but not put into the event parameters
  private static LinkedHashMap<String, String> buildEventParams(
      Context context,
      String sceneId,
      String homePageTabId,
      String searchType,
      String userId) {
    // LinkedHashMap keeps the keys in insertion order in the event; null values are put as given.
    LinkedHashMap<String, String> params = new LinkedHashMap<>();
    params.put("homepagetabid", homePageTabId);
    // Service type is read from the activity behind this context on every report.
    int gcServiceType = GameCenterManager.getServiceType2(ActivityStateUtils.getActivity(context));
    params.put("service_type", String.valueOf(gcServiceType));
    params.put("search_type", searchType);
    params.put("userid", userId);
    return params;
  }

  /**
   * 触发埋点事件
   *
   * @param context 上下文
   * @param appId 应用ID
   * @param homePageTabId 首页页签ID
   * @param searchType 搜索类型
   * @param userId 用户ID
   */
  public static void reportSearchClick(
      Context context,
      String appId,
      String homePageTabId,
      String searchType,
      String userId) {
    // The three report methods share this body and differ only in the event name.
    String sceneId = null;
    if (TextUtils.isEmpty(homePageTabId)) {
      sceneId = appId;
    }
    HiAnalysisApi.onEvent(
        "searchbtn_click",
        buildEventParams(context, sceneId, homePageTabId, searchType, userId));
  }

  /**
   * 触发埋点事件
   *
   * @param context 上下文
   * @param appId 应用ID
   * @param homePageTabId 首页页签ID
   * @param searchType 搜索类型
   * @param userId 用户ID
   */
  public static void reportEnterKeyClick(
      Context context,
      String appId,
      String homePageTabId,
      String searchType,
      String userId) {
    String sceneId = null;
    if (TextUtils.isEmpty(homePageTabId)) {
      sceneId = appId;
    }
    HiAnalysisApi.onEvent(
        "search_enterkey_click",
        buildEventParams(context, sceneId, homePageTabId, searchType, userId));
  }

  /**
   * 触发埋点事件
   *
   * @param context 上下文
   * @param appId 应用ID
   * @param homePageTabId 首页页签ID
   * @param searchType 搜索类型
   * @param userId 用户ID
   */
  public static void reportSearchKeyClick(
      Context context,
      String appId,
      String homePageTabId,
      String searchType,
      String userId) {
    String sceneId = null;
    if (TextUtils.isEmpty(homePageTabId)) {
      sceneId = appId;
    }
    HiAnalysisApi.onEvent(
        "search_searchkey_click",
        buildEventParams(context, sceneId, homePageTabId, searchType, userId));
  }
}
