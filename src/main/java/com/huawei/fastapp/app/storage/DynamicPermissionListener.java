/*
 * Keeps a per-permission-type "no more prompts" flag as a boolean in the preference store named by
 * prefsName, opening a new DPreferenceWrapper on every call.
 */
package com.huawei.fastapp.app.storage;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.storage.dpreference.DPreferenceWrapper;
import com.huawei.fastsdk.ISystemDPListener;

public class DynamicPermissionListener implements ISystemDPListener {
    @NonNull
    private Context context;

    private String prefsName = "FastAppSystemDynamicPermission";

    public DynamicPermissionListener(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public boolean checkNoMorePromptsPermission(String permissionType) {
        // A type never recorded reads as false.
        return new DPreferenceWrapper(context, prefsName).getBoolean(permissionType, false);
    }

    @Override
    public boolean recordNoMorePromptsPermission(String permissionType) {
        new DPreferenceWrapper(context, prefsName).putBoolean(permissionType, true);
        // Returns false even after the flag is written, so the result carries no success signal.
        return false;
    }

    @Override
    public boolean removeNoMorePromptsPermission(String permissionType) {
        new DPreferenceWrapper(context, prefsName).remove(permissionType);
        return true;
    }
}
