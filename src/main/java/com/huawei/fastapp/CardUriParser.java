package com.huawei.fastapp;

import com.taobao.weex.WXSDKInstance;

public class CardUriParser {
    public static boolean isCacheHit(QuickCardBean arg0, QuickCardBean arg1) {
        return false;
    }

    public static boolean isCardInstance(WXSDKInstance arg0) {
        return false;
    }

    public static boolean isSameCard(QuickCardBean arg0, QuickCardBean arg1) {
        return false;
    }

    public static boolean isSameVersion(QuickCardBean arg0, Object arg1) {
        return false;
    }

    public static QuickCardBean parse(String arg0) {
        return null;
    }

    public static QuickCardBean parseKey(String arg0) {
        return null;
    }

}
