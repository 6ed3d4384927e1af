/*
 * Static list of method names queried by inWhiteList. register appends without checking for
 * duplicates and unregister removes a single occurrence, so a method registered twice needs two
 * unregisters.
 */
package com.huawei.appgallery.serverreqkit.impl.trial;

import java.util.ArrayList;
import java.util.List;

/**
 * manager of trial method white list
 */
public class WhiteListManager {
    private static final List<String> METHOD_LIST = new ArrayList<>();

    public static boolean inWhiteList(String method) {
        return METHOD_LIST.contains(method);
    }

    public static void register(String method) {
        METHOD_LIST.add(method);
    }

    public static void unregister(String method) {
        METHOD_LIST.remove(method);
    }
}
