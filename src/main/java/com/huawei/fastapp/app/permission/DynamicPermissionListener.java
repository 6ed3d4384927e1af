/*
 * Remembers, for each permission name, whether the user asked not to be prompted again. It keeps
 * one boolean per permission in a preference store named FastAppSystemDynamicPermission.
 */
package com.huawei.fastapp.app.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.storage.dpreference.PreferenceStore;
import com.huawei.fastsdk.ISystemDPListener;

/**
 * @Description: Dynamic permissions Callback for SDK API
 */
public class DynamicPermissionListener implements ISystemDPListener {
    private Context context;

    private String prefName = "FastAppSystemDynamicPermission";

    public DynamicPermissionListener(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public boolean checkNoMorePromptsPermission(String permission) {
        // Reads false for any permission that was never recorded or has already been removed.
        boolean isNoPrompt = new PreferenceStore(context, prefName).getBoolean(permission, false);
        return isNoPrompt;
    }

    @Override
    public boolean recordNoMorePromptsPermission(String permission) {
        new PreferenceStore(context, prefName).putBoolean(permission, true);
        // Returns false in every case, after the flag has been written.
        return false;
    }

    @Override
    public boolean removeNoMorePromptsPermission(String permission) {
        new PreferenceStore(context, prefName).remove(permission);
        // Returns true in every case, whether or not the key existed.
        return true;
    }
}
