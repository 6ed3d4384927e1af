package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds the allow lists the host configured at start (setWhiteListContext) and answers the
 * engine's questions from them. Without a configuration the lists are empty and nothing is blocked.
 */
public final class AppAllowListProvider {
    private static final String TAG = "AppAllowListProvider";

    private static volatile IFastAppWhiteList whiteList;

    private static final AppAllowListProvider INSTANCE = new AppAllowListProvider();

    private AppAllowListProvider() {
    }

    public static AppAllowListProvider getInstance() {
        return INSTANCE;
    }

    public static void setWhiteListContext(IFastAppWhiteList config) {
        whiteList = config;
        FastLogUtils.iF(TAG, "setWhiteListContext end");
    }

    public static IFastAppWhiteList getWhiteList() {
        return whiteList;
    }

    public static IFastAppWhiteList getFastAppWhiteList() {
        return whiteList;
    }

    /**
     * Domains whose addresses are resolved ahead of use.
     */
    public List<String> getPrepareDomainList() {
        IFastAppWhiteList list = whiteList;
        if (list == null || list.getPrepareDomainList() == null) {
            return Collections.emptyList();
        }
        return list.getPrepareDomainList();
    }

    public boolean isBlockQuickapp(String packageName) {
        IFastAppWhiteList list = whiteList;
        return list != null && packageName != null && list.isBlockQuickapp(packageName);
    }

    public Map<String, String> getDownloadConfigMap() {
        IFastAppWhiteList list = whiteList;
        if (list == null || list.getDownloadConfigMap() == null) {
            return Collections.emptyMap();
        }
        return list.getDownloadConfigMap();
    }
}
