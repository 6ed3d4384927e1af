package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The web resources (camera, microphone ...) a user granted to a page of an app, kept per app in SharedPreferences.
 */
public class PermissionStore {
    private static final String PREFERENCE_PREFIX = "web_permission_";

    private final SharedPreferences preferences;

    public PermissionStore(Context context, String appId) {
        this.preferences = context == null ? null
                : context.getSharedPreferences(PREFERENCE_PREFIX + appId, Context.MODE_PRIVATE);
    }

    /**
     * The granted resources of a page; an empty set when none. The set may be changed by the caller.
     */
    public Set<String> getGrantedResources(String pageUrl) {
        if (preferences == null || pageUrl == null) {
            return new HashSet<>();
        }
        Set<String> saved = preferences.getStringSet(pageUrl, null);
        return saved == null ? new HashSet<>() : new HashSet<>(saved);
    }

    public void saveGrantedResources(String pageUrl, Set<String> resources) {
        if (preferences == null || pageUrl == null) {
            return;
        }
        preferences.edit().putStringSet(pageUrl, resources == null ? new HashSet<>() : new HashSet<>(resources))
                .apply();
    }

}
