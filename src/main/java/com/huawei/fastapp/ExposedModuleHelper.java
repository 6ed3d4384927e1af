/*
 * Sends resource, asset, theme and context lookups to a target module's context when the activity
 * was launched for a non-external module; otherwise each getter returns the caller's original
 * object. The target is resolved lazily. The first isTargetActive call that sees a non-null intent
 * runs init. init reads ModuleLaunchInfo from the intent and marks the helper initialized, so the
 * intent is parsed only once unless init is called again directly.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * 向外暴露的模块启动后，如果外部调用了getResources()、getAssets()等方法，应该让调用到host目标Activity的具体方法。
 *
 */
public class ExposedModuleHelper {
    private final Activity activity;
    private Context targetContext;

    private boolean initialized = false;

    protected ExposedModuleHelper(Activity activity) {
        this.activity = activity;
    }

    public static ExposedModuleHelper create(Activity activity) {
        // Only activities implementing ManagerShortcutMarker are accepted; any other class fails
        // at creation.
        if (!(activity instanceof ManagerShortcutMarker)) {
            throw new IllegalArgumentException(
                    activity.getClass().getName() + " must implements interface ExposedUIModule.");
        }
        return new ExposedModuleHelper(activity);
    }

    protected Activity getActivity() {
        return activity;
    }

    public AssetManager getAssets(AssetManager original) {
        return isTargetActive() ? targetContext.getAssets() : original;
    }

    public Context getContext(Context original) {
        return isTargetActive() ? targetContext : original;
    }

    public Resources getResources(Resources original) {
        return isTargetActive() ? targetContext.getResources() : original;
    }

    protected Context getTargetContext() {
        return targetContext;
    }

    public Resources.Theme getTheme(Resources.Theme original) {
        return isTargetActive() ? targetContext.getTheme() : original;
    }

    protected boolean isTargetActive() {
        if (!initialized && activity.getIntent() != null) {
            init(null);
        }
        return targetContext != null;
    }

    public void init(Bundle bundle) {
        ModuleLaunchInfo target = ModuleLaunchInfo.from(activity.getIntent());
        // External modules and intents without launch info leave targetContext null, so every
        // getter keeps returning the original.
        if (target != null && !target.isExternalModule()) {
            targetContext = target.getTargetContext();
        }
        initialized = true;
    }
}
