package com.huawei.fastapp;

public class CardTypeChecker {
    public static ComponentFactory3 find(String arg0) {
        return null;
    }

    public static LayoutItemFactory findFactory(String arg0) {
        return null;
    }

    public static boolean isComboCard(String arg0) {
        return false;
    }

    public static boolean isContainerType(String arg0) {
        return false;
    }

    public static boolean isLeafType(String arg0) {
        return false;
    }

}
