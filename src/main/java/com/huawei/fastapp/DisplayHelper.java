/*
 * Hands out one DisplayHelper per Context, cached in a WeakHashMap, and looks up displays through
 * DisplayManager on API 17 and later. Below API 17 only the WindowManager's default display can be
 * reached, so each lookup falls back to it.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.WeakHashMap;

public final class DisplayHelper {
    public static final String PRESENTATION_CATEGORY = "android.hardware.display.category.PRESENTATION";
    private static final WeakHashMap<Context, DisplayHelper> instances = new WeakHashMap<>();
    private final Context context;

    private DisplayHelper(Context context) {
        this.context = context;
    }

    @NonNull
    public static DisplayHelper getInstance(@NonNull Context context) {
        DisplayHelper helper;
        // Synchronizing on the map makes lookup and insertion atomic, so two threads asking with
        // the same Context get the same helper.
        synchronized (instances) {
            helper = instances.get(context);
            if (helper == null) {
                helper = new DisplayHelper(context);
                instances.put(context, helper);
            }
        }
        return helper;
    }

    @Nullable
    public Display getDisplay2(int displayId) {
        // From API 17 the DisplayManager answers directly and may return null for an unknown id.
        if (Build.VERSION.SDK_INT >= 17) {
            return ((DisplayManager) this.context.getSystemService("display")).getDisplay(displayId);
        }
        Display defaultDisplay = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay();
        // Below API 17 only the default display can match; for example, asking for id 1 when the
        // default has id 0 returns null.
        if (defaultDisplay.getDisplayId() == displayId) {
            return defaultDisplay;
        }
        return null;
    }

    @NonNull
    public Display[] getDisplays2() {
        if (Build.VERSION.SDK_INT >= 17) {
            return ((DisplayManager) this.context.getSystemService("display")).getDisplays();
        }
        return new Display[]{((WindowManager) this.context.getSystemService("window")).getDefaultDisplay()};
    }

    @NonNull
    public Display[] getDisplaysByCategory(@Nullable String category) {
        if (Build.VERSION.SDK_INT >= 17) {
            return ((DisplayManager) this.context.getSystemService("display")).getDisplays(category);
        }
        // Below API 17, a null category yields an empty array and any non-null category yields the
        // default display.
        if (category == null) {
            return new Display[0];
        }
        return new Display[]{((WindowManager) this.context.getSystemService("window")).getDefaultDisplay()};
    }
}
