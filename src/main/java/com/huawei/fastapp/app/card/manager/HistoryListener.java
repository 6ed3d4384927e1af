package com.huawei.fastapp.app.card.manager;

import com.huawei.fastapp.api.permission.PermissionItem;

import java.util.List;
import java.util.Map;

/**
 * Told on the main thread what HistoryManager loaded for an app's info page.
 */
public interface HistoryListener {
    /**
     * The storage the app uses, in bytes.
     */
    void onUsageChanged(long dataSize, long cacheSize);

    /**
     * The permissions the app asked for, with the translated reasons the app gives for them.
     */
    void onPermissionsChanged(List<PermissionItem> permissions, Map<String, String> permissionReasons);
}
