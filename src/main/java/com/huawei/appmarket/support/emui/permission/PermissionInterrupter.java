/*
 * Adapts PermissionExemptUtil to the Interrupter contract. needInterruption delegates to
 * needsInterruption using the context supplied at construction.
 */
package com.huawei.appmarket.support.emui.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.fastapp.Interrupter;

/**
 * 权限检查的中断器
 */
public class PermissionInterrupter implements Interrupter {

    /**
     * Kept for the interrupter's lifetime; each needInterruption call re-runs the permission
     * checks against it.
     */
    private Context context;

    public PermissionInterrupter(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public boolean needInterruption() {
        return PermissionExemptUtil.needsInterruption(context);
    }

    @Override
    public void doInterruption() {
    }

    @Override
    public void setListener(Listener listener) {
    }
}
