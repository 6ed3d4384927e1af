package com.huawei.fastapp;

import com.taobao.weex.WXSDKInstance;

public class CardUriParser {
    /**
     * A cached card serves the request when it is the same card and carries content.
     */
    public static boolean isCacheHit(QuickCardBean key, QuickCardBean cached) {
        return isSameCard(key, cached) && !cached.isContentEmpty();
    }

    public static boolean isCardInstance(WXSDKInstance instance) {
        return (Object) instance instanceof FastCardInstance;
    }

    /**
     * Same card id and same version (a key without a version, 0, matches any version).
     */
    public static boolean isSameCard(QuickCardBean key, QuickCardBean cached) {
        if (key == null || cached == null || key.getCardId() == null) {
            return false;
        }
        if (!key.getCardId().equals(cached.getCardId())) {
            return false;
        }
        return key.getVersion() == 0 || key.getVersion() == cached.getVersion();
    }

    public static boolean isSameVersion(QuickCardBean key, Object cached) {
        return cached instanceof QuickCardBean && isSameCard(key, (QuickCardBean) cached)
                && key.getVersion() == ((QuickCardBean) cached).getVersion();
    }

    public static QuickCardBean parse(String arg0) {
        return null;
    }

    public static QuickCardBean parseKey(String arg0) {
        return null;
    }

}
