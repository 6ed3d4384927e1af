/*
 * Looks up resource ids by name in the current activity's package, through one shared instance
 * created on first use.
 */
package com.cocos.game;

import android.content.Context;
import android.content.res.Resources;

import org.cocos2dx.lib.Cocos2dxHelper;

public final class ResourceLookup {
    private static ResourceLookup instance = null;
    private boolean useRemappedIds = false;
    public Resources resources;
    public String packageName;

    /**
     * Captures resources and package name from the activity current at first use, and later calls
     * keep them.
     */
    private ResourceLookup() {
        Context context = Cocos2dxHelper.getActivity();
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
    }

    public static ResourceLookup getInstance() {
        if (instance == null) {
            instance = new ResourceLookup();
        }
        return instance;
    }

    public final int getIdRes(String identifier) {
        // getIdentifier returns 0 when no id has that name.
        int resId = this.resources.getIdentifier(identifier, "id", this.packageName);
        // Optionally keeps only the entry part of the id and moves it into a fixed id range
        return this.useRemappedIds ? (resId & 0xffff) ^ 0x7fdd0000 : resId;
    }

    public final int getDimenRes(String identifier) {
        return this.resources.getIdentifier(identifier, "dimen", this.packageName);
    }

    public final int getDrawableRes(String identifier) {
        return this.resources.getIdentifier(identifier, "drawable", this.packageName);
    }

    /**
     * Returns 0 when no string has that name; getPermissionTipId passes this value through.
     */
    public final int getStringRes(String identifier) {
        return this.resources.getIdentifier(identifier, "string", this.packageName);
    }
}
