package com.huawei.fastapp;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hmf.services.ui.internal.SafeIntent;

/**
 * Wraps an intent that carries the launcher's activity options.
 */
public final class LauncherOptions {
    /**
     * The activity options bundle travels inside the wrapped intent under this extra key. Get, set
     * and remove all use it.
     */
    private static final String KEY_ACTIVITY_OPTIONS = "__LAUNCHER_OPTIONS_ACTIVITY_OPTIONS__";

    /**
     * handle the ActivityOption
     */
    private final Intent intent;

    /**
     * The caller's intent is held, not copied, so every change made here lands on that intent.
     */
    private LauncherOptions(Intent intent) {
        this.intent = intent;
    }

    public static LauncherOptions wrap(Intent intent) {
        return new LauncherOptions(intent);
    }

    /**
     * Returns the activity options.
     *
     * @return bundle
     */
    public Bundle getActivityOptions() {
        // Returns null when no intent was wrapped or no options were set.
        return intent != null ? SafeIntent.from(intent).getBundleExtra(KEY_ACTIVITY_OPTIONS) : null;
    }

    /**
     * Gets the intent of the launcher options
     *
     * @return intent
     */
    public Intent getIntent() {
        return intent;
    }

    /**
     * Remove activity options from the intent.
     */
    public void removeActivityOptions() {
        if (intent != null) {
            intent.removeExtra(KEY_ACTIVITY_OPTIONS);
        }
    }

    /**
     *  Set activity options to the launcher options,eventually set to the intent
     *
     * @param bundle the bundle set to the intent
     * @return the launcher options
     */
    public LauncherOptions setActivityOptions(Bundle bundle) {
        // Without an intent this does nothing, but it still returns this so calls can be chained.
        if (intent != null) {
            intent.putExtra(KEY_ACTIVITY_OPTIONS, bundle);
        }
        return this;
    }
}
