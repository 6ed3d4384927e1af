/*
 * Static helpers that decide, from the running quick app, whether the custom menu may be shown.
 * Each query checks the app registry's current app first and the quick app manager's active
 * callback second, and returns a fallback when neither exists. shouldShowCustomMenu also checks a
 * list from an injected ExposureConfig. That list is cached in a static field until
 * clearCustomMenuCache is called, so setCustomMenuProvider must run before the first check for the
 * list to count.
 */
package com.huawei.fastapp.app.ui.menu;

import com.huawei.fastapp.app.AppRegistry;
import com.huawei.fastapp.app.bean.FastAppInfo;
import com.huawei.fastapp.app.util.ExposureConfig;
import com.huawei.fastapp.runtime.AppInfo;
import com.huawei.fastapp.runtime.QuickAppManager;

import java.util.List;

public class MenuConfig {

  /**
   * Threshold used by shouldShowCustomMenu: a version code of 1070 passes and 1069 fails.
   */
  public static final int MIN_CUSTOM_MENU_VERSION = 1070;
  private static ExposureConfig customMenuProvider;
  private static List<String> customMenuList;

  public static void setCustomMenuProvider(ExposureConfig provider) {
    customMenuProvider = provider;
  }

  /**
   * Returns getAppVersion() of the registry app when one exists, otherwise the active callback's
   * app id, otherwise null.
   */
  public static String getCurrentAppId() {
    AppInfo appInfo = QuickAppManager.INSTANCE.getActiveCallback();
    FastAppInfo fastAppInfo = AppRegistry.getInstance().getCurrentApp();
    if (appInfo == null && fastAppInfo == null) {
      return null;
    }
    if (fastAppInfo != null) {
      return fastAppInfo.getAppVersion();
    }
    return appInfo.getAppId();
  }

  public static void clearCustomMenuCache() {
    customMenuList = null;
  }

  public static boolean shouldShowCustomMenu() {
    AppInfo appInfo = QuickAppManager.INSTANCE.getActiveCallback();
    FastAppInfo fastAppInfo = AppRegistry.getInstance().getCurrentApp();
    if (appInfo == null && fastAppInfo == null) {
      return false;
    }
    int appVersionCode;
    String appId;
    if (fastAppInfo != null) {
      appVersionCode = fastAppInfo.getStatus();
      appId = fastAppInfo.getAppVersion();
    } else {
      appVersionCode = appInfo.getVersionCode();
      appId = appInfo.getAppId();
    }
    // Example: version 1075 with an id found in the list gives false. Version 1075 with no
    // provider or a null id skips the list and gives true. Version 1000 gives false without
    // reading the list.
    boolean versionValid = appVersionCode >= MIN_CUSTOM_MENU_VERSION;
    boolean inBlackList = false;
    if (versionValid && appId != null && customMenuProvider != null) {
      // the list is fetched once and cached until clearCustomMenuCache()
      customMenuList = customMenuList == null ? customMenuProvider.getCustomMenuList() : customMenuList;
      inBlackList = customMenuList.contains(appId);
    }
    return versionValid && !inBlackList;
  }

  /**
   * Uses the same source order as the other queries. With no app at all it returns 1075, which
   * passes the MIN_CUSTOM_MENU_VERSION check.
   */
  public static int getCurrentVersionCode() {
    AppInfo appInfo = QuickAppManager.INSTANCE.getActiveCallback();
    FastAppInfo fastAppInfo = AppRegistry.getInstance().getCurrentApp();
    if (appInfo == null && fastAppInfo == null) {
      return 1075;
    }
    if (fastAppInfo != null) {
      return fastAppInfo.getStatus();
    }
    return appInfo.getVersionCode();
  }
}
