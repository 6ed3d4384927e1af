package com.huawei.fastsdk;

import java.util.List;
import java.util.Map;

/**
 * The allow lists and custom settings that the host hands to the engine (deep links, AGD, banner
 * notifications, menus, blocked apps, trusted host signatures, download config).
 */
public interface IFastAppWhiteList {
    boolean containsWhiteListKey();

    List<String> getAdBlockedH5QuickappList();

    List<String> getAgdAllowedRpks();

    Map<String, List<String>> getAppAllowList();

    List<String> getBannerNotificationList();

    List<String> getBlockedQuickappList();

    String getCustomKeyDownloadConfig();

    String getCustomKeyString(String key);

    List<String> getCustomMenuList();

    List<String> getDeepLinkList();

    Map<String, String> getDownloadConfigMap();

    List<String> getFoldscreenQuickAppList();

    List<String> getHwQuickappList();

    List<String> getJumpFromWebAllowList();

    List<String> getPrepareDomainList();

    boolean inAllowJumpList(String urlPath);

    boolean isBlockQuickapp(String quickAppName);
}
