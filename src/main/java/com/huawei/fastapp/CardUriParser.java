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

    /**
     * The card a card uri names, never null (an empty uri gives a bean without a card id, which
     * the callers report as a parameter error): the uri without its query is the card id; the
     * query's "version" and "minPlatformVersion" numbers, where given, are the wanted version
     * (0 = any) and the lowest platform the card runs on.
     */
    public static QuickCardBean parse(String uri) {
        QuickCardBean bean = new QuickCardBean();
        if (uri == null || uri.trim().isEmpty()) {
            return bean;
        }
        String cardUri = uri.trim();
        int queryStart = cardUri.indexOf('?');
        bean.setCardId(queryStart < 0 ? cardUri : cardUri.substring(0, queryStart));
        if (queryStart >= 0) {
            for (String pair : cardUri.substring(queryStart + 1).split("&")) {
                int equals = pair.indexOf('=');
                if (equals <= 0) {
                    continue;
                }
                String name = pair.substring(0, equals);
                int value = toInt(pair.substring(equals + 1));
                if ("version".equals(name)) {
                    bean.setVersion(value);
                } else if ("minPlatformVersion".equals(name)) {
                    bean.setMinPlatformVersion(value);
                }
            }
        }
        return bean;
    }

    /**
     * The card a storage key names (the key is the card id, as the repository passes it; the
     * version stays 0, so any version of the card matches). Never null.
     */
    public static QuickCardBean parseKey(String key) {
        QuickCardBean bean = new QuickCardBean();
        if (key != null && !key.isEmpty()) {
            bean.setCardId(key);
        }
        return bean;
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}
