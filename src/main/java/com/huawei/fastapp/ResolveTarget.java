/*
 * Pairs a resolved Intent with its ResolveInfo, an id, a type and a label, plus a mutable handled
 * flag. The no-argument constructor builds an empty target with id and type -1 and no ResolveInfo,
 * which isUnresolved reports as true. Only the handled flag can change after construction.
 */
package com.huawei.fastapp;

import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * The target which the intent will resolve to.
 * It wraps an intent and a ResolveInfo.
 */
public final class ResolveTarget {
    final int id;

    final int type;

    final Intent intent;

    final ResolveInfo resolveInfo;

    private boolean handled;

    final String label;

    public ResolveTarget(int id, int type, ResolveInfo resolveInfo, Intent resolvedIntent, String label) {
        this.resolveInfo = resolveInfo;
        intent = resolvedIntent;
        this.id = id;
        this.type = type;
        this.label = label;
    }

    public ResolveTarget() {
        resolveInfo = null;
        intent = null;
        id = -1;
        type = -1;
        label = null;
    }

    public boolean isHandled() {
        return handled;
    }

    /**
     * A target counts as unresolved solely because its ResolveInfo is missing, whatever its intent
     * holds.
     */
    public boolean isUnresolved() {
        return resolveInfo == null;
    }

    public void setHandled(boolean value) {
        handled = value;
    }
}
