/*
 * Process-wide singleton holding a set of app id strings. Duplicates collapse, and getAppIds
 * returns the live backing set rather than a copy.
 */
package com.huawei.fastapp;

import java.util.HashSet;
import java.util.Set;

public class AppIdRegistry {

    private static AppIdRegistry INSTANCE = new AppIdRegistry();

    private Set<String> appIds;

    private AppIdRegistry() {
        appIds = new HashSet<String>();
    }

    public static AppIdRegistry getInstance() {
        return INSTANCE;
    }

    public void addAppId(String appId) {
        appIds.add(appId);
    }

    public void addAllAppIds(Set<String> appId) {
        this.appIds.addAll(appId);
    }

    public Set<String> getAppIds() {
        return appIds;
    }
}
