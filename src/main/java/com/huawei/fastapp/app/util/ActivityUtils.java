package com.huawei.fastapp.app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Activity state checks (a context that is no live activity counts as invalid).
 */
public final class ActivityUtils {
    private static final String TAG = "ActivityUtils";

    private ActivityUtils() {
    }

    private static Activity findActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == current) {
                break;
            }
            current = base;
        }
        return null;
    }

    /**
     * True when the context is no activity, or its activity is finishing or destroyed.
     */
    public static boolean isActivityInvalid(Context context) {
        Activity activity = findActivity(context);
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityDestroyed(Context context) {
        return isActivityInvalid(context);
    }

    public static boolean isDestroyed(Context context) {
        return isActivityInvalid(context);
    }

    /**
     * Opens the app's page in the app market (market:// link by name).
     */
    public static void openAppInMarket(Activity activity, String appName) {
        if (activity == null || TextUtils.isEmpty(appName)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(appName)));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.e(TAG, "no app market");
        }
    }
}
